package cos;

/** A PDF name: the text and pdfbox's interned COSName for it. */
public class COSName {
    public static final COSName PREV = new COSName(com.tom_roush.pdfbox.cos.COSName.PREV);

    public final String name;
    public final com.tom_roush.pdfbox.cos.COSName cos;

    public COSName(String name) {
        this(com.tom_roush.pdfbox.cos.COSName.getPDFName(name));
    }

    public COSName(com.tom_roush.pdfbox.cos.COSName cos) {
        this.cos = cos;
        this.name = cos.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof COSName && ((COSName) o).cos.equals(cos);
    }

    @Override
    public int hashCode() {
        return cos.hashCode();
    }

    @Override
    public String toString() {
        return cos.toString();
    }
}
