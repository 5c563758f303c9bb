package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate: a change that the map applies to its camera position.
 */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
