package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: a transmitter's position (km) and antenna height (m).
 */
public class Transmitter {

    private final double positionX;
    private final double positionY;
    private final double antennaHeight;

    public Transmitter(double positionX, double positionY, double antennaHeight) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.antennaHeight = antennaHeight;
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
}
