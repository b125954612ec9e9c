package remote;

import I3.Prefs;
import I3.ServerSettings;

import app.http.CloudClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Zugang zum Server des Profils (SMB-Freigabe oder WebDAV) mit Pfaden relativ zu dessen Stammordner. */
public final class SmbClient {
    public final CloudClient client;

    public SmbClient(CloudClient client) {
        this.client = client;
    }

    /** Verbindet mit dem Server des aktiven Profils; ohne eingerichteten Server eine IOException. */
    public static SmbClient open(Prefs prefs) throws IOException {
        ServerSettings settings = prefs instanceof ServerSettings ? (ServerSettings) prefs : new ServerSettings(prefs.context);
        return new SmbClient(CloudClient.create(settings));
    }

    /** Unterordner und Dateien von path; mit ext nur Dateien dieser Endung. */
    public SmbListing list(String path, String ext) throws IOException {
        List folders = new ArrayList(client.listEntries(path));
        if (ext != null) {
            return new SmbListing(folders, new ArrayList(client.listEntriesWithin(path, ext)));
        }
        HashSet<String> folderNames = new HashSet<>();
        for (Object f : folders) folderNames.add(String.valueOf(f).toLowerCase(Locale.ROOT));
        List files = new ArrayList();
        for (Object name : client.listDirectory(path)) {
            if (!folderNames.contains(String.valueOf(name).toLowerCase(Locale.ROOT))) files.add(name);
        }
        return new SmbListing(folders, files);
    }

    /** Legt den Ordner samt fehlender Oberordner an; ein vorhandener Ordner bleibt. */
    public void mkdir(String dir) throws IOException {
        client.createDirectory(dir);
    }

    public void upload(String dir, String name, byte[] data) throws IOException {
        client.writeBytes(dir, name, data);
    }

    public byte[] download(String dir, String name) throws IOException {
        return client.readBytes(dir, name);
    }
}
