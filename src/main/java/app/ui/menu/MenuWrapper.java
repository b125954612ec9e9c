package app.ui.menu;

import android.content.Context;

/** MenuWrapperICS: the platform Menu over a SupportMenu. */
public class MenuWrapper extends menu.MenuAdapter {
    public MenuWrapper(Context context, MenuBuilder menu) {
        super(context, menu);
    }
}
