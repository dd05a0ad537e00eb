/*
 * Shows scanned Wi-Fi networks in a list, each row with its SSID and a signal-bars icon. An
 * optional connected network is held apart from the list, and any row whose SSID equals its SSID
 * gets the localized "connected" text appended. The list and the connected network can be swapped
 * through the setters. The setters do not refresh the view themselves, so callers must call
 * notifyDataSetChanged afterwards for rows to change.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.video.sdk.device.entity.WifiInfo;

import java.util.List;

/***
 *查看所有在线的wifi  并显示当前在线的wifi
 */
public class DevWifiAdapter extends BaseAdapter {
    private Context context;
    private List<WifiInfo> wifiInfos;
    /**
     * Stays null when the two-argument constructor is used. In that case no row is marked as
     * connected.
     */
    private WifiInfo connWifiInfo;

    public DevWifiAdapter(Context context, List<WifiInfo> lstWifi, WifiInfo wifiInfo) {
        this.context = context;
        wifiInfos = lstWifi;
        connWifiInfo = wifiInfo;
    }

    public DevWifiAdapter(Context context, List<WifiInfo> lstWifi) {
        this.context = context;
        wifiInfos = lstWifi;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return wifiInfos == null ? 0 : wifiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiInfos == null ? null : wifiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int posotion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.dev_wifi_listitem, null);
            holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name);
            holder.mWifiCheckedImg = (ImageView) convertView.findViewById(R.id.wifi_checked_img);
            holder.mWifiSignalStrength = (ImageView) convertView.findViewById(R.id.wifi_signal_strength);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiInfo entity = wifiInfos.get(posotion);
        String wifiNameStr = entity.getSsid();
        // 与设置了连接状态
        if (connWifiInfo != null && connWifiInfo.getSsid().equals(wifiNameStr)) {
            // Matching is by SSID text alone. For example, if the connected SSID is "Home", the
            // row "Home" shows "Home", a space, and then the connected string.
            wifiNameStr += " " + context.getString(R.string.connected);
        }
        holder.mWifiNameTv.setText(wifiNameStr);
        // The checked image is hidden on every row; the connected state appears only in the text.
        holder.mWifiCheckedImg.setVisibility(View.GONE);
        // 设置信号强度图片
        if (1 > entity.getSignalIntensity()) {
            // Buckets by signal intensity: below 1 shows 0 bars, 1 to 25 shows 1, 26 to 50 shows
            // 2, 51 to 75 shows 3, and 76 or more shows 4. For example, 60 fails the first three
            // tests and gets ic_signal_strength_3.
            holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_0);
        } else if (26 > entity.getSignalIntensity()) {
            holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_1);
        } else if (51 > entity.getSignalIntensity()) {
            holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_2);
        } else if (76 > entity.getSignalIntensity()) {
            holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_3);
        } else {
            holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_4);
        }
        return convertView;
    }

    /**
     * Replaces the list and the connected network together, without refreshing the view.
     */
    public void setAllWifiInfos(List<WifiInfo> allWifiInfos, WifiInfo connectedWifiInfo) {
        wifiInfos = allWifiInfos;
        connWifiInfo = connectedWifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.connWifiInfo = wifiInfo;
    }

    /**
     * Swaps only the list and keeps the current connected network for matching.
     */
    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }

    class ViewHolder {
        TextView mWifiNameTv;
        ImageView mWifiCheckedImg;
        ImageView mWifiSignalStrength;
    }
}
