package encoding;

import java.nio.charset.Charset;

/** kotlin.text.Charsets: the character set text is read in. */
public final class TextEncodings {
    public static final Charset CHARSET = kotlin.text.Charsets.UTF_8;

    private TextEncodings() {
    }
}
