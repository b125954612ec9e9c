package app.ui.attrs;

/** androidx.appcompat.view.ActionMode. */
public abstract class ActionModeWrapper extends mode.SupportActionMode {
}
