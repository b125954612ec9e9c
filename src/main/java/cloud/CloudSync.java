package cloud;

import I3.Prefs;
import I3.ServerSettings;

import app.http.CloudClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Lädt eine lokale Datei in den Upload-Ordner des Servers des aktiven Profils. */
public final class CloudSync {
    private CloudSync() {}

    /** onDone läuft nur nach erfolgreichem Hochladen; ohne Server oder bei Fehlern bleibt es aus. */
    public static void upload(Prefs prefs, String path, Runnable onDone) {
        ServerSettings settings = prefs instanceof ServerSettings ? (ServerSettings) prefs : new ServerSettings(prefs.context);
        if (!settings.isConfigured() || path == null) return;
        File file = new File(path);
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            CloudClient client = CloudClient.create(settings);
            String folder = settings.uploadFolder();
            if (!folder.isEmpty()) client.createDirectory(folder);
            client.writeBytes(folder, file.getName(), data);
        } catch (IOException | RuntimeException e) {
            return;
        }
        if (onDone != null) onDone.run();
    }
}
