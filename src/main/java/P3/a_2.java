package P3;

/** kotlin.Function under its obfuscated name: the marker of every function object. */
public interface a_2 extends kotlin.Function<Object> {
}
