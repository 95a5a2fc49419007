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
        GenieAppConfig genieModel = GenieContext.getInstance(context).getAppConfig();
        // Returns null unless the app config holds attributes with this id. The value stored under
        // the id must be a Map of parameters.
        if (genieModel != null && genieModel.getAttributes() != null && genieModel.getAttributes().containsKey(id)) {
            exp = new GenieExp();
            exp.setParams((Map) genieModel.getAttributes().get(id));
        }
        return exp;
    }

}
