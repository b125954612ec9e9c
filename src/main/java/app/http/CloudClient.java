package app.http;

import app.db.tasks.WebDavStore;
import app.export.ExportUiCallback;

import I3.AppSettings;
import I3.ServerSettings;

import options.ImportOptions;

import java.io.IOException;
import java.util.List;

/**
 * Zugriff auf den Server des Profils: WebDAV/Nextcloud ({@link WebDavStore}) oder eine SMB-Freigabe
 * ({@link Http1Codec}). Pfade sind relativ zum Stammordner des Zugangs; Ordner und Dateiname werden
 * getrennt übergeben. Beide Seiten führen dieselben Vorgänge unter eigenen Namen; jedes Namenspaar
 * ruft sich gegenseitig auf, die Umsetzung überschreibt einen der beiden.
 */
public interface CloudClient {

    // ---- Zugang ----

    /** Zugang zur Server-Adresse des Profils; smb:// wählt SMB, jede andere Adresse WebDAV. */
    static CloudClient create(ServerSettings settings) throws IOException {
        String url = settings.nextcloudUrl();
        if (url.isEmpty()) {
            throw new IOException("Kein Server eingerichtet");
        }
        CloudClient client = create(url, settings.getUsername(), settings.getPassword(), settings.storageType());
        // Antwortet der Server auf einem anderen Port als eingetragen, wird dieser gespeichert.
        if (client instanceof Http1Codec && settings instanceof AppSettings) {
            ((Http1Codec) client).pending = new ExportUiCallback(0, settings);
        }
        return client;
    }

    /** Wie {@link #create(ServerSettings)}; Titel und Rückmeldung des Vorgangs bleiben beim Aufrufer. */
    static CloudClient create(ServerSettings settings, String title, Object listener) throws IOException {
        return create(settings);
    }

    /** Zugang zu url mit Benutzer und Passwort; type "smb" oder eine smb://-Adresse wählt SMB. */
    static CloudClient create(String url, String user, String password, String type) throws IOException {
        String u = url == null ? "" : url.trim();
        if (u.isEmpty()) {
            throw new IOException("Kein Server eingerichtet");
        }
        if ("smb".equals(type) || u.regionMatches(true, 0, "smb://", 0, 6)) {
            return new Http1Codec(u, user, password);
        }
        WebDavStore store = new WebDavStore();
        store.baseUrl = u;
        store.userName = user == null ? "" : user.trim();
        store.password = password == null ? "" : password;
        store.client = new WebDavClient();
        return store;
    }

    static CloudClient forSettings(ServerSettings settings) throws IOException {
        return create(settings);
    }

    static CloudClient fromSettings(ServerSettings settings) throws IOException {
        return create(settings);
    }

    static CloudClient connect(ServerSettings settings) throws IOException {
        return create(settings);
    }

    static CloudClient connect(String url, String user, String password, String type) throws IOException {
        return create(url, user, password, type);
    }

    static CloudClient connectWithNotice(ServerSettings settings, String title, Object listener) throws IOException {
        return create(settings, title, listener);
    }

    static CloudClient openStorage(ServerSettings settings, String title, Object listener) throws IOException {
        return create(settings, title, listener);
    }

    static CloudClient open(ServerSettings settings, String title, Object listener) throws IOException {
        return create(settings, title, listener);
    }

    // ---- gemeinsame Namen ----

    /** Namen aller Einträge eines Ordners. */
    List listDirectory(String path) throws IOException;

    String readText(String dir, String name) throws IOException;

    void writeText(String dir, String name, String text) throws IOException;

    byte[] readBytes(String dir, String name) throws IOException;

    // ---- Namenspaare (WebDAV / SMB) ----

    /** Unterordner eines Ordners. */
    default List listEntries(String dir) throws IOException {
        return listNames(dir);
    }

    default List listNames(String dir) throws IOException {
        return listEntries(dir);
    }

    /** Dateien eines Ordners mit der Endung ext. */
    default List listEntriesWithin(String dir, String ext) throws IOException {
        return listFolders(dir, ext);
    }

    default List listFolders(String dir, String ext) throws IOException {
        return listEntriesWithin(dir, ext);
    }

    /** Unterordner und Dateien mit der Endung ext. */
    default ExportOptions listFileEntries(String dir, String ext) throws IOException {
        return new ExportOptions(listEntries(dir), listEntriesWithin(dir, ext));
    }

    /** Kopiert auf dem Server; ein vorhandenes Ziel wird nicht überschrieben. */
    default void copyResource(String dir, String name, String newDir, String newName) throws IOException {
        moveFile(dir, name, newDir, newName);
    }

    default void moveFile(String dir, String name, String newDir, String newName) throws IOException {
        copyResource(dir, name, newDir, newName);
    }

