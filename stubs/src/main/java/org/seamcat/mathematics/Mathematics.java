package org.seamcat.mathematics;

/**
 * Stand-in for the host tool's plug-in API: trigonometry in degrees.
 */
public class Mathematics {

    public static double cosD(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static double acosD(double value) {
        return Math.toDegrees(Math.acos(value));
    }

    /** The angle in degrees of the vector (x, y). */
    public static double atan2D(double x, double y) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}
