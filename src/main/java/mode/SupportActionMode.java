package mode;

/** androidx.appcompat.view.ActionMode. */
public abstract class SupportActionMode extends androidx.appcompat.view.ActionMode {
}
