package com.mitazo.exp;

import android.content.Context;

/**
 * Helper class to look up experiments by id.
 */
public abstract class ExperimentHelper {

    /**
     * Returns a new GenieExpHelper on every call; no instance is kept.
     */
    public static ExperimentHelper getHelper() {
        return new GenieExpHelper();
    }

    public abstract Experiment getExperiment(Context context, String id);
}
