package fips;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

/** Ob nur FIPS-geprüfte Verfahren erlaubt sind (TinkFipsUtil). */
public final class FipsState {
    public static final AtomicBoolean enabled = new AtomicBoolean(TinkFipsUtil.useOnlyFips());
    public static final Logger logger = Logger.getLogger(TinkFipsUtil.class.getName());

    private FipsState() {}
}
