package functions;

/** kotlin.jvm.functions.Function2 as a suspending block: (receiver, continuation) -> result. */
public interface BalanceAccountLoader extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
