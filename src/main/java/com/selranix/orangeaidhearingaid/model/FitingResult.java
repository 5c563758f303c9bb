/*
 * Carries one created_at string, null until set.
 */
package com.selranix.orangeaidhearingaid.model;

public class FitingResult {
    String created_at = null;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
