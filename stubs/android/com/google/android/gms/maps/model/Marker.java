package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a position on the map stand-in.
 */
public final class Marker {
    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
