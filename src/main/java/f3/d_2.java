package f3;

import com.tom_roush.pdfbox.io.ScratchFile;

import java.io.IOException;

/** pdfbox's ScratchFile built from the app's memory settings. */
public final class d_2 extends ScratchFile {
    public d_2(a_2 settings) throws IOException {
        super(settings.toSetting());
    }
}
