package keys;

/** Präfix-Schlüssel beim Nachschlagen; gleich zu jedem {@link primitives.KeyWrapper} mit denselben Bytes. */
public final class KeyWrapper extends primitives.KeyWrapper {
    public KeyWrapper(byte[] bytes) {
        super(bytes);
    }
}
