package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bluetooth hearing aid (a device, not rebuilt here). It answers the byte
 * protocol that the app speaks over its RFCOMM socket, one write call being one command:
 * 'f' (0x66) alone gives its 103-byte fitting frame (checksum in the last byte), 0x0A alone gives
 * its device info (serial, hardware and software version), a 103-byte frame is kept when its
 * checksum holds and answered 0x00, else answered 0x01; every other command (alarm, hearing aid
 * off and on, EQ, speaker, tones) is recorded and gets no reply.
 */
public class HearingAid {
    /** Factory fitting parameters: 51 words, sent high byte first. */
    private static final int[] FACTORY_WORDS = {8807, 0, 136, 32784, 0, 57878, 211, 0, 0, 768, 63, 3, 45688,
            0, 0, 2, 0, 1, 29695, 49, 5, 60293, 56, 18691, 57547, 34624, 32412, 0, 14471, 57547, 32412, 8868,
            51378, 48264, 16418, 0, 51378, 41984, 48264, 63744, 1229, 54658, 11512, 32516, 65535, 54658, 52480,
            11512, 0, 0, 0};

    private static final Map<String, HearingAid> devices = new HashMap<>();

    private byte[] frame = new byte[103];
    private byte[] deviceInfo = {0x0A, 0x00, 0x0E, 0x00, 0x12, 0x34, 0x00, 0x00, 0x21, 0x15,
            0x20, 0x26, 0x05, 0x01};
    private final List<byte[]> commands = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private boolean reachable = true;

    public HearingAid() {
        int sum = 0;
        for (int i = 0; i < FACTORY_WORDS.length; i++) {
            frame[2 * i] = (byte) (FACTORY_WORDS[i] >> 8);
            frame[2 * i + 1] = (byte) FACTORY_WORDS[i];
            sum += frame[2 * i] + frame[2 * i + 1];
        }
        frame[102] = (byte) sum;
    }

    /** The hearing aid at this Bluetooth address, made on first use. */
    public static synchronized HearingAid at(String address) {
        HearingAid device = devices.get(address);
        if (device == null) {
            device = new HearingAid();
            devices.put(address, device);
        }
        return device;
    }

    /**
     * Forgets every hearing aid, so each test starts from factory devices. Robolectric runs no
     * resetter of a shadow named in robolectric.properties, so tests call this themselves.
     */
    public static synchronized void resetAll() {
        devices.clear();
    }

    static boolean checksumHolds(byte[] data) {
        int sum = 0;
        for (int i = 0; i < 102; i++) {
            sum += data[i];
        }
        return data[102] == (byte) sum;
    }

    /** Handles one write of the app and returns the reply, or null when the command has none. */
    public synchronized byte[] receive(byte[] data) {
        if (data.length == 1 && data[0] == 'f') {
            return frame.clone();
        }
        if (data.length == 1 && data[0] == 0x0A) {
            return deviceInfo.clone();
        }
        if (data.length == 103) {
            frames.add(data.clone());
            if (!checksumHolds(data)) {
                return new byte[]{0x01};
            }
            frame = data.clone();
            return new byte[]{0x00};
        }
        commands.add(data.clone());
        return null;
    }

    /** The fitting frame that the device holds now. */
    public synchronized byte[] getFrame() {
        return frame.clone();
    }

    /** Every 103-byte frame sent to the device, accepted or not. */
    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    /** The one-, two- and three-byte commands received, in order. */
    public synchronized List<byte[]> getCommands() {
        return new ArrayList<>(commands);
    }

    /** True when a command with exactly these bytes was received. */
    public synchronized boolean received(byte... command) {
        for (byte[] c : commands) {
            if (Arrays.equals(c, command)) {
                return true;
            }
        }
        return false;
    }

    /** The device info that 0x0A answers from now on. */
    public synchronized void setDeviceInfo(byte... deviceInfo) {
        this.deviceInfo = deviceInfo.clone();
    }

    public synchronized boolean isReachable() {
        return reachable;
    }

    /** Switches the device on (in range) or off (out of range). */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
}
