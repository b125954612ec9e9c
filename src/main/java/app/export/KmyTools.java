package app.export;

import app.http.CloudClient;
import app.progress.StagePlan;

import java.util.Arrays;
import java.util.List;

/** Stage keys and the progress plan of the KMyMoney depot import. */
public final class KmyTools {
    private KmyTools() {
    }

    public static StagePlan planDepot(Object document, int bookings, List<String> depots, boolean withBookings) {
        return ImportStages.plan(document, bookings, depots, withBookings);
    }

    public static String securitiesStep(String depot) {
        return ImportStages.readStageKey(depot);
    }

    public static String transactionsStep(String depot) {
        return ImportStages.storeStageKey(depot);
    }

    /**
     * Checks the file read back after the upload. When it is not what was sent, the defective copy
     * is kept in Backup as "name.defekt-stamp" and the original (digest) is put back.
     */
    public static VerifyResult verify(CloudClient client, String folder, String fileName, byte[] readBack, byte[] sent,
            byte[] original, Object hook, String stamp) {
        if (Arrays.equals(readBack, sent) || sameText(readBack, sent)) return new VerifyResult(1, readBack, "");
        String backupFolder = folder.isEmpty() ? "Backup" : folder + "/Backup";
        try {
            client.createFolder(backupFolder);
            client.upload(backupFolder, fileName + ".defekt-" + stamp, readBack);
        } catch (Exception ignored) {
        }
        try {
            client.upload(folder, fileName, original);
            return new VerifyResult(2, readBack, "");
        } catch (Exception e) {
            return new VerifyResult(3, readBack, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private static boolean sameText(byte[] a, byte[] b) {
        try {
            return EncodingDetector.decode(a).equals(EncodingDetector.decode(b));
        } catch (Exception e) {
            return false;
        }
    }
}
