/*
 * greenDAO entity for one sound setting: volume, bass, mid and treble with their maximums, mic and
 * spkr values, side and location strings, and an auto-setting flag. Which constructor is used
 * decides the flag: the four-argument one sets 0, the seven- and nine-argument ones set 1, and the
 * eleven-argument and no-argument ones leave the initializer value 0. The accessors read and write
 * the fields without checks.
 */
package com.selranix.orangeaidhearingaid.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SoundValue {

    /**
     * A null id lets greenDAO assign the row key on insert and store it back in the entity.
     */
    @Id
    private Long id;
    /**
     * Ints start at 0 and strings at "", so values a constructor does not take stay defined
     * instead of null.
     */
    private int volume = 0;
    private int bass = 0;
    private int bassMax = 0;
    private int mid = 0;
    private int midMax = 0;
    private int treble = 0;
    private int trebleMax = 0;
    private int mic = 0;
    private int spkr = 0;
    private String leftOrRight = "";
    private String settingLocation = "";
    private int isAutoSettings = 0;

    /**
     * Only the four levels are set; every maximum, mic and spkr stay 0, and the flag is 0.
     */
    public SoundValue(int volume, int bass, int mid, int treble) {
        this.volume = volume;
        this.bass = bass;
        this.mid = mid;
        this.treble = treble;
        isAutoSettings = 0;
    }

    /**
     * Sets levels and maximums and marks the flag 1; e.g. new SoundValue(10, 3, 5, 4, 6, 2, 7)
     * gives bass 3, bassMax 5, treble 2, trebleMax 7, mic 0, spkr 0, flag 1.
     */
    public SoundValue(int volume, int bass, int bassMax, int mid, int midMax, int treble, int trebleMax) {
        this.volume = volume;
        this.bass = bass;
        this.bassMax = bassMax;
        this.mid = mid;
        this.midMax = midMax;
        this.treble = treble;
        this.trebleMax = trebleMax;
        isAutoSettings = 1;
    }

    /**
     * Like the seven-argument form plus mic and spkr, also with the flag 1.
     */
    public SoundValue(int volume, int bass, int bassMax, int mid, int midMax, int treble, int trebleMax, int mic, int spkr) {
        this.volume = volume;
        this.bass = bass;
        this.bassMax = bassMax;
        this.mid = mid;
        this.midMax = midMax;
        this.treble = treble;
        this.trebleMax = trebleMax;
        this.mic = mic;
        this.spkr = spkr;
        isAutoSettings = 1;
    }

    /**
     * Takes side and location strings too but does not touch isAutoSettings, which stays at its
     * initializer 0.
     */
    public SoundValue(int volume, int bass, int bassMax, int mid, int midMax, int treble, int trebleMax, int mic, int spkr, String leftOrRight, String settingLocation) {
        this.volume = volume;
        this.bass = bass;
        this.bassMax = bassMax;
        this.mid = mid;
        this.midMax = midMax;
        this.treble = treble;
        this.trebleMax = trebleMax;
        this.mic = mic;
        this.spkr = spkr;
        this.leftOrRight = leftOrRight;
        this.settingLocation = settingLocation;
    }

    /**
     * Leaves every field at its initializer: id null, ints 0, strings "".
     */
    public SoundValue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getBassMax() {
        return bassMax;
    }

    public void setBassMax(int bassMax) {
        this.bassMax = bassMax;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMidMax() {
        return midMax;
    }

    public void setMidMax(int midMax) {
        this.midMax = midMax;
    }

    public int getTreble() {
        return treble;
    }

    public void setTreble(int treble) {
        this.treble = treble;
    }

    public int getTrebleMax() {
        return trebleMax;
    }

    public void setTrebleMax(int trebleMax) {
        this.trebleMax = trebleMax;
    }

    public int getMic() {
        return mic;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public int getSpkr() {
        return spkr;
    }

    public void setSpkr(int spkr) {
        this.spkr = spkr;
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
