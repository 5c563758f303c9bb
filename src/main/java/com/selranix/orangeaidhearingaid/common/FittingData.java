/*
 * Keeps a device's parameters as 51 sixteen-bit words in pskey_data and converts them to and from
 * a 103-byte frame of big-endian word pairs followed by a one-byte additive checksum. An incoming
 * frame is checked with is_DataOK and unpacked by Recv_DataFormat; read_mic_gain must then run
 * before the get_*_vol decoders, because the mic gain selects a layout in which later words shift
 * by one. For output, set_mic_gain writes a header template, the adjust_* methods copy
 * lookup-table rows into each band's words, and setDataFormat packs the frame. Environment presets
 * shift all four levels by offsets relative to current_env.
 */
package com.selranix.orangeaidhearingaid.common;

import android.content.Context;

import java.util.Arrays;

public class FittingData
{
    /**
     * Static, so setDeviceInfo on any instance replaces the value seen by every instance; null
     * until set.
     */
    public static byte[] deviceInfo=null;
    public void setDeviceInfo(byte[] info){
        this.deviceInfo=info;
    }
    public byte[] getDeviceInfo(){
        return this.deviceInfo;
    }


    /**
     * Returns the default word array itself, not a copy, so a caller that writes into it changes
     * what SetDefaultData later loads.
     */
    public int[] get_defData()
    {
        return def_data;
    }

    public static final byte BT_COMMAND_VERSION=10;
    public static final byte BT_COMMAND_VOLTAGE=12;
    /**
     * Offsets of the preset currently applied, in the order sidetone, low, mid, high; each
     * set_env_* method subtracts these before adding its own preset.
     */
    public static int[] current_env = {0,0,0,0};
    /**
     * Static flag shared by all instances; set_recv_data and get_recv_data only store and return
     * it.
     */
    public static boolean is_recv_data = false;
    private Context context;

    private static FittingData instance = null;
    /**
     * Creates the shared instance on the first call, without synchronization; the public
     * constructor still allows separate instances, each with its own pskey_data and levels.
     */
    public static FittingData getInstance()
    {
        if(instance == null)
        {
            instance = new FittingData();
        }
        return instance;
    }
    public FittingData()
    {};

    public void set_recv_data(boolean received)
    {
        is_recv_data = received;
    }

    public boolean get_recv_data()
    {
        return is_recv_data;
    }

    /**
     * Null until SetDefaultData or setDataFormat has run once; after that the same 103-byte array
     * is refilled in place on each rebuild.
     */
    public byte[] get_send_data()
    {
        return send_data;
    }

    /**
     * Keeps a reference to the passed array, not a copy. The set_env_* methods do not update
     * current_env, so it must be set to the preset just applied, such as env_out, before the next
     * switch, or the old offsets are subtracted a second time.
     */
    public void set_current_env(int[] env)
    {
        current_env = env;
    }


    /**
     * Clamps each of the four band levels to -12..12, the range the adjust_* tables cover with 25
     * rows indexed by level plus 12; mic_gain is not touched.
     */
    public void vol_check()
    {
        if(sidetone_vol > 12)
            sidetone_vol = 12;
        else if(sidetone_vol < -12)
            sidetone_vol = -12;

        if(low_vol > 12)
            low_vol = 12;
        else if(low_vol< -12)
            low_vol= -12;

        if(mid_vol > 12)
            mid_vol = 12;
        else if(mid_vol < -12)
            mid_vol= -12;

        if(high_vol > 12)
            high_vol = 12;
        else if(high_vol< -12)
            high_vol= -12;
    }

    /**
     * Rewrites the sidetone, low, mid and high word ranges from the current levels, then repacks
     * send_data. adjust_mid must run before adjust_high, because adjust_high reads mid_vol to
     * choose its first word and word 2. Levels outside -12..12 index past the tables, so callers
     * clamp first, as the env methods do through vol_check.
     */
    public void set_volume()
    {
        adjust_volume(sidetone_vol);
        adjust_low(low_vol);
        adjust_mid(mid_vol);
        adjust_high(high_vol);
        setDataFormat();
    }

    /**
     * Swaps the applied preset for env_in: each level loses its current_env offset and gains the
     * env_in one. With all levels at 0 and current_env equal to env_reset, the result is sidetone
     * 1, low 2, mid 1, high 0.
     */
    public void set_env_in()
    {
        sidetone_vol = sidetone_vol - current_env[0]+ env_in[0];
        low_vol = low_vol - current_env[1] + env_in[1];
        mid_vol = mid_vol - current_env[2] + env_in[2];
        high_vol = high_vol - current_env[3] + env_in[3];
        vol_check();
        set_volume();
    }

