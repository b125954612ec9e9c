package geo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class GeoUtilsTest {
    @Test
    public void readsThePairAfterTheLastGpsMarker() {
        assertArrayEquals(new double[]{3, 4}, GeoUtils.parseCoordinates("GPS: 1,2 GPS: 3, 4"), 0);
        assertArrayEquals(new double[]{52.5, -13.4}, GeoUtils.parseCoordinates("52.5,-13.4"), 0);
        assertNull(GeoUtils.parseCoordinates("GPS: 1,2 GPS: none"));
        assertNull(GeoUtils.parseCoordinates(null));
    }

    @Test
    public void oneDegreeOfLatitudeIsAbout111Km() {
        assertEquals(111_195, GeoUtils.haversineMeters(0, 0, 1, 0), 1);
    }

    @Test
    public void keepsTheSmallestDistanceAndTheFirstSpelling() {
        HashMap<String, NamedValue> map = new HashMap<>();
        MinimumDistances.putMinimum(map, " Park", 500);
        MinimumDistances.putMinimum(map, "PARK", 100);
        MinimumDistances.putMinimum(map, "park", 300);
        MinimumDistances.putMinimum(map, "  ", 1);
        assertEquals(1, map.size());
        assertEquals("Park", map.get("park").name);
        assertEquals(100, map.get("park").value, 0);
    }
}
