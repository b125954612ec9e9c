/*
 * Bundles several unrelated callbacks and helpers in one class whose behaviour is chosen by the
 * kind number passed to the constructor. As a font directory finder it looks for Windows font
 * folders using a system property, a shell query or drive probing. As a packet decoder it checks a
 * four-byte header in accepts and builds the matching packet type in read; both use the same kind.
 * As a profile install listener it turns result codes into log lines unless kind is 21. A static
 * helper deletes text around a collapsed cursor only where v_2 spans overlap the range.
 */
package font.truetype;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;

import androidx.lifecycle.S_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import app.export.AppUtils;
import codec.Packet;
import encoding.TextEncodings;
import fonts.FontDirectoryFinder;
import input.BatchEditor;
import logging.LogWriter;
import logging.LoggerProvider;
import loggers.SilentLogWriter;
import menu.MenuCallback;
import menu.MenuModel;
import models.DefaultViewModel;
import packets.CompressedPacket;
import packets.PacketContext;
import packets.Smb2Packet;
import packets.TransformPacket;
import profile.ProfileInstallListener;
import protocol.UnsupportedPacketException;
import smb.SmbException;
import transport.PacketDecoder;

public class FontAndProfileHelper implements FontDirectoryFinder, LoggerProvider, S_2, PacketDecoder, ProfileInstallListener, MenuCallback {
    public static FontAndProfileHelper sInstance;
    /**
     * Drives every switch below: 16 picks the view-model type, 20, 25 and 26 pick the packet
     * header and packet class, and 21 silences profile-install logging; any other value takes each
     * switch's default branch.
     */
    public final int kind;

