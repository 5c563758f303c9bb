/*
 * Carries one connected-or-disconnected flag, set at construction and then only read.
 */
package com.selranix.orangeaidhearingaid;

public class ConnectEvent {
    private boolean isConnect;

    public ConnectEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }
}
