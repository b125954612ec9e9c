/*
 * Button handler for the SMB setup flow, with one mode per button. The modes start discovery,
 * accept a discovered server, return to discovery, test a login, return to the form, save the
 * share, or reset the discovery flags and show the view again. All state lives on the
 * SmbSetupController, and the steps switch between its discovery, form and saved panels with
 * showPanel. The login test runs on a separate thread named smb-login, so the click handler
 * returns at once.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import app.util2.AppUtils;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

public final class SmbSetupClickListener implements View.OnClickListener {

    public final int mode;
    public final SmbSetupController owner;

    public SmbSetupClickListener(SmbSetupController owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String value;
        switch (this.mode) {
            case 0:
                this.owner.startDiscovery();
                return;
            case 1:
                SmbSetupController owner = this.owner;
                // Accepting a server does nothing until a host has been picked; then discovery
                // stops and the status label shows the share name, or the host when the share name
                // is empty.
                if (!owner.host.isEmpty()) {
                    owner.stopDiscovery();
                    String name = owner.shareName.isEmpty() ? owner.host : owner.shareName;
                    owner.statusLabel.setText(name);
                    TextView serverInput = owner.serverInput;
                    String previous = AppUtils.getTrimmedText(serverInput);
                    // The port field is overwritten only when it is empty or still holds the value
                    // last filled in here, which is kept in selectedHostIndex (empty text when
                    // that is 0 or less). With selectedHostIndex 445 and the field at "445", an
                    // smbPort of 139 replaces it with "139", but a field holding "8445" is kept.
                    if (previous.isEmpty()
                            || previous.equals(
                                    owner.selectedHostIndex > 0
                                            ? String.valueOf(owner.selectedHostIndex)
                                            : "")) {
                        serverInput.setText(
                                owner.smbPort > 0 ? String.valueOf(owner.smbPort) : "");
                        owner.selectedHostIndex = owner.smbPort;
                    }
                    // A non-empty lastUrl other than WORKGROUP (in any case) becomes a user name
                    // prefix ending in a backslash, but only when the user name is empty; the
                    // cursor is then placed after the prefix.
                    if (!owner.lastUrl.isEmpty()) {
                        TextInputEditText usernameInput = owner.usernameInput;
                        if (AppUtils.getTrimmedText(usernameInput).isEmpty()
                                && !owner.lastUrl.equalsIgnoreCase("WORKGROUP")) {
                            usernameInput.setText(owner.lastUrl + "\\");
                            usernameInput.setSelection(
                                    usernameInput.getText() == null
                                            ? 0
                                            : usernameInput.getText().length());
                        }
                    }
                    owner.showPanel(owner.formPanel);
                    return;
                }
                return;
            case 2:
                SmbSetupController owner2 = this.owner;
                owner2.showPanel(owner2.discoveryPanel);
                return;
            case 3:
                SmbSetupController owner3 = this.owner;
                String user = AppUtils.getTrimmedText(owner3.usernameInput);
                String password = AppUtils.getTrimmedText(owner3.passwordInput);
                // The trimmed host is stored on the controller before the port is checked, so it
                // is kept even when the port is rejected.
                String host = owner3.host = AppUtils.getTrimmedText(owner3.hostInput);
                int port = SmbSetupController.parsePort(AppUtils.getTrimmedText(owner3.serverInput));
                // parsePort reports an invalid port as a negative value; in that case the hint
                // shows the port error and no login thread starts.
                if (port < 0) {
                    owner3.hintText.setText(owner3.activity.getString(R.string.smb_err_port));
                    owner3.hintText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    owner3.smbPort = port;
                    owner3.showError(R.string.smb_connecting);
                    new Thread(
                            new SmbShareLoadTask(owner3, host, port, user, password, 1),
                            "smb-login")
                            .start();
                    return;
                }
            case 4:
                SmbSetupController owner4 = this.owner;
                owner4.showPanel(owner4.formPanel);
                return;
            case 5:
                SmbSetupController owner5 = this.owner;
                String url = owner5.saveAndBuildUrl();
                // An empty URL from saveAndBuildUrl means the share could not be saved. On success
                // the error panel and hint are hidden and the saved panel shows the URL.
                if (url.isEmpty()) {
                    owner5.hintText.setText(owner5.activity.getString(R.string.smb_err_share));
                    owner5.hintText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    owner5.errorPanel.setVisibility(View.GONE);
                    owner5.hintText.setVisibility(View.GONE);
                    value = owner5.activity.getString(R.string.smb_saved, url);
                    owner5.savedText.setText(value);
                    owner5.showPanel(owner5.savedPanel);
                    return;
                }
            default:
                SmbSetupController owner6 = this.owner;
                owner6.busy = false;
                owner6.discoveryStarted = false;
                owner6.forceDiscovery = true;
                owner6.setVisible(true);
        }
    }
}
