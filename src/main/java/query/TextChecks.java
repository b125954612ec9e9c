package query;

import kotlin.text.StringsKt;

/** isBlank of kotlin.text (the blank-line test of prependIndent). */
public final class TextChecks {
    private TextChecks() {
    }

    public static boolean endsWithSeparator(String text) {
        return StringsKt.isBlank(text);
    }
}
