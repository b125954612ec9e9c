package de.obrevik.ausgaben.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

import R5.AmountFormatter;
import app.dialog.support.DataCursor;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.CalcKeyListener;
import app.ui.callbacks.CalcResultListener;
import app.ui.callbacks.FocusChangeListener;
import app.ui.callbacks.KindLongClickListener;

/**
 * Rechner-Tastatur fuer Betragsfelder: Ziffern, Komma, +, −, ×, Loeschen und OK.
 * OK rechnet den Ausdruck im Feld aus, schreibt das Ergebnis zurueck und meldet es an onOk.
 */
public class CalcKeyboardView extends LinearLayout {

    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_FLAGS = 0;

    private static final String[][] KEYS = {
            {"7", "8", "9", "\u232b"},
            {"4", "5", "6", "\u00d7"},
            {"1", "2", "3", "\u2212"},
            {",", "0", "+", "OK"}};

    /** Feld, in das die Tasten schreiben. */
    public EditText input;
    public CalcResultListener onOk;
    /** Optionaler Rahmen, der mit der Tastatur ein- und ausgeblendet wird. */
    public View keyboardContainer;
    private boolean built;

    public CalcKeyboardView(Context context) {
        this(context, null);
    }

    public CalcKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildKeys();
    }

    /** Haengt eine Tastatur unter das Feld in den Dialog; mit onFocusOnly nur solange es fokussiert ist. */
    public static CalcKeyboardView attach(EditText input, LinearLayout layout, boolean onFocusOnly) {
        CalcKeyboardView keyboard = new CalcKeyboardView(layout.getContext());
        keyboard.attach(input);
        layout.addView(keyboard);
        if (onFocusOnly && input instanceof TextInputEditText) {
            keyboard.setVisibility(input.hasFocus() ? VISIBLE : GONE);
            input.setOnFocusChangeListener(new FocusChangeListener(keyboard, (TextInputEditText) input, 0));
        }
        return keyboard;
    }

    /** Tastatur im Layout: vorbereitet und bis zum ersten Fokus verborgen. */
    public final void attach() {
        buildKeys();
        setVisibility(GONE);
    }

    public final void attach(EditText field) {
        bindInput(field);
    }

    public final void attachTo(EditText field) {
        bindInput(field);
    }

    /** Die Tasten schreiben ab jetzt in dieses Feld; die Systemtastatur bleibt dafuer aus. */
    public final void bindInput(EditText field) {
        input = field;
        field.setShowSoftInputOnFocus(false);
    }

    public final void setOnOk(CalcResultListener listener) {
        onOk = listener;
    }

    /** Fuegt Text an der Cursorposition ein (ersetzt eine Auswahl). */
    public final void insertText(String text) {
        EditText field = input;
        if (field == null) return;
        Editable content = field.getText();
        int start = field.getSelectionStart();
        int end = field.getSelectionEnd();
        if (start < 0) {
            start = end = content.length();
        }
        content.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * Rechnet den Ausdruck im Feld aus. Ein leeres Feld gilt als gueltig; ein Rechenausdruck wird
     * durch sein Ergebnis ersetzt. Ungueltig ist, was sich nicht auswerten laesst.
     */
    public final boolean validateInput() {
        EditText field = input;
        if (field == null || field.getText() == null) return true;
        String text = field.getText().toString().trim();
        if (text.isEmpty()) return true;
        Long cents = DataCursor.parseCents(text);
        if (cents == null) return false;
        if (isExpression(text)) {
            String result = AmountFormatter.format(cents, false);
            field.setText(result);
            field.setSelection(result.length());
        }
        return true;
    }

    private static boolean isExpression(String text) {
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '+' || c == '-' || c == '*' || c == '\u00d7' || c == '\u00b7' || c == '\u2212') return true;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (keyboardContainer != null) keyboardContainer.setVisibility(visibility);
    }

    private void buildKeys() {
        if (built) return;
        built = true;
        Context context = getContext();
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f,
                context.getResources().getDisplayMetrics()));
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setAllCaps(false);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                int action;
                if ("\u232b".equals(key)) {
                    action = 1;
                    button.setOnLongClickListener(new KindLongClickListener(1, this));
                } else if ("OK".equals(key)) {
                    action = 2;
                } else {
                    action = 0;
                    button.setTag(key);
                }
                button.setOnClickListener(new ActionClickListener3(7, new CalcKeyListener(this, action)));
                line.addView(button, new LayoutParams(0, height, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
