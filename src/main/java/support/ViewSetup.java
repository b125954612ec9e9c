package support;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.EditText;

import R5.AmountFormatter;

/** Input and menu setup shared by the screens. */
public final class ViewSetup {

    private ViewSetup() {
    }

    /** Amount field for the calculator: digits, the decimal separator and + − ×. */
    public static void setupAmountInput(EditText edit) {
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setKeyListener(DigitsKeyListener.getInstance(
                "0123456789+-*\u00d7\u2212" + AmountFormatter.decimalSeparator));
        edit.setSingleLine(true);
    }

    /** Amount field that takes a sign: digits, minus and the decimal separator. */
    public static void setupSignedAmountInput(EditText edit) {
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        AmountFormatter.applyAmountFormat(edit);
        edit.setSingleLine(true);
    }

    /** Tints the menu icons in the theme's control colour, so they read on the toolbar. */
    public static void tintMenuIcons(Activity activity, Menu menu) {
        TypedValue value = new TypedValue();
        if (!activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorControlNormal, value, true)) return;
        ColorStateList tint = value.resourceId != 0
                ? activity.getColorStateList(value.resourceId) : ColorStateList.valueOf(value.data);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setTintList(tint);
                menu.getItem(i).setIcon(icon);
            }
        }
    }
}
