package menu;

import androidx.core.internal.view.SupportMenu;

/** SupportMenu. */
public interface ActionMenu extends SupportMenu {
}
