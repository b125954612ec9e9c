package d4;

/** kotlin.jvm.internal.Intrinsics under its obfuscated name: a is areEqual, f is compare. */
public final class g {
    private g() {
    }

    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static int f(int first, int second) {
        return kotlin.jvm.internal.Intrinsics.compare(first, second);
    }
}
