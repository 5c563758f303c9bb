/*
 * Holds one fitting preset: a name, an auto-setting flag as an int, bass, mid and trebel levels, a
 * volume and a direction string. Each field carries a SerializedName matching its own spelling so
 * Gson maps JSON keys of those names to it, and @Parcel lets FitSettingModel$$Parcelable copy the
 * fields by name.
 */
package com.selranix.orangeaidhearingaid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * 피팅 설정을 저장해두는 모델 클래스
 */

@Parcel
public class FitSettingModel {
    @SerializedName("name")
    private String name;
    @SerializedName("auto_setting")
    private int auto_setting;
    @SerializedName("bass")
    private int bass;
    @Expose
    @SerializedName("mid")
    private int mid;
    @Expose
    @SerializedName("trebel")
    private int trebel;
    @Expose
    @SerializedName("volume")
    private int volume;
    @Expose
    @SerializedName("direction")
    private String direction;

    /**
     * 모든 getter, setter
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuto_setting() {
        return auto_setting;
    }

    public void setAuto_setting(int auto_setting) {
        this.auto_setting = auto_setting;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getTrebel() {
        return trebel;
    }

    public void setTrebel(int trebel) {
        this.trebel = trebel;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
