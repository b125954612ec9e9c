/*
 * Receives the entered SMB username, password and share URL, or a cancel.
 */
package app.ui.callbacks;

public interface SmbCredentialsListener {
    void onCredentials(String username, String password, String shareUrl);
    void onCancel();
}
