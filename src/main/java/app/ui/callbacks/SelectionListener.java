/*
 * Reacts to a row tap using the position fixed at construction. Kind 0 opens the receipts for that
 * position, and any other kind copies the tapped host entry into an SMB setup controller.
 */
package app.ui.callbacks;

import android.view.View;

import app.smb2.ServiceDescriptor;

/** List row click (0 show receipts, 1 take over the selected host). */
public final class SelectionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    public SelectionListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((AttachmentPicker) this.target).showReceipts(this.position);
                return;
            default:
                {
                    SmbSetupController owner = (SmbSetupController) this.target;
                    // The descriptor's summary, name, description and order become host, share
                    // name, last URL and port. Only the host is shown in the input, and saving is
                    // enabled once a host is chosen.
                    owner.host = ((ServiceDescriptor) owner.hosts.get(this.position)).summary;
                    owner.shareName = ((ServiceDescriptor) owner.hosts.get(this.position)).name;
                    owner.lastUrl = ((ServiceDescriptor) owner.hosts.get(this.position)).description;
                    owner.smbPort = ((ServiceDescriptor) owner.hosts.get(this.position)).order;
                    owner.hostInput.setText(owner.host);
                    owner.saveButton.setEnabled(true);
                    return;
                }
        }
    }
}
