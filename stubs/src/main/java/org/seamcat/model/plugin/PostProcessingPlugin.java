package org.seamcat.model.plugin;

import java.util.Vector;

/**
 * Stand-in for the host tool's plug-in API: a plug-in that the host calls once per event.
 */
public interface PostProcessingPlugin {

    enum ParameterType { Double, Boolean, String }

    void init(ParameterFactory parameterFactory);

    void cleanUp();

    String getDescription();

    void process(ScenarioInfo scenario);

    int getNumberOfParameters();

    ParameterType getParameterType(int id);

    void setParameterValue(int id, Object value);

    Object getParameterValue(int id);

    String getParameterName(int id);

    Vector<String> getAllowedParameterValues(int id);
}
