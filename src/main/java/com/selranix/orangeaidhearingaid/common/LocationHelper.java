package com.selranix.orangeaidhearingaid.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets the phone's position from the GPS and network providers. Fixes are delivered on the main
 * looper, so every method may be called from any thread. Without location permission the requests
 * are skipped and only null comes back.
 */
public class LocationHelper implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Periodic updates between start and stop: at most one a minute, or after 10 m of movement.
     */
    private static final long MIN_TIME_MS = 1000 * 60;
    private static final float MIN_DISTANCE_M = 10f;

    private final LocationManager locationManager;
    /**
     * The last fix this helper received; null until the first one arrives.
     */
    private volatile Location lastLocation = null;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts periodic updates from every available provider.
     */
    public void start() {
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or the phone has no such provider.
            }
        }
    }

    public void stop() {
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
        }
    }

    /**
     * Asks every available provider for one fresh fix. The fix arrives later, through
     * getLastLocation or getLocation.
     */
    public void requestLocationUpdate() {
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
            }
        }
    }

    /**
     * The last fix this helper received, or else the providers' newest last known location. Null
     * when there is neither.
     */
    public Location getLastLocation() {
        Location location = lastLocation;
        return location != null ? location : getLastKnownLocation();
    }

    /**
     * The newer of the last fix and the providers' last known location. Null when there is
     * neither.
     */
    public Location getLocation() {
        return newer(lastLocation, getLastKnownLocation());
    }

    private Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                best = newer(best, locationManager.getLastKnownLocation(provider));
            } catch (SecurityException | IllegalArgumentException e) {
            }
        }

        return best;
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }

        return b.getTime() > a.getTime() ? b : a;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