    /**
     * Same swap with env_out. Starting from low 2 after env_in, with current_env set to env_in,
     * low becomes 2 - 2 + (-1) = -1.
     */
    public void set_env_out()
    {
        sidetone_vol = sidetone_vol - current_env[0]+ env_out[0];
        low_vol = low_vol - current_env[1] + env_out[1];
        mid_vol = mid_vol - current_env[2] + env_out[2];
        high_vol = high_vol - current_env[3] + env_out[3];
        vol_check();
        set_volume();
    }

    /**
     * Same swap with env_hall. A level pushed past 12 or below -12 is clamped, so switching back
     * does not restore it exactly: high 12 with current_env at env_reset gives 14, stored as 12.
     */
    public void set_env_hall()
    {
        sidetone_vol = sidetone_vol - current_env[0]+ env_hall[0];
        low_vol = low_vol - current_env[1] + env_hall[1];
        mid_vol = mid_vol - current_env[2] + env_hall[2];
        high_vol = high_vol - current_env[3] + env_hall[3];
        vol_check();
        set_volume();
    }

    /**
     * Same swap with env_market, whose offsets raise sidetone and low and lower mid and high.
     */
    public void set_env_market()
    {
        sidetone_vol = sidetone_vol - current_env[0]+ env_market[0];
        low_vol = low_vol - current_env[1] + env_market[1];
        mid_vol = mid_vol - current_env[2] + env_market[2];
        high_vol = high_vol - current_env[3] + env_market[3];
        vol_check();
        set_volume();
    }

    /**
     * Word image of the device parameters, with each unsigned 16-bit value held in an int. With
     * mic gain 18 the band data spans words 18 to 46; with any other gain it starts one word later
     * and ends at 47.
     */
    public int[] pskey_data = new int[51];
    /**
     * Outgoing frame: the 51 words as high byte then low byte in bytes 0 to 101, then the checksum
     * in byte 102.
     */
    public byte[] send_data;
    /**
     * Default image in the layout for mic gains other than 18. Traced through the decoders, word 6
     * is 211, which read_mic_gain maps to 30. Words 10 to 12 match the last phone-volume row. The
     * sidetone, low, mid and high ranges each match row 12 of their adjust table, which is level
     * 0.
     */
    private final int[] def_data= {8807,0,136,32784,0,57878,211,0,0,768,63,3,45688,0,0,2,0,1,29695,
            49,5,60293,56,18691,57547,34624,32412,0,14471,57547,32412,8868,51378,48264,16418,0,
            51378,41984,48264,63744,1229,54658,11512,32516,65535,54658,52480,11512,0,0,0};

    /**
     * Per-preset offsets in the order sidetone, low, mid, high, added by the matching set_env_*
     * method; env_reset is all zero.
     */
    public final int[] env_reset = {0,0,0,0};
    public final int[] env_in = {1,2,1,0};
    public final int[] env_out = {3,-1,1,1};
    public final int[] env_hall = {0,-1,0,2};
    public final int[] env_market = {2,3,-1,-1};

    /**
     * Unpacks a received frame into pskey_data, pairing bytes big-endian. The loop stops before a
     * trailing odd byte, so a 103-byte frame yields exactly 51 words and skips its checksum. The
     * frame must be at most 103 bytes, since each pair fills one of the 51 words; is_DataOK checks
     * for exactly 103. Words past a shorter frame stay 0 after the fill.
     */
    public void Recv_DataFormat(byte[] recv_data)
    {
        
        if(pskey_data == null)
            pskey_data = new int[51];
        else
            Arrays.fill(pskey_data,0);

        int k = 0;
        for (int i = 0; i < recv_data.length -1; i+=2)
        {
            // Example: bytes 0x22 and 0x67 give 34 * 256 + 103 = 8807; the 0xff masks stop bytes
            // of 128 and above from turning negative.
            pskey_data[k] = ((recv_data[i]&0xff)<<8)+((recv_data[i+1])&0xff);
            k++;
        }
    }

    /**
     * Loads def_data into pskey_data and packs the same values into send_data, building the
     * default frame without touching the level tables or level fields.
     */
    public void SetDefaultData()
    {

        int i;
        int k;
        int crc = 0;

        // Reuses an existing frame array, so a reference obtained earlier from get_send_data sees
        // the new content.
        if(send_data == null)
            send_data = new byte[103];
        else
            Arrays.fill(send_data,(byte) 0);

        if(pskey_data == null)
            pskey_data = new int[51];
        else
            Arrays.fill(pskey_data,0);

        System.arraycopy(def_data,0,pskey_data,0, 51);
        k = 0;
        for(i=0; i<def_data.length; i++)
        {
            send_data[k] = (byte)(def_data[i]>>8);
            // The low byte is the value minus its high part: for 8807 the high byte is 34 and the
            // low byte is 8807 - 8704 = 103. For values of 128 and above in either byte, the cast
            // gives a negative Java byte with the same bit pattern.
            send_data[k+1] = (byte)(def_data[i] - ((def_data[i]>>8)<<8));

            // Java bytes are signed, so bytes of 128 and above add as negative numbers. Keeping
            // only the low eight bits still gives the byte sum modulo 256, the same value
            // is_DataOK computes.
            crc = crc + send_data[k] + send_data[k+1];
            k = k+2;
        }
        send_data[102] = (byte)(crc&0xff);
    }

