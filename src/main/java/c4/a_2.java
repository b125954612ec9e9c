package c4;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0 under its obfuscated name. */
public interface a_2 extends Function0<Object> {
}
