package org.seamcat.model.plugin;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host tool's plug-in API: the per-system IRSS (dBm) that a plug-in sets.
 */
public class ProcessingResults {

    private final Map<Integer, Double> iRSSUnwanted = new TreeMap<>();
    private final Map<Integer, Double> iRSSBlocking = new TreeMap<>();

    public void setIRSSUnwanted(int system, double dBm) {
        iRSSUnwanted.put(system, dBm);
    }

    public void setIRSSBlocking(int system, double dBm) {
        iRSSBlocking.put(system, dBm);
    }

    public Map<Integer, Double> getIRSSUnwanted() {
        return iRSSUnwanted;
    }

    public Map<Integer, Double> getIRSSBlocking() {
        return iRSSBlocking;
    }
}
