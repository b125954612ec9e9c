package app.smb2;

import access.AccessMask;

import auth.Credentials;

import app.net.pool.ClientConfig;
import app.net.pool.ConnectionPool;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.share.NamedPipe;
import com.hierynomus.smbj.share.PipeShare;

import common.CommonUtils;
import app.export.EncodingDetector;

import config.ConfigBuilder;

import connection.Connection;
import connection.ConnectionState;

import de.obrevik.ausgaben.R;

import app.http.ResultCallback;

import errors.ErrorClassifier;

import flags.SessionFlag;

import lombok.SneakyThrows;

import protocol.CreateDisposition;
import protocol.FileShareFlags;
import protocol.ImpersonationLevel;

import provider.ErrorTranslator;

import session.Session;

import text.Strings;

import app.ui.callbacks.ScaledFontActivity;

import app.util3.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** SMB-Hilfen: Verbindungsaufbau, Anmeldung, Freigabeliste über die srvsvc-Pipe, Prüfungen von Ordner und Datei sowie die Fehlertexte. */
public abstract class SmbHelper {

    /** Kennungen, die in der Bind-Anfrage an srvsvc stehen */
    public static final byte[] clientGuid = {(byte) 0xC8, 0x4F, 0x32, 0x4B, 0x70, 0x16, (byte) 0xD3, 0x01,
            0x12, 0x78, 0x5A, 0x47, (byte) 0xBF, 0x6E, (byte) 0xE1, (byte) 0x88};
    public static final byte[] serverGuid = {0x04, 0x5D, (byte) 0x88, (byte) 0x8A, (byte) 0xEB, 0x1C, (byte) 0xC9, 0x11,
            (byte) 0x9F, (byte) 0xE8, 0x08, 0x00, 0x2B, 0x10, 0x48, 0x60};

    /** Meldet sich an; ohne Benutzernamen als Gast, sonst mit optionaler Domäne vor \ oder /. */
    @SneakyThrows
    public static Session openSession(Connection connection, String path, String password) {
        String domain = null;
        String user;

        if (stripShareName(path).isEmpty()) {
            user = "";
        } else {
            user = path.trim();
        }
        if (user.isEmpty()) {
            try {
                return connection.authenticate(new Credentials("Guest", new char[0], null));
            } catch (Exception e) {
                try {
                    return connection.authenticate(new Credentials("", new char[0], null));
                } catch (Exception e2) {
                    throw !(e instanceof IOException)
                            ? new IOException(e.getMessage() == null ? e.toString() : e.getMessage(), e)
                            : (IOException) e;
                }
            }
        }
        String path2 = user.trim();
        String password2 = password == null ? "" : password;
        int backslash = path2.indexOf('\\');
        if (backslash < 0) {
            backslash = path2.indexOf('/');
        }
        if (backslash >= 0) {
            domain = path2.substring(0, backslash);
            path2 = path2.substring(backslash + 1);
        }
        Session open = connection.authenticate(path2.isEmpty()
                ? new Credentials("Guest", new char[0], null)
                : new Credentials(path2, password2.toCharArray(), domain));

        // Wurde trotz Benutzername und Passwort nur eine Gast-Sitzung vergeben, gilt die Anmeldung als gescheitert.
        if (((EnumSet) open.context.flags).contains(SessionFlag.SMB2_SESSION_FLAG_IS_GUEST)
            && !stripShareName(path).isEmpty()
            && password != null
            && !password.isEmpty()) {
            try {
                open.logoff();
            } catch (Exception e3) {
                // Abmelden ist hier nur Aufräumen
            }
            throw new IOException("STATUS_LOGON_FAILURE: Der Server hat die Anmeldung als Gast behandelt \u2013 Benutzername oder Passwort stimmen nicht.");
        }
        return open;
    }

