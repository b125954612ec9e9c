package functions;

/** kotlin.jvm.functions.Function0 as the initializer of a lazy value. */
public interface Initializer extends kotlin.jvm.functions.Function0<Object> {
}
