package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: makes the distributions that a plug-in asks for.
 */
public class ParameterFactory {

    public PluginDistribution createDistribution(PluginDistribution.DistributionType type, double[] bounds) {
        return new PluginDistribution(type, bounds);
    }
}
