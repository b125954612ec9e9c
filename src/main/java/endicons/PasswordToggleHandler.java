package endicons;

import android.text.method.PasswordTransformationMethod;
import android.widget.Checkable;
import android.widget.TextView;

/** The password-toggle end icon: checked while the password shows in plain text. */
public class PasswordToggleHandler {
    public final TextView textView;
    public final Checkable icon;

    public PasswordToggleHandler(TextView textView, Checkable icon) {
        this.textView = textView;
        this.icon = icon;
    }

    public void refreshToggleIcon() {
        icon.setChecked(!(textView.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
