package expandable;

import com.google.android.material.expandable.ExpandableWidget;

/** ExpandableWidget. */
public interface ExpandableDependency extends ExpandableWidget {
}
