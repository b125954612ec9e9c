package exchange;

import web.HttpResponse;

/** Ob eine Antwort einen Körper hat (wie okhttp3.internal.http.HttpHeaders.promisesBody). */
public final class HttpHeaders {
    private HttpHeaders() {}

    public static boolean hasBody(HttpResponse response) {
        if ("HEAD".equals(response.request.method)) {
            return false;
        }
        int code = response.code;
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        return threads.ByteArrayUtil.contentLength(response) != -1L
                || "chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding"));
    }
}
