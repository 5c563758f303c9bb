package com.selranix.orangeaidhearingaid.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * A stored phone position and the time it was taken. LocationService writes these while the
 * hearing aid is connected and when it disconnects; LostAndFoundActivity shows the newest one.
 */
@Entity
public class GpsValue {

    @Id
    private Long id;
    private double latitude;
    private double longitude;
    private Date date;

    /**
     * A null id lets the database assign one on insert.
     */
    public GpsValue(Long id, double latitude, double longitude, Date date) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
    }

    public GpsValue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
