package com.selranix.orangeaidhearingaid.common;

/**
 * App-wide switches.
 */
public class Consts {
    /**
     * When true, saving a setting picks one of the saved location slots (SelectSavedLocationDialog)
     * instead of the left/right then location-name flow.
     */
    public static final boolean IMPROVE_LOCATION = true;

    private Consts() {
    }
}