    /**
     * Accepts only a frame of exactly 103 bytes whose last byte equals the low eight bits of the
     * sum of the other 102. Example: if bytes 0 to 101 sum to 300, byte 102 must be 300 & 0xff =
     * 44. Any other length, empty included, returns false; a null array throws
     * NullPointerException.
     */
    public Boolean is_DataOK(byte[]recv_data)
    {
        int crc = 0;
        int i = 0;
        Boolean is_data_ok = false;

        if(recv_data.length == 103)
        {
            for(i=0; i<recv_data.length-1; i++)
            {
                crc += recv_data[i];
            }
            if(recv_data[102] == (byte)(crc&0xff))
                is_data_ok = true;
            else
                is_data_ok = false;
        }
        return is_data_ok;
    }

    /**
     * Repacks the current pskey_data into send_data with the same byte order and checksum as
     * SetDefaultData. While pskey_data is null it does nothing and leaves send_data unchanged.
     */
    public void setDataFormat()
    {
        int i;
        int k;
        int crc = 0;

        if(pskey_data != null) {
            if (send_data == null)
                send_data = new byte[103];
            else
                Arrays.fill(send_data, (byte) 0);

            k = 0;
            for (i = 0; i < pskey_data.length; i++) {
                send_data[k] = (byte) (pskey_data[i] >> 8);
                send_data[k + 1] = (byte) (pskey_data[i] - ((pskey_data[i] >> 8) << 8));

                crc = crc + send_data[k] + send_data[k + 1];
                k = k + 2;
            }
            send_data[102] = (byte) (crc & 0xff);
        }
    }


    /**
     * Header templates for the two layouts: 18 words when the mic gain is 18, and 19 words
     * otherwise, where word 6 carries the gain code. set_mic_gain overwrites data0to18[6] in
     * place, so for any gain it does not list, the code from an earlier call stays.
     */
    int[] data0to17 = {8807,0,136,32768,0,57878,0,0,768,35,2,59283,0,0,2,0,1,29695};
    int[] data0to18 = {8807,0,136,32784,0,57878,206,0,0,768,35,2,59283,0,0,2,0,1,29695};
    /**
     * Last known mic gain, in steps of 3. For the layout, all that matters is whether it equals
     * 18, which sets the word offset used by every get_*_vol and adjust_* method.
     */
    public int mic_gain = 0;
    /**
     * Band levels, kept in -12..12 by vol_check and set both by the get_*_vol decoders and by the
     * adjust_* writers.
     */
    public int sidetone_vol = 0;
    public int low_vol = 0;
    public int mid_vol = 0;
    public int high_vol = 0;

    /**
     * Decodes the mic gain from pskey_data and stores it. Word 3 equal to 32768 marks the 18
     * layout, matching data0to17. Otherwise word 6 holds a code with gain = (code - 201) * 3, so
     * 211 gives 30 and 192 gives -27; code 207 is not listed. If nothing matches, mic_gain keeps
     * its previous value. Must run before the get_*_vol decoders.
     */
    public int read_mic_gain()
    {
        if(pskey_data[3] == 32768)
            mic_gain = 18;
        else if(pskey_data[6] == 204)
            mic_gain = 9;
        else if(pskey_data[6] == 205)
            mic_gain = 12;
        else if(pskey_data[6] == 206)
            mic_gain = 15;
        else if(pskey_data[6] == 208)
            mic_gain = 21;
        else if(pskey_data[6] == 209)
            mic_gain = 24;
        else if(pskey_data[6] == 210)
            mic_gain = 27;
        else if(pskey_data[6] == 211)
            mic_gain = 30;
        else if(pskey_data[6] == 212)
            mic_gain = 33;
        else if(pskey_data[6] == 213)
            mic_gain = 36;
        else if(pskey_data[6] == 214)
            mic_gain = 39;
        else if(pskey_data[6] == 203)
            mic_gain = 6;
        else if(pskey_data[6] == 202)
            mic_gain = 3;
        else if(pskey_data[6] == 201)
            mic_gain = 0;
        else if(pskey_data[6] == 200)
            mic_gain = -3;
        else if(pskey_data[6] == 199)
            mic_gain = -6;
        else if(pskey_data[6] == 198)
            mic_gain = -9;
        else if(pskey_data[6] == 197)
            mic_gain = -12;
        else if(pskey_data[6] == 196)
            mic_gain = -15;
        else if(pskey_data[6] == 195)
            mic_gain = -18;
        else if(pskey_data[6] == 194)
            mic_gain = -21;
        else if(pskey_data[6] == 193)
            mic_gain = -24;
        else if(pskey_data[6] == 192)
            mic_gain = -27;

        return mic_gain;
    }

