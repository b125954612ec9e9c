package profile;

/** ProfileInstaller.DiagnosticsCallback as FontAndProfileHelper names it: a diagnostic says the profile is compressed. */
public interface ProfileInstallListener extends InstallListener {
    void onProfileCompressed();

    @Override
    default void onDiagnostic() {
        onProfileCompressed();
    }
}
