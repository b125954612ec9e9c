package de.obrevik.ausgaben.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Dropdown text view that offers its suggestions regardless of the typed text
 * and is excluded from autofill.
 */
public class PickerTextView extends MaterialAutoCompleteTextView {

    public PickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps autofill away from this view and its descendants.
        setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        // Avoids the fullscreen extract editor and shows a Done action on the keyboard.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Always return true so the dropdown can open even for empty text.
     */
    @Override
    public final boolean enoughToFilter() {
        return true;
    }
}
