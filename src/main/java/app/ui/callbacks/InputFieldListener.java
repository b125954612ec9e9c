/*
 * Callback that receives a text input layout together with its edit field, for binding setup.
 */
package app.ui.callbacks;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public interface InputFieldListener {

    void onBind(TextInputLayout layout, TextInputEditText editText);
}
