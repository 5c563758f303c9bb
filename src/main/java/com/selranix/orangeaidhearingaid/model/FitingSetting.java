/*
 * Holds one fitting preset as plain fields: name, a master volume, low, mid and high levels each
 * with a maximum, an auto-setting flag as an int, a direction and a maked_at string. Each field
 * starts at 0 or null, so a value never set keeps that default. The accessors only read and write
 * the fields, with no range checks or conversion.
 */
package com.selranix.orangeaidhearingaid.model;

public class FitingSetting {
    String name = null;
    int master_volume = 0;
    int low_volume = 0;
    int mid_volume = 0;
    int high_volume = 0;
    /**
     * Kept as an int rather than a boolean; nothing here limits it to particular values.
     */
    int is_auto_setting = 0;
    /**
     * Each band has its own maximum next to its level; no code here checks a level against its
     * maximum.
     */
    int low_maximum_volume = 0;
    int mid_maximum_volume = 0;
    int high_maximum_volume = 0;
    String direction = null;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    String maked_at = null;

    public String getMaked_at() {
        return maked_at;
    }

    public void setMaked_at(String maked_at) {
        this.maked_at = maked_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaster_volume() {
        return master_volume;
    }

    public void setMaster_volume(int master_volume) {
        this.master_volume = master_volume;
    }

    public int getLow_volume() {
        return low_volume;
    }

    public void setLow_volume(int low_volume) {
        this.low_volume = low_volume;
    }

    public int getMid_volume() {
        return mid_volume;
    }

    public void setMid_volume(int mid_volume) {
        this.mid_volume = mid_volume;
    }

    public int getHigh_volume() {
        return high_volume;
    }

    public void setHigh_volume(int high_volume) {
        this.high_volume = high_volume;
    }

    public int getIs_auto_setting() {
        return is_auto_setting;
    }

    public void setIs_auto_setting(int is_auto_setting) {
        this.is_auto_setting = is_auto_setting;
    }

    public int getLow_maximum_volume() {
        return low_maximum_volume;
    }

    public void setLow_maximum_volume(int low_maximum_volume) {
        this.low_maximum_volume = low_maximum_volume;
    }

    public int getMid_maximum_volume() {
        return mid_maximum_volume;
    }

    public void setMid_maximum_volume(int mid_maximum_volume) {
        this.mid_maximum_volume = mid_maximum_volume;
    }

    public int getHigh_maximum_volume() {
        return high_maximum_volume;
    }

    public void setHigh_maximum_volume(int high_maximum_volume) {
        this.high_maximum_volume = high_maximum_volume;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
