package cos;

import com.tom_roush.pdfbox.cos.COSBase;

/** pdfbox's COSDictionary, taking the app's name and string objects as keys and values. */
public class COSDictionary extends com.tom_roush.pdfbox.cos.COSDictionary {

    /** The pdfbox object for a value: names and strings are unwrapped, null stays null. */
    public static COSBase toCos(Object value) {
        if (value instanceof COSName) return ((COSName) value).cos;
        if (value instanceof d3.p_2) return ((d3.p_2) value).cos;
        return (COSBase) value;
    }

    public long getLong(COSName key) {
        return getLong(key.cos);
    }

    /** Copies every entry of other into this dictionary (pdfbox addAll). */
    public void mergeFrom(com.tom_roush.pdfbox.cos.COSDictionary other) {
        addAll(other);
    }

    /** setItem; a null value removes the key. */
    public void u0(COSName key, Object value) {
        setItem(key.cos, toCos(value));
    }

    /** getInt under key, else under second key, else dflt. */
    public int m0(COSName key, COSName secondKey, int dflt) {
        return getInt(key.cos, secondKey == null ? null : secondKey.cos, dflt);
    }

    public void t0(COSName key, int value) {
        setInt(key.cos, value);
    }

    public void s0(COSName key, float value) {
        setFloat(key.cos, value);
    }
}