    /** Baut die Bind-Anfrage für die srvsvc-Pipe. */
    public static byte[] buildNegotiateRequest() {
        ByteBuffer smb = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
        putSmbHeader(smb, (byte) 11, 1, 72);
        smb.putShort((short) 4280);
        smb.putShort((short) 4280);
        smb.putInt(0);
        smb.put((byte) 1);
        smb.put((byte) 0).putShort((short) 0);
        smb.putShort((short) 0);
        smb.put((byte) 1);
        smb.put((byte) 0);
        smb.put(clientGuid).putShort((short) 3).putShort((short) 0);
        smb.put(serverGuid).putShort((short) 2).putShort((short) 0);
        return smb.array();
    }

    /** Baut die NetShareEnumAll-Anfrage für den angegebenen Server. */
    public static byte[] buildTreeConnectRequest(String str) {
        String str2 = "\\\\" + (str == null ? "" : str);
        byte[] bytes = Strings.concatPair(str2, "\u0000").getBytes(StandardCharsets.UTF_16LE);
        int length = 4 - (bytes.length % 4);
        if (length == 4) {
            length = 0;
        }
        ByteBuffer order = ByteBuffer.allocate(bytes.length + 16 + length).order(ByteOrder.LITTLE_ENDIAN);
        order.putInt(131072);
        order.putInt(str2.length() + 1);
        order.putInt(0);
        order.putInt(str2.length() + 1);
        order.put(bytes);
        for (int i = 0; i < length; i++) {
            order.put((byte) 0);
        }
        byte[] array = order.array();
        int total = array.length + 52;
        ByteBuffer order2 = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        putSmbHeader(order2, (byte) 0, 2, total);
        order2.putInt(array.length + 28);
        order2.putShort((short) 0);
        order2.putShort((short) 15);
        order2.put(array);
        order2.putInt(1);
        order2.putInt(1);
        order2.putInt(131076);
        order2.putInt(0);
        order2.putInt(0);
        order2.putInt(-1);
        order2.putInt(0);
        return order2.array();
    }

    /** Meldet, ob die Datei UTF-8 ist oder eine andere Kodierung deklariert. */
    public static void checkEncoding(byte[] bytes, ResultCallback resultCallback) {
        try {
            String str = EncodingDetector.declaredEncoding(EncodingDetector.readProlog(bytes));
            if (str == null) {
                resultCallback.stepPassed(AppUtils.chooseForGermanLocale("UTF-8", "UTF-8"));
            } else {
                resultCallback.stepFailed(AppUtils.chooseForGermanLocale("Datei deklariert \u201e" + str + "\u201c statt UTF-8",
                        "File declares \"" + str + "\" instead of UTF-8"));
            }
        } catch (Exception e) {
            resultCallback.stepFailed(exceptionMessage(e));
        }
    }

    /** Baut die Client-Konfiguration mit den angegebenen Zeitlimits in Sekunden. */
    public static ClientConfig createClientConfig(long j, long j2) {
        ConfigBuilder builder = ClientConfig.builder();
        ErrorTranslator errorTranslator = new ErrorTranslator();
        ClientConfig clientConfig = (ClientConfig) builder.config;
        clientConfig.errorTranslator = errorTranslator;
        clientConfig.advancedNegotiation = true;
        clientConfig.encryptionEnabled = true;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.withTimeout(j, timeUnit);
        builder.withSocketTimeout(j2, timeUnit);
        return builder.build();
    }

    @SneakyThrows
    public static void checkFileEncoding(DiskShare diskShare, String str, ResultCallback resultCallback) {
        resultCallback.startStep(AppUtils.chooseForGermanLocale("Kodierung pr\u00fcfen", "Check encoding"));
        long j = -1;
        try {
            j = diskShare.getFileInformation(str).getStandardInformation().getEndOfFile();
        } catch (Exception e) {
            // Größe unbekannt: trotzdem lesen
        }
        if (j > 52428800) {
            resultCallback.finishStep(AppUtils.chooseForGermanLocale("Kodierung pr\u00fcfen", "Check encoding"),
                AppUtils.chooseForGermanLocale("\u00fcbersprungen \u2013 Datei zu gro\u00df (" + (j / 1024 / 1024) + " MB)",
                    "skipped \u2013 file too large (" + (j / 1024 / 1024) + " MB)"), true);
            return;
        }
        try (File openFile = diskShare.openFile(str, EnumSet.of(AccessMask.GENERIC_READ), null, FileShareFlags.DEFAULT, CreateDisposition.FILE_OPEN, null);
             InputStream inputStream = openFile.getInputStream()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            checkEncoding(byteArrayOutputStream.toByteArray(), resultCallback);
        } catch (Exception e2) {
            resultCallback.stepFailed(exceptionMessage(e2));
        }
    }

