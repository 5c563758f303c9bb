package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the hearing-aid stand-in to the app under Robolectric: every RFCOMM socket that a
 * BluetoothDevice makes is a new socket whose writes go, one call one command, to the
 * HearingAid at the device's address, and whose input carries the device's replies. A device
 * that is out of range refuses the socket.
 */
@Implements(BluetoothDevice.class)
public class ShadowHearingAidDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        final HearingAid hearingAid = HearingAid.at(realDevice.getAddress());
        if (!hearingAid.isReachable()) {
            throw new IOException("hearing aid out of range");
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final ShadowBluetoothSocket shadowSocket = shadowOf(socket);
        shadowSocket.setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!hearingAid.isReachable()) {
                    throw new IOException("hearing aid out of range");
                }
                byte[] reply = hearingAid.receive(Arrays.copyOfRange(b, off, off + len));
                if (reply != null) {
                    shadowSocket.getInputStreamFeeder().write(reply);
                    shadowSocket.getInputStreamFeeder().flush();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return socket;
    }
}
