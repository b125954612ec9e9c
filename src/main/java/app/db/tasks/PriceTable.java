/*
 * For one point in time, computeTotal combines every PriceSeries that passes the currency filter
 * and returns the sum in hundredths. For each series it takes the step value in force at that time
 * and a rate from the end points, which is clamped outside them and linear between them. It
 * multiplies the two and adds the product rounded to hundredths. floorIndex serves both lookups
 * and needs ascending time arrays.
 */
package app.db.tasks;

import support.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Collection of value series; the values of all series at one point in time are summed
 * in hundredths.
 */
public final class PriceTable {
    public final ArrayList series;
    public final long epoch;
    public final long[] startTimes;
    public final long[] endTimes;
    public final long[] values;

    public PriceTable(ArrayList series, long epoch, long[] startTimes, long[] endTimes, long[] values) {
        this.series = series;
        this.epoch = epoch;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.values = values;
    }

    public static String joinKey(String symbol, String currency) {
        return Lists.concat(symbol, "\0", currency);
    }

    /**
     * Returns the last index whose time is at or before targetTime, or -1 when the array is empty
     * or every time is later; among equal times the last wins. Example: times {10, 20, 30} give 1
     * for target 25 and -1 for target 5.
     */
    public static int floorIndex(long targetTime, long[] times) {
        int low = 0;
        int high = times.length - 1;
        int result = -1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (times[mid] <= targetTime) {
                result = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        return result;
    }

    public final long computeTotal(long targetTime, HashSet allowed) {
        long totalCents = 0L;

        for (PriceSeries stream : (ArrayList<PriceSeries>) series) {
            // A null set lets every series through; a non-null set must hold lowercase codes,
            // since the series currency is lowercased before the lookup.
            if (allowed != null && !allowed.contains(stream.currency.toLowerCase(Locale.ROOT))) {
                continue;
            }

            int startIndex = floorIndex(targetTime, stream.startTimes);
            double from = startIndex < 0 ? 0.0 : stream.startRates[startIndex];
            if (from <= 0.0) {
                continue; // skip series whose step value at this time is not positive
            }

            int endIndex = floorIndex(targetTime, stream.endTimes);
            double to;
            if (endIndex < 0) {
                // Before the first end point, or with none, the first stored rate applies, falling
                // back to defaultRate only when endRates is empty.
                to = stream.endRates.length > 0
                        ? stream.endRates[0]
                        : stream.defaultRate;
            } else if (endIndex + 1 >= stream.endTimes.length) {
                to = stream.endRates[endIndex];
            } else {
                long startTime = stream.endTimes[endIndex];
                long endTime = stream.endTimes[endIndex + 1];
                // Equal or falling neighbour times would give a zero or negative divisor, so the
                // earlier rate is used unchanged.
                if (endTime <= startTime) {
                    to = stream.endRates[endIndex];
                } else {
                    double previousRate = stream.endRates[endIndex];
                    double nextRate = stream.endRates[endIndex + 1];
                    // Example: end points 100 and 200 with rates 1.0 and 3.0 give progress 0.5 and
                    // a rate of 2.0 at time 150; with a step value of 2.5 the product 5.0 adds
                    // 500.
                    double progress = (double) (targetTime - startTime) / (endTime - startTime);
                    to = previousRate + (nextRate - previousRate) * progress;
                }
            }

            double diff = from * to;
            totalCents += Math.round(100.0 * diff);
        }

        return totalCents;
    }
}
