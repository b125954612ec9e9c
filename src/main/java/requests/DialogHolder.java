package requests;

/** Eine HTTP-Anfrage für den HTTP/1.1-Codec: Methode, URL ({@code web.HttpUrl}) und Kopfzeilen. */
public final class DialogHolder {
    public final Object method;
    public final Object url;
    public final Object headers;

    public DialogHolder(String method, web.HttpUrl url, okhttp3.Headers headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }
}
