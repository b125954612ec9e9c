/*
 * Runs with the checked port. If it differs from the old one, stores it (445 as 0), shows it in
 * the input and toasts the change. In every case it then shows the loading message, clears the
 * auth views and path, and starts SmbShareLoadTask on a new thread.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import de.obrevik.ausgaben.R;

/**
 * Applies a changed SMB port, if any, and then starts loading the share list.
 */
public final class SmbPortUpdater implements Runnable {

    public final SmbSetupController owner;

    public final int newPort;

    public final int oldPort;

    public final String host;

    public final String share;

    public SmbPortUpdater(SmbSetupController outer, int port, int oldPort, String host, String share)
    {
        owner = outer;
        this.newPort = port;
        this.oldPort = oldPort;
        this.host = host;
        this.share = share;
    }
    @Override
    public final void run()
    {
        int port = newPort;
        int old = oldPort;
        SmbSetupController thiz = owner;
        // When the ports are equal, no port update is made, but loading still proceeds.
        if (port != old)
        {
            // 445 is the default SMB port and is kept as 0 (empty field)
            thiz.smbPort = port!=445?port:0;
            thiz.selectedHostIndex = thiz.smbPort;
            // 0 shows as an empty field, and any other port is shown as its digits.
            String text$ =  thiz.smbPort > 0?String.valueOf(thiz.smbPort):"";
            thiz.serverInput.setText(text$);


            int smb_port_corrected = R.string.smb_port_corrected;
            Context activity = thiz.activity;
            Object[] formatArgs = new Object[1];
            // The toast shows the port as passed in, for example 445 rather than the stored 0.
            formatArgs[0] = port;
            String message = activity.getString(smb_port_corrected, formatArgs);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity,  message, 1).show();
        }

        int smb_shares_loading = R.string.smb_shares_loading;
        thiz.showError(smb_shares_loading);
        thiz.authGroup.removeAllViews();
        // The path is reset in both the field and its input before loading starts.
        thiz.path = "";


        thiz.pathInput.setText((CharSequence)"");

        // Passes the owner's host and stored port together with this object's host and share, mode
        // 0. The task runs on a thread named smb-shares, not on the caller's thread.
        Thread thread = new Thread(new SmbShareLoadTask(thiz, thiz.host, thiz.smbPort, host, share, 0), "smb-shares");

        thread.start();
    }

}
