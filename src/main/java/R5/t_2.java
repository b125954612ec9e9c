package R5;

import app.biometric.util.TextViewHelper;
import okhttp3.internal.http.HttpMethod;

/** Prüfungen für Anfragen: Kopfzeilen-Namen und -Werte, Körper je Methode. */
public final class t_2 {
    private t_2() {}

    public static void l(String name) {
        TextViewHelper.checkHeaderName(name);
    }

    public static void m(String value, String name) {
        TextViewHelper.checkHeaderValue(value, name);
    }

    public static boolean R(String method) {
        return HttpMethod.permitsRequestBody(method);
    }
}
