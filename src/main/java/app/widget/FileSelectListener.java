package app.widget;

import androidx.appcompat.widget.Toolbar;

/** A toolbar menu listener (the screens' overflow actions such as export or file choice). */
public interface FileSelectListener extends Toolbar.OnMenuItemClickListener {
}
