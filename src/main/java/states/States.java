package states;

import java.util.Collections;
import java.util.List;

/** Anfangswert der Proxy- und Adresslisten der Routenwahl. */
public final class States {
    public static final List IDLE = Collections.emptyList();

    private States() {}
}
