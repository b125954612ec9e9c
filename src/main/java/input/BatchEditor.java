package input;

import android.view.inputmethod.InputConnection;

/** An InputConnection, as emoji deletion batches its edits on it. */
public interface BatchEditor extends InputConnection {
}
