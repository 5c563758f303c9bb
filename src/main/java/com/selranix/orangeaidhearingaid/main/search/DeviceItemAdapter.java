/*
 * Backs a RecyclerView list of Bluetooth devices split into two sections: a paired header, one row
 * per paired device, an unpaired header, then one row per unpaired device. getItemViewType maps a
 * flat position to one of four section types, and onCreateViewHolder inflates a header or a device
 * row for that type. onBindViewHolder fills the row, picking the device by index from the
 * insertion order of the matching map. Both maps are kept by reference, not copied, and each
 * device row carries the device address as its view tag for the supplied listeners.
 */
package com.selranix.orangeaidhearingaid.main.search;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selranix.orangeaidhearingaid.R;

import java.util.LinkedHashMap;

class DeviceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder reads it for the paired text
     * color, so binding relies on a holder having been created first.
     */
    private Context mContext;

    /**
     * Row order follows these maps' insertion order, because positions index into values() in that
     * order.
     */
    private LinkedHashMap<String, BluetoothDevice> mPairedList;
    private LinkedHashMap<String, BluetoothDevice> mUnpairedList;

    private View.OnClickListener mPairedItemClickListener;
    private View.OnLongClickListener mPairedItemLongClickListener;
    private View.OnClickListener mUnPairedItemClickListener;

    /**
     * Paired rows receive both a click and a long-click listener; unpaired rows receive only a
     * click listener.
     */
    public DeviceItemAdapter(LinkedHashMap<String, BluetoothDevice> pairedList, LinkedHashMap<String, BluetoothDevice> unpairedList,
                             View.OnClickListener pairedItemClickListener, View.OnLongClickListener pairedItemLongClickListener,
                             View.OnClickListener unPairedItemClickListener) {
        mPairedList = pairedList;
        mUnpairedList = unpairedList;

        mPairedItemClickListener = pairedItemClickListener;
        mPairedItemLongClickListener = pairedItemLongClickListener;
        mUnPairedItemClickListener = unPairedItemClickListener;
    }

    // Layout: paired header, paired items, unpaired header, unpaired items
    @Override
    public int getItemViewType(int position) {
        // Example with 2 paired and 3 unpaired devices: position 0 is the paired header, 1–2 are
        // paired rows, 3 (size + 1) is the unpaired header, and 4–6 are unpaired rows. With no
        // paired devices, position 1 becomes the unpaired header.
        if (position == 0) {
            return DeviceItemViewType.PAIRED_HEADER;
        } else if (!mPairedList.isEmpty() && position - 1 < mPairedList.size()) {
            return DeviceItemViewType.PAIRED_ITEM;
        } else if (position == mPairedList.size() + 1) {
            return DeviceItemViewType.UNPAIRED_HEADER;
        } else {
            return DeviceItemViewType.UNPAIRED_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;

        View view;

        // The viewType comes from getItemViewType, so only the four constants below arrive here;
        // both header types share one layout, and both item types share another.
        switch (viewType) {
            case DeviceItemViewType.PAIRED_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device_header, parent, false);
                viewHolder = new DeviceItemHeaderViewHolder(view);
                break;

            case DeviceItemViewType.PAIRED_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device, parent, false);
                viewHolder = new DeviceItemViewHolder(view);
                break;

            case DeviceItemViewType.UNPAIRED_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device_header, parent, false);
                viewHolder = new DeviceItemHeaderViewHolder(view);
                break;

            case DeviceItemViewType.UNPAIRED_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device, parent, false);
                viewHolder = new DeviceItemViewHolder(view);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BluetoothDevice bluetoothDevice;
        String macAddress;
        String name;

        switch (viewHolder.getItemViewType()) {
            case DeviceItemViewType.PAIRED_HEADER:
                DeviceItemHeaderViewHolder paired_header = (DeviceItemHeaderViewHolder) viewHolder;
                paired_header.tvHeaderTitle.setText(R.string.paired_device);
                break;

            case DeviceItemViewType.PAIRED_ITEM:
                DeviceItemViewHolder paired_item = (DeviceItemViewHolder) viewHolder;

                // position - 1 skips the paired header, so position 2 picks the second paired
                // device; toArray() builds a fresh array on every bind.
                bluetoothDevice = (BluetoothDevice) mPairedList.values().toArray()[position - 1];
                macAddress = bluetoothDevice.getAddress();
                name = DeviceSearchActivity.get_bt_alias(bluetoothDevice);

                // The black color is set on every bind, so paired rows always show it.
                paired_item.tvDeviceName.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                paired_item.tvDeviceName.setText(name);
                // The address tag is what the row's listeners can read from the clicked view.
                paired_item.llDeviceItem.setTag(macAddress);
                paired_item.llDeviceItem.setOnClickListener(mPairedItemClickListener);
                paired_item.llDeviceItem.setOnLongClickListener(mPairedItemLongClickListener);
                break;

            case DeviceItemViewType.UNPAIRED_HEADER:
                DeviceItemHeaderViewHolder unpaired_header = (DeviceItemHeaderViewHolder) viewHolder;
                unpaired_header.tvHeaderTitle.setText(R.string.unpaired_device);
                break;

            case DeviceItemViewType.UNPAIRED_ITEM:
                DeviceItemViewHolder unpaired_item = (DeviceItemViewHolder) viewHolder;

                // Skip both headers and the paired items
                bluetoothDevice = (BluetoothDevice) mUnpairedList.values().toArray()[position - 2 - mPairedList.size()];
                macAddress = bluetoothDevice.getAddress();
                name = DeviceSearchActivity.get_bt_alias(bluetoothDevice);

                // Grey text marks unpaired rows and sets them apart from the black paired rows.
                unpaired_item.tvDeviceName.setTextColor(Color.rgb(153, 153, 153));
                unpaired_item.tvDeviceName.setText(name);
                unpaired_item.llDeviceItem.setTag(macAddress);
                // No long-click listener is needed here: paired and unpaired rows are different
                // view types, so RecyclerView never reuses a paired holder for an unpaired row.
                unpaired_item.llDeviceItem.setOnClickListener(mUnPairedItemClickListener);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The + 2 counts the two headers, which always appear, even when a map is empty.
        return mPairedList.size() + mUnpairedList.size() + 2;
    }

    public class DeviceItemHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvHeaderTitle)
        TextView tvHeaderTitle;

        public DeviceItemHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class DeviceItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llDeviceItem)
        LinearLayout llDeviceItem;

        @BindView(R.id.tvDeviceName)
        TextView tvDeviceName;

        public DeviceItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * getItemViewType returns these values and both adapter switches branch on them, so they must
     * stay distinct.
     */
    public static class DeviceItemViewType {
        public static final int PAIRED_HEADER = 0;
        public static final int PAIRED_ITEM = 1;
        public static final int UNPAIRED_HEADER = 2;
        public static final int UNPAIRED_ITEM = 3;
    }
}