    /** Prüft, ob die Datei zum Zurückschreiben geöffnet werden kann. */
    public static void checkWriteAccess(DiskShare diskShare, String str, String str2, ResultCallback resultCallback) {
        resultCallback.startStep(AppUtils.chooseForGermanLocale(CommonUtils.concatThree("Datei \u201e", str2, "\" beschreibbar"), "File \"" + str2 + "\" writable"));
        try {
            diskShare.openFile(str, EnumSet.of(AccessMask.GENERIC_WRITE), null, FileShareFlags.DEFAULT, CreateDisposition.FILE_OPEN, null).close();
            resultCallback.stepPassed("");
        } catch (Exception e) {
            resultCallback.stepFailed(exceptionMessage(e) + AppUtils.chooseForGermanLocale(" \u2013 R\u00fcckschreiben w\u00e4re nicht m\u00f6glich",
                " \u2013 writing back would not be possible"));
        }
    }

    /** Schreibt den 16 Byte langen Paketkopf mit Pakettyp, Gesamtlänge und Aufrufnummer. */
    public static void putSmbHeader(ByteBuffer byteBuffer, byte b, int i, int i2) {
        byteBuffer.put((byte) 5).put((byte) 0).put(b).put((byte) 3);
        byteBuffer.put((byte) 16).put((byte) 0).put((byte) 0).put((byte) 0);
        byteBuffer.putShort((short) i2);
        byteBuffer.putShort((short) 0);
        byteBuffer.putInt(i);
    }

