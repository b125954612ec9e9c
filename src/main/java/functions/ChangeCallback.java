package functions;

import kotlin.Unit;

/** kotlin.jvm.functions.Function0, called when a callback's enabled state changes. */
public interface ChangeCallback extends kotlin.jvm.functions.Function0<Unit> {
}
