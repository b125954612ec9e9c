/*
 * Manages receipt files kept per user under a "belege" folder, the preference queues that track
 * them, and the geometry and color math used to crop receipt photos. An attachment gets a random
 * page-1 name; committing it renames the file into the user folder, queues it as pending and hands
 * off to ReceiptLoader for background retries. Page lookups probe consecutive page names, locally
 * or through ReceiptLoader.downloadReceipt, and stop at the first gap or after page 30. Pending
 * entries, remote moves and folder moves are string sets under per-user keys in the "receipts"
 * preferences, and the synchronized methods lock the class while they read a copy, edit it and
 * write it back.
 */
package app.receipt;

import support.Lists;

import core.MathUtils;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.http.CloudClient;

import I3.ColorUtil;
import I3.ServerSettings;

import app.ledger.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public abstract class ReceiptFiles {
    /**
     * The page-1 name is built from a 32-character random hex id with a .pdf extension. The
     * display name labels the given text with that page name or its base name, depending on
     * whether ReceiptNames.parseLeadingNumber finds a non-negative number. The year comes from
     * balanceTs in the device's default time zone. A null or missing file yields an attachment
     * with only fileName, null references and year 0.
     */
    public static ReceiptAttachment createAttachment(File file, String fileName, long balanceTs) {
        if (file == null || !file.exists())
            return new ReceiptAttachment(fileName, null, null, 0);
        String batchId = java.util.UUID.randomUUID().toString().replace("-", "");
        String page1Name = ReceiptNames.pageFileName(1, batchId, ".pdf");
        int pdfYear = ReceiptNames.parseLeadingNumber(page1Name);
        String displayName = ReceiptNames.withLabeledValue(fileName,
                pdfYear >= 0 ? page1Name : ReceiptNames.baseNameOf(page1Name),
                "BELEG (PDF): ");
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(balanceTs);
        return new ReceiptAttachment(displayName, file, page1Name,
                cal.get(java.util.Calendar.YEAR));
    }

    /** Wie {@link #createAttachment}: hängt die Datei an den Notiztext note an. */
    public static ReceiptAttachment attach(File file, String note, long balanceTs) {
        return createAttachment(file, note, balanceTs);
    }

    /** Wie {@link #commitAttachment}: legt die Datei unter ihrem Namen ab und merkt sie zum Hochladen vor. */
    public static boolean finalizeReceipt(Context c, ReceiptAttachment attachment) {
        return commitAttachment(c, attachment);
    }

    /**
     * For .jpg an unpaged base+extension file counts as the first page, so numbered pages are then
     * probed from 2, otherwise from 1. Probing stops at the first missing page or after page 30,
     * so a gap hides later pages. Only when nothing is found locally is the first-page name
     * downloaded, and the remaining pages are collected only if that download produced a file. A
     * null or blank name gives an empty list.
     */
    public static ArrayList findExistingFiles(Context activity, String fileName, int bookingDate,
                                              String extension) {
        ArrayList files = new ArrayList<>();
        if (fileName == null || fileName.trim().isEmpty()) return files;

        Context app = activity.getApplicationContext();
        String base = ReceiptNames.baseNameOf(fileName);
        boolean jpg = ".jpg".equals(extension);
        String localBasic = Lists.concat(base, extension);
        if (jpg && ReceiptFiles.getReceiptFile(app, localBasic).exists())
            files.add(localBasic);
        for (int i = files.isEmpty() ? 1 : 2; i <= 30; i++) {
            String pN = ReceiptNames.pageFileName(i, base, extension);
            if (!ReceiptFiles.getReceiptFile(app, pN).exists()) break;
            files.add(pN);
        }
        if (!files.isEmpty()) return files;

        String candidateName = buildFileName(fileName, extension);
        FetchResult remote = ReceiptLoader.downloadReceipt(
                app, candidateName, bookingDate, null);
        if (remote.file != null && remote.file.exists())
            files = collectPages(app, candidateName, bookingDate, extension, null, true);
        return files;
    }

    /**
     * Returns firstPage followed by each consecutive later page, up to page 30, stopping at the
     * first one that cannot be found. With allowDownload each page goes through downloadReceipt,
     * which returns an existing local file without contacting the server and reuses the given
     * client; otherwise only the local folder is checked.
     */
    public static ArrayList collectPages(Context context, String firstPage, int bookingDate,
                                         String extension,
                                         CloudClient existingSmbManager,
                                         boolean allowDownload) {
        Context app = context.getApplicationContext();
        ArrayList pages = new ArrayList<>();
        if (firstPage == null) return pages;
        pages.add(firstPage);
        String base = ReceiptNames.baseNameOf(firstPage);
        int pageNr = ReceiptNames.pageNumber(firstPage);
        for (int i = pageNr + 1; i <= 30; i++) {
            String pageName = ReceiptNames.pageFileName(i, base, extension);
            File localFile = allowDownload
                    ? ReceiptLoader.downloadReceipt(app, pageName, bookingDate,
                    existingSmbManager).file
                    : ReceiptFiles.getReceiptFile(app, pageName);
            if (localFile == null || !localFile.exists()) break;
            pages.add(pageName);
        }
        return pages;
    }

    /**
     * Copies the content behind scannedUri into a uniquely named "pend_" PDF in the user folder.
     * Returns null when no stream is available or the copy is empty; after an exception it also
     * deletes the partial file.
     */
    public static File copyToTempFile(Context context, Uri scannedUri) {
        String tempFileName = "pend_" + java.util.UUID.randomUUID() + ".pdf";
        File tempFile = new File(ReceiptFiles.getUserDir(context), tempFileName);

        try (java.io.InputStream in = context.getContentResolver()
                .openInputStream(scannedUri);
             java.io.FileOutputStream out = new java.io.FileOutputStream(tempFile)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            return tempFile.length() > 0 ? tempFile : null;
        } catch (Exception e) {
            tempFile.delete();
            return null;
        }
    }

    /**
     * Entries are stored as "year|fileName"; any older entry for the same name is removed first,
     * whatever its year, so each file has at most one entry and the latest year wins.
     */
    public static synchronized void addPending(int year, Context c, String fileName) {
        HashSet set = ReceiptFiles.getPending(c);
        ReceiptFiles.removeByKey(set, fileName);
        if (set.add(year + "|" + fileName)) {
            c.getApplicationContext().getSharedPreferences("receipts", 0).edit().putStringSet(ReceiptFiles.prefKey(c, "pending"), set).apply();
        }
    }

    /**
     * Returns false only when the rename fails, and nothing is queued then; a null attachment or
     * null fileName counts as success with nothing done.
     */
    public static boolean commitAttachment(Context c, ReceiptAttachment attachment) {
        if (attachment != null) {
            String fileName = attachment.fileName;
            if (fileName != null) {
                File target = ReceiptFiles.getReceiptFile(c, fileName);
                if (!attachment.file.renameTo(target)) {
                    return false;
                }
                ReceiptFiles.addPending(attachment.year, c, fileName);
                ReceiptLoader.retryPendingDownloads(c);
            }
        }
        return true;
    }

    /**
     * Uses app-specific external storage when it is available, otherwise an internal folder of the
     * same name, creating it on demand.
     */
    public static File getReceiptsDir(Context c) {
        File dir = c.getExternalFilesDir("belege");
        if (dir == null) dir = new File(c.getFilesDir(), "belege");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * The user is looked up and the folder created on every call, so a change of user takes effect
     * on the next path lookup.
     */
    public static File getUserDir(Context c) {
        ColorUtil up = new ColorUtil(c.getApplicationContext(), 1);
        String user = up.getUser();
        File dir = new File(getReceiptsDir(c), ReceiptFiles.toSafeFolderName(user));
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getReceiptFile(Context c, String fileName) {
        return new File(ReceiptFiles.getUserDir(c), fileName);
    }

    /**
     * Keeps only ASCII letters, digits, '_' and '-' and adds the prefix "p_": "a.b c" becomes
     * "p_abc", and null or nothing left becomes "p_default". The same result names the folder and
     * prefixes the preference keys.
     */
    public static String toSafeFolderName(String user) {
        String clean = user == null ? "" : user.replaceAll("[^A-Za-z0-9_-]", "");
        return clean.isEmpty() ? "p_default" : "p_" + clean;
    }

    /**
     * A .jpg name is returned unchanged only when ReceiptNames.parseLeadingNumber finds a
     * non-negative number in it; every other case gets the page-1 name of the base.
     */
    public static String buildFileName(String type, String extension) {
        String base = ReceiptNames.baseNameOf(type);
        boolean jpg = ".jpg".equals(extension);
        return !jpg || ReceiptNames.parseLeadingNumber(type) < 0
                ? ReceiptNames.pageFileName(1, base, extension) : type;
    }

    /**
     * The argument goes through toSafeFolderName just as in getUserDir and prefKey, so it selects
     * a per-user folder and that user's pending, moves and folder_moves keys.
     */
    public static synchronized void deleteReceipt(Context c, String fileName) {
        File mainDir = new File(getReceiptsDir(c), ReceiptFiles.toSafeFolderName(fileName));

        if (mainDir.isDirectory()) {
            deleteRecursively(mainDir);
        }

        mainDir.delete();

        String userPrefixKey = ReceiptFiles.toSafeFolderName(fileName) + "_";
        c.getApplicationContext().getSharedPreferences("receipts", 0).edit().remove(userPrefixKey + "pending").remove(userPrefixKey + "moves").remove(userPrefixKey + "folder_moves").apply();
    }

    /**
     * Deletes depth first so each directory is empty before its own delete, but leaves f itself,
     * which is why deleteReceipt deletes the folder afterwards; a null listing ends the call.
     */
    public static void deleteRecursively(File f) {
        File[] files = f.listFiles();
        if (files == null) return;
        for (File ff : files) {
            if (ff.isDirectory()) deleteRecursively(ff);
            ff.delete();
        }
    }

    /**
     * For example, key "pending" with user "ab" gives "p_ab_pending", which gives each user
     * separate queues in the shared file.
     */
    public static String prefKey(Context c, String key) {
        ColorUtil up = new ColorUtil(c.getApplicationContext(), 1);
        String user = up.getUser();
        return ReceiptFiles.toSafeFolderName(user) + "_" + key;
    }

    /**
     * Returns a modifiable copy, as do getMoves and getFolderMoves, because the set returned by
     * getStringSet must not be changed in place.
     */
    public static synchronized HashSet getPending(Context c) {
        android.content.SharedPreferences sp = c.getApplicationContext().getSharedPreferences("receipts", 0);
        return new HashSet<>(sp.getStringSet(ReceiptFiles.prefKey(c, "pending"), new HashSet<>()));
    }

    public static synchronized HashSet getMoves(Context c) {
        android.content.SharedPreferences sp = c.getApplicationContext().getSharedPreferences("receipts", 0);
        return new HashSet<>(sp.getStringSet(ReceiptFiles.prefKey(c, "moves"), new HashSet<>()));
    }

    public static synchronized HashSet getFolderMoves(Context c) {
        android.content.SharedPreferences sp = c.getApplicationContext().getSharedPreferences("receipts", 0);
        return new HashSet<>(sp.getStringSet(ReceiptFiles.prefKey(c, "folder_moves"), new HashSet<>()));
    }

    public static synchronized void removePending(Context c, String localFileName) {
        HashSet set = ReceiptFiles.getPending(c);
        if (ReceiptFiles.removeByKey(set, localFileName)) {
            c.getApplicationContext().getSharedPreferences("receipts", 0).edit().putStringSet(ReceiptFiles.prefKey(c, "pending"), set).apply();
        }
    }

    /**
     * Compares the name part from stripPrefix and removes through the iterator so the set can
     * shrink during the loop; returns whether anything was removed.
     */
    public static boolean removeByKey(HashSet set, String localFileName) {
        boolean changed = false;
        java.util.Iterator it = set.iterator();
        while (it.hasNext()) {
            String stored = (String) it.next();
            String fileName = ReceiptFiles.stripPrefix(stored);
            if (fileName.equals(localFileName)) { it.remove(); changed = true; }
        }
        return changed;
    }

    /**
     * "7|a.jpg" gives "a.jpg"; a string without '|' comes back unchanged and null stays null.
     */
    public static String stripPrefix(String s) {
        int i = s == null ? -1 : s.indexOf('|');
        return i >= 0 ? s.substring(i + 1) : s;
    }

    /** Queues moving file name from folder from to folder to (as "from|to|name"); nothing when both are equal. */
    public static synchronized void stageMoveIfChanged(Context c, String name, String from, String to) {
        if (from == null || from.equals(to)) return;
        HashSet set = ReceiptFiles.getFolderMoves(c);
        if (set.add(from + "|" + to + "|" + name)) {
            c.getApplicationContext().getSharedPreferences("receipts", 0).edit().putStringSet(ReceiptFiles.prefKey(c, "folder_moves"), set).apply();
        }
    }

    /**
     * Only an exact match of the whole "from|to|name" string is removed.
     */
    public static synchronized void removeFolderMove(Context c, String value) {
        HashSet set = ReceiptFiles.getFolderMoves(c);
        if (set.remove(value)) {
            c.getApplicationContext().getSharedPreferences("receipts", 0).edit().putStringSet(ReceiptFiles.prefKey(c, "folder_moves"), set).apply();
        }
    }

    /**
     * Control characters, spaces, '_' and / \ : * ? " < > | become '-', leading dashes are
     * dropped, runs of dashes collapse, output stops at 60 characters and trailing dashes are cut.
     * Example: "  a_b  c? " becomes "a-b-c-" and then "a-b-c". A null input or an empty result
     * gives "ohne-Empfaenger".
     */
    public static String sanitizeRecipient(String s) {
        if (s == null) return "ohne-Empfaenger";
        StringBuilder sb = new StringBuilder();
        for (char c : s.trim().toCharArray()) {
            if (c < 32 || c == ' ' || c == '_' || "/\\:*?\"<>|".indexOf(c) >= 0)
                c = '-';
            if (c != '-' || sb.length() != 0 && sb.charAt(sb.length() - 1) != '-') {
                sb.append(c);
                if (sb.length() >= 60) break;
            }
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '-') sb.setLength(sb.length() - 1);
        return sb.length() == 0 ? "ohne-Empfaenger" : sb.toString();
    }

    /**
     * Whole units and two-digit cents are joined by '_': 12345 gives "123_45" and -5 gives "0_05",
     * so the sign is not kept.
     */
    public static String formatCents(long cents) {
        long abs = Math.abs(cents);
        return (abs / 100) + "_" + String.format(Locale.US, "%02d", abs % 100);
    }

    /**
     * Splits on the last two '|', so earlier bars stay in the first part: "a|b|c|d" gives ["a|b",
     * "c", "d"]. Returns null for null, fewer than two bars or an empty part.
     */
    public static String[] splitKey(String key) {
        if (key == null) return null;
        int s2 = key.lastIndexOf('|');
        if (s2 < 0) return null;
        int s1 = key.lastIndexOf('|', s2 - 1);
        if (s1 < 0) return null;
        String left = key.substring(0, s1);
        String mid = key.substring(s1 + 1, s2);
        String right = key.substring(s2 + 1);
        if (left.isEmpty() || mid.isEmpty() || right.isEmpty()) return null;
        return new String[]{left, mid, right};
    }

    public static synchronized void removeMove(Context context, String key) {
        HashSet moves = ReceiptFiles.getMoves(context);
        if (moves.remove(key)) context.getApplicationContext().getSharedPreferences("receipts", 0).edit().putStringSet(ReceiptFiles.prefKey(context, "moves"), moves).apply();
    }

    /**
     * Replays queued "from|to|name" moves relative to the remote receipts folder, keeping the file
     * name. The loop runs over a copy from getMoves, so removeMove can rewrite the stored set in
     * the meantime. Returns early when nothing is queued, no server is configured or no client can
     * be created, and the queue is left as it is.
     */
    public static void retryMoves(Context context) {
        Context app = context.getApplicationContext();
        HashSet<String> moves = ReceiptFiles.getMoves(app);
        if (moves.isEmpty()) {
            return;
        }

        ServerSettings spHelper = new ServerSettings(app);
        if (!spHelper.isConfigured()) {
            return;
        }

        CloudClient management;
        try {
            management = CloudClient.create(spHelper);
        } catch (Exception ignored) {
            return;
        }

        String remoteFolder = ReceiptLoader.buildRemoteFolder(spHelper);
        for (String key : moves) {
            // The limit of 3 keeps any further '|' inside the name; an entry with fewer parts can
            // never be replayed, so it is dropped.
            String[] parts = key == null ? null : key.split("\\|", 3);
            if (parts == null || parts.length != 3) {
                removeMove(app, key);
                continue;
            }
            String remoteName = parts[2];
            try {
                String remoteMoveFolder = remoteFolder + "/" + parts[0];
                String targetFolder = remoteFolder + "/" + parts[1];
                management.mkdirs(remoteFolder);
                management.mkdirs(targetFolder);
                management.move(remoteMoveFolder, remoteName, targetFolder,
                        remoteName);

                removeMove(app, key);
            } catch (Exception e) {
                // A failure while online is treated as final and the entry is dropped; while
                // offline it stays queued for a later call.
                if (PermissionHelper.isOnline(app)) {
                    removeMove(app, key);
                }
            }
        }
    }

    // --- Beleg-Foto: Geometrie-Hilfen und Warp-Berechnung ---

    /** Begrenzt v auf den Bereich [lo, hi]. */
    public static float clamp(float v, float lo, float hi) {
        if (v < lo) return lo;
        return Math.min(v, hi);
    }

    /** Abstand zwischen zwei Eckpunkten eines x/y-Punkt-Arrays. */
    public static float edgeLength(float[] pts, int from, int to) {
        return (float) Math.hypot(
                pts[from * 2] - pts[to * 2],
                pts[from * 2 + 1] - pts[to * 2 + 1]);
    }

    /**
     * Hält eine Koordinate mindestens 16 px von der Gegenecke s entfernt,
     * wenn möglich innerhalb von [0, dim].
     */
    public static float snapEdge(float p, float s, float dim) {
        // With dim 100: p 10 and s 20 give 4; p 5 and s 10 would need -6, so the point jumps to 26
        // on the other side; p 95 and s 90 would need 106, so the result is 74.
        if (Math.abs(p - s) >= 16.0f) return p;
        float lo = s - 16.0f, hi = s + 16.0f;
        if (p <= s) return lo >= 0 ? lo : Math.min(hi, dim);
        return hi <= dim ? hi : Math.max(lo, 0.0f);
    }

    /**
     * Schneidet das Viereck pts aus dem Bild: bei {@code crop=true} als
     * achsenparalleles Rechteck, sonst perspektivisch entzerrt. Helligkeit und
     * Kontrast werden dabei angewendet.
     */
    public static Bitmap warpBitmap(Bitmap src, float[] pts,
                                    boolean crop,
                                    float brightness,
                                    float contrast) {
        android.graphics.Paint paint = new android.graphics.Paint(
                android.graphics.Paint.ANTI_ALIAS_FLAG
                        | android.graphics.Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(
                new android.graphics.ColorMatrix(
                        ReceiptFiles.contrastMatrix(brightness, contrast))));
        // Crop mode takes the outer bounds of the quad and clamps them so the result is at least 1
        // x 1 pixel and lies inside the source.
        if (crop) {
            int x1 = Math.round(Math.min(pts[0], pts[6]));
            int y1 = Math.round(Math.min(pts[1], pts[3]));
            int x2 = Math.round(Math.max(pts[2], pts[4]));
            int y2 = Math.round(Math.max(pts[7], pts[5]));
            x1 = (int) ReceiptFiles.clamp(x1, 0, src.getWidth() - 1);
            y1 = (int) ReceiptFiles.clamp(y1, 0, src.getHeight() - 1);
            x2 = (int) ReceiptFiles.clamp(x2, x1 + 1, src.getWidth());
            y2 = (int) ReceiptFiles.clamp(y2, y1 + 1, src.getHeight());
            Bitmap res = Bitmap.createBitmap(x2 - x1, y2 - y1,
                    Bitmap.Config.ARGB_8888);
            android.graphics.Canvas cv = new android.graphics.Canvas(res);
            // Shifting the canvas by the crop origin makes drawing the whole source fill the
            // result with just the crop region.
            cv.translate(-x1, -y1);
            cv.drawBitmap(src, 0, 0, paint);
            return res;
        }
        // Each output side is the average of two opposite edges: a top edge of 200 and a bottom
        // edge of 180 give a width of 190.
        int w = Math.max(1, Math.round(
                (ReceiptFiles.edgeLength(pts, 0, 1)
                        + ReceiptFiles.edgeLength(pts, 3, 2)) / 2.0f));
        int h = Math.max(1, Math.round(
                (ReceiptFiles.edgeLength(pts, 0, 3)
                        + ReceiptFiles.edgeLength(pts, 1, 2)) / 2.0f));
        float[] dst = {0f, 0f, w, 0f, w, h, 0f, h};
        android.graphics.Matrix m = new android.graphics.Matrix();
        // When the corners cannot be mapped, the identity matrix draws the source unwarped from
        // its top-left corner.
        if (!m.setPolyToPoly(pts, 0, dst, 0, 4)) m.reset();
        Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(res).drawBitmap(src, m, paint);
        return res;
    }

    /**
     * Setzt eine Ecke auf (bx, by), begrenzt auf das Bild. Bei {@code keepRect}
     * wird stattdessen das Rechteck zwischen diesem Punkt und der diagonal
     * gegenüberliegenden Ecke neu aufgespannt.
     */
    public static void setCorner(float[] pts, int corner, float bx, float by,
                                 boolean keepRect, int iw, int ih) {
        bx = ReceiptFiles.clamp(bx, 0, iw);
        by = ReceiptFiles.clamp(by, 0, ih);
        if (!keepRect) {
            pts[corner * 2] = bx;
            pts[corner * 2 + 1] = by;
            return;
        }
        // diagonal gegenüberliegende Ecke
        int op = ((corner + 4) - 2) % 4;
        float ox = pts[op * 2];
        float oy = pts[op * 2 + 1];
        // The new corner is kept at least 16 px from the opposite corner on each axis. All four
        // corners are then rewritten in order, so a drag across the opposite corner still gives a
        // well-ordered rectangle.
        bx = ReceiptFiles.snapEdge(bx, ox, iw);
        by = ReceiptFiles.snapEdge(by, oy, ih);
        float l = Math.min(bx, ox), r = Math.max(bx, ox);
        float t = Math.min(by, oy), bT = Math.max(by, oy);
        pts[0] = l;
        pts[1] = t;
        pts[2] = r;
        pts[3] = t;
        pts[4] = r;
        pts[5] = bT;
        pts[6] = l;
        pts[7] = bT;
    }

    /**
     * Farbmatrix: Kontrast skaliert die RGB-Kanäle, Helligkeit verschiebt sie.
     */
    public static float[] contrastMatrix(float brightness, float contrast) {
        // Negative contrast changes the scale half as fast: -100 gives 0.5, -50 gives 0.75, 0
        // gives 1 and 100 gives 2. The rows scale R, G and B by c, add t and leave alpha
        // unchanged.
        contrast = ReceiptFiles.clamp(contrast, -100, 100);
        float c = contrast < 0 ? 1 + contrast / 200.0f : 1 + contrast / 100.0f;
        float t = MathUtils.lerp(1.0f, c, 128.0f, ReceiptFiles.clamp(brightness, -100, 100));
        return new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0
        };
    }

    /** Dekodiert das Bild verkleinert mit einer Zweierpotenz als Sample-Größe; null bei Fehler. */
    public static Bitmap decodeScaled(File file, int targetMax) {
        // Reads only the bounds first, then doubles the sample while the halved longest side still
        // reaches targetMax: 4000 px with targetMax 1000 gives sample 4, about 1000 px.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            int sample = 1, size = Math.max(bounds.outWidth, bounds.outHeight);
            while (size / (sample * 2) >= targetMax) sample *= 2;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        } catch (Exception e) {
            return null;
        }
    }

}