    /**
     * Inverse of adjust_volume: the word at 19 plus offset holds the table's second column and the
     * word at 18 plus offset its first, and together they pick the level. Example with offset 1:
     * word 20 is 5 and word 19 is 49, giving 0, the pair in row 12 of dataVol. A pair not in the
     * table yields 0, which is also stored in sidetone_vol.
     */
    public int get_sidetone_vol()
    {
        int sidetone = 0;
        int offset = 0;
        // layouts for mic gains other than 18 are shifted by one word
        if(mic_gain != 18)
            offset = 1;

        if(pskey_data[offset+19] ==  3)
        {
            if(pskey_data[offset+18] == 39)
                sidetone = -12;
            else if(pskey_data[offset+18] ==  44)
                sidetone = -11;
            else if(pskey_data[offset+18] ==  51)
                sidetone = -10;
            else if(pskey_data[offset+18] ==  56)
                sidetone = -9;
        }
        else if(pskey_data[offset+19] == 4)
        {
            if(pskey_data[offset+18] == 35)
                sidetone = -8;
            else if(pskey_data[offset+18] ==  39)
                sidetone = -7;
            else if(pskey_data[offset+18] ==  44)
                sidetone = -6;
            else if(pskey_data[offset+18] ==  49)
                sidetone = -5;
            else if(pskey_data[offset+18] ==  56)
                sidetone = -4;
        }
        else if(pskey_data[offset+19] == 5)
        {
            if(pskey_data[offset+18] == 35)
                sidetone = -3;
            else if(pskey_data[offset+18] ==  39)
                sidetone = -2;
            else if(pskey_data[offset+18] ==  44)
                sidetone = -1;
            else if(pskey_data[offset+18] ==  49)
                sidetone = 0;
            else if(pskey_data[offset+18] ==  56)
                sidetone = 1;
        }
        else if(pskey_data[offset+19] == 6 )
        {
            if(pskey_data[offset+18] == 35)
                sidetone = 2;
            else if(pskey_data[offset+18] ==  39)
                sidetone = 3;
            else if(pskey_data[offset+18] ==  44)
                sidetone = 4;
            else if(pskey_data[offset+18] ==  49)
                sidetone = 5;
            else if(pskey_data[offset+18] ==  56)
                sidetone = 6;
            else if(pskey_data[offset+18] ==  62)
                sidetone = 7;
        }
        else if(pskey_data[offset+19] == 7 )
        {
            if(pskey_data[offset+18] == 39)
                sidetone = 8;
            else if(pskey_data[offset+18] ==  44)
                sidetone = 9;
            else if(pskey_data[offset+18] ==  49)
                sidetone = 10;
            else if(pskey_data[offset+18] ==  56)
                sidetone = 11;
            else if(pskey_data[offset+18] ==  62)
                sidetone = 12;
        }

        sidetone_vol = sidetone;
        return sidetone;
    }

    /**
     * Inverse of adjust_low: the word at 21 plus offset is the first column of dataLow and the
     * word at 23 plus offset its third. Several rows share a first value of 54, 55 or 56, so the
     * third word separates them; for 54, the value 49750 means -5 and anything else is read as 12.
     * Unmatched combinations yield 0.
     */
    public int get_low_vol()
    {
        int low = 0;
        int offset = 0;

        if(mic_gain != 18)
            offset = 1;

        if(pskey_data[offset+21] == 43)
        {
            low = -12;
        }
        else if(pskey_data[offset+21] == 45 )
        {
            low = -11;
        }
        else if(pskey_data[offset+21] == 47)
        {
            low = -10;
        }
        else if(pskey_data[offset+21] == 49)
        {
            low = -9;
        }
        else if(pskey_data[offset+21] == 51)
        {
            low = -8;
        }
        else if(pskey_data[offset+21] == 52)
        {
            low = -7;
        }
        else if(pskey_data[offset+21] == 53)
        {
            low = -6;
        }
        else if(pskey_data[offset+21] == 54)
        {
            if(pskey_data[offset+23] == 49750)
                low = -5;
            else
                low = 12;
        }
        else if(pskey_data[offset+21] == 55)
        {
            if(pskey_data[offset+23] == 37796)
                low = -4;
            else if(pskey_data[offset+23]  == 61869)
                low = 8;
            else if(pskey_data[offset+23] == 46815)
                low = 9;
            else if(pskey_data[offset+23] == 29959)
                low = 10;
            else if(pskey_data[offset+23] == 11242)
                low = 11;
        }
        else  if(pskey_data[offset+21] == 56 )
        {
            // Example: first word 56 with third word 57547 is row 12 of dataLow, level 0, as
            // stored in def_data.
            if(pskey_data[offset+23] == 12813)
            {
                low = -3;
            }
            else if(pskey_data[offset+23] == 40534)
            {
                low = -2;
            }
            else if(pskey_data[offset+23] == 55487)
            {
                low = -1;
            }
            else if(pskey_data[offset+23] == 57547)
            {
                low = 0;
            }
            else if(pskey_data[offset+23] == 55314)
            {
                low = 1;
            }
            else if(pskey_data[offset+23] == 51590)
            {
                low = 2;
            }
            else if(pskey_data[offset+23] == 46352)
            {
                low = 3;
            }
            else if(pskey_data[offset+23] == 39573)
            {
                low = 4;
            }
            else if(pskey_data[offset+23] == 31219)
            {
                low = 5;
            }
            else if(pskey_data[offset+23] == 21256)
            {
                low = 6;
            }
            else if(pskey_data[offset+23] == 9642)
            {
                low = 7;
            }
        }
        low_vol = low;
        return low;
    }

