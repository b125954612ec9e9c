package V2;

import com.tom_roush.fontbox.util.autodetect.AndroidFontDirFinder;
import com.tom_roush.fontbox.util.autodetect.FontDirFinder;
import com.tom_roush.fontbox.util.autodetect.MacFontDirFinder;
import com.tom_roush.fontbox.util.autodetect.OS400FontDirFinder;
import com.tom_roush.fontbox.util.autodetect.UnixFontDirFinder;

import java.util.ArrayList;

/** fontbox's font directory finder by kind: 0 Android, 1 Mac, 2 OS/400, 3 Unix. */
public final class a_2 implements b_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public ArrayList g() {
        FontDirFinder finder = kind == 0 ? new AndroidFontDirFinder() : kind == 1 ? new MacFontDirFinder()
                : kind == 2 ? new OS400FontDirFinder() : new UnixFontDirFinder();
        return new ArrayList<>(finder.find());
    }
}
