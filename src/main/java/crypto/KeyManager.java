package crypto;

import app.io.FontGlyphMapper;
import primitives.PrimitiveWrapper;

/** Baut aus einem Schlüsselsatz ein Primitiv (PrimitiveWrapper). */
public interface KeyManager extends PrimitiveWrapper {
    Class getPrimitiveClass();

    Object createPrimitive(FontGlyphMapper keyset);

    Class getKeyClass();

    @Override
    default Class wrappedClass() {
        return getPrimitiveClass();
    }
}
