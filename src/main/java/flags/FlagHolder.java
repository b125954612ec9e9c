package flags;

import java.util.concurrent.atomic.AtomicBoolean;

/** Schaltet das Eintragen neuer Schlüsseltypen ab, wenn gesetzt. */
public final class FlagHolder {
    public static final AtomicBoolean registrationDisabled = new AtomicBoolean(false);

    private FlagHolder() {}
}