    public FontAndProfileHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Asks the Windows shell to echo the windir variable and returns the first line of its output,
     * or null when the process prints nothing. OS names starting with "Windows 9" use command.com
     * and all others use cmd.exe. A failed process start surfaces as IOException, which find
     * catches.
     */
    public static String readWindowsDirectory(String osName) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        Process process;
        if (osName.startsWith("Windows 9")) {
            process = runtime.exec("command.com /c echo %windir%");
        } else {
            process = runtime.exec("cmd.exe /c echo %windir%");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), TextEncodings.CHARSET));
        String result = reader.readLine();
        reader.close();
        return result;
    }

    /**
     * Deletes text around a collapsed cursor only when the range to remove overlaps at least one
     * v_2 span, and returns whether anything was deleted. The range is measured first, in code
     * points or in UTF-16 units, then widened to cover each overlapping span whole. It returns
     * false for null text, a negative length, no cursor, a non-empty selection, a walk that splits
     * a surrogate pair, or a range with no spans.
     */
    public static boolean deleteEmojiAtCursor(BatchEditor textFieldState, Editable text, int beforeLength, int afterLength, boolean inCodePoints) {
        boolean deleted = false;
        if (text != null && beforeLength >= 0 && afterLength >= 0) {
            int selStart = Selection.getSelectionStart(text);
            int selEnd = Selection.getSelectionEnd(text);
            if (selStart != -1 && selEnd != -1 && selStart == selEnd) {
                int deleteFrom = selStart;
                int deleteTo;
                if (inCodePoints) {
                    // Walk back over whole code points; a broken surrogate pair yields -1.
                    int remainingBeforeCodePoints = Math.max(beforeLength, 0);
                    int length = text.length();
                    findStart: {
                        // Example: text "ab" plus one surrogate pair, cursor at 4, beforeLength 1.
                        // The low surrogate at 3 is marked pending, then the high surrogate at 2
                        // completes the code point, so deleteFrom ends at 2.
                        if (deleteFrom >= 0 && length >= deleteFrom && remainingBeforeCodePoints >= 0) {
                            invalidStart: while (true) {
                                boolean pendingLowSurrogate = false;
                                while (true) {
                                    if (remainingBeforeCodePoints == 0) {
                                        break findStart;
                                    }
                                    // Running past the start of the text stops at index 0 with
                                    // fewer code points than asked, unless a low surrogate is
                                    // still waiting for its high half.
                                    if (--deleteFrom < 0) {
                                        if (pendingLowSurrogate) {
                                            break invalidStart;
                                        }
                                        deleteFrom = 0;
                                        break findStart;
                                    }
                                    char codeUnit = text.charAt(deleteFrom);
                                    if (pendingLowSurrogate) {
                                        if (!Character.isHighSurrogate(codeUnit)) {
                                            break invalidStart;
                                        }
                                        remainingBeforeCodePoints--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(codeUnit)) {
                                        remainingBeforeCodePoints--;
                                        continue;
                                    }
                                    // A high surrogate seen before any low surrogate means the
                                    // cursor sits inside a pair, so the start is marked invalid.
                                    if (Character.isHighSurrogate(codeUnit)) {
                                        break invalidStart;
                                    }
                                    pendingLowSurrogate = true;
                                }
                            }
                        }
                        deleteFrom = -1;
                    }
                    // Walk forward over whole code points; a broken surrogate pair yields -1.
                    int remainingAfterCodePoints = Math.max(afterLength, 0);
                    deleteTo = text.length();
                    findEnd: {
                        if (selEnd >= 0 && deleteTo >= selEnd && remainingAfterCodePoints >= 0) {
                            invalidEnd: while (true) {
                                boolean pendingHighSurrogate = false;
                                while (true) {
                                    // Once enough code points are counted, the advanced selEnd
                                    // becomes the exclusive end; reaching the text end instead
                                    // leaves deleteTo at text.length().
                                    if (remainingAfterCodePoints == 0) {
                                        deleteTo = selEnd;
                                        break findEnd;
                                    }
                                    if (selEnd >= deleteTo) {
                                        if (pendingHighSurrogate) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char codeUnit = text.charAt(selEnd);
                                    if (pendingHighSurrogate) {
                                        if (!Character.isLowSurrogate(codeUnit)) {
                                            break invalidEnd;
                                        }
                                        remainingAfterCodePoints--;
                                        selEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(codeUnit)) {
                                        remainingAfterCodePoints--;
                                        selEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(codeUnit)) {
                                        break invalidEnd;
                                    }
                                    // After a high surrogate the next unit must be its low half. A
                                    // lone low surrogate, or a high surrogate at the very end,
                                    // gives -1.
                                    selEnd++;
                                    pendingHighSurrogate = true;
                                }
                            }
                        }
                        deleteTo = -1;
                    }
                    // If either walk fails, the call ends here with false, before any span lookup
                    // or deletion.
                    if (deleteFrom == -1 || deleteTo == -1) {
                        return deleted;
                    }
                } else {
                    // UTF-16 mode just clamps the raw counts to the text bounds: cursor 5,
                    // beforeLength 8 and afterLength 2 in a 6-char text give the range 0 to 6.
                    deleteFrom = Math.max(selStart - beforeLength, 0);
                    deleteTo = Math.min(selEnd + afterLength, text.length());
                }
                androidx.emoji2.text.v_2[] gsSpans = text.getSpans(deleteFrom, deleteTo, androidx.emoji2.text.v_2.class);
                // Each overlapping span pushes the range out to its own start and end, so a span
                // reaching past either bound is removed whole rather than cut.
                if (gsSpans != null && gsSpans.length > 0) {
                    for (androidx.emoji2.text.v_2 span : gsSpans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        deleteFrom = Math.min(spanStart, deleteFrom);
                        deleteTo = Math.max(spanEnd, deleteTo);
                    }
                    int deleteFrom2 = Math.max(deleteFrom, 0);
                    int deleteTo2 = Math.min(deleteTo, text.length());
                    // The delete sits between beginBatchEdit and endBatchEdit on the given editor,
                    // so it is grouped as one batch edit.
                    textFieldState.beginBatchEdit();
                    text.delete(deleteFrom2, deleteTo2);
                    textFieldState.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    private final void reset() {
    }

    private final void handleResultCode(int resultCode, Serializable diagnostics) {
    }

    /**
     * Ignores the requested class. Kind 16 gets a new G_2 built with true; every other kind gets a
     * new DefaultViewModel.
     */
    @Override
    public androidx.lifecycle.O_2 b(Class cls) {
        switch (this.kind) {
            case 16:
                return new androidx.fragment.app.G_2(true);
            default:
                return new DefaultViewModel();
        }
    }

    /**
     * Every message gets the same SilentLogWriter.INSTANCE, whatever its content.
     */
    @Override
    public LogWriter getLogger(String message) {
        return SilentLogWriter.INSTANCE;
    }

    /**
     * Returns the signatures field of the PackageInfo fetched with flags 64. An unknown package
     * name throws NameNotFoundException from PackageManager.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
        return packageInfo.signatures;
    }

    /**
     * Collects readable font folders: first a FONTS folder and a PSFONTS folder tied to the
     * Windows directory, then the per-user LOCALAPPDATA fonts folder. The Windows directory comes
     * from the env.windir property, else from the shell. A SecurityException or a failed shell
     * call only skips that source, so the list may be empty but is never null.
     */
    @Override
    public ArrayList find() {
        ArrayList directories = new ArrayList();
        String wD = null;
        try {
            wD = System.getProperty("env.windir");
        } catch (SecurityException ex) {
        }
        String osName = System.getProperty("os.name");
        if (wD == null) {
            try {
                wD = readWindowsDirectory(osName);
            } catch (IOException | SecurityException e) {
            }
        }

        // A missing directory, or one too short to hold a drive prefix, falls back to probing
        // drives; this length guard also keeps substring(0, 2) below in range. An os.name ending
        // in NT selects WINNT, otherwise WINDOWS.
        if (wD == null || wD.length() <= 2) {
            String platformDir = osName.endsWith("NT") ? "WINNT" : "WINDOWS";
            int c = 67;
            // Probe drives C: to E: for the system font folder.
            for (int drive = 67; drive <= 69; drive++) {
                // Example: drive 67 with WINDOWS builds C:\WINDOWS\FONTS on Windows. Only the
                // first readable drive is added.
                File _fntdir2 = new File((char) drive + ":" + File.separator + platformDir + File.separator + "FONTS");
                try {
                    if (_fntdir2.exists() && _fntdir2.canRead()) {
                        directories.add(_fntdir2);
                        break;
                    }
                } catch (SecurityException e) {
                }
            }
            // The PSFONTS probe reuses c, which still holds 67 because the loop above used its own
            // counter. It also stops at the first readable drive.
            for (; c <= 69; c++) {
                File _psfnts3 = new File(AppUtils.appendBoth(new StringBuilder().append((char) c).append(":"), File.separator, "PSFONTS"));
                try {
                    if (_psfnts3.exists() && _psfnts3.canRead()) {
                        directories.add(_psfnts3);
                        break;
                    }
                } catch (SecurityException e) {
                }
            }
        } else {
            if (wD.endsWith("/")) {
                wD = AppUtils.trimSuffix(1, 0, wD);
            }
            File _fntdir = new File(AppUtils.appendBoth(new StringBuilder().append(wD), File.separator, "FONTS"));
            if (_fntdir.exists() && _fntdir.canRead()) {
                directories.add(_fntdir);
            }
            // Example: wD "D:\WINDOWS" gives D:\PSFONTS here, taking the first two characters as
            // the drive.
            File _psfnts = new File(wD.substring(0, 2) + File.separator + "PSFONTS");
            if (_psfnts.exists() && _psfnts.canRead()) {
                directories.add(_psfnts);
            }
        }
        try {
            // The per-user folder is checked in both branches; an unset or empty LOCALAPPDATA adds
            // nothing.
            String devstr = System.getenv("LOCALAPPDATA");
            if (devstr != null && !devstr.isEmpty()) {
                File _fntdir3 = new File(devstr + File.separator + "Microsoft" + File.separator + "Windows" + File.separator + "Fonts");
                if (_fntdir3.exists() && _fntdir3.canRead()) {
                    directories.add(_fntdir3);
                }
            }
        } catch (SecurityException e2) {
        }
        return directories;
    }

    /**
     * Each kind matches a different first byte followed by the same three bytes. Arrays shorter
     * than four bytes never match, which also keeps the index reads in bounds.
     */
    @Override
    public boolean accepts(byte[] bytes) {
        switch (this.kind) {
            case 20:
                return bytes.length >= 4 && bytes[0] == -1 && bytes[1] == 83 && bytes[2] == 77 && bytes[3] == 66;
            case 25:
                return bytes.length >= 4 && bytes[0] == -2 && bytes[1] == 83 && bytes[2] == 77 && bytes[3] == 66;
            case 26:
                return bytes.length >= 4 && bytes[0] == -4 && bytes[1] == 83 && bytes[2] == 77 && bytes[3] == 66;
            default:
                return bytes.length >= 4 && bytes[0] == -3 && bytes[1] == 83 && bytes[2] == 77 && bytes[3] == 66;
        }
    }

    /**
     * Builds the packet for the same kind whose header accepts matched. Kind 20 is always rejected
     * with UnsupportedPacketException, 25 and 26 wrap the bytes directly, and any other kind wraps
     * them with a fresh PacketContext.
     */
    @Override
    public Packet read(byte[] bytes) throws UnsupportedPacketException, SmbException {
        switch (this.kind) {
            case 20:
                throw new UnsupportedPacketException();
            case 25:
                return new Smb2Packet(bytes);
            case 26:
                return new CompressedPacket(bytes);
            default:
                return new TransformPacket(new PacketContext(), bytes);
        }
    }

    /**
     * Reports false for every input.
     */
    public boolean isSupported(CharSequence input) {
        return false;
    }

    @Override
    public void onMenuClosed(MenuModel request, boolean success) {
    }

    /**
     * Declines every submenu by returning false; onMenuClosed above does nothing.
     */
    @Override
    public boolean onSubMenuOpened(MenuModel request) {
        return false;
    }

    /**
     * Kind 21 drops every result. Other kinds map codes 1 to 8, 10 and 11 to their names and any
     * other code, such as 9, to an empty string. Codes 6, 7 and 8 go to Log.e with the second
     * argument cast to Throwable, so a non-null value of another type throws ClassCastException.
     * All other codes go to Log.d.
     */
    @Override
    public void onResult(int i, Serializable installResultDelegate) {
        switch (kind) {
            case 21:
                break;
            default:
                String result;
                switch (i) {
                    case 1:
                        result = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        result = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        result = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        result = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        result = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        result = "RESULT_PARSE_EXCEPTION";
                        break;
                    // The default branch sits before cases 10 and 11, but Java matches cases by
                    // value, so its position changes nothing.
                    default:
                        result = "";
                        break;
                    case 10:
                        result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                if (!(i == 6 || i == 7 || i == 8)) {
                    Log.d("ProfileInstaller", result);
                    break;
                } else {
                    Log.e("ProfileInstaller", result, (Throwable) installResultDelegate);
                    break;
                }
        }
    }

    /**
     * Logs the compressed-profile diagnostic at debug level, except for kind 21, which stays
     * silent as in onResult.
     */
    @Override
    public void onProfileCompressed() {
        switch (kind) {
            case 21:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

}
