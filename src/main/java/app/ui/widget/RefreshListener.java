package app.ui.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** SwipeRefreshLayout's pull-to-refresh listener. */
public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
