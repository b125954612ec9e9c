package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

/** MenuWrapperICS: a platform Menu over a SupportMenu. */
public class MenuAdapter extends MenuWrapperICS {
    public MenuAdapter(Context context, ActionMenu menu) {
        super(context, menu);
    }
}
