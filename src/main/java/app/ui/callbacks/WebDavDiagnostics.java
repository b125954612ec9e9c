package app.ui.callbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.check.CheckResult;
import app.export.UiTaskRunnable;
import app.http.CloudClient;
import app.http.ResultCallback;
import app.smb2.SmbHelper;
import app.util3.AppUtils;

/**
 * Connection check of a WebDAV target, step by step: the address, reading the folder (which
 * needs the login), with a file name reading the file and its encoding, last writing and deleting
 * a probe file in the folder. Each step shows on the panel.
 */
public final class WebDavDiagnostics implements Callable<List<CheckResult>> {
    public final String user, password, url, folder, fileName;
    /** The profile's saved address is not a WebDAV one (yet). */
    public final boolean notWebDav;
    public final LoadingViewHolder panel;
    final ResultCallback steps = new ResultCallback();

    public WebDavDiagnostics(String user, String password, String url, boolean notWebDav, String folder, String fileName,
            LoadingViewHolder panel) {
        this.user = user;
        this.password = password;
        this.url = url.trim();
        this.notWebDav = notWebDav;
        this.folder = folder;
        this.fileName = fileName;
        this.panel = panel;
    }

    void start(String de, String en) {
        String label = AppUtils.chooseForGermanLocale(de, en);
        steps.startStep(label);
        panel.handler.post(new UiTaskRunnable(panel, 15, label));
    }

    void end(boolean passed, String detail) {
        if (passed) steps.stepPassed(detail);
        else steps.stepFailed(detail);
        shown();
    }

    void shown() {
        panel.handler.post(new UiTaskRunnable(panel, 16, steps.steps.get(steps.steps.size() - 1)));
    }

    @Override
    public List<CheckResult> call() {
        start("Adresse pr\u00fcfen", "Check the address");
        boolean http = url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8);
        if (!http) {
            end(false, notWebDav ? AppUtils.chooseForGermanLocale("keine WebDAV-Adresse (http/https)", "no WebDAV address (http/https)")
                    : url);
            return steps.steps;
        }
        end(true, url);
        try {
            CloudClient client = CloudClient.create(url, user, password, "webdav");
            start("Anmelden und Ordner lesen", "Log in and read the folder");
            end(true, client.listDirectory(folder).size() + AppUtils.chooseForGermanLocale(" Eintr\u00e4ge", " entries"));
            if (!fileName.isEmpty()) {
                start("Datei \u201e" + fileName + "\u201c lesen", "Read file \"" + fileName + "\"");
                byte[] bytes = client.readBytes(folder, fileName);
                end(true, bytes.length + " Bytes");
                start("Kodierung pr\u00fcfen", "Check encoding");
                SmbHelper.checkEncoding(bytes, steps);
                shown();
            }
            String probe = ".kmysync-probe-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".tmp";
            start("Schreiben im Ordner", "Write in the folder");
            client.writeText(folder, probe, "");
            client.deleteFile(folder, probe);
            end(true, "");
        } catch (Exception e) {
            end(false, SmbHelper.exceptionMessage(e));
        }
        return steps.steps;
    }
}
