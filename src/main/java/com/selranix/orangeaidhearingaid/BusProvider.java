package com.selranix.orangeaidhearingaid;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the single Otto bus of the app. BluetoothHelper posts ConnectEvent on it and MainActivity
 * subscribes. Any thread may post or register.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
