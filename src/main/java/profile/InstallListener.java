package profile;

import androidx.profileinstaller.ProfileInstaller;

import java.io.Serializable;

/** ProfileInstaller.DiagnosticsCallback: onResult on a result code, onDiagnostic on a diagnostic. */
public interface InstallListener extends ProfileInstaller.DiagnosticsCallback {
    void onResult(int resultCode, Serializable data);

    default void onDiagnostic() {
    }

    /** Reports a result code. */
    default void e(int resultCode, Serializable data) {
        onResult(resultCode, data);
    }

    @Override
    default void onResultReceived(int resultCode, Object data) {
        onResult(resultCode, (Serializable) data);
    }

    @Override
    default void onDiagnosticReceived(int code, Object data) {
        onDiagnostic();
    }
}
