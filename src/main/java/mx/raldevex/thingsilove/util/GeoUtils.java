package mx.raldevex.thingsilove.util;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class GeoUtils {

    /**
     * Earth equatorial radius in meters
     */
    public static final double EARTH_EQ_RADIUS = 6378137.0;

    /**
     * Earth polar radius in meters
     */
    public static final double EARTH_POLAR_RADIUS = 6357852.3;

    /**
     * Calculate distance in meters for 2 points, using the mean of the
     * equatorial and polar radii
     */
    public static double distance(double lat1, double long1, double lat2, double long2) {
        // The order of subtraction is irrelevant because both sines are squared.
        double latDistance = toRadians(lat1 - lat2);
        double lonDistance = toRadians(long1 - long2);
        double a = sin(latDistance / 2) * sin(latDistance / 2)
                + cos(toRadians(lat1)) * cos(toRadians(lat2))
                * sin(lonDistance / 2) * sin(lonDistance / 2);
        // Haversine central angle in radians. The atan2 form stays accurate for very close points.
        double c = 2 * atan2(sqrt(a), sqrt(1 - a));
        // Mean radius is about 6,367,995 m. For example, c = 0.001 rad gives roughly 6,368 m.
        return ((GeoUtils.EARTH_EQ_RADIUS + GeoUtils.EARTH_POLAR_RADIUS) / 2) * c;
    }
}
