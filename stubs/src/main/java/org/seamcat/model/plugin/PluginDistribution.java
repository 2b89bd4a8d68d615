package org.seamcat.model.plugin;

/**
 * Stand-in for the host tool's plug-in API: a distribution that the plug-in only stores.
 */
public class PluginDistribution {

    public enum DistributionType { DiscreteUniform }

    private final DistributionType type;
    private final double[] bounds;

    public PluginDistribution(DistributionType type, double[] bounds) {
        this.type = type;
        this.bounds = bounds;
    }
}
