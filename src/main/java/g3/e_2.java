package g3;

import com.tom_roush.pdfbox.io.RandomAccessRead;
import com.tom_roush.pdfbox.io.ScratchFile;
import com.tom_roush.pdfbox.pdfparser.PDFParser;

import java.io.IOException;

/** pdfbox's PDFParser: I parses, C gives the parsed document. */
public final class e_2 extends PDFParser {
    private final RandomAccessRead input;

    public e_2(RandomAccessRead input, ScratchFile scratch) throws IOException {
        super(input, scratch);
        this.input = input;
    }

    public void I() throws IOException {
        parse();
    }

    /** As PDFParser.getPDDocument, as the app's document type. */
    public h3.a_2 C() throws IOException {
        h3.a_2 document = new h3.a_2(getDocument(), input, getAccessPermission());
        document.setEncryptionDictionary(getEncryption());
        return document;
    }
}
