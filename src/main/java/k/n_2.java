package k;

import android.view.MenuItem;

/** A menu item as the cascading popup sees it (MenuItemImpl). */
public interface n_2 extends MenuItem {
}
