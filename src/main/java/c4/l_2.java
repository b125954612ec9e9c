package c4;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1 under its obfuscated name: h is invoke. */
public interface l_2 extends Function1<Object, Object> {
    default Object h(Object argument) {
        return invoke(argument);
    }

    @Override
    default Object invoke(Object argument) {
        return h(sql.Connection.wrap(argument));
    }
}
