package codec;

/** Ein kodierter Wert, den ein Handler liest und schreibt. */
public abstract class Block {
}
