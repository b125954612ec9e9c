/*
 * Holds a record's text fields, boxed flags, zoom range and a single position, and converts
 * between a "x,y;x,y" coordinate string and a list of double pairs. parseCoordinates reads coords
 * and falls back to lat/lng only when coords is null or blank. setCoordinates writes coords with
 * six decimals and copies the first pair into lat/lng, so a later parse of the same object returns
 * those points again.
 */
package app.db.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class CoordinateSet {

    public long rowId;
    public String name = "";
    public String code = "";
    public String symbol = "";
    public String currency = "";
    public String isin = "";
    public String wkn = "";
    public String category = "";
    public String note = "";
    public Boolean pinnedFlag;
    public Boolean hiddenFlag;
    public Boolean closedFlag;
    public Boolean archivedFlag;

    // Detail fields
    public String comment = "";
    public String source = "";
    public String sourceId = "";
    public String region = "";
    public String title = "";
    public String coords = "";
    public float minZoom = 10f;
    public float maxZoom = 90f;
    public String label = "";
    public double lat, lng;
    public long timestamp;
    public boolean ready;

    /**
     * Pairs that don't split into exactly two parts, or whose parts fail to parse, are dropped
     * silently; "1.5,2;bad;3,4,5" yields only {1.5, 2}. A non-blank coords string with no valid
     * pair gives an empty list with no lat/lng fallback.
     */
    public ArrayList parseCoordinates() {
        boolean hasLatLng = false;
        ArrayList list = new ArrayList();
        if (this.coords != null) {
            if (!this.coords.trim().isEmpty()) {
                String[] parts = this.coords.split(";");
                for (String pair : parts) {
                    String[] segment = pair.split(",");
                    if (segment.length == 2) {
                        try {
                            double x = Double.parseDouble(segment[0].trim());
                            double y = Double.parseDouble(segment[1].trim());
                            double[] coordinateFieldZ = {x, y};
                            list.add(coordinateFieldZ);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } else {
                // A position of exactly (0, 0) counts as no position, so the list stays empty.
                hasLatLng = (this.lat == 0.0d && this.lng == 0.0d) ? false : true;
            }
        } else {
            hasLatLng = (this.lat == 0.0d && this.lng == 0.0d) ? false : true;
        }
        if (hasLatLng) {
            double[] coordinateFieldZ2 = {this.lat, this.lng};
            list.add(coordinateFieldZ2);
        }

        return list;
    }

    /**
     * Each element must be a double[] with at least two entries, or the cast or index fails.
     * Example: [{1, 2}, {3.5, 4}] gives "1.000000,2.000000;3.500000,4.000000" with lat 1 and lng
     * 2.
     */
    public void setCoordinates(ArrayList list) {
        StringBuilder builder = new StringBuilder();

        Iterator<double[]> iterator = list.iterator();
        while(iterator.hasNext()) {
            double[] point = iterator.next();
            if(builder.length() > 0) {
                builder.append(';');
            }

            // Locale.US keeps the decimal separator a dot; a comma separator would clash with the
            // ',' split in parseCoordinates.
            Locale locale = Locale.US;
            String formatted = String.format(locale, "%.6f,%.6f", point[0], point[1]);
            builder.append(formatted);
        }

        this.coords = builder.toString();
        if(!list.isEmpty()) {
            double[] first = (double[])list.get(0);
            this.lat = first[0];
            this.lng = first[1];
        } else {
            // coords is then blank and lat/lng are zero, so parseCoordinates returns an empty
            // list.
            this.lat = this.lng = 0.0D;
        }
    }
}
