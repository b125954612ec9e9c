package app.export;

import app.progress.StagePlan;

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
}
