package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: the victim receiver, its position (km), antenna height
 * (m), gain (dBi), elevation (degrees) and antenna pattern.
 */
public class Receiver {

    private final double positionX;
    private final double positionY;
    private final double antennaHeight;
    private final double antennaElevation;
    private final double antennaGain;
    private final Function2D sphericalAntennaPattern;

    public Receiver(double positionX, double positionY, double antennaHeight, double antennaElevation,
            double antennaGain, Function2D sphericalAntennaPattern) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.antennaHeight = antennaHeight;
        this.antennaElevation = antennaElevation;
        this.antennaGain = antennaGain;
        this.sphericalAntennaPattern = sphericalAntennaPattern;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public double getAntennaGain() {
        return antennaGain;
    }

    public double getAntennaElevation() {
        return antennaElevation;
    }

    public Function2D getSphericalAntennaPattern() {
        return sphericalAntennaPattern;
    }

    /** Straight-line distance in the plane, in km. */
    public double getDistanceTo(Transmitter transmitter) {
        return Math.hypot(transmitter.getPositionX() - positionX, transmitter.getPositionY() - positionY);
    }
}
