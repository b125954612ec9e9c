/*
 * Provides three unrelated services that share one set of untyped fields, with the constructor
 * deciding what each field holds: a list of proxies to try for a client URL, a client for files on
 * an SMB share, and an HTTP/1.1 exchange over an open connection. Every SMB file operation builds
 * a full backslash path under the root folder and passes a small operation object to withShare,
 * which opens the connection, session and share for that one call. The HTTP part is a state
 * machine kept in state: writeRequestLine moves it from 0 to 1, newRequestBody from 1 to 2,
 * readResponseHeaders ends in 3 or 4, and opening the response body moves it from 4 to 5. A call
 * made in the wrong state throws IllegalStateException.
 */
package app.http;

import app.export.ActionCallback;
import common.AlertDialogBuilder;
import app.export.BitVector;
import app.export.ExportUiCallback;
import app.export.ShareDeleteOp;
import app.export.ShareFileOp;

import okhttp3.Headers;
import web.HttpClient;
import net.HttpClientEngine;
import web.HttpResponse;
import web.HttpUrl;
import web.ResponseBuilder;
import web.UrlCodec;

import streams.BufferedSink;
import streams.BufferedSource;
import streams.ChangeRunnable;
import streams.Sink;

import exchange.HttpCodec;
import exchange.HttpHeaders;

import requests.DialogHolder;
import builders.HttpUrlBuilder;
import body.ChunkedSink;
import body.ChunkedSource;
import body.FixedLengthSink;
import body.FixedLengthSource;
import body.UnknownLengthSource;

import options.ImportOptions;

import states.States;

import I3.AppSettings;

import threads.ByteArrayUtil;

import app.smb2.ConnectionHolder;
import app.smb2.SmbHelper;

import app.dialog.support.HttpCall;
import transport.RealConnection;

import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

import text.Lists;

import reflect.NumberUtils;

import app.db.tasks.TaggedDelegate;

import com.google.crypto.tink.shaded.protobuf.StatusLineParser;
import com.hierynomus.smbj.share.DiskShare;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** SMB-Speicherzugriff, HTTP/1.1-Codec und Proxy-Auswahl in einer Klasse; die Felder werden je nach Konstruktor unterschiedlich belegt. */
public final class Http1Codec implements CloudClient, HttpCodec {
    /**
     * Holds the HttpClient in the proxy constructor, the host string in the SMB constructor, and
     * the engine in the HTTP constructor; the other fields change meaning in the same way, so
     * every read casts to the type its constructor stored.
     */
    public final Object client;
    public final Object connection;
    public final Object source;
    public Object sink;
    public Object stream;
    /**
     * Only the proxy constructor sets this, to an empty ArrayList; the SMB constructor leaves it
     * null, and withShare uses it as an ExportUiCallback only when it is not null.
     */
    public Object pending;
    /**
     * In the proxy role this is the index of the next proxy, in the SMB role it is the port (0
     * when the URL has none), and in the HTTP role it is the exchange phase from 0 to 5.
     */
    public int state;

    public Http1Codec(HttpClient client, TaggedDelegate routeDatabase, HttpCall call) throws EOFException {
        NumberUtils.requireNonNull(routeDatabase, "routeDatabase");
        NumberUtils.requireNonNull(call, "call");
        this.client = client;
        this.connection = routeDatabase;
        this.source = call;
        // Both fields start at the idle marker, and sink is replaced by the proxy list further
        // down.
        this.stream = this.sink = States.IDLE;
        this.pending = new ArrayList<>();
        HttpUrl url = client.url;
        NumberUtils.requireNonNull(url, "url");
        URI uri = url.toUri();
        List proxies;
        // A URI without a host never reaches the proxy selector and gets a single
        // direct-connection entry.
        if (uri.getHost() == null) {
            proxies = ByteArrayUtil.immutableList(new Proxy[]{Proxy.NO_PROXY});
        } else {
            List<Proxy> selected = client.proxySelector.select(uri);
            if (selected != null && !selected.isEmpty()) {
                proxies = ByteArrayUtil.copyOf(selected);
            } else {
                proxies = ByteArrayUtil.immutableList(new Proxy[]{Proxy.NO_PROXY});
            }
        }
        this.sink = proxies;
        // Index 0 points at the first proxy in the list.
        this.state = 0;
    }

