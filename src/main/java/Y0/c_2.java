package Y0;

import java.io.EOFException;

/** Reads the next token of a font program for the given name. */
public interface c_2 {
    O2.J_2 x(String name) throws EOFException;
}
