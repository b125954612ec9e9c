/*
 * Click handler for the alias screen whose behaviour is fixed by the action code given at
 * construction: action 0 finishes the activity, and every other value starts the alias edit screen
 * from it.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import de.obrevik.ausgaben.ui.AliasActivity;
import de.obrevik.ausgaben.ui.AliasEditActivity;

public final class AliasClickListener implements View.OnClickListener {
   public final int action;
   public final AliasActivity activity;

   public AliasClickListener(AliasActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      switch(this.action) {
      case 0:
         this.activity.finish();
         break;
      default:
         AliasActivity aliasActivity = this.activity;
         Intent intent = new Intent(aliasActivity, AliasEditActivity.class);
         aliasActivity.startActivity(intent);
         break;
      }

   }
}
