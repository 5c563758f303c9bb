/*
 * Holds an id, a side, a location name and an auto-settings flag as a plain object with no
 * greenDAO mapping. The no-argument constructor starts with empty strings and 0, while the
 * four-argument one stores whatever it is given, null included.
 */
package com.selranix.orangeaidhearingaid.model;

// DB와 관련 없는 값만 가지는 클래스
public class SoundValueLocal {

    /**
     * A primitive long, so unlike the Long id in SoundValueDao it cannot be null and defaults to
     * 0.
     */
    private long id;

    private String leftOrRight = "";

    private String settingLocation = "";

    private int isAutoSettings = 0;

    public SoundValueLocal() {

    }

    public SoundValueLocal(long id, String leftOrRight, String settingLocation, int isAutoSettings) {
        this.id = id;
        this.leftOrRight = leftOrRight;
        this.settingLocation = settingLocation;
        this.isAutoSettings = isAutoSettings;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLeftOrRight() {
        return leftOrRight;
    }

    public void setLeftOrRight(String leftOrRight) {
        this.leftOrRight = leftOrRight;
    }

    public String getSettingLocation() {
        return settingLocation;
    }

    public void setSettingLocation(String settingLocation) {
        this.settingLocation = settingLocation;
    }

    public int getIsAutoSettings() {
        return isAutoSettings;
    }

    public void setIsAutoSettings(int isAutoSettings) {
        this.isAutoSettings = isAutoSettings;
    }

}
