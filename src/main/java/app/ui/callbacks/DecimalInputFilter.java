package app.ui.callbacks;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount expression well-formed while typing: each number between the operators + - *
 * takes at most one decimal separator ('.' or ',') and at most two digits after it.
 */
public final class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        for (String term : result.split("[+\\-*]", -1)) {
            int sep = Math.max(term.indexOf('.'), term.indexOf(','));
            if (sep < 0) continue;
            if (term.indexOf('.') >= 0 && term.indexOf(',') >= 0 || term.indexOf(term.charAt(sep), sep + 1) >= 0
                    || term.length() - sep - 1 > 2) {
                return dest.subSequence(dstart, dend);
            }
        }
        return null;
    }
}
