package receipt;

import android.content.Context;

import I3.ServerSettings;

import app.export.CancelCallback;
import app.http.AmountOkListener;
import app.http.CloudClient;
import app.receipt.FetchResult;
import app.receipt.ReceiptEntry;
import app.receipt.ReceiptFiles;
import app.receipt.ReceiptLoader;
import app.receipt.ReceiptNames;
import app.receipt.ScanState;
import app.ui.callbacks.ExportProgressUpdater;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Schreibt die Belege der Einträge als ZIP-Archiv (Ordner je Jahr, Dateiname aus Datum, Empfänger
 * und Betrag). Fehlt ein Beleg lokal, wird er mit download vom Server geladen. Die Zähler im
 * Ergebnis: retryCount = auf dem Server nicht gefunden, maxRetries = Server nicht erreichbar,
 * delayMillis = wegen Abbruch oder fehlender Verbindung ausstehend, errorCode = ohne Download
 * übersprungen, pageCount = geschriebene Dateien.
 */
public final class ReceiptWriter {
    private ReceiptWriter() {}

    /**
     * progress erhält nach jedem Eintrag die Zahl der bearbeiteten Einträge; paused erhält die Zahl
     * der ausstehenden Einträge, sobald der Server nicht mehr erreichbar ist.
     */
    public static ScanState export(Context context, OutputStream out, ArrayList entries, ExportProgressUpdater progress,
                                   AmountOkListener paused, boolean download, CancelCallback cancel) throws IOException {
        Context app = context.getApplicationContext();
        ScanState state = new ScanState();
        HashSet<String> names = new HashSet<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        CloudClient client = null;
        boolean serverDown = false;
        boolean cancelled = false;
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < entries.size(); i++) {
            if (cancel != null && cancel.isCancelled()) {
                cancelled = true;
                state.delayMillis += entries.size() - i;
                break;
            }
            ReceiptEntry entry = (ReceiptEntry) entries.get(i);
            List<String> pages = localPages(app, entry);
            if (pages.isEmpty()) {
                if (!download) {
                    state.errorCode++;
                } else if (serverDown) {
                    state.delayMillis++;
                } else {
                    FetchResult first = null;
                    try {
                        if (client == null) client = CloudClient.create(new ServerSettings(app));
                        first = ReceiptLoader.downloadReceipt(app, entry.firstPage(), entry.year, client);
                    } catch (IOException | RuntimeException e) {
                        first = null;
                    }
                    if (first != null && first.file != null) {
                        pages = ReceiptFiles.collectPages(app, entry.firstPage(), entry.year, entry.extension(), client, true);
                    } else if (first != null && first.offline) {
                        state.retryCount++;
                    } else {
                        state.maxRetries++;
                        serverDown = true;
                        if (paused != null) paused.accept(Integer.valueOf(entries.size() - i - 1));
                    }
                }
            }
            for (int p = 0; p < pages.size(); p++) {
                File file = ReceiptFiles.getReceiptFile(app, pages.get(p));
                if (!file.exists()) continue;
                String name = uniqueName(names, entry.year + "/" + baseName(entry, day)
                        + (pages.size() > 1 ? "_S" + (p + 1) : ""), entry.extension());
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
                state.pageCount++;
            }
            if (progress != null) progress.accept(Integer.valueOf(i + 1));
        }
        zip.finish();
        zip.flush();
        state.finished = !cancelled && state.maxRetries == 0 && state.delayMillis == 0;
        return state;
    }

    /** Lokal vorhandene Seiten: bei Bildern zuerst die unnummerierte Datei, dann _p1, _p2 … bis zur ersten Lücke. */
    private static List<String> localPages(Context app, ReceiptEntry entry) {
        ArrayList<String> pages = new ArrayList<>();
        String base = ReceiptNames.baseNameOf(entry.receipt);
        String ext = entry.extension();
        if (!entry.pdf && ReceiptFiles.getReceiptFile(app, base + ext).exists()) pages.add(base + ext);
        for (int i = pages.isEmpty() ? 1 : 2; i <= 30; i++) {
            String page = ReceiptNames.pageFileName(i, base, ext);
            if (!ReceiptFiles.getReceiptFile(app, page).exists()) break;
            pages.add(page);
        }
        return pages;
    }

    private static String baseName(ReceiptEntry entry, SimpleDateFormat day) {
        long cents = entry.amountCents;
        String amount = (entry.income ? "" : "-") + cents / 100 + "," + String.format(Locale.US, "%02d", Math.abs(cents % 100));
        StringBuilder sb = new StringBuilder(day.format(new Date(entry.date)));
        if (!entry.payee.isEmpty()) sb.append('_').append(entry.payee);
        sb.append('_').append(amount);
        if (!entry.action.isEmpty()) sb.append('_').append(entry.action);
        String clean = sb.toString().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return clean.length() > 100 ? clean.substring(0, 100) : clean;
    }

    private static String uniqueName(HashSet<String> used, String base, String ext) {
        String name = base + ext;
        for (int n = 2; !used.add(name.toLowerCase(Locale.ROOT)); n++) name = base + " (" + n + ")" + ext;
        return name;
    }
}
