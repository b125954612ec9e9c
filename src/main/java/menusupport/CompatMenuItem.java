package menusupport;

import androidx.core.internal.view.SupportMenuItem;

/** SupportMenuItem. */
public interface CompatMenuItem extends SupportMenuItem {
}
