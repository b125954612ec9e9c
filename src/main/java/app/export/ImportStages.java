package app.export;

import app.progress.StagePlan;

import java.util.List;

/** Stage keys and the progress plan of a KMyMoney depot import. */
public final class ImportStages {
    private ImportStages() {
    }

    public static String readStageKey(String depot) {
        return "depot.read:" + depot;
    }

    public static String storeStageKey(String depot) {
        return "depot.store:" + depot;
    }

    /**
     * Per depot a read stage and a store stage (storing takes about twice as long); with
     * {@code withBookings} a final stage for the given number of bookings.
     */
    public static StagePlan plan(Object source, int bookings, List<String> depots, boolean withBookings) {
        StagePlan plan = new StagePlan();
        for (String depot : depots) {
            plan.add(readStageKey(depot), 1.0);
            plan.add(storeStageKey(depot), 2.0);
        }
        if (withBookings) plan.add("bookings.write", Math.max(1.0, bookings / 100.0));
        return plan;
    }
}
