package t0;

import kotlin.jvm.functions.Function4;

/** kotlin.jvm.functions.Function4 under its obfuscated name. */
public interface a_2 extends Function4<Object, Object, Object, Object, Object> {
}
