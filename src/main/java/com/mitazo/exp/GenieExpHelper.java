package com.mitazo.exp;

import android.content.Context;

import com.mitazo.base.services.GenieContext;

import java.util.Map;

/**
 * Concrete class for Experimentation.
 *
 */
public class GenieExpHelper extends ExperimentHelper {

    /**
     * Gets experiment params based on id
     *
     * @param context
     * @param id
     * @return param object
     */
    public Experiment getExperiment(final Context context, String id) {
        Experiment exp = null;
        GenieAppConfig appConfig = GenieContext.getInstance(context).getAppConfig();
        // Returns null unless the app config holds attributes with this id. The value stored under
        // the id must be a Map of parameters.
        if (appConfig != null && appConfig.getAttributes() != null && appConfig.getAttributes().containsKey(id)) {
            exp = new GenieExp();
            exp.setParams((Map) appConfig.getAttributes().get(id));
        }
        return exp;
    }

}
