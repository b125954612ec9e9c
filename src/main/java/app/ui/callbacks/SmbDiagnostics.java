package app.ui.callbacks;

import com.hierynomus.smbj.share.DiskShare;

import java.util.List;
import java.util.concurrent.Callable;

import app.check.CheckResult;
import app.export.UiTaskRunnable;
import app.http.ResultCallback;
import app.smb2.ConnectionHolder;
import app.smb2.SmbHelper;
import app.util3.AppUtils;
import session.Session;

/**
 * Connection check of an SMB target, step by step: reach the server, log in, open the share,
 * read the folder and, with a file name, check the file's encoding and that it can be written
 * back; last a probe file is written and renamed in the folder. Each step shows on the panel.
 */
public final class SmbDiagnostics implements Callable<List<CheckResult>> {
    public final String user, password, host, folder, fileName;
    public final LoadingViewHolder panel;
    final ResultCallback steps = new ResultCallback();

    public SmbDiagnostics(String user, String password, String host, String folder, String fileName, LoadingViewHolder panel) {
        this.user = user;
        this.password = password;
        this.host = host;
        this.folder = folder;
        this.fileName = fileName;
        this.panel = panel;
    }

    void start(String de, String en) {
        String label = AppUtils.chooseForGermanLocale(de, en);
        steps.startStep(label);
        panel.handler.post(new UiTaskRunnable(panel, 15, label));
    }

    void shown() {
        panel.handler.post(new UiTaskRunnable(panel, 16, steps.steps.get(steps.steps.size() - 1)));
    }

    @Override
    public List<CheckResult> call() {
        String name = host.trim();
        int port = 0;
        int colon = name.lastIndexOf(':');
        if (colon > 0) {
            try {
                port = Integer.parseInt(name.substring(colon + 1));
                name = name.substring(0, colon);
            } catch (NumberFormatException ignored) {
                // kein Port angegeben
            }
        }
        String path = SmbHelper.normalizePath(folder);
        int slash = path.indexOf('\\');
        String shareName = slash < 0 ? path : path.substring(0, slash);
        String dir = slash < 0 ? "" : path.substring(slash + 1);
        start("Server erreichen", "Reach the server");
        try (ConnectionHolder holder = SmbHelper.connect(name, port, true)) {
            steps.stepPassed(SmbHelper.describeConnection(holder));
            shown();
            start("Anmelden", "Log in");
            Session session = SmbHelper.openSession(holder.inner, user, password);
            steps.stepPassed(user.isEmpty() ? AppUtils.chooseForGermanLocale("als Gast", "as guest") : user);
            shown();
            start("Freigabe \u201e" + shareName + "\u201c \u00f6ffnen", "Open share \"" + shareName + "\"");
            if (shareName.isEmpty()) {
                steps.stepFailed(AppUtils.chooseForGermanLocale("kein Pfad eingetragen", "no path entered"));
                shown();
                return steps.steps;
            }
            DiskShare share = (DiskShare) session.connectShare(shareName);
            steps.stepPassed("");
            shown();
            start("Ordner lesen", "Read the folder");
            if (!dir.isEmpty() && !share.folderExists(dir)) {
                steps.stepFailed(AppUtils.chooseForGermanLocale("nicht gefunden: ", "not found: ") + dir);
                shown();
                return steps.steps;
            }
            steps.stepPassed(share.list(dir).size() + AppUtils.chooseForGermanLocale(" Eintr\u00e4ge", " entries"));
            shown();
            if (!fileName.isEmpty()) {
                String file = SmbHelper.joinPath(dir, fileName);
                start("Datei \u201e" + fileName + "\u201c finden", "Find file \"" + fileName + "\"");
                if (share.fileExists(file)) {
                    steps.stepPassed("");
                    shown();
                    SmbHelper.checkFileEncoding(share, file, steps);
                    shown();
                    SmbHelper.checkWriteAccess(share, file, fileName, steps);
                } else {
                    steps.stepFailed(AppUtils.chooseForGermanLocale("nicht vorhanden", "missing"));
                }
                shown();
            }
            SmbHelper.testWriteRename(share, dir, steps);
            shown();
        } catch (Exception e) {
            steps.stepFailed(SmbHelper.exceptionMessage(e));
            shown();
        }
        return steps.steps;
    }
}