    /**
     * Inverse of adjust_mid using only the first mid word, whose value differs in each of the 25
     * rows of dataMid; 8868 is row 12, level 0. Unmatched values yield 0.
     */
    public int get_mid_vol()
    {
        int mid = 0;
        int offset = 0;
        if(mic_gain != 18)
            offset = 1;

        if(pskey_data[offset+30] == 9401)
            mid = -12;
        else if(pskey_data[offset+30] == 10672)
            mid = -11;
        else if(pskey_data[offset+30] == 11687)
            mid = -10;
        else if(pskey_data[offset+30] ==12957)
            mid = -9;
        else if(pskey_data[offset+30] == 13971)
            mid = -8;
        else if(pskey_data[offset+30] == 14985)
            mid = -7;
        else if(pskey_data[offset+30] == 8127)
            mid = -6;
        else if(pskey_data[offset+30] == 8378)
            mid = -5;
        else if(pskey_data[offset+30] == 8885)
            mid = -4;
        else if(pskey_data[offset+30] == 9136)
            mid = -3;
        else if(pskey_data[offset+30] == 9132)
            mid = -2;
        else if(pskey_data[offset+30] == 9128)
            mid = -1;
        else if(pskey_data[offset+30] == 8868)
            mid = 0;
        else if(pskey_data[offset+30] == 8867)
            mid = 1;
        else if(pskey_data[offset+30] == 8610)
            mid = 2;
        else if(pskey_data[offset+30] == 8609)
            mid = 3;
        else if(pskey_data[offset+30] == 8352)
            mid = 4;
        else if(pskey_data[offset+30] == 8095)
            mid = 5;
        else if(pskey_data[offset+30] == 7838)
            mid = 6;
        else if(pskey_data[offset+30] == 7581)
            mid = 7;
        else if(pskey_data[offset+30] == 7324)
            mid = 8;
        else if(pskey_data[offset+30] == 7067)
            mid = 9;
        else if(pskey_data[offset+30] == 6810)
            mid = 10;
        else if(pskey_data[offset+30] == 6297)
            mid = 11;
        else if(pskey_data[offset+30] == 5785)
            mid = 12;

        mid_vol = mid;
        return mid;

    }

    /**
     * Inverse of adjust_high using the word at 40 plus offset, the third column of dataHigh, which
     * adjust_high never overrides, unlike the first word. 54658 is row 12, level 0; unmatched
     * values yield 0.
     */
    public int get_high_vol()
    {
        int high = 0;
        int offset = 0;
        if(mic_gain != 18)
            offset = 1;

        if(pskey_data[offset+40] == 33779)
            high = -12;
        else if(pskey_data[offset+40] == 20826)
            high = -11;
        else if(pskey_data[offset+40] == 13231)
            high = -10;
        else if(pskey_data[offset+40] == 6820)
            high = -9;
        else if(pskey_data[offset+40] == 60930)
            high = -8;
        else if(pskey_data[offset+40] == 35746)
            high = -7;
        else if(pskey_data[offset+40] == 50506)
            high = -6;
        else if(pskey_data[offset+40] == 24191)
            high = -5;
        else if(pskey_data[offset+40] == 2672)
            high = -4;
        else if(pskey_data[offset+40] == 27146)
            high = -3;
        else if(pskey_data[offset+40] == 2651)
            high = -2;
        else if(pskey_data[offset+40] == 25380)
            high = -1;
        else if(pskey_data[offset+40] == 54658)
            high = 0;
        else if(pskey_data[offset+40] == 39904)
            high = 1;
        else if(pskey_data[offset+40] == 38398)
            high = 2;
        else if(pskey_data[offset+40] == 21819)
            high = 3;
        else if(pskey_data[offset+40] == 54670)
            high = 4;
        else if(pskey_data[offset+40] == 4800)
            high = 5;
        else if(pskey_data[offset+40] == 2152)
            high = 6;
        else if(pskey_data[offset+40] == 45550)
            high = 7;
        else if(pskey_data[offset+40] == 2692)
            high = 8;
        else if(pskey_data[offset+40] == 3364)
            high = 9;
        else if(pskey_data[offset+40] == 46224)
            high = 10;
        else if(pskey_data[offset+40] == 64331)
            high = 11;
        else if(pskey_data[offset+40] == 56212)
            high = 12;

        high_vol = high;

        return high;
    }