    public Http1Codec(String url, String user, String password) {
        // Teile: Host, Freigabe, Pfad, Port
        String[] parts = AppSettings.splitSmbUrl(url);
        this.client = parts[0];
        // Integer.parseInt throws NumberFormatException if the port part is not a number; an empty
        // port part stays 0.
        this.state = !parts[3].isEmpty() ? Integer.parseInt(parts[3]) : 0;
        this.connection = parts[1];
        this.source = parts[2];
        // A null user becomes an empty string and other user names are trimmed; the password is
        // kept exactly as given, with null mapped to empty.
        this.sink = user == null ? "" : user.trim();
        this.stream = password == null ? "" : password;
    }

    public Http1Codec(HttpClientEngine client, RealConnection connection, BufferedSource source, BufferedSink sink) {
        NumberUtils.requireNonNull(connection, "connection");
        NumberUtils.requireNonNull(source, "source");
        NumberUtils.requireNonNull(sink, "sink");
        this.client = client;
        this.connection = connection;
        this.source = source;
        this.sink = sink;
        // The header reader wraps the same source, and readResponseHeaders reads the status line
        // through it; state keeps its default 0, so writeRequest is the first valid step.
        this.stream = new BitVector(source);
    }

    public static ExportOptions listEntries(DiskShare share, String path, String extension) {
        ArrayList directories = new ArrayList<>();
        ArrayList files = new ArrayList<>();
        String extensionLower = extension;
        // A null extension turns the filter off. An extension such as "TXT" becomes ".txt" and is
        // compared against the lower-cased file name, so "Report.Txt" passes.
        if (extension != null && !extension.isEmpty()) {
            extensionLower = "." + extension.toLowerCase(Locale.ROOT);
        }
        for (FileIdBothDirectoryInformation entry : share.list(path)) {
            String name = entry.getFileName();
            // Null names and the "." and ".." entries are skipped so that they never appear as
            // subdirectories.
            if (name == null || name.equals(".") || name.equals("..")) continue;
            // Verzeichnis-Attribut
            if ((entry.getFileAttributes() & 16L) != 0L) {
                directories.add(name);
                continue;
            }
            if (extensionLower != null && (extensionLower.isEmpty() || !name.toLowerCase(Locale.ROOT).endsWith(extensionLower))) continue;
            files.add(name);
        }
        return new ExportOptions(directories, files);
    }

    public static void createFolders(DiskShare share, String path) {
        if (path.isEmpty()) {
            return;
        }
        StringBuilder current = new StringBuilder();
        // The path is split only on backslashes, so callers pass a normalized path. For "a\b\c"
        // the loop checks and creates "a", then "a\b", then "a\b\c".
        String[] segments = path.split("\\\\");
        int n = segments.length;
        for (int i = 0; i < n; ++i) {
            String segment = segments[i];
            if (segment.isEmpty()) continue;
            if (current.length() > 0) {
                current.append('\\');
            }
            current.append(segment);
            String subPath = current.toString();
            try {
                if (!share.folderExists(subPath)) {
                    share.mkdir(subPath);
                }
            } catch (Exception smbException) {}
        }
    }

    /**
     * Both parts are normalized before joining. When one part is empty, the other is returned
     * alone, so joinPaths("", "x") gives "x" and never adds a leading separator.
     */
    public static String joinPaths(String parent, String child) {
        String p = normalizePath(parent);
        String c = normalizePath(child);
        if (p.isEmpty()) {
            return c;
        }
        if (c.isEmpty()) {
            return p;
        }
        return Lists.join(p, "\\", c);
    }

