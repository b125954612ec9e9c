package e3;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * pdfbox's predictor output stream (filter.Predictor.PredictorOutputStream, which pdfbox keeps
 * package-private): undoes a PNG or TIFF predictor on the bytes written through it.
 */
public final class j_2 extends FilterOutputStream {

    public j_2(OutputStream out, int predictor, int colors, int bitsPerComponent, int columns) {
        super(open(out, predictor, colors, bitsPerComponent, columns));
    }

    private static OutputStream open(OutputStream out, int predictor, int colors, int bitsPerComponent, int columns) {
        try {
            Constructor<?> c = Class.forName("com.tom_roush.pdfbox.filter.Predictor$PredictorOutputStream")
                    .getDeclaredConstructor(OutputStream.class, int.class, int.class, int.class, int.class);
            c.setAccessible(true);
            return (OutputStream) c.newInstance(out, predictor, colors, bitsPerComponent, columns);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