    public static String hexDump(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(bArr.length, 32); i++) {
            sb.append(String.format(Locale.ROOT, "%02x", Byte.valueOf(bArr[i])));
        }
        return Strings.appendAndBuild(new StringBuilder().append((Object) sb).append(" ("), bArr.length, " Byte)");
    }

    public static String joinPath(String str, String str2) {
        String normalizePath = normalizePath(str);
        String normalizePath2 = normalizePath(str2);
        if (normalizePath.isEmpty()) {
            return normalizePath2;
        }
        return !normalizePath2.isEmpty() ? Strings.concatTriple(normalizePath, "\\", normalizePath2) : normalizePath;
    }

    @SneakyThrows
    public static ArrayList listShares(int port, String host, String str2, String str3) {
        try {
            ConnectionHolder h = connect(host, port, true);
            try {
                ArrayList listSharesOverPipe = listSharesOverPipe(openSession(h.inner, str2, str3), host);
                h.close();
                return listSharesOverPipe;
            } catch (Throwable th) {
                try {
                    h.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Exception e2) {
            // IOExceptions (thrown sneakily by connect and openSession) pass unchanged.
            if (e2 instanceof IOException) throw (IOException) e2;
            throw new IOException(e2.getMessage() == null ? e2.toString() : e2.getMessage(), e2);
        }
    }

    /** Holt die Freigaben über die srvsvc-Pipe und liefert die Namen der gewöhnlichen Freigaben, sortiert. */
    @SneakyThrows
    public static ArrayList listSharesOverPipe(Session session, String str) {
        try {
            PipeShare pipeShare = (PipeShare) session.connectShare("IPC$");
            NamedPipe pipe = pipeShare.open("srvsvc", ImpersonationLevel.Impersonation, EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE), null, FileShareFlags.DEFAULT, CreateDisposition.FILE_OPEN, null);
            try {
                byte[] transact = transact(pipe, buildNegotiateRequest());
                int i = 1;
                if ((transact.length > 2 ? transact[2] : (byte) -1) != 12) {
                    throw new IOException("srvsvc: unerwartete Antwort auf den Bind: " + hexDump(transact));
                }
                byte[] transact2 = transact(pipe, buildTreeConnectRequest(str));
                if ((transact2.length > 2 ? transact2[2] : (byte) -1) != 2 || transact2.length <= 24) {
                    throw new IOException("srvsvc: keine g\u00fcltige Antwort auf NetShareEnumAll: " + hexDump(transact2));
                }
                byte[] bArr = new byte[transact2.length - 24];
                System.arraycopy(transact2, 24, bArr, 0, bArr.length);
                ArrayList<HostEntry> parseShareList = parseShareList(bArr);
                ArrayList arrayList = new ArrayList();
                for (HostEntry entry : parseShareList) {
                    int i2 = entry.port;
                    if (((i2 & Integer.MIN_VALUE) != 0) || ((i2 & 16777215) != 0)) {
                        i = 0;
                    }
                    if (i != 0) {
                        arrayList.add(entry.host);
                    }
                    i = 1;
                }
                Collections.sort(arrayList, String.CASE_INSENSITIVE_ORDER);
                return arrayList;
            } finally {
                pipe.close();
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e2) {
            throw new IOException(e2.getMessage() == null ? e2.toString() : e2.getMessage(), e2);
        }
    }

    /** Wählt je nach Fehler und Prüfschritt den passenden Fehlertext und hängt die gekürzte Ursache an. */
    public static String errorMessage(ScaledFontActivity activity, int stage, Throwable e) {
        String upper = messageChain(e).toUpperCase(Locale.ROOT);
        boolean folderStage = stage == 3 || stage == 4;
        boolean unreachable = false;
        if (!folderStage) {
            Class<?>[] networkErrors = {UnknownHostException.class, SocketTimeoutException.class, ConnectException.class,
                    NoRouteToHostException.class};
            Throwable cause = e;
            search:
            while (cause != null) {
                for (Class<?> type : networkErrors) {
                    if (type.isInstance(cause)) {
                        unreachable = true;
                        break search;
                    }
                }
                if (cause.getCause() == cause) {
                    break;
                }
                cause = cause.getCause();
            }
            if (!unreachable && (upper.contains("STATUS_IO_TIMEOUT") || upper.contains("STATUS_BAD_NETWORK_PATH"))) {
                unreachable = true;
            }
        }
        int messageId;
        if (unreachable) {
            messageId = R.string.smb_err_unreachable;
        } else if (upper.contains("STATUS_LOGON_FAILURE") || upper.contains("STATUS_ACCOUNT_") || upper.contains("STATUS_PASSWORD_")
                || upper.contains("STATUS_WRONG_PASSWORD") || upper.contains("STATUS_NO_SUCH_USER")
                || upper.contains("AUTHENTICATION")) {
            messageId = R.string.smb_err_credentials;
        } else if (upper.contains("GUESTSIGNINGREQUIRED") || upper.contains("SMB2GUEST")) {
            messageId = R.string.smb_err_guest_signing;
        } else if (upper.contains("ENCRYPTION IS REQUIRED") || upper.contains("STATUS_DATA_ERROR")
                || upper.contains("NO ENCRYPTION KEY")) {
            messageId = R.string.smb_err_encryption;
        } else if (upper.contains("STATUS_PATH_NOT_COVERED") || upper.contains("STATUS_DFS_")) {
            messageId = R.string.smb_err_dfs;
        } else if (upper.contains("SMB1") || upper.contains("NOT AN SMB2") || upper.contains("NO SUPPORTED DIALECT")
                || upper.contains("COULD NOT NEGOTIATE")) {
            messageId = R.string.smb_err_smb1;
        } else if (upper.contains("STATUS_BAD_NETWORK_NAME") || upper.contains("STATUS_OBJECT_PATH_NOT_FOUND")
                || upper.contains("STATUS_NETWORK_NAME_DELETED")) {
            messageId = R.string.smb_err_share;
        } else if (upper.contains("STATUS_ACCESS_DENIED") || upper.contains("STATUS_SHARING_VIOLATION")) {
            messageId = folderStage ? R.string.smb_err_folder_denied : R.string.smb_err_credentials;
        } else {
            int index = ErrorClassifier.ordinal(stage);
            messageId = index != 0
                    ? index != 1 ? index != 2 ? R.string.smb_err_unknown : R.string.smb_err_share
                    : R.string.smb_err_credentials : R.string.smb_err_unreachable;
        }
        String text = activity.getString(messageId);
        String detail = messageChain(e).replaceAll("\\s+", " ").trim();
        return !detail.isEmpty() && !text.contains(detail)
                ? text + " (" + (detail.length() > 120 ? detail.substring(0, 120) + "\u2026" : detail) + ")" : text;
    }

    /** Beschreibt Dialekt, Signierung und Verschlüsselung der Verbindung. */
    public static String describeConnection(ConnectionHolder holder) {
        Connection connection = holder.inner;
        try {
            ConnectionState state = connection.state;
            return new StringBuilder().append(connection.state.dialect.name)
                    .append(AppUtils.chooseForGermanLocale(", Signierung ", ", signing "))
                    .append((state.serverInfo.securityMode & 2) > 0 ? AppUtils.chooseForGermanLocale("verlangt", "required")
                            : AppUtils.chooseForGermanLocale("optional", "optional"))
                    .append(AppUtils.chooseForGermanLocale(", Verschl\u00fcsselung ", ", encryption "))
                    .append(state.supportsEncryption()
                            ? AppUtils.chooseForGermanLocale("m\u00f6glich (" + state.cipher + ")", "possible (" + state.cipher + ")")
                            : AppUtils.chooseForGermanLocale("nicht ausgehandelt", "not negotiated"))
                    .toString();
        } catch (Exception e) {
            return AppUtils.chooseForGermanLocale("unbekannt", "unknown");
        }
    }

    /**
     * Verbindet sich mit dem Server. Ist der angegebene Port zu, aber 445 offen, wird 445 genommen.
     * Schlägt der Aufbau fehl, folgt ein zweiter Versuch mit einfacherer Konfiguration.
     */
    @SneakyThrows
    public static ConnectionHolder connect(String str, int i, boolean z) {
        if (i > 0 && i != 445 && !CommonUtils.isPortOpen(str, i) && CommonUtils.isPortOpen(str, 445)) {
            i = 445;
        }
        ClientConfig clientConfig = z ? createClientConfig(8, 12) : createClientConfig(30, 45);
        ConnectionPool connectionPool = new ConnectionPool(clientConfig);
        try {
            return new ConnectionHolder(connectionPool, i > 0 ? connectionPool.openConnection(str, i) : connectionPool.openConnection(str, 445), false, i);
        } catch (Exception e) {
            connectionPool.close();
            ConfigBuilder builder;
            if (z) {
                builder = ClientConfig.builder();
                ((ClientConfig) builder.config).errorTranslator = new ErrorTranslator();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.withTimeout(8, timeUnit);
                builder.withSocketTimeout(12, timeUnit);
            } else {
                builder = ClientConfig.builder();
                ((ClientConfig) builder.config).errorTranslator = new ErrorTranslator();
                TimeUnit timeUnit2 = TimeUnit.SECONDS;
                builder.withTimeout(30, timeUnit2);
                builder.withSocketTimeout(45, timeUnit2);
            }
            ClientConfig clientConfig2 = builder.build();
            ConnectionPool connectionPool2 = new ConnectionPool(clientConfig2);
            try {
                return new ConnectionHolder(connectionPool2, i > 0 ? connectionPool2.openConnection(str, i) : connectionPool2.openConnection(str, 445), true, i);
            } catch (Exception e2) {
                connectionPool2.close();
                throw !(e instanceof IOException)
                        ? new IOException(e.getMessage() == null ? e.toString() : e.getMessage(), e)
                        : (IOException) e;
            }
        }
    }

    /** Liest aus der NetShareEnumAll-Antwort Namen und Typ jeder Freigabe. */
    @SneakyThrows
    public static ArrayList<HostEntry> parseShareList(byte[] response) {
        ByteBuffer inputArray = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
        int aktNummer = 0;
        try {
            inputArray.getInt();
            inputArray.getInt();
            if (inputArray.getInt() == 0) {
                return new ArrayList<>();
            }
            int i = inputArray.getInt();
            if (inputArray.getInt() == 0) { // kein Zeiger
                return new ArrayList<>();
            }
            int min = Math.min(i, inputArray.getInt());
            if (min < 0 || min > 4096) {
                throw new IOException("srvsvc: unplausible Anzahl Freigaben (" + min + ")");
            }
            int[] iArr = new int[min];
            int[] iArr2 = new int[min];
            int[] iArr3 = new int[min];
            for (int i2 = 0; i2 < min; i2++) {
                iArr[i2] = inputArray.getInt(); // Zeiger auf den Namen
                iArr2[i2] = inputArray.getInt(); // Share-Typ
                iArr3[i2] = inputArray.getInt(); // Zeiger auf die Bemerkung
            }
            ArrayList<HostEntry> arrayList = new ArrayList<>(min);
            while (aktNummer < min) {
                String readString = iArr[aktNummer] == 0 ? "" : readString(inputArray);
                if (iArr3[aktNummer] != 0) {
                    readString(inputArray);
                }
                if (!readString.isEmpty()) {
                    arrayList.add(new HostEntry(readString, iArr2[aktNummer]));
                }
                aktNummer++;
            }
            return arrayList;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new IOException("srvsvc: Antwort unvollst\u00e4ndig", e);
        }
    }

    /** Liest eine UTF-16LE-Zeichenkette mit Längenangaben, auf 4 Byte aufgefüllt, aus der Antwort. */
    public static String readString(ByteBuffer inputArray) throws IOException {
        int maxCount = inputArray.getInt();
        int i = inputArray.getInt();
        int i2 = inputArray.getInt();
        if (i2 < 0 || i2 > maxCount || maxCount > 65535 || i < 0) {
            throw new IOException("srvsvc: fehlerhafte Zeichenkette in der Antwort");
        }
        byte[] bytes = new byte[i2 * 2];
        inputArray.get(bytes);
        int i3 = 4 - (bytes.length % 4);
        if (i3 == 4) {
            i3 = 0;
        }
        ((Buffer) inputArray).position(inputArray.position() + i3);
        String str = new String(bytes, StandardCharsets.UTF_16LE);
        int indexOf = str.indexOf(0);
        return indexOf >= 0 ? str.substring(0, indexOf) : str;
    }

    public static String exceptionMessage(Exception exc) {
        String normalizeAndTruncate = AppUtils.normalizeText(messageChain(exc));
        return normalizeAndTruncate.isEmpty() ? exc.getClass().getSimpleName() : normalizeAndTruncate;
    }

    public static String normalizePath(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str2 : str.trim().replace('/', '\\').split("\\\\")) {
            if (!str2.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\\');
                }
                sb.append(str2);
            }
        }
        return sb.toString();
    }

    public static String messageChain(Throwable th) {
        StringBuilder sb = new StringBuilder();
        while (th != null && sb.length() < 500) {
            String message = th.getMessage() != null ? th.getMessage() : th.getClass().getSimpleName();
            // Java object names ("using ...NtlmSealer@63d2b07b") say nothing to the user.
            message = message.replaceAll(" using \\S+@\\p{XDigit}+", "");
            if (sb.indexOf(message) < 0) {
                sb.append(message).append(' ');
            }
            if (th.getCause() == th) {
                break;
            }
            th = th.getCause();
        }
        return sb.toString().trim();
    }

    /** Schickt eine Anfrage über die Pipe und setzt die Antwortfragmente zu einer Antwort mit dem Kopf des ersten Fragments zusammen. */
    @SneakyThrows
    public static byte[] transact(NamedPipe namedPipe, byte[] bArr) {
        namedPipe.write(bArr);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] pending = new byte[0];
        byte[] bArr2 = null;
        int i = 0;
        while (true) {
            if (i >= 64) {
                break;
            }
            while (pending.length >= 16) {
                int i2 = ((pending[9] & 255) << 8) | (pending[8] & 255);
                if (i2 >= 24 && pending.length >= i2) {
                    if (bArr2 == null) {
                        bArr2 = Arrays.copyOf(pending, 24);
                    }
                    byteArrayOutputStream.write(pending, 24, i2 - 24);
                    boolean z = (pending[3] & 2) != 0;
                    pending = Arrays.copyOfRange(pending, i2, pending.length);
                    if (z) {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        byte[] bArr3 = new byte[byteArray.length + 24];
                        System.arraycopy(bArr2, 0, bArr3, 0, 24);
                        System.arraycopy(byteArray, 0, bArr3, 24, byteArray.length);
                        return bArr3;
                    }
                } else {
                    break;
                }
            }
            byte[] chunk = new byte[65536];
            int read = namedPipe.read(chunk);
            if (read <= 0) {
                break;
            }
            byte[] bArr4 = new byte[pending.length + read];
            System.arraycopy(pending, 0, bArr4, 0, pending.length);
            System.arraycopy(chunk, 0, bArr4, pending.length, read);
            i++;
            pending = bArr4;
        }
        throw new IOException("srvsvc: unvollst\u00e4ndige Antwort");
    }

    /** Liefert den getrimmten Teil hinter dem ersten \ oder /, sonst den getrimmten Eintrag. */
    public static String stripShareName(String str) {
        String trim = str == null ? "" : str.trim();
        int indexOf = trim.indexOf(92);
        if (indexOf < 0) {
            indexOf = trim.indexOf(47);
        }
        return indexOf >= 0 ? trim.substring(indexOf + 1).trim() : trim;
    }

    public static void testWriteRename(DiskShare share, String str, ResultCallback resultCallback) {
        String format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        String joinPath = joinPath(str, ".kmysync-probe-" + format + ".tmp");
        String joinPath2 = joinPath(str, ".kmysync-probe-" + format + "-ok.tmp");
        resultCallback.startStep(AppUtils.chooseForGermanLocale("Schreiben im Ordner", "Write in the folder"));
        try {
            share.openFile(joinPath, EnumSet.of(AccessMask.GENERIC_WRITE), null, FileShareFlags.DEFAULT, CreateDisposition.FILE_OVERWRITE_IF, null).close();
        } catch (Exception e3) {
            resultCallback.stepFailed(exceptionMessage(e3) + AppUtils.chooseForGermanLocale(" \u2013 die App braucht ein beschreibbares Verzeichnis",
                    " \u2013 the app needs a writable directory"));
            return;
        }
        resultCallback.stepPassed("");
        resultCallback.startStep(AppUtils.chooseForGermanLocale("Umbenennen im Ordner", "Rename in the folder"));
        try {
            File openFile = share.openFile(joinPath, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), null, FileShareFlags.DEFAULT, CreateDisposition.FILE_OPEN, null);
            try {
                openFile.rename(joinPath2, true);
            } catch (Throwable th) {
                try {
                    openFile.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            openFile.close();
            joinPath = joinPath2;
            resultCallback.stepPassed("");
        } catch (Exception e) {
            resultCallback.stepFailed(exceptionMessage(e) + " \u2013 " + AppUtils.chooseForGermanLocale("beim \u00dcbertragen schreibt die App die KMyMoney-Datei erst vollst\u00e4ndig unter einem Zwischennamen und l\u00e4\u00dft sie dann einh\u00e4ngen \u2013 nur so kann ein Abbruch die Datei nicht halb \u00fcberschreiben. Der Ordner braucht daf\u00fcr schreiben, umbenennen und l\u00f6schen; ohne Umbenennen ist ein Export nicht m\u00f6glich",
                "when transferring, the app first writes the KMyMoney file in full under a temporary name and then has it moved into place \u2013 only that way can an interrupted transfer not leave the file half overwritten. The folder therefore needs write, rename and delete; without rename an export is impossible"));
        }
        resultCallback.startStep(AppUtils.chooseForGermanLocale("Aufr\u00e4umen im Ordner", "Clean up in the folder"));
        try {
            share.rm(joinPath);
            resultCallback.stepPassed("");
        } catch (Exception e2) {
            resultCallback.stepFailed(exceptionMessage(e2) + AppUtils.chooseForGermanLocale(" \u2013 bitte " + joinPath + " von Hand l\u00f6schen",
                " \u2013 please delete " + joinPath + " by hand"));
        }
    }
}
