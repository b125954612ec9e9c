package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

import common.AlertDialogBuilder;
import okhttp3.internal.http.StatusLine;

/** Liest eine HTTP-Statuszeile wie "HTTP/1.1 200 OK" (okhttp3.internal.http.StatusLine). */
public final class StatusLineParser {
    private StatusLineParser() {}

    public static AlertDialogBuilder parse(String line) throws IOException {
        StatusLine status = StatusLine.Companion.parse(line);
        return new AlertDialogBuilder(status.protocol, status.code, status.message);
    }
}
