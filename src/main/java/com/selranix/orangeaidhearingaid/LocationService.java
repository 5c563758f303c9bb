/*
 * A background service that checks every five seconds whether a Bluetooth device counts as
 * connected and records GPS fixes into the greenDAO database. The device counts as connected when
 * the shared socket is open, or when the paired device whose MAC address is saved in settings
 * accepts a probe connection. While connected, a fix is stored every twenty minutes, and one more
 * is stored on a connected-to-disconnected transition. Both tasks share the deviceConnected flag
 * and the location helper. Both run on one Timer that onCreate schedules and onDestroy cancels.
 */
package com.selranix.orangeaidhearingaid;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.LocationHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.model.DaoMaster;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.GpsValue;
import com.selranix.orangeaidhearingaid.model.GpsValueDao;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.greendao.database.Database;

public class LocationService extends Service {
  private static final long PeriodLocation = 1000 * 60 * 20;  //1200000, 1분 * 20
  private static final long PeriodConnect = 1000 * 5;         //5000, 5초마다
  private LocationHelper locationHelper;
  /**
   * A java.util.Timer runs its tasks on one background thread, so a task sleeping while it retries
   * for a location delays the other task.
   */
  private Timer timer = new Timer();
  private TimerTask timerTask = null;
  private TimerTask connectCheckTimerTask = null;
  private BluetoothHelper bluetoothHelper = new BluetoothHelper();
  /**
   * Written only through stateChnaged. LocationTimerTask reads it to decide whether to store a
   * periodic fix.
   */
  private boolean deviceConnected = false;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    locationHelper = new LocationHelper(this);
    locationHelper.start();
    timerTask = new LocationTimerTask();
    connectCheckTimerTask = new connectCheckTask();
    // The location task first runs after one second and then every 20 minutes. The connection
    // check runs at once and then every 5 seconds.
    timer.schedule(timerTask, 1000, PeriodLocation);
    timer.schedule(connectCheckTimerTask, 0, PeriodConnect);
  }

  @Override
  public void onDestroy() {
    // Cancelling the timer stops further runs of both tasks before the location helper is stopped.
    timer.cancel();
    locationHelper.stop();
    super.onDestroy();
  }

  // Periodically stores the last known location while the device is connected
  private class LocationTimerTask extends TimerTask {
    @Override
    public void run() {
      if (deviceConnected) {
        Location location = null;
        // Asks for a fresh update, then reads the last location up to twice, sleeping one second
        // after each miss. After about two seconds with no fix, nothing is stored.
        locationHelper.requestLocationUpdate();

        for (int cnt = 0; cnt < 2; cnt++) {
          location = locationHelper.getLastLocation();
          if (location != null)
            break;

          try {
            Thread.sleep(1000);
          } catch (InterruptedException iex) {
          }
        }

        if (location != null) {
          // Each insert opens its own database helper and closes it afterwards. Detaching and
          // clearing the session drop cached entities before the close.
          DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(LocationService.this, DaoSessionHelper.DB_NAME);
          Database db = helper.getWritableDb();
          DaoSession daoSession = new DaoMaster(db).newSession();
          GpsValueDao dao = daoSession.getGpsValueDao();
          dao.insert(new GpsValue(null, location.getLatitude(), location.getLongitude(), new Date()));
          dao.detachAll();
          daoSession.clear();
          helper.close();
        }
      }
    }
  }

  private class connectCheckTask extends TimerTask {
    @Override
    public void run() {
      // The checks run in this order. An open shared socket means connected. No saved MAC means
      // disconnected. A saved MAC among the paired devices starts an asynchronous connection
      // attempt. Otherwise the device is disconnected.
      BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
      if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
        stateChnaged(true);
        return;
      }

      String macAddress = SettingPreference.getInstance(getApplicationContext()).getDeviceMacAddress();
      if (TextUtils.isEmpty(macAddress)) {
        stateChnaged(false);
        return;
      }

      Set<BluetoothDevice> pairedDevices = bluetoothHelper.getPairedDevices();
      for (BluetoothDevice bluetoothDevice : pairedDevices) {
        String address = bluetoothDevice.getAddress();
        // A paired device with an empty address ends this run without reporting any state, so
        // deviceConnected keeps its previous value until the next check.
        if (TextUtils.isEmpty(address))
          return;

        if (macAddress.equals(address)) {
          // 페어링되어 있다면 타시도 수행
          BluetoothHelper.DeviceConnectTask connectTask = new BluetoothHelper.DeviceConnectTask(bluetoothDevice, new OnDeviceConnectListener() {
            @Override
            public void onConnected(BluetoothSocket bluetoothSocket) {
              try {
                // The probe socket is closed as soon as it connects, and only the outcome is
                // reported through stateChnaged.
                bluetoothSocket.close();
              } catch (IOException e) {
                e.printStackTrace();
              }

              stateChnaged(true);
            }

            @Override
            public void onDisconnected() {
              stateChnaged(false);
            }
          });
          connectTask.execute();
          // The attempt reports connected or disconnected itself, later.
          return;
        }
      }

      stateChnaged(false);
    }

    // Stores the current location when the device goes from connected to disconnected
    private void stateChnaged(boolean connected) {
      // Only a true-to-false transition records a position. A false-to-false or false-to-true call
      // just stores the new flag. This uses getLocation, not getLastLocation, with the same two
      // tries and one-second waits.
      if (deviceConnected && !connected) {
        Location location = null;
        locationHelper.requestLocationUpdate();

        for (int cnt = 0; cnt < 2; cnt++) {
          location = locationHelper.getLocation();
          if (location != null)
            break;

          try {
            Thread.sleep(1000);
          } catch (InterruptedException iex) {
          }
        }

        if (location != null) {
          DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(LocationService.this, DaoSessionHelper.DB_NAME);
          Database db = helper.getWritableDb();
          DaoSession daoSession = new DaoMaster(db).newSession();
          GpsValueDao dao = daoSession.getGpsValueDao();
          dao.insert(new GpsValue(null, location.getLatitude(), location.getLongitude(), new Date()));
          dao.detachAll();
          daoSession.clear();
          helper.close();
        }
      }

      // Set after the store, so a disconnect triggers only one recorded fix until the device
      // counts as connected again.
      deviceConnected = connected;
    }
  }
}
