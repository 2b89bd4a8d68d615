package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: the victim link and its frequency (MHz).
 */
public class VictimLink {

    private final Receiver receiver;
    private final Transmitter transmitter;
    private final double frequency;

    public VictimLink(Receiver receiver, Transmitter transmitter, double frequency) {
        this.receiver = receiver;
        this.transmitter = transmitter;
        this.frequency = frequency;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    public double getFrequency() {
        return frequency;
    }
}
