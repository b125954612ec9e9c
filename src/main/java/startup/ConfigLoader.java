package startup;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;

/** ProfileInstaller: writes the app's baseline profile. */
public final class ConfigLoader {
    /** Diagnostics that ignore every report. */
    public static final ProfileInstaller.DiagnosticsCallback defaultHelper = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
        }

        @Override
        public void onResultReceived(int code, Object data) {
        }
    };

    private ConfigLoader() {
    }

    /** forceWrite is not offered by the public call, which never forces. */
    public static void loadConfig(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics,
            boolean forceWrite) {
        ProfileInstaller.writeProfile(context, executor, diagnostics);
    }
}
