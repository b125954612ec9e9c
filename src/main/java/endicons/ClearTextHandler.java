package endicons;

import android.view.View;
import android.widget.EditText;

/** The clear-text end icon: shown only while its field has text. */
public class ClearTextHandler {
    public final EditText editText;
    public final View icon;

    public ClearTextHandler(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
    }

    public void refreshClearIcon() {
        boolean hasText = editText.getText() != null && editText.getText().length() > 0;
        icon.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}
