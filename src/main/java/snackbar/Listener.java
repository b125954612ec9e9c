package snackbar;

/** SnackbarManager.Callback of one bar; owner is the bar it shows or hides. */
public class Listener {
    public final Object owner;

    public Listener(Object owner) {
        this.owner = owner;
    }
}