    /**
     * Writes the three sidetone words from dataVol row gain + 12, at words 18 to 20 for mic gain
     * 18 and 19 to 21 otherwise. Example: gain -12 selects row 0, {39, 3, 44564}. A gain outside
     * -12..12 throws ArrayIndexOutOfBoundsException before sidetone_vol changes.
     */
    public void adjust_volume(int gain)
    {
        int i, k;
        final int[][] dataVol = {{39,3,44564},{44,3,52428},{51,3,13107},{56,3,20971},
                {35,4,55050},{39,4,44564},{44,4,52428},{49,4,60293},{56,4,20971},{35,5,55050},
                {39,5,44564},{44,5,52428},{49,5,60293},{56,5,20971},
                {35,6,55050},{39,6,44564},{44,6,52428},{49,6,60293},{56,6,20971},{62,6,47185},
                {39,7,44564},{44,7,52428},{49,7,60293},{56,7,20971},{62,7,47185}};

        if(mic_gain == 18) {
            k = 0;
            for (i = 18; i < 21; i++) {
                pskey_data[i] = dataVol[gain + 12][k];
                k++;
            }
        }
        else
        {
            k = 0;
            for (i = 19; i < 22; i++) {
                pskey_data[i] = dataVol[gain + 12][k];
                k+=1;
            }
        }
        sidetone_vol = gain;
    }

    /**
     * Clears pskey_data, writes the header template for the given gain, and then records that gain
     * in mic_gain. Every word after the template, including all band ranges, is left at zero, so
     * set_volume or the adjust_* methods must run afterwards to refill them. Those methods read
     * mic_gain for their offset, so they must come after this call.
     */
    public void set_mic_gain(int gain)
    {
        int i;
        int k;


        if(pskey_data != null)
            Arrays.fill(pskey_data,0);

        if(gain == 18) {
            k = 0;
            for (i = 0; i < 18; i++) {
                pskey_data[i] = data0to17[k];
                k++;
            }
        }
        else
        {
            // Inverse of read_mic_gain: code = 201 + gain / 3, so 30 becomes 211. A gain not in
            // this list leaves data0to18[6] holding whatever code it already had.
            if(gain == 9  )
                data0to18[6] = 204;
            else if(gain == 12  )
                data0to18[6] = 205;
            else if(gain == 15  )
                data0to18[6] = 206;
            else if(gain == 21  )
                data0to18[6] = 208;
            else if(gain == 24  )
                data0to18[6] = 209;
            else if(gain == 27  )
                data0to18[6] = 210;
            else if(gain == 30  )
                data0to18[6] = 211;
            else if(gain == 33  )
                data0to18[6] = 212;
            else if(gain == 36  )
                data0to18[6] = 213;
            else if(gain == 39  )
                data0to18[6] = 214;
            else if(gain == 6  )
                data0to18[6] = 203;
            else if(gain == 3  )
                data0to18[6] = 202;
            else if(gain == 0 )
                data0to18[6] = 201;
            else if(gain ==-3 )
                data0to18[6] = 200;
            else if(gain ==-6 )
                data0to18[6] = 199;
            else if(gain ==-9 )
                data0to18[6] = 198;
            else if(gain ==-12 )
                data0to18[6] = 197;
            else if(gain ==-15 )
                data0to18[6] = 196;
            else if( gain ==-18 )
                data0to18[6] = 195;
            else if(gain ==-21 )
                data0to18[6] = 194;
            else if(gain ==-24 )
                data0to18[6] = 193;
            else if(gain ==-27 )
                data0to18[6] = 192;

            k = 0;
            for (i = 0; i < 19; i++) {
                pskey_data[i] = data0to18[k];
                k++;
            }
        }

        mic_gain = gain;
    }

