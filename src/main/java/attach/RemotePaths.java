package attach;

import I3.Prefs;
import I3.ServerSettings;

import app.receipt.ReceiptLoader;

/** Belegordner auf dem Server: Stammordner (bzw. Ordner der KMyMoney-Datei) plus Belegunterordner. */
public final class RemotePaths {
    private RemotePaths() {}

    public static String baseDir(Prefs prefs) {
        ServerSettings settings = prefs instanceof ServerSettings ? (ServerSettings) prefs : new ServerSettings(prefs.context);
        return ReceiptLoader.buildRemoteFolder(settings);
    }
}
