package lazy;

/** kotlin.Lazy: a value computed on first use. */
public interface LazyValue extends kotlin.Lazy<Object> {
}