    /**
     * Turns forward slashes into backslashes and drops empty segments. For example " /a//b/ "
     * becomes "a\b", and null or an all-separator path becomes "".
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String trimmed = path.trim().replace('/', '\\');
        StringBuilder result = new StringBuilder();
        String[] segments = trimmed.split("\\\\");
        int n = segments.length;
        for (int i = 0; i < n; ++i) {
            String segment = segments[i];
            if (segment.isEmpty()) continue;
            if (result.length() > 0) {
                result.append('\\');
            }
            result.append(segment);
        }
        return result.toString();
    }

    public static String getFileFingerprint(DiskShare share, String synchDir) {
        try {
            FileAllInformation info = share.getFileInformation(synchDir);
            // The fingerprint is the change time in Windows timestamp form, a colon, and the file
            // index number. A change to either part produces a different string.
            return info.getBasicInformation().getChangeTime().getWindowsTimeStamp() + ":" + info.getInternalInformation().getIndexNumber();
        }
        catch (Exception unreadable) {
            Log.w("SmbStorage", "Stand von " + synchDir + " nicht lesbar – entweder gibt es die Datei noch nicht, oder das Überschreiben läuft ohne Änderungsschutz", unreadable);
            // Any failure, including a file that does not exist yet, gives an empty fingerprint
            // instead of an exception.
            return "";
        }
    }

    @Override
    public List listDirectory(String path) throws IOException {
        // The path is passed as given and is not joined with the root folder, unlike the
        // single-file operations below.
        return (List)this.withShare(new AccountGroup(this, path, 3));
    }

    public boolean hasMore() {
        // More candidates remain while the index is below the proxy count or the pending list
        // holds entries.
        return this.state < ((List)this.sink).size() || !((ArrayList)this.pending).isEmpty();
    }

    public FixedLengthSource newFixedLengthSource(long contentLength) {
        // A fixed-length body may only be opened right after the response headers have been read
        // (state 4), and doing so moves the exchange to state 5.
        if (this.state != 4) {
            String string = "state: " + this.state;
            throw new IllegalStateException(string.toString());
        }
        this.state = 5;
        return new FixedLengthSource(this, contentLength);
    }

    public Object withShare(ShareOperation block) throws IOException {
        IOException ioException;
        // The port is whatever the SMB constructor parsed, with 0 when the URL had no port.
        int port = this.state;
        String host = (String) this.client;
        String shareName = (String) this.connection;
        if (host.isEmpty() || shareName.isEmpty()) {
            throw new IOException("SMB: Host/Freigabe fehlt (smb://Host/Freigabe)");
        }
        try {
            // Each call opens a new connection, session and share. The try-with-resources blocks
            // close the share first and then the connection, even when the operation throws.
            try (ConnectionHolder conn = SmbHelper.connect(host, port, false)) {
                // When the connection reports a mode value that differs from the configured port
                // and a callback is set, that value is passed to the callback.
                if (this.pending != null && conn.mode != port) {
                    ((ExportUiCallback) this.pending).saveNextcloudUrl(conn.mode);
                }
                String user = (String) this.sink;
                String password = (String) this.stream;
                try (DiskShare share = (DiskShare) SmbHelper.openSession(conn.inner, user, password).connectShare(shareName)) {
                    Object object = block.execute2(share);
                    return object;
                }
            }
        }
        catch (IOException e) {
            ioException = e;
            throw ioException;
        }
        catch (Exception e) {
            // Non-IO failures are wrapped in an IOException whose message is the cause's message,
            // or its toString when the message is null.
            throw new IOException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
    }

    /**
     * Writes the request line, each header as "Name: value", and a blank line, all ending in CRLF.
     * Nothing is flushed here; flushRequest sends the buffered bytes.
     */
    public void writeRequest(Headers headers, String requestLine) {
        int i;
        BufferedSink bufferedSink;
        NumberUtils.requireNonNull(requestLine, "requestLine");
        if (this.state != 0) {
            String string = "state: " + this.state;
            throw new IllegalStateException(string.toString());
        }
        bufferedSink = (BufferedSink)this.sink;
        bufferedSink.writeUtf8(requestLine);
        bufferedSink.writeUtf8("\r\n");
        int size = headers.size();
        for (i = 0; i < size; ++i) {
            bufferedSink.writeUtf8(headers.name(i));
            bufferedSink.writeUtf8(": ");
            bufferedSink.writeUtf8(headers.value(i));
            bufferedSink.writeUtf8("\r\n");
        }
        bufferedSink.writeUtf8("\r\n");
        this.state = 1;
    }

