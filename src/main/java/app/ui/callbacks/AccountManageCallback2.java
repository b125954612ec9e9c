package app.ui.callbacks;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import app.db.tasks.AccountGroup;
import app.db.tasks.Record;
import app.db.tasks.ValueListener;
import app.export.ListUpdater;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import eventbus.EventBus;

import app.db.tasks.DbTaskRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Gruppen eines Kontos: erhaelt die Gruppen-Ids, in denen das Konto Mitglied ist, und zeigt die
 * offenen Gruppen zum An- und Abwaehlen, dazu ein Feld fuer eine neue Gruppe. Gespeichert wird ueber
 * DispatchRunnable Art 9; das Ergebnis kommt ueber {@link #update(Integer)} zurueck. Ein Konto ohne
 * Restwert laesst sich hier auch schliessen bzw. wieder oeffnen und loeschen: zwei Schaltflaechen
 * unter dem Feld, so dass Speichern und Abbrechen die Knoepfe des Dialogs bleiben.
 */
public final class AccountManageCallback2 implements ValueListener, ListUpdater {
    public final AccountManageActivity activity;
    public final Record record;
    public final List groups;
    /** Ob das Konto ohne Restwert ist (geschlossen oder Saldo 0). */
    public final boolean deletable;

    public AccountManageCallback2(AccountManageActivity activity, Record record, List groups, boolean deletable) {
        this.activity = activity;
        this.record = record;
        this.groups = groups;
        this.deletable = deletable;
    }

    @Override
    public void accept(Object value) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Set members = value == null ? new HashSet() : (Set) value;
        int count = groups.size();
        boolean[] checked = new boolean[count];
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity, 0);
        f.f_2 params = (f.f_2) builder.source;
        params.d = record.label;
        // The groups, the field for a new one and the account's own actions scroll together, so
        // on a low screen each stays reachable above Abbrechen and Speichern.
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = AppUtils.dpToPx(activity, 20);
        content.setPadding(pad, 0, pad, 0);
        for (int i = 0; i < count; i++) {
            AccountGroup group = (AccountGroup) groups.get(i);
            checked[i] = members.contains(group.id);
            CheckBox box = new CheckBox(params.a);
            box.setText(group.name);
            box.setChecked(checked[i]);
            int at = i;
            box.setOnCheckedChangeListener((view, isChecked) -> checked[at] = isChecked);
            content.addView(box);
        }
        EditText newGroup = new EditText(activity);
        newGroup.setSingleLine(true);
        newGroup.setHint(R.string.account_groups_new_hint);
        content.addView(newGroup);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        params.t = scroll;
        builder.setNegativeButton(R.string.cancel, null);
        f.j_2[] shown = new f.j_2[1];
        if (deletable) {
            // An account without a remaining value may be closed or reopened, and deleted.
            EventBus events = activity.helper.backupService;
            Runnable reload = () -> ((ExecutorService) events.third).execute(new ActivityCallback(events, 28, new AccountManageCallback(activity, 0)));
            ArrayList<String> own = new ArrayList<>(List.of(record.label));
            LinearLayout actions = new LinearLayout(activity);
            MaterialButton close = new MaterialButton(params.a, null, R.attr.borderlessButtonStyle);
            close.setText(record.closed ? R.string.account_reopen : R.string.account_close);
            MaterialButton delete = new MaterialButton(params.a, null, R.attr.borderlessButtonStyle);
            delete.setText(R.string.delete);
            actions.addView(close);
            actions.addView(delete);
            content.addView(actions);
            close.setOnClickListener(view -> {
                shown[0].dismiss();
                activity.helper.executor.execute(new UpdateAccountsTask(activity.helper, own, !record.closed, reload, 5));
            });
            delete.setOnClickListener(view -> {
                shown[0].dismiss();
                ThemedDialogBuilder confirm = new ThemedDialogBuilder(activity, 0);
                confirm.setTitle(R.string.delete_account_confirm_title);
                ((f.f_2) confirm.source).f = activity.getString(R.string.delete_accounts_confirm_message, 1);
                confirm.setPositiveButton(R.string.delete, (d, w) -> {
                    boolean depot = record.kind == 7;
                    activity.helper.executor.execute(() -> {
                        new DbTaskRunnable(activity.helper, depot ? new ArrayList<>() : own, depot ? own : new ArrayList<>(), 11).run();
                        reload.run();
                    });
                });
                confirm.setNegativeButton(R.string.cancel, null);
                confirm.show();
            });
        }
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            HashSet selected = new HashSet();
            for (int i = 0; i < count; i++) {
                if (checked[i]) selected.add(((AccountGroup) groups.get(i)).id);
            }
            String created = newGroup.getText() == null ? "" : newGroup.getText().toString().trim();
            EventBus bus = activity.helper.backupService;
            ((ExecutorService) bus.third).execute(new DispatchRunnable(bus, selected, created, record.label, this, 9));
        });
        shown[0] = builder.create();
        shown[0].show();
    }

    @Override
    public void update(Integer result) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity, result != null && result == 1 ? R.string.account_groups_locked : R.string.account_groups_saved, Toast.LENGTH_SHORT).show();
    }
}