    default void deleteResource(String dir, String name) throws IOException {
        deleteFile(dir, name);
    }

    default void deleteFile(String dir, String name) throws IOException {
        deleteResource(dir, name);
    }

    /** Legt den Ordner samt fehlender Oberordner an. */
    default void createDirectory(String dir) throws IOException {
        removeDirectory(dir);
    }

    default void removeDirectory(String dir) throws IOException {
        createDirectory(dir);
    }

    /**
     * Benennt im selben Ordner um, nur solange die Datei noch den Stand etag hat (leer = ohne
     * Prüfung) und das Ziel frei ist; sonst {@link ServerException}.
     */
    default void moveResource(String dir, String name, String newName, String etag) throws IOException {
        copyFile(dir, name, newName, etag);
    }

    default void copyFile(String dir, String name, String newName, String etag) throws IOException {
        moveResource(dir, name, newName, etag);
    }

    default void writeBytes(String dir, String name, byte[] bytes) throws IOException {
        writeFileBytes(dir, name, bytes);
    }

    default void writeFileBytes(String dir, String name, byte[] bytes) throws IOException {
        writeBytes(dir, name, bytes);
    }

    /** Größe in Bytes; -1, wenn der Server keine nennt. */
    default long getContentLength(String dir, String name) throws IOException {
        return getFileSize(dir, name);
    }

    default long getFileSize(String dir, String name) throws IOException {
        return getContentLength(dir, name);
    }

    /** Verschiebt und ersetzt ein vorhandenes Ziel. */
    default void moveReplace(String dir, String name, String newDir, String newName) throws IOException {
        renameFile(dir, name, newDir, newName);
    }

    default void renameFile(String dir, String name, String newDir, String newName) throws IOException {
        moveReplace(dir, name, newDir, newName);
    }

    default byte[] readBytesWith(String dir, String name, ImportOptions progress) throws IOException {
        return readFileBytes(dir, name, progress);
    }

    default byte[] readFileBytes(String dir, String name, ImportOptions progress) throws IOException {
        return readBytesWith(dir, name, progress);
    }

    /** Stand der Datei (ETag bzw. Änderungszeit und Dateinummer); "" wenn unbekannt. */
    default String getEtag(String dir, String name) throws IOException {
        return readFileString(dir, name);
    }

    default String readFileString(String dir, String name) throws IOException {
        return getEtag(dir, name);
    }

    // ---- weitere Namen der Aufrufer ----

    default List listFiles(String dir) throws IOException {
        return listEntries(dir);
    }

    default List listFolders(String dir) throws IOException {
        return listEntries(dir);
    }

    default List fetchList(String dir) throws IOException {
        return listEntries(dir);
    }

    default List listFilesByExt(String dir, String ext) throws IOException {
        return listEntriesWithin(dir, ext);
    }

    default List listFilesByType(String dir, String ext) throws IOException {
        return listEntriesWithin(dir, ext);
    }

    default List list(String dir, String ext) throws IOException {
        return listEntriesWithin(dir, ext);
    }

    default ReceiptLists listFolder(String dir, String ext) throws IOException {
        return listFileEntries(dir, ext);
    }

    default ReceiptLists fetchLists(String dir, String ext) throws IOException {
        return listFileEntries(dir, ext);
    }

    default byte[] download(String dir, String name) throws IOException {
        return readBytes(dir, name);
    }

    default byte[] downloadBytes(String dir, String name) throws IOException {
        return readBytes(dir, name);
    }

    default byte[] readFile(String dir, String name, ImportOptions progress) throws IOException {
        return readBytesWith(dir, name, progress);
    }

    default String downloadText(String dir, String name) throws IOException {
        return readText(dir, name);
    }

    default String fetchText(String dir, String name) throws IOException {
        return readText(dir, name);
    }

    default String fetch(String dir, String name) throws IOException {
        return readText(dir, name);
    }

    default void upload(String dir, String name, byte[] bytes) throws IOException {
        writeBytes(dir, name, bytes);
    }

    default long size(String dir, String name) throws IOException {
        return getContentLength(dir, name);
    }

    default String etag(String dir, String name) throws IOException {
        return getEtag(dir, name);
    }

    default String getVersionTag(String dir, String name) throws IOException {
        return getEtag(dir, name);
    }

    default void rename(String dir, String name, String newName, String etag) throws IOException {
        moveResource(dir, name, newName, etag);
    }

    default void delete(String dir, String name) throws IOException {
        deleteResource(dir, name);
    }

    default void createFolder(String dir) throws IOException {
        createDirectory(dir);
    }

    default void mkdirs(String dir) throws IOException {
        createDirectory(dir);
    }

    default void move(String dir, String name, String newDir, String newName) throws IOException {
        moveReplace(dir, name, newDir, newName);
    }
}
