/*
 * Carries out one of two SMB operations for an SmbSetupController, using the host, port, user and
 * password given at construction. Mode 0 lists the server's shares and passes them, with any
 * warning, to offerShares through showConfirm. Any other mode opens a connection and a session to
 * test the login. It then reports through showConfirm with either an SmbPortUpdater or an
 * ActivityCallback that carries the exception.
 */
package app.ui.callbacks;

import android.util.Log;

import app.smb2.ConnectionHolder;
import app.smb2.SmbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Arbeitsthread-Tasks:
 *
 * <ul>
 *   <li>mode 0 — Freigaben von {@code host} laden.
 *   <li>sonst — Verbindungs- und Anmeldungstest.
 * </ul>
 */
public final class SmbShareLoadTask implements Runnable {
  public final int mode;
    public final SmbSetupController client;
    public final String host;
    public final int port;
    public final String user;
    public final String password;

  public SmbShareLoadTask(
      SmbSetupController owner,
      String share,
      int shift,
      String iv,
      String tag,
      int variantId) {
    mode = variantId;
    client = owner;
    host = share;
    port = shift;
    user = iv;
    password = tag;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        {
          String host0 = host;
          List<String> shares;
          String warning;
          int port0 = port;
          String user0 = user;
          String password0 = password;
          SmbSetupController target0 = client;
          try {
            // listShares takes the port before the host, while connect below takes the host first.
            shares = SmbHelper.listShares(port0, host0, user0, password0);
            warning = null;
          } catch (Exception ex) {
              // Liste nicht lesbar: mit leerer Liste und Hinweis weitermachen.
              shares = new ArrayList<>();
              warning = SmbHelper.errorMessage(target0.activity, 3, ex);
              Log.w("SmbWizard", "Freigaben von " + host0 + " nicht lesbar", ex);
          }
          // These copies are needed because the lambda can only capture effectively final locals,
          // and shares and warning are assigned in both the try and the catch.
          List<String> result = shares;
          String info = warning;
          target0.showConfirm(() -> target0.offerShares(result, info));
          return;
        }
      default:
        {
          String host0 = host;
          int port0 = port;
          String user0 = user;
          String password0 = password;
          SmbSetupController target0 = client;
          try {
              int mode0;
              // Try-with-resources closes the connection even if openSession throws. mode0 is read
              // before the close and is the value handed to SmbPortUpdater.
              try (ConnectionHolder connection =
                      SmbHelper.connect(host0, port0, true)) {
                SmbHelper.openSession(connection.inner, user0, password0);
                mode0 = connection.mode;
              }
              target0.showConfirm(
                  new SmbPortUpdater(target0, mode0, port0, user0, password0));
          } catch (Exception ex) {
            // A failure in connect, openSession or the close ends here, and the exception itself
            // is passed on in place of a result.
            target0.showConfirm(new ActivityCallback(target0, 8, ex));
          }
          return;
        }
    }
  }
}
