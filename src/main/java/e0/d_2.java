package e0;

import kotlin.jvm.functions.Function1;

/** ViewModelInitializer: a the view model class, b what makes it from the extras. */
public final class d_2 {
    public final Class a;
    public final Function1<c_2, Object> b;

    public d_2(Class cls, Function1<c_2, Object> initializer) {
        a = cls;
        b = initializer;
    }
}
