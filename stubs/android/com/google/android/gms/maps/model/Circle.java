package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Circle: a centre and a radius in metres on the map stand-in.
 */
public final class Circle {
    private LatLng center;
    private double radius;

    public Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
