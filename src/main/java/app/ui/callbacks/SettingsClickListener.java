/*
 * Click handler for the settings screen that dispatches on the action code fixed at construction.
 * Code 0 and the default branch proceed only when ExportJob.blockIfExporting returns false. Code 5
 * creates and activates a new profile before starting onboarding, and the rest close the screen,
 * launch file pickers, switch profile, export, or open the backup options dialog.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.db.tasks.FileStorage;
import app.export.ExportJob;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;
import I3.ColorUtil;
import I3.ProfileItem;

import java.util.ArrayList;
import java.util.UUID;

public final class SettingsClickListener implements View.OnClickListener {
   public final int action;
   public final SettingsActivity activity;

   public SettingsClickListener(SettingsActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {

      switch(this.action) {
      case 0:
         // Reset is only offered while blockIfExporting returns false; the reset itself is left to
         // ResetDatabaseListener, created with action 1.
         if(!ExportJob.blockIfExporting(this.activity)) {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this.activity, 0);
            builder.z(R.string.reset_confirm_title);
            builder.t(R.string.reset_confirm_message);

            ResetDatabaseListener listener = new ResetDatabaseListener(this.activity, 1);

            builder.w(R.string.reset_db, listener);
            builder.p();
         }
         break;
      case 1:
         this.activity.finish();
         break;
      case 2:
         // The suggested export file name embeds the current language code from the settings
         // store.
         this.activity.exportJsonLauncher.N("kmysync-language-" + this.activity.settingsStore.getLanguageCode() + ".json");
         break;
      case 3:
         // The document picker is restricted to the JSON MIME type.
         this.activity.openDocumentLauncher.N(new String[]{"application/json"});
         break;
      case 4:
         ProfileSettingsActivity.switchProfile(this.activity, (new ColorUtil(this.activity, 1)).getActiveProfileId());
         break;
      case 5:
         Context ctx = this.activity;
         ColorUtil util = new ColorUtil(ctx, 1);
         String oldId = util.getActiveProfileId();
         Object[] arrayOfObj = new Object[1];
         // The default name is numbered one past the current profile count, so with two stored
         // profiles the argument is 3.
         arrayOfObj[0] = Integer.valueOf(util.getProfiles().size() + 1);
         String name = ctx.getString(R.string.profile_default_name, arrayOfObj);
         // A missing or blank resource string falls back to a fixed name.
         if(name == null || name.trim().isEmpty()) {
            name = "Profil";
         } else {
            name = name.trim();
         }

         String id = UUID.randomUUID().toString();
         ProfileItem item = new ProfileItem(id, name, ColorUtil.storageNameFor(id), -14983648, System.currentTimeMillis());
         ArrayList<ProfileItem> profiles = util.getProfiles();
         profiles.add(item);
         // The updated list is saved before the new id is made active, so the active id refers to
         // a stored profile.
         util.saveProfiles(profiles);
         util.setActiveProfile(ctx, id);
         Intent intent = new Intent(ctx, OnboardingActivity.class);
         // Onboarding receives both the previous and the new profile id.
         intent.putExtra("previous_profile_id", oldId);
         intent.putExtra("new_profile_id", id);
         ctx.startActivity(intent);
         break;
      case 6:
         // As on the main screen: without the sync export, no default location and no chosen
         // folder, the user is asked to pick a folder instead of exporting.
         if(!this.activity.settingsStore.usesSyncExport() && !this.activity.settingsStore.usesDefaultExportLocation() && this.activity.settingsStore.getExportFolder().isEmpty()) {
            Toast.makeText(this.activity, R.string.choose_export_folder, 1).show();
            this.activity.importBackupLauncher.N(null);
         } else {
            this.activity.exportAllData();
         }
         break;
      case 7:
         HostedDialogFragment.showDialog(this.activity, "dlg_backupOptions", null);
         break;
      default:
         // Any action above 7 lands here and, unless an export is running, opens a picker that
         // accepts every MIME type.
         if(!ExportJob.blockIfExporting(this.activity)) {
            FileStorage storage = this.activity.dialogHelper;
            String[] mimeTypes = new String[]{"*/*"};
            ((androidx.activity.result.c_2) storage.launcher).N(mimeTypes);
         }
      }

   }
}
