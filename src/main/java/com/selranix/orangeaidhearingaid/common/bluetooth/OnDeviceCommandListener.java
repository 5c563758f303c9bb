/*
 * Callbacks DataSendTask uses to report each of its five send results.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

public interface OnDeviceCommandListener {
    void onSuccess(byte[] returnCommand);
    void onFailure();
    void onDisconnected();
    void onPass();
    void onReset();
}
