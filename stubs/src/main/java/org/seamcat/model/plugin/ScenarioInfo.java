/*
 * Holds the fixed event count and victim link, the results and warnings a plug-in writes, and the
 * current event's number and links, which setCurrentEvent replaces.
 */
package org.seamcat.model.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's plug-in API: the scenario as a plug-in sees it at the current event.
 */
public class ScenarioInfo {

    private final int totalNumberOfEvents;
    private final VictimLink victimLink;
    private final ProcessingResults processingResults = new ProcessingResults();
    private final List<String> consistencyWarnings = new ArrayList<>();
    private int currentEventNumber;
    private List<InterferingLink> interferingLinks = new ArrayList<>();

    public ScenarioInfo(int totalNumberOfEvents, VictimLink victimLink) {
        this.totalNumberOfEvents = totalNumberOfEvents;
        this.victimLink = victimLink;
    }

    /** Moves the scenario to an event and its links. */
    public void setCurrentEvent(int eventNumber, List<InterferingLink> links) {
        currentEventNumber = eventNumber;
        interferingLinks = links;
    }

    public int getCurrentEventNumber() {
        return currentEventNumber;
    }

    public int getTotalNumberOfEvents() {
        return totalNumberOfEvents;
    }

    public VictimLink getVictimLink() {
        return victimLink;
    }

    public List<InterferingLink> getInterferingLinks() {
        return interferingLinks;
    }

    public int getNumberOfInterferingLinks() {
        return interferingLinks.size();
    }

    public ProcessingResults getProcessingResults() {
        return processingResults;
    }

    public void addConsistencyWarning(String warning) {
        consistencyWarnings.add(warning);
    }

    public List<String> getConsistencyWarnings() {
        return consistencyWarnings;
    }
}
