package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: one interfering link of an event, the system 1..N it
 * belongs to, its transmitter and its IRSS (dBm).
 */
public class InterferingLink {

    private final int linkIndex;
    private final int origLinkIndex;
    private final Transmitter transmitter;
    private final double iRSSUnwanted;
    private final double iRSSBlocking;

    public InterferingLink(int linkIndex, int origLinkIndex, Transmitter transmitter, double iRSSUnwanted,
            double iRSSBlocking) {
        this.linkIndex = linkIndex;
        this.origLinkIndex = origLinkIndex;
        this.transmitter = transmitter;
        this.iRSSUnwanted = iRSSUnwanted;
        this.iRSSBlocking = iRSSBlocking;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public int getOrigLinkIndex() {
        return origLinkIndex;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    public double getIRSSUnwanted() {
        return iRSSUnwanted;
    }

    public double getIRSSBlocking() {
        return iRSSBlocking;
    }
}
