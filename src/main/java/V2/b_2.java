package V2;

import java.util.ArrayList;

/** Finds the font directories of the system (fontbox FontDirFinder); g lists them. */
public interface b_2 {
    ArrayList g();
}
