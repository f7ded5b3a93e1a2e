/*
 * Feeds a list view with two sections, bonded devices and then scanned devices, each under a title
 * row. Scanned results arrive through update, which skips addresses already listed; bonded ones
 * arrive through addBondedDevices. getCount, getItem and getItemViewType all derive the same
 * position layout from the two list sizes, and getView builds title, device or placeholder rows
 * from it.
 */
package com.frank.ble.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravan.smartpen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceListAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EMPTY = 2;
	/**
	 * Bonded section entries, shown first; clearDevices leaves this list as it is.
	 */
	private final ArrayList<MyScanResult> mListBondedValues = new ArrayList<>();
	/**
	 * Scanned section entries, unique by device address.
	 */
	private final ArrayList<MyScanResult> mListValues = new ArrayList<>();
	private final Context mContext;

	public DeviceListAdapter(final Context context) {
		mContext = context;
	}

	/**
	 * 添加已经绑定的蓝牙设备
	 * @param bondedDevices 已经绑定的设备
	 */
	public void addBondedDevices(final Set<BluetoothDevice> bondedDevices) {
		final List<MyScanResult> bondedValues = mListBondedValues;
		for (BluetoothDevice device : bondedDevices)
			bondedValues.add(new MyScanResult(device));
		notifyDataSetChanged();
	}

	/**
	 * 更新设备列表
	 *
	 */
	public void update(final MyScanResult scanResult) {
		// Only the first result for an address is kept, so later RSSI values for that device are
		// not shown.
		addDevice(scanResult);
		notifyDataSetChanged();
	}

	/**
	 * 清空蓝牙设备
	 *
	 */
	public void clearDevices(){
		mListValues.clear();
		notifyDataSetChanged();
	}

	public void addDevice(MyScanResult result){
		if(!isExistResult(result)){
			mListValues.add(result);
		}
	}
	/**
	 * 判断新发现的设备是否已经存在于Adapter中
	 * @param result 发现的新设备
	 * @return
	 */
	public boolean isExistResult(MyScanResult result) {
		// Only the scanned list is checked, so a bonded device can also appear in the scanned
		// section.
		for(MyScanResult r : mListValues){
			if(r.getDevice().getAddress().equals(result.getDevice().getAddress())){
                return true;
            }
		}
		return false;
	}

	@Override
	public int getCount() {
		// Counts include the title rows. With no bonded devices only the scanned section shows. An
		// empty scanned list still takes two rows, its title and the placeholder. Example: 2
		// bonded and 3 scanned give 3 + 4 = 7 rows.
		final int bonded_size = mListBondedValues.size() + 1;
		int available_size = mListValues.isEmpty() ? 2 : mListValues.size() + 1;
		return bonded_size == 1 ? available_size : available_size + bonded_size;
	}

	@Override
	public Object getItem(int position) {
		final int bonded_size = mListBondedValues.size() + 1;
		// Title positions return string resource ids; other positions return the device entry.
		// With 2 bonded: position 0 is the bonded title, 1 and 2 are bonded devices, 3 is the
		// other title, and 4 to 6 are scanned entries 0 to 2. getView never looks up the
		// placeholder position here.
		return mListBondedValues.isEmpty() ? (position == 0 ? R.string.scanner_subtitle_not_bonded : mListValues.get(position - 1))
										   : (position == 0 ? R.string.scanner_subtitle_bonded
										   : position < bonded_size ? mListBondedValues.get(position - 1)
										   : position == bonded_size ? R.string.scanner_subtitle_not_bonded
										   : mListValues.get(position - bonded_size - 1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only device rows are clickable; titles and the placeholder are not.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getItemViewType(int position) {
		// The placeholder is the last row and appears only when the scanned list is empty.
		return position == 0 || (!mListBondedValues.isEmpty() && position == mListBondedValues.size() + 1) ? TYPE_TITLE : position == getCount() - 1 && mListValues.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final int type = getItemViewType(position);
		switch (type) {
		case TYPE_TITLE:
			/* Here we use the convertView if it's not null */
			if(convertView == null)
				convertView = inflater.inflate(R.layout.device_list_title, parent, false);
			final TextView title = (TextView) convertView;
			title.setText((Integer) getItem(position));
			break;
		case TYPE_ITEM:
			// Inflate a new row only when there is no view to reuse
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_list_row, parent, false);
				// The holder caches the row's views, so reused rows skip findViewById.
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.rssi = (ImageView) convertView.findViewById(R.id.rssi);
				convertView.setTag(holder);
			}
			final MyScanResult scanResult = (MyScanResult) getItem(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final String name = scanResult.getDevice().getName();
			holder.name.setText(name != null ? name : mContext.getString(R.string.not_available));
			holder.address.setText(scanResult.getDevice().getAddress());
			// Bonded entries never seen in a scan carry no signal value, so the icon is hidden.
			if (scanResult.isBonded && scanResult.getRssi() == MyScanResult.NO_RSSI)
				holder.rssi.setVisibility(View.GONE);
			else {
				int rssiPercent = computeLevel(scanResult.getRssi());
				// The level sets the icon drawable's image level, e.g. an RSSI of -90 gives 100.
				holder.rssi.setImageLevel(rssiPercent);
				holder.rssi.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_EMPTY:
			if (convertView == null)
				convertView = inflater.inflate(R.layout.device_list_empty, parent, false);
			break;
		}
		return convertView;
	}

	/********************************************************************************/
	/****************************** INNER CLASSES************************************/
	private class ViewHolder {
		private TextView name;
		private TextView address;
		private ImageView rssi;
	}

	/**
	 *
	 * 将RSSI转为百分比
	 *
	 **/
	private int computeLevel(int rssi) {
		// Thresholds are exclusive: -95 falls to 45, -99 to 28, and -100 or below to 10.
		int level = 0;
		if (rssi > -95) {
			level = 100;
		} else if (rssi > -98) {
			level = 45;
		} else if (rssi > -100) {
			level = 28;
		} else
			level = 10;
		return level;
	}
}
