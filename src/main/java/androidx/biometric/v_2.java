package androidx.biometric;

import java.lang.ref.WeakReference;

/**
 * The listener of BiometricViewModel's authentication callbacks; a refers to the view model,
 * a(code, message) reports an error, b(result) a success.
 */
public class v_2 extends AuthenticationCallbackProvider.Listener {
    public final WeakReference<x_2> a;

    public v_2(x_2 viewModel) {
        a = new WeakReference<>(viewModel);
    }

    public void a(int errorCode, CharSequence errorMessage) {
        x_2 vm = a.get();
        if (vm != null && !vm.isConfirmingDeviceCredential() && vm.isAwaitingResult()) {
            vm.setAuthenticationError(new BiometricErrorData(errorCode, errorMessage));
        }
    }

    public void b(BiometricPrompt.AuthenticationResult result) {
        x_2 vm = a.get();
        if (vm != null && vm.isAwaitingResult()) {
            vm.setAuthenticationResult(result);
        }
    }

    @Override
    void onSuccess(BiometricPrompt.AuthenticationResult result) {
        b(result);
    }

    @Override
    void onError(int errorCode, CharSequence errorMessage) {
        a(errorCode, errorMessage);
    }

    @Override
    public void onHelp(CharSequence helpMessage) {
        x_2 vm = a.get();
        if (vm != null) {
            vm.setAuthenticationHelpMessage(helpMessage);
        }
    }

    @Override
    public void onFailure() {
        x_2 vm = a.get();
        if (vm != null && vm.isAwaitingResult()) {
            vm.setAuthenticationFailurePending(true);
        }
    }
}
