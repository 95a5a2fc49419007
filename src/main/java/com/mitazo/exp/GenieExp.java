/*
 * Experiment backed by a map of string values. Each typed getter casts the entry to String and
 * parses it, giving null for an absent key; a non-String entry throws ClassCastException.
 * setParams must run first, since params starts null.
 */
package com.mitazo.exp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Concrete class for Experimentation
 */
public class GenieExp extends Experiment {

    private Map<String, Object> params;

    public String getStringValue(String key) {
        return (String) params.get(key);
    }

    public Number getNumberValue(String key) {
        String v = (String) params.get(key);
        return (v == null) ? null : Double.parseDouble(v);
    }

    public Integer getIntegerValue(String key) {
        String v = (String) params.get(key);
        // A non-integer string such as "3.5" throws NumberFormatException.
        return (v == null) ? null : Integer.parseInt(v);
    }

    public Double getDoubleValue(String key) {
        String v = (String) params.get(key);
        return (v == null) ? null : Double.parseDouble(v);
    }

    public Boolean getBooleanValue(String key) {
        String v = (String) params.get(key);
        // Only "true", in any letter case, yields TRUE, so "yes" gives FALSE.
        return (v == null) ? null : Boolean.parseBoolean(v);
    }

    public List getList(String key) {
        String v = (String) params.get(key);
        if (v == null)
            return null;
        // "a~b~c" gives [a, b, c]. The list is fixed-size and backed by the split array.
        return Arrays.asList(v.split("~"));
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