    /**
     * Writes three words from data9to11 row gain - 1, so gain must be 1 to 12; 0 or 13 throws
     * ArrayIndexOutOfBoundsException. Uses words 9 to 11 for mic gain 18 and 10 to 12 otherwise.
     * Row 0 equals the words already in both header templates, and row 11 equals those in
     * def_data. No level field is stored.
     */
    public void adjust_phone_volume(int gain)
    {
        int[][] data9to11 = {{35,2,59283},{40,2,18717},{45,2,13185},{50,2,46961},
                {56,2,59306},{63,2,55600},{35,3,53709},{40,3,12463},
                {45,3,6168},{50,3,39088},{56,3,50472},{63,3,45688}};
        int i,k;

        if(mic_gain == 18) {
            k = 0;
            for (i = 9; i < 12; i++) {
                pskey_data[i] = data9to11[gain - 1][k];
                k++;
            }
        }
        else
        {
            k = 0;
            for (i = 10; i < 13; i++) {
                pskey_data[i] = data9to11[gain - 1][k];
                k++;
            }
        }
    }


    /**
     * Writes the nine low-band words from dataLow row gain + 12, at 21 to 29 for mic gain 18 and
     * 22 to 30 otherwise, ending just before the mid range, then stores low_vol.
     */
    public void adjust_low(int gain)
    {
        int i, k;
        final int[][] dataLow = {{43,18691,17911,43307,4947,60295,6057,12670,4947},
                {45,18691,33664,42030,29242,21185,7076,54849,29242},
                {47,18691,37284,41008,9912,37765,8352,9514,9912},
                {49,18691,27842,39986,13927,43991,9372,6298,13927},
                {51,18691,4801,38964,41859,39825,10136,44626,41859},
                {52,18691,33488,38198,28002,25645,10901,59134,28002},
                {53,18691,48405,37432,37123,2187,11666,50593,37123},
                {54,18691,49750,36921,2466,36011,12432,20226,2466},
                {55,18691,37796,36154,53580,62838,12941,35098,53580},
                {56,18691,12813,35644,57688,18570,13451,31383,57688},
                {56,18691,40534,35389,13011,35866,13962,10865,13011},
                {56,18691,55487,34878,48847,50908,14216,40859,48847},
                {56,18691,57547,34624,32412,0,14471,57547,32412},
                {56,18691,55314,34624,7755,26966,14727,16745,7755},
                {56,18691,51590,34368,49872,54182,14726,40236,49872},
                {56,18691,46352,34369,27635,16189,14726,62542,27635},
                {56,18691,39573,34369,6527,44142,14982,18179,6527},
                {56,18691,31219,34114,52034,7051,14981,38270,52034},
                {56,18691,21256,34114,33032,36074,14981,57331,33032},
                {56,18691,9642,34115,15011,229,15237,9872,15011},
                {55,18691,61869,33859,63459,30679,15236,27013,63459},
                {55,18691,46815,33859,47260,61982,15236,43261,47260},
                {55,18691,29959,33860,31908,28702,15236,58661,31908},
                {55,18691,11242,33860,17361,62011,15492,7717,17361},
                {54,18691,56132,33861,3579,30945,15492,21542,3579}};

        if(mic_gain == 18) {
            k = 0;
            for (i = 21; i < 30; i++) {
                pskey_data[i] = dataLow[gain + 12][k];
                k++;
            }
        }
        else
        {
            k = 0;
            for (i = 22; i < 31; i++) {
                pskey_data[i] = dataLow[gain + 12][k];
                k+=1;
            }

        }
        low_vol = gain;
    }

    /**
     * Writes the eight mid-band words from dataMid row gain + 12, at 30 to 37 for mic gain 18 and
     * 31 to 38 otherwise, then stores mid_vol, which adjust_high reads afterwards.
     */
    public void adjust_mid(int gain)
    {
        int i, k;
        final int[][] dataMid = {{9401,52049,25205,10188,41951,28465,47360,25205},
                {10672,6431,35735,11478,59239,136,45056,35735},
                {11687,35083,12569,13024,38730,8278,42752,12569},
                {12957,823,28068,14570,44682,45506,40192,28068},
                {13971,27377,24952,16373,9967,37346,37632,24952},
                {14985,40778,12528,17664,64018,39260,35072,12528},
                {8127,15859,33090,9733,37205,53064,48896,33090},
                {8378,60659,32323,10763,20236,15360,47616,32323},
                {8885,18525,41341,11792,14075,32601,46336,41341},
                {9136,15192,64202,12821,19665,34858,45056,64202},
                {9132,45199,38695,13850,38868,18532,44032,38695},
                {9128,37383,32843,15134,9084,46468,43008,32843},
                {8868,51378,48264,16418,0,51378,41984,48264},
                {8867,23400,36446,16676,46170,4034,41728,36446},
                {8610,55150,27095,17189,29940,19555,41472,27095},
                {8609,15297,20216,17702,17105,32402,41216,20216},
                {8352,34644,15800,18215,7939,42583,40960,15800},
                {8095,47371,13834,18728,2739,50111,40704,13834},
                {7838,53186,14298,19241,1823,55009,40448,14298},
                {7581,51778,17165,19754,5527,57306,40192,17165},
                {7324,42823,22403,20267,14214,57037,39936,22403},
                {7067,25979,29973,20780,28265,54244,39680,29973},
                {6810,883,39833,21293,48087,48971,39424,39833},
                {6297,32691,51938,22062,8577,41269,39168,51938},
                {5785,55463,701,22575,41265,31193,39168,701}};

        if(mic_gain == 18) {
            k = 0;
            for (i = 30; i < 38; i++) {
                pskey_data[i] = dataMid[gain + 12][k];
                k++;
            }
        }
        else
        {
            k = 0;
            for (i = 31; i < 39; i++) {
                pskey_data[i] = dataMid[gain + 12][k];
                k+=1;
            }

        }
        mid_vol = gain;
    }

