package G2;

import B2.c_2;

/** Was mit dem aufgelösten Pfad geschehen soll. */
public interface d_2 {
    Object apply(c_2 path);
}
