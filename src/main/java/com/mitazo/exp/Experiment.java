/*
 * Abstract view of an experiment's parameters. setParams supplies the map, and each typed getter
 * reads one entry of it by key.
 */
package com.mitazo.exp;

import java.util.List;
import java.util.Map;

/**
 * Experiment whose parameters are read by key.
 */
public abstract class Experiment {

    public abstract String getStringValue(String key);

    public abstract Number getNumberValue(String key);

    public abstract Integer getIntegerValue(String key);

    public abstract Double getDoubleValue(String key);

    public abstract Boolean getBooleanValue(String key);

    public abstract List getList(String key);

    public abstract void setParams(Map params);

    public abstract Map getParams();


}
