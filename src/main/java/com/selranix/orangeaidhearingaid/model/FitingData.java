/*
 * Holds a list of FitingSetting entries; the list stays null until set.
 */
package com.selranix.orangeaidhearingaid.model;

import java.util.ArrayList;

public class FitingData {
    private ArrayList<FitingSetting> fitingSetting;

    public ArrayList<FitingSetting> getFitingSetting() {
        return fitingSetting;
    }

    public void setFitingSetting(ArrayList<FitingSetting> fitingSetting) {
        this.fitingSetting = fitingSetting;
    }
}
