package cos;

import java.io.ByteArrayOutputStream;

/**
 * Holds the raw string bytes; text is decoded from them on each call to b0().
 */
public final class COSString extends COSBase
{
    public static final boolean d =
        Boolean.getBoolean("com.tom_roush.pdfbox.forceParsing");

    public byte[] bytes;

    /**
     * Constructor for byte array.
     *
     * @param bytes the bytes that make up this string
     */
    public COSString(byte[] bytes)
    {
        // The array is cloned, so later changes to the caller's array do not alter this string.
        this.bytes = bytes.clone();
    }

    /**
     * Constructor.
     *
     * @param unicode string to be written
     */
    public COSString(String unicode)
    {
        // encode as PDFDocEncoding or UTF-16BE with BOM
        char[] chars = unicode.toCharArray();
        // If any single char has no PDFDocEncoding code, the whole string is written in the
        // two-byte form. An empty string fits and gives an empty array.
        boolean fitsPdfDocEncoding = true;
        for (char c : chars)
        {
            if (!PDFDocEncoding.b.containsKey(c))
            {
                fitsPdfDocEncoding = false;
                break;
            }
        }
        if (fitsPdfDocEncoding)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (char c : unicode.toCharArray())
            {
                Integer code = PDFDocEncoding.b.get(c);
                if (code == null)
                {
                    out.write(0);
                }
                else
                {
                    out.write(code.intValue());
                }
            }
            bytes = out.toByteArray();
        }
        else
        {
            // emit string with UTF-16BE encoding and a BOM
            byte[] bytesBE = unicode.getBytes(x3.a_2.b);
            int numberOfBytes = bytesBE.length;
            bytes = new byte[numberOfBytes + 2];
            // The FE FF prefix is what b0() checks to choose the two-byte decoding, so it must
            // stay in front of the payload.
            bytes[0] = (byte) 0xFE;
            bytes[1] = (byte) 0xFF;
            System.arraycopy(bytesBE, 0, bytes, 2, numberOfBytes);
        }
    }

    /**
     * Returns the text of this string.
     *
     * @return Java unicode string representation.
     */
    public final String b0()
    {
        // Both BOM checks need at least two bytes. A one-byte string is always decoded through the
        // PDFDocEncoding table.
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff)
        {
            // BOM indicates UTF-16BE encoding
            return new String(bytes, 2, bytes.length-2, x3.a_2.b);
        }
        else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe)
        {
            // BOM indicates UTF-16LE encoding
            return new String(bytes, 2, bytes.length-2, x3.a_2.c);
        }
        else
        {
            // string is not Unicode, so treat it as PDFDocEncoding
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes)
            {
                int code = b & 0xff;
                if (code >= 256)
                {
                    builder.append('?');
                }
                else
                {
                    builder.append((char) PDFDocEncoding.a[code]);
                }
            }
            return builder.toString();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof COSString)
        {
            COSString strObj = (COSString)o;
            // Equality compares decoded text, so byte arrays with different encodings but the same
            // text are equal.
            return b0().equals(strObj.b0());
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return b0().hashCode();
    }

    @Override
    public final String toString()
    {
        return "COSString{" + b0() + "}";
    }
}
