/*
 * Checks FittingData's frame handling. is_DataOK accepts a frame only when its checksum byte at
 * index 102 matches the first 102 bytes and the frame is long enough to hold that byte. Every mic
 * gain and level that DeviceRig.frame encodes must decode back unchanged. An environment change
 * applies its offsets to the stored base levels instead of to the previous environment's result.
 * DeviceRig does the encoding and decoding, so the tests compare settings rather than raw bytes.
 */
package com.selranix.orangeaidhearingaid.common;

import com.selranix.orangeaidhearingaid.DeviceRig;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fitting frame: its checksum, its encoding and the environment offsets. */
public class FittingDataTest {

    @Test
    public void theChecksumIsTheLowByteOfTheSumOfTheFirst102Bytes() {
        FittingData data = new FittingData();
        data.SetDefaultData();
        byte[] frame = data.get_send_data();
        // SetDefaultData alone already yields a frame whose checksum matches.
        assertTrue(data.is_DataOK(frame));

        // Adding 1 to a summed byte breaks the match. Adding 1 to the checksum byte at 102 then
        // restores it, which shows that byte 102 holds the sum.
        frame[40]++;
        assertFalse(data.is_DataOK(frame));
        frame[102]++;
        assertTrue(data.is_DataOK(frame));
        // A 102-byte copy has no checksum byte, so it is rejected.
        assertFalse(data.is_DataOK(Arrays.copyOf(frame, 102)));
    }

    @Test
    public void everyMicGainAndLevelComesBackFromItsFrame() {
        // Mic runs from -27 to 39 in steps of 3 (23 values) and level from -12 to 12 (25 values),
        // so 575 frames make the round trip. Fields two and four carry the level and fields three
        // and five carry its negation.
        for (int mic = -27; mic <= 39; mic += 3) {
            for (int level = -12; level <= 12; level++) {
                int[] settings = {mic, level, -level, level, -level};
                byte[] frame = DeviceRig.frame(mic, level, -level, level, -level);
                assertTrue(new FittingData().is_DataOK(frame));
                assertArrayEquals("mic " + mic + " level " + level, settings, DeviceRig.decode(frame));
            }
        }
    }

    @Test
    public void environmentOffsetsReplaceThePreviousOnesAndClamp() {
        FittingData data = new FittingData();
        data.SetDefaultData();
        // The decoded mic gain, 30, is the same in both frames below, so environment changes leave
        // it alone.
        data.read_mic_gain();
        data.set_current_env(data.env_reset);
        data.low_vol = 11;
        data.mid_vol = -12;
        data.high_vol = 5;

        data.set_env_market();
        // From the base of 11, -12 and 5, the market frame decodes to 12, -12 and 4.
        assertArrayEquals(new int[]{30, 2, 12, -12, 4}, DeviceRig.decode(data.get_send_data()));

        // Moving from market to in starts again from the stored base, so low goes back to 11 and
        // high to 5, and low_vol itself stays 11.
        data.set_current_env(data.env_market);
        data.set_env_in();
        assertArrayEquals(new int[]{30, 1, 11, -10, 5}, DeviceRig.decode(data.get_send_data()));
        assertEquals(11, data.low_vol);
    }
}
