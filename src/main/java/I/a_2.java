package I;

import androidx.core.os.CancellationSignal;

/** CancellationSignal.OnCancelListener; u() is onCancel. */
public interface a_2 extends CancellationSignal.OnCancelListener {
    void u();

    @Override
    default void onCancel() {
        u();
    }
}
