/*
 * Opens AliasEditActivity for one alias on click, passing the stored id as the long extra
 * "alias_id".
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import de.obrevik.ausgaben.ui.AliasActivity;
import de.obrevik.ausgaben.ui.AliasEditActivity;

public final class AliasOpenListener implements View.OnClickListener {
    public final AliasActivity activity;
    public final long aliasId;

    public AliasOpenListener(AliasActivity fragment, long id) {
        this.activity = fragment;
        this.aliasId = id;
    }

    @Override
    public final void onClick(View view) {
        AliasActivity fragment = this.activity;
        long id = this.aliasId;
        // Throws a NullPointerException at once if the activity is null.
        fragment.getClass();
        Intent intent = new Intent(fragment, AliasEditActivity.class);
        intent.putExtra("alias_id", id);
        fragment.startActivity(intent);
    }
}
