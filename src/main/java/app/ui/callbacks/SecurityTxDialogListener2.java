/*
 * Dialog button handler for the securities transaction editor that applies a template chosen from
 * the holder to the holder's document.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import app.learn.DialogHolder;

public final class SecurityTxDialogListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final SecurityTxEditActivity activity;
    public final DialogHolder holder;

    public SecurityTxDialogListener2(SecurityTxEditActivity activity, DialogHolder holder, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 1 applies holder.alternative, while kind 0 and any other kind apply
        // holder.candidate. templates and document are the same in every case, and the holder's
        // fields are read at click time.
        switch (kind) {
            case 0:
                activity.applyTemplate(
                        holder.templates,
                        holder.candidate,
                        holder.document);
                return;
            case 1:
                activity.applyTemplate(
                        holder.templates,
                        holder.alternative,
                        holder.document);
                return;
            default:
                activity.applyTemplate(
                        holder.templates,
                        holder.candidate,
                        holder.document);
        }
    }
}
