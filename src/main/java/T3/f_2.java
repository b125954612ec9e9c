package T3;

/** kotlin.coroutines.ContinuationInterceptor under its obfuscated name. */
public interface f_2 extends kotlin.coroutines.ContinuationInterceptor {
}
