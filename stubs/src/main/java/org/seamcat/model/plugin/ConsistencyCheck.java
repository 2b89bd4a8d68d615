package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: a plug-in's check before the simulation starts.
 */
public interface ConsistencyCheck {

    boolean check(ScenarioInfo scenario);
}