    @Override
    public ChangeRunnable openResponseBody(HttpResponse response) {
        // Responses that cannot have a body get a zero-length source, so the caller still reads to
        // a clean end.
        if (!HttpHeaders.hasBody(response)) {
            return this.newFixedLengthSource(0L);
        }
        if ("chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding"))) {
            HttpUrl url = (HttpUrl) response.request.url;
            if (this.state != 4) {
                String string = "state: " + this.state;
                throw new IllegalStateException(string.toString());
            }
            this.state = 5;
            return new ChunkedSource(this, url);
        }
        // A value of -1 means the response gives no usable length.
        long contentLength = ByteArrayUtil.contentLength(response);
        if (contentLength != -1L) {
            return this.newFixedLengthSource(contentLength);
        }
        if (this.state != 4) {
            String string = "state: " + this.state;
            throw new IllegalStateException(string.toString());
        }
        this.state = 5;
        ((RealConnection) this.connection).noNewStreams();
        return new UnknownLengthSource(this);
    }

    @Override
    public void moveFile(String string, String string2, String string3, String string4) throws IOException {
        String root = (String) this.source;
        // For root "base", directory "in", name "a.txt", target directory "out" and new name
        // "b.txt", the paths are "base\in\a.txt" and "base\out\b.txt". Operation code 2 is what
        // separates this from renameFile, which uses code 1.
        String fullSource = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string), string2);
        String fullReplacement = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string3), string4);
        this.withShare(new ShareFileOp(2, fullSource, fullReplacement));
    }

    @Override
    public void deleteFile(String string, String string2) throws IOException {
        // Both the directory and the file name are resolved under the root folder before the
        // operation runs.
        String fullPath = Http1Codec.joinPaths(Http1Codec.joinPaths((String) this.source, string), string2);
        this.withShare(new ShareDeleteOp(fullPath, 1));
    }

    @Override
    public void cancel() {
        Socket socket = ((RealConnection) this.connection).socket;
        // Closing the socket from another thread makes blocked reads and writes on it fail. The
        // check skips connections that have no socket yet.
        if (socket != null) {
            ByteArrayUtil.closeQuietly(socket);
        }
    }

    @Override
    public void removeDirectory(String string) throws IOException {
        // Only the directory is joined with the root folder.
        String fullPath = Http1Codec.joinPaths((String) this.source, string);
        this.withShare(new AccountGroup(this, fullPath, 1));
    }

    @Override
    public ExportOptions listFileEntries(String string, String string2) throws IOException {
        return (ExportOptions)this.withShare(new ShareFileReader(this, string, string2, 0));
    }

    @Override
    public String readText(String string, String string2) throws IOException {
        // The bytes are decoded as UTF-8, and any malformed sequences become replacement
        // characters.
        return new String(this.readFileBytes(string, string2, null), StandardCharsets.UTF_8);
    }

    @Override
    public void copyFile(String string, String string2, String string3, String string4) throws IOException {
        String root = (String) this.source;
        String fullSource = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string), string2);
        // Source and target are both in the directory string, so for root "base", directory "d"
        // and names "a" and "b" this copies "base\d\a" to "base\d\b". string4 is passed to the
        // operation unchanged.
        String fullReplacement = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string), string3);
        this.withShare(new NotificationLearner(this, string4, fullSource, string2, fullReplacement, string3, 0));
    }

    @Override
    public void writeFileBytes(String string, String string2, byte[] byArray) throws IOException {
        String cdir = Http1Codec.joinPaths((String) this.source, string);
        String fullReplacement = Http1Codec.joinPaths(cdir, string2);
        // The directory path is passed to the operation along with the full file path.
        this.withShare(new ActivityTaskHandler(this, cdir, fullReplacement, byArray, 0));
    }

    @Override
    public long getFileSize(String string, String string2) throws IOException {
        String fullPath = Http1Codec.joinPaths(Http1Codec.joinPaths((String) this.source, string), string2);
        // This uses the same operation class as deleteFile, with mode 2 instead of 1, and here it
        // yields the size as a Long.
        Long l = (Long)this.withShare(new ShareDeleteOp(fullPath, 2));
        return l;
    }

    @Override
    public Sink newRequestBody(DialogHolder holder, long j) {
        // A chunked Transfer-Encoding header takes priority over the length. Otherwise a length of
        // -1 is rejected before the state check, because such a body could not be framed.
        if ("chunked".equalsIgnoreCase(((Headers) holder.headers).get("Transfer-Encoding"))) {
            if (this.state != 1) {
                String string = "state: " + this.state;
                throw new IllegalStateException(string.toString());
            }
            this.state = 2;
            return new ChunkedSink(this);
        }
        if (j == -1L) throw new IllegalStateException("Cannot stream a request body without chunked encoding or a known content length!");
        if (this.state != 1) {
            String string = "state: " + this.state;
            throw new IllegalStateException(string.toString());
        }
        this.state = 2;
        return new FixedLengthSink(this);
    }

    @Override
    public void renameFile(String string, String string2, String string3, String string4) throws IOException {
        String root = (String) this.source;
        String source = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string), string2);
        String newTarget = Http1Codec.joinPaths(Http1Codec.joinPaths(root, string3), string4);
        this.withShare(new ShareFileOp(1, source, newTarget));
    }

    @Override
    public void flushRequest() throws IOException {
        ((BufferedSink)this.sink).flush();
    }

    @Override
    public long contentLength(HttpResponse response) {
        if (!HttpHeaders.hasBody(response)) {
            return 0L;
        }
        // Returns 0 when there is no body, -1 for chunked bodies, and otherwise the length from
        // the headers, which may also be -1 when none is given.
        return "chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding")) ? -1L : ByteArrayUtil.contentLength(response);
    }

    @Override
    public void writeText(String string, String string2, String string3) throws IOException {
        // The text is encoded as UTF-8 and written through the same path as raw bytes.
        this.writeFileBytes(string, string2, string3.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public List listNames(String string) throws IOException {
        return (List)this.withShare(new AccountGroup(this, string, 2));
    }

    @Override
    public void flushAll() throws IOException {
        ((BufferedSink)this.sink).flush();
    }

    @Override
    public void writeRequestLine(DialogHolder holder) {
        Proxy.Type proxyType = ((RealConnection) this.connection).route.proxy.type();
        NumberUtils.checkNonNullValue(proxyType, "connection.route().proxy.type()");
        StringBuilder builder = new StringBuilder();
        builder.append((String) holder.method);
        builder.append(' ');
        HttpUrl url = (HttpUrl) holder.url;
        if (!url.isHttps && proxyType == Proxy.Type.HTTP) {
            builder.append(url);
        } else {
            builder.append(url.encodedPath());
            String query = url.encodedQuery();
            if (query != null) {
                builder.append('?').append(query);
            }
        }
        builder.append(" HTTP/1.1");
        String requestLine = builder.toString();
        NumberUtils.checkNonNullValue(requestLine, "StringBuilder().apply(builderAction).toString()");
        this.writeRequest((Headers) holder.headers, requestLine);
    }

    @Override
    public byte[] readBytes(String string, String string2) throws IOException {
        return this.readFileBytes(string, string2, null);
    }

    @Override
    public byte[] readFileBytes(String string, String string2, ImportOptions importOptions) throws IOException {
        String fullPath = Http1Codec.joinPaths(Http1Codec.joinPaths((String) this.source, string), string2);
        // The import options go to the read operation unchanged; readBytes and readText pass null.
        return (byte[])this.withShare(new ActionCallback(fullPath, 1, importOptions));
    }

    @Override
    public ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException {
        BitVector reader = (BitVector)this.stream;
        int n = this.state;
        // Headers may be read after the request headers (1), after the request body (2), or after
        // an interim response (3).
        if (n != 1 && n != 2 && n != 3) {
            String string = "state: " + this.state;
            throw new IllegalStateException(string.toString());
        }
        try {
            String line = ((BufferedSource) reader.extra).readUtf8LineStrict(reader.bits);
            // The reader's byte budget is reduced by the length of the status line, so the status
            // line and the headers share one limit.
            reader.bits -= (long) line.length();
            AlertDialogBuilder statusLine = StatusLineParser.parse(line);
            int code = statusLine.statusCode;
            ResponseBuilder responseBuilder = new ResponseBuilder();
            responseBuilder.protocol = statusLine.protocol;
            responseBuilder.code = code;
            responseBuilder.message = statusLine.message;
            responseBuilder.headers = reader.readHeaders();
            // With expectContinue, a 100 response returns null so the caller can go on to send the
            // body, and the state does not change.
            if (expectContinue && code == 100) {
                return null;
            }
            if (code == 100) {
                this.state = 3;
                return responseBuilder;
            }
            // Codes 100 and 102 to 199 are interim and leave state 3, so the final headers can be
            // read next. Code 101 falls through to state 4 like a final response.
            if (102 <= code && code < 200) {
                this.state = 3;
                return responseBuilder;
            }
            this.state = 4;
            return responseBuilder;
        }
        catch (EOFException exception) {
            HttpUrl url = ((RealConnection) this.connection).route.address.url;
            HttpUrlBuilder urlBuilder;
            try {
                urlBuilder = new HttpUrlBuilder(1);
                // The route's URL is resolved against "/..." so that the error message names only
                // the host and not the request path.
                urlBuilder.resolve(url, "/...");
            }
            catch (IllegalArgumentException invalidUrl) {
                urlBuilder = null;
            }
            NumberUtils.checkNotNull(urlBuilder);
            // The user name and password of the rebuilt URL are replaced before the URL goes into
            // the error message.
            urlBuilder.encodedUsername = UrlCodec.canonicalize("", 0, 0, " \"':;<=>@[]^`{}|/\\?#", false, false, false, false, 251);
            urlBuilder.encodedPassword = UrlCodec.canonicalize("", 0, 0, " \"':;<=>@[]^`{}|/\\?#", false, false, false, false, 251);
            HttpUrl redacted = urlBuilder.build();
            throw new IOException("unexpected end of stream on ".concat(redacted.urlString), exception);
        }
    }

    @Override
    public String readFileString(String string, String string2) throws IOException {
        String fullPath = Http1Codec.joinPaths(Http1Codec.joinPaths((String) this.source, string), string2);
        // Mode 0 of the same helper used for listing returns the file's content as a String.
        return (String)this.withShare(new AccountGroup(this, fullPath, 0));
    }

    @Override
    public List listFolders(String string, String string2) throws IOException {
        // Both arguments are passed to the helper unchanged, with mode 1 where listFileEntries
        // uses mode 0.
        return (List)this.withShare(new ShareFileReader(this, string, string2, 1));
    }

    @Override
    public RealConnection connection() {
        // Valid only for an instance built with the HTTP constructor; the other constructors store
        // objects here that are not a RealConnection, and the cast fails.
        return (RealConnection)this.connection;
    }
}
