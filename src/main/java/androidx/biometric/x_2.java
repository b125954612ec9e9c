package androidx.biometric;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * BiometricViewModel: n whether a result is awaited, t the help message, u the pending failure,
 * y the fingerprint dialog's previous state; i is updateValue.
 */
public class x_2 extends BiometricViewModel {
    public boolean n;
    public androidx.lifecycle.y_2 t;
    public androidx.lifecycle.y_2 u;
    public int y;

    @SuppressWarnings("unchecked")
    public static void i(MutableLiveData data, Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