    /**
     * Writes the nine high-band words from dataHigh row gain + 12, at 38 to 46 for mic gain 18 and
     * 39 to 47 otherwise. It then corrects some words using the gain and the current mid_vol, so
     * mid_vol must already hold the new mid level.
     */
    public void adjust_high(int gain)
    {
        int i, k;
        final int[][] dataHigh = {{63744,3572,33779,19056,4510,5749,39530,62464,19056},
                {63744,4082,20826,25574,5283,16553,37381,61952,25574},
                {63744,4592,13231,15572,6057,65180,12876,61440,15572},
                {63744,5101,6820,53602,7343,27296,34117,60672,53602},
                {63744,5355,60930,7937,8630,41888,37283,60160,7937},
                {63744,5864,35746,9434,10174,52724,22935,59392,9434},
                {63744,6116,50506,58432,12230,5218,55725,58368,58432},
                {63744,6369,24191,24844,14288,43346,2003,57600,24844},
                {63744,6365,2672,41435,16857,51280,53954,56576,41435},
                {63744,5849,27146,45077,19940,47064,8676,55552,45077},
                {63744,5077,2651,38839,23534,52104,54757,54528,38839},
                {63744,3537,25380,26328,27897,26314,51695,53504,26328},
                {63744,1229,54658,11512,32516,65535,54658,52480,11512},
                {63488,229,39904,57999,17156,42274,16642,58624,57999},
                {63488,65253,38398,12114,18182,32635,5496,58624,12114},
                {63488,64740,21819,32014,19207,37413,59232,58368,32014},
                {63488,63971,54670,52238,20233,57453,46587,58112,52238},
                {63488,63459,4800,7320,21515,28113,32912,58112,7320},
                {63488,62690,2152,28401,22797,15878,18029,57856,28401},
                {63488,61665,45550,50008,24079,21754,1768,57600,50008},
                {63488,60897,2692,6670,25360,46810,49502,57600,6670},
                {63488,59872,3364,29515,26898,26642,30006,57344,29515},
                {63488,58591,46224,53063,28436,27985,8673,57088,53063},
                {63488,57311,64331,11828,29973,52113,50907,57088,11828},
                {63488,56030,56212,36929,31767,34840,25516,56832,36929
                }};

        if(mic_gain == 18) {
            k = 0;
            for (i = 38; i < 47; i++) {
                pskey_data[i] = dataHigh[gain + 12][k];
                k++;
            }
            // When mid is below -6, the first high word is replaced: 64256 for a gain of 0 or less
            // and 64000 for a gain of 1 and up. Example: mid -8 with gain 3 gives 64000.
            if(mid_vol < -6)
            {
                if(gain < 1)
                    pskey_data[38] = 64256;
                else
                    pskey_data[38] = 64000;
            }
        }
        else
        {
            k = 0;
            for (i = 39; i < 48; i++) {
                pskey_data[i] = dataHigh[gain + 12][k];
                k+=1;
            }
            if(mid_vol < -6)
            {
                if(gain < 1)
                    pskey_data[39] = 64256;
                else
                    pskey_data[39] = 64000;
            }
        }
        // Word 2 lies before the point where the layouts shift, so it has the same index in both.
        // It is 136 for gains up to 6 and 133 from 7, unless the gain is above 1 and mid is below
        // -6, which gives 135. Examples: gain 8 with mid 0 gives 133, gain 8 with mid -9 gives
        // 135, and gain 1 with mid -9 stays 136.
        if(gain < 7)
            pskey_data[2] = 136;
        else
            pskey_data[2] = 133;

        if(gain > 1 && mid_vol < -6)
            pskey_data[2] = 135;

        high_vol = gain;
    }
}
