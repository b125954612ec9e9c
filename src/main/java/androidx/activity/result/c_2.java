package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

/** ActivityResultLauncher around a registered launcher; N() is launch. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class c_2 extends ActivityResultLauncher<Object> {

    public final ActivityResultLauncher a;

    public c_2(ActivityResultLauncher launcher) {
        a = launcher;
    }

    public final void N(Object input) {
        a.launch(input);
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        a.launch(input, options);
    }

    @Override
    public void unregister() {
        a.unregister();
    }

    @Override
    public ActivityResultContract<Object, ?> getContract() {
        return a.getContract();
    }
}
