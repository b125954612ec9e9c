package app.upload;

import app.http.CloudClient;

import I3.ServerSettings;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Lädt Export-Dateien in den Ordner des Profils auf dessen Server (WebDAV oder SMB). */
public final class Uploader {
    private final CloudClient client;

    public Uploader(CloudClient client) {
        this.client = client;
    }

    /** Ohne eingerichteten Server bricht der ganze Export ab (UncheckedIOException). */
    public static Uploader forSettings(ServerSettings settings) {
        try {
            return new Uploader(CloudClient.create(settings));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Legt den Ordner bei Bedarf an und schreibt den Text als UTF-8. */
    public void upload(String folder, String fileName, String content) throws IOException {
        if (folder != null && !folder.isEmpty()) {
            client.createDirectory(folder);
        }
        client.writeText(folder == null ? "" : folder, fileName, content);
    }
}
