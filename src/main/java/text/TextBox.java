package text;

import com.tom_roush.pdfbox.text.TextPosition;

/** A glyph on a page (pdfbox TextPosition) as the position comparator reads it. */
public final class TextBox {
    public final TextPosition position;
    public final float height;

    public TextBox(TextPosition position) {
        this.position = position;
        this.height = position.getHeightDir();
    }

    /** The text direction in degrees; glyphs of one direction sort together. */
    public float getGroup() {
        return position.getDir();
    }

    public float getX() {
        return position.getXDirAdj();
    }

    public float getY() {
        return position.getYDirAdj();
    }
}
