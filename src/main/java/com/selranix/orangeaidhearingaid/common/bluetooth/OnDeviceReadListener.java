/*
 * Callbacks CommandWriteReadTask uses to deliver a device reply or report failure.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

public interface OnDeviceReadListener {
    void onSuccess(byte[] returnCommand);
    void onFailure();
    void onDisconnected();
}
