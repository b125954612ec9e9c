/*
 * Gives the great-circle distance in meters between two points, and a parser that pulls a
 * latitude, longitude pair out of free text.
 */
package geo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class GeoUtils {
    /**
     * Matches two decimal numbers separated by a comma with optional spaces; each may start with a
     * minus sign and needs a digit before any decimal point.
     */
    public static final Pattern COORDINATE_PATTERN =
            Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)");

    // Great-circle distance in meters (haversine formula).
    public static double haversineMeters(double lat1, double lon1, double lat2, double lon2) {
        // Mean Earth radius in meters; with it, one degree of latitude comes to about 111,195 m.
        double radius = 6_371_000.0;
        double deltaLat = Math.toRadians(lat2 - lat1);
        double deltaLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        return radius * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // Reads the first "lat, lon" pair, looking only after the last "GPS:" marker when there is one.
    public static double[] parseCoordinates(String text) {
        // Null text, no pair after the last marker, or a failed parse gives null, and pairs before
        // the marker are ignored. Example: "old 1,2 GPS: 52.5, 13.4" gives {52.5, 13.4}.
        if (text == null) return null;
        String target = text;
        int gps = text.lastIndexOf("GPS:");
        if (gps >= 0) {
            target = text.substring(gps + "GPS:".length());
        }
        Matcher matcher = COORDINATE_PATTERN.matcher(target);
        if (!matcher.find()) return null;
        try {
            return new double[]{
                    Double.parseDouble(matcher.group(1)),
                    Double.parseDouble(matcher.group(2))
            };
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
