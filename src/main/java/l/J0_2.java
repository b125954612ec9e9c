package l;

import androidx.appcompat.widget.Toolbar;

/** Toolbar.OnMenuItemClickListener. */
public interface J0_2 extends Toolbar.OnMenuItemClickListener {
}
