package exchange;

import java.io.IOException;

import requests.DialogHolder;
import streams.ChangeRunnable;
import streams.Sink;
import transport.RealConnection;
import web.HttpResponse;
import web.ResponseBuilder;

/** Kodiert HTTP-Anfragen und liest Antworten (okhttp3.internal.http.ExchangeCodec). */
public interface HttpCodec {
    RealConnection connection();

    Sink newRequestBody(DialogHolder request, long contentLength);

    void writeRequestLine(DialogHolder request);

    void flushRequest() throws IOException;

    void flushAll() throws IOException;

    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

    long contentLength(HttpResponse response);

    ChangeRunnable openResponseBody(HttpResponse response);

    void cancel();
}
