package app.i18n.model;

/** kotlin.jvm.internal.Reflection's renderLambdaToString for the app's own Lambda, as kotlin's ReflectionFactory renders it. */
public final class l_2 {
    private l_2() {
    }

    public static String a(Lambda lambda) {
        java.lang.reflect.Type[] types = lambda.getClass().getGenericInterfaces();
        String s = types.length > 0 ? types[0].toString() : lambda.getClass().getName();
        return s.startsWith("kotlin.jvm.functions.") ? s.substring("kotlin.jvm.functions.".length()) : s;
    }
}
