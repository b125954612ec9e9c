package profile;

/** ProfileInstaller.DiagnosticsCallback as FontAndProfileHelper names it. */
public interface ProfileInstallListener extends InstallListener {
}
