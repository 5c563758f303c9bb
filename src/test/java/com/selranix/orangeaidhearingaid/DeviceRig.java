package com.selranix.orangeaidhearingaid;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.SeekBar;

import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothBroadcastReceiver;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.main.MainActivity;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.HearingAid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule for the jobs that talk to the hearing aid. Before each test it clears the app's
 * process-wide singletons and the Otto bus, and runs every AsyncTask on one worker thread that
 * lives for the whole test (a socket's pipe refuses writes once the thread that last read it has
 * died). It pairs hearing-aid stand-ins, opens screens the way the app does, and waits for the
 * Bluetooth work to settle.
 */
public class DeviceRig extends ExternalResource {
    public static final String MAC = "00:11:22:33:44:55";

    private ExecutorService worker;
    private final AtomicInteger queued = new AtomicInteger();

    @Override
    protected void before() {
        TestServer.get();
        worker = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            queued.incrementAndGet();
            worker.execute(task);
        });
        freshInstall();
    }

    @Override
    protected void after() {
        worker.shutdownNow();
        freshInstall();
    }

    /** Drops the app's process-wide state, as a fresh install of the app would have none. */
    public static void freshInstall() {
        DaoSessionHelper database = ReflectionHelpers.getStaticField(DaoSessionHelper.class, "instance");
        if (database != null) {
            database.getSession().getDatabase().close();
        }
        ReflectionHelpers.setStaticField(DaoSessionHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingPreference.class, "instance", null);
        ReflectionHelpers.setStaticField(ConnectedDevice.class, "connectedDevice", null);
        ReflectionHelpers.setStaticField(BluetoothBroadcastReceiver.class, "receiver", null);
        ReflectionHelpers.setStaticField(FittingData.class, "instance", null);
        FittingData.current_env = new int[4];
        FittingData.is_recv_data = false;
        FittingData.deviceInfo = null;
        ((Map<?, ?>) ReflectionHelpers.getField(BusProvider.getInstance(), "handlersByType")).clear();
        // The stand-in's @Resetter does not run between tests here, so its devices are dropped now.
        HearingAid.resetAll();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingPreference prefs() {
        return SettingPreference.getInstance(app());
    }

    /** Logs a new account in on the server stand-in, as the login screen would, and returns its id. */
    public static String loggedIn() throws java.io.IOException {
        String account = TestAccounts.create();
        prefs().setAccessToken(TestAccounts.token(account));
        return account;
    }

    public static HearingAid aid() {
        return HearingAid.at(MAC);
    }

    /** A bonded device with this name; the adapter is switched on. */
    public static BluetoothDevice pair(String mac, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        adapter.enable();
        return device;
    }

    /** Main started with "YSH-01" paired and saved, once it has connected and read the device. */
    public MainActivity connectedMain() {
        pair(MAC, "YSH-01");
        prefs().setDeviceMacAddress(MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        later(500);
        return main;
    }

    /** A connected socket, made the app's shared one, whose device answers the next frame 0x01. */
    public static BluetoothSocket refusingSocket() throws java.io.IOException {
        BluetoothSocket refusing = Shadow.newInstanceOf(BluetoothSocket.class);
        refusing.connect();
        shadowOf(refusing).getInputStreamFeeder().write(1);
        ConnectedDevice.getInstance().setBluetoothSocket(refusing);
        return refusing;
    }

    /** Taps the view and opens the screen it starts, as the system would. */
    public <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    public static SoundValueDao presets() {
        return DaoSessionHelper.getInstance(app()).getSession().getSoundValueDao();
    }

    public static SoundValue preset(long id, int volume, int bass, int mid, int treble, int mic, int spkr) {
        SoundValue value = new SoundValue(volume, bass, 0, mid, 0, treble, 0, mic, spkr);
        value.setId(id);
        presets().insert(value);
        return value;
    }

    /** Moves the slider and lifts the finger. */
    public void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener"))
                .onStopTrackingTouch(bar);
        settle();
    }

    /**
     * Runs queued AsyncTasks and main-looper work until neither has anything left to do; work
     * that keeps queueing more for 200 rounds fails the test.
     */
    public void settle() {
        int seen;
        int rounds = 0;
        do {
            assertTrue("Bluetooth work never settles", ++rounds < 200);
            seen = queued.get();
            try {
                worker.submit(() -> { }).get(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError("Bluetooth work did not finish", e);
            }
            shadowOf(getMainLooper()).idle();
        } while (seen != queued.get());
    }

    /** Lets the given time pass on the main looper, then settles. */
    public void later(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The frame a device holds with these settings. */
    public static byte[] frame(int mic, int volume, int low, int mid, int high) {
        FittingData data = new FittingData();
        data.set_mic_gain(mic);
        data.adjust_volume(volume);
        data.adjust_low(low);
        data.adjust_mid(mid);
        data.adjust_high(high);
        data.setDataFormat();
        return data.get_send_data();
    }

    /** Mic gain, volume, low, mid and high read back from a frame. */
    public static int[] decode(byte[] frame) {
        FittingData data = new FittingData();
        data.Recv_DataFormat(frame);
        return new int[]{data.read_mic_gain(), data.get_sidetone_vol(), data.get_low_vol(),
                data.get_mid_vol(), data.get_high_vol()};
    }
}
