package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: the receiver's antenna pattern, gain in dB against the
 * off-axis angle in degrees, linear between the given points.
 */
public class Function2D {

    private final double[] angles;
    private final double[] gains;

    /** The angles must be ascending. */
    public Function2D(double[] angles, double[] gains) {
        this.angles = angles;
        this.gains = gains;
    }

    public double evaluate(double angle) {
        for (int i = 1; i < angles.length; i++) {
            if (angle >= angles[i - 1] && angle <= angles[i]) {
                double share = (angle - angles[i - 1]) / (angles[i] - angles[i - 1]);
                return gains[i - 1] + share * (gains[i] - gains[i - 1]);
            }
        }
        throw new IllegalArgumentException("angle " + angle + " is outside the antenna pattern");
    }
}
