package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.db.tasks.AccountEntry;
import compat.AppDelegate;
import de.obrevik.ausgaben.ui.SettingsActivity;
import setup.SetupHelper;
import tags.TagList;

/**
 * Kind 1: a language picked in the settings' language dropdown. A changed choice is stored, the
 * formats are read again and the app switches to that language.
 */
public final class SizeSelectionListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final SettingsActivity activity;

    public SizeSelectionListener(int kind, SettingsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = ((AccountEntry) activity.items.get(position)).code;
        if (code.equals(activity.settingsStore.getSelectedCode())) return;
        activity.settingsStore.setSelectedCode(code);
        SetupHelper.update(activity, false);
        AppDelegate.applyTags(TagList.parse(code));
    }
}
