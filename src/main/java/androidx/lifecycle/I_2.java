package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/** The initializer of SavedStateHandleSupport: d.h(extras) makes the view model of the handles. */
public final class I_2 {
    public static final I_2 d = new I_2();

    /** SavedStateHandlesVM: the SavedStateHandles by key. */
    public static final class Handles extends O_2 {
        public final Map<String, SavedStateHandle> handles = new LinkedHashMap<>();
    }

    public Object h(e0.c_2 extras) {
        return new Handles();
    }
}
