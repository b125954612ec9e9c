package androidx.fragment.app;

import androidx.core.os.CancellationSignal;

/** SpecialEffectsController.Operation; a() cancels it. */
public class O_2 extends SpecialEffectsController.Operation {
    O_2(SpecialEffectsController.Operation.State finalState,
            SpecialEffectsController.Operation.LifecycleImpact impact, Fragment fragment, CancellationSignal signal) {
        super(finalState, impact, fragment, signal);
    }

    public final void a() {
        cancel();
    }
}
