package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (the real library can't be had for this
 * android.support app).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
