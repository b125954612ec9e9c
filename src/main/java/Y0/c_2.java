package Y0;

import com.tom_roush.fontbox.cff.Type1CharString;
import com.tom_roush.fontbox.type1.Type1CharStringReader;

import java.io.IOException;

/** fontbox Type1CharStringReader: reads the charstring of the glyph with the given name. */
public interface c_2 extends Type1CharStringReader {
    Type1CharString x(String name) throws IOException;

    @Override
    default Type1CharString getType1CharString(String name) throws IOException {
        return x(name);
    }
}
