/*
 * Lists sensor-type smart home devices with a name, type icon, link-quality, battery and
 * work-state icons, and a more-action image wired to an outside callback. Each bind reads the
 * device's home-life info; when it is null, the signal and battery icons are hidden and the state
 * shows offline. A click on the more-action image goes through a per-row listener that holds the
 * device bound to that row. That listener forwards the device to whichever OnMoreActionListener is
 * set at click time. updateData swaps the list and refreshes it in one step.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.constant.SmartDeviceType;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.DeviceHomeLifeInfo;

import java.util.List;

public class SensorDevicesAdapter extends BaseAdapter {

    private Context context;
    private List<SmartHomeDevice> sensorDevs;
    /**
     * Null until setOnMoreActionListener is called; clicks before then are ignored.
     */
    private OnMoreActionListener listener;

    public SensorDevicesAdapter(Context context, List<SmartHomeDevice> sensorDevs) {
        this.context = context;
        this.sensorDevs = sensorDevs;
    }

    @Override
    public int getCount() {
        return sensorDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return sensorDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sensor_devices, null);
            holder = new ViewHolder();
            holder.ivDevImg = (ImageView) convertView.findViewById(R.id.dev_img);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.dev_name);
            holder.ivWifiImg = (ImageView) convertView.findViewById(R.id.wifi_img);
            holder.ivPowerImg = (ImageView) convertView.findViewById(R.id.power_img);
            holder.tvVistorMsg = (TextView) convertView.findViewById(R.id.dev_visitor_msg);
            holder.tvAlarmMsg = (TextView) convertView.findViewById(R.id.dev_alarm_msg);
            holder.ivDevStatus = (ImageView) convertView.findViewById(R.id.dev_status_tv);
            holder.ivMoreAction = (ImageView) convertView.findViewById(R.id.dev_more_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SmartHomeDevice sensorDev = sensorDevs.get(position);

        DeviceHomeLifeInfo lifeInfo = sensorDev.getHomeLifeInfo();

        String alias = sensorDev.getAlias();
        // Falls back to the device id when the alias is null or empty, since TextUtils.isEmpty
        // checks both.
        if (!TextUtils.isEmpty(alias)) {
            holder.tvDevName.setText(alias);
        } else {
            holder.tvDevName.setText(sensorDev.getDeviceId());
        }

        // Types other than these three show the layout's icon, so a recycled row never keeps the
        // icon of the device it showed before.
        switch (sensorDev.getSmartDeviceType()) {
            case DOOR_MAGNETIC:         //门磁
                holder.ivDevImg.setImageResource(R.drawable.ic_door_magnetic);
                break;
            case DOOR_LOCK:            //门锁
                holder.ivDevImg.setImageResource(R.drawable.ic_door_lock_close);
                break;
            // Doorbells share the default icon with every unlisted type.
            case DOORBELL:              //门铃
            default:
                holder.ivDevImg.setImageResource(R.drawable.ic_dev_list_door_no_lock);
                break;
        }

        if (lifeInfo != null) {
            // Made visible again here because a recycled row may have had them hidden by the null
            // branch below.
            holder.ivWifiImg.setVisibility(View.VISIBLE);
            holder.ivPowerImg.setVisibility(View.VISIBLE);
            // Link quality uses inclusive upper bounds: up to 25 shows quality 1, 26 to 50 shows
            // 2, 51 to 75 shows 3, and above 75 shows 4. For example, exactly 50 gives
            // ic_wifi_quality_2.
            if (lifeInfo.getLinkQualit() <= 25) {
                holder.ivWifiImg.setImageResource(R.drawable.ic_wifi_quality_1);
            } else if (lifeInfo.getLinkQualit() <= 50) {
                holder.ivWifiImg.setImageResource(R.drawable.ic_wifi_quality_2);
            } else if (lifeInfo.getLinkQualit() <= 75) {
                holder.ivWifiImg.setImageResource(R.drawable.ic_wifi_quality_3);
            } else {
                holder.ivWifiImg.setImageResource(R.drawable.ic_wifi_quality_4);
            }
            // Battery uses the same quarter buckets, so 80 falls through to ic_power_4.
            if (lifeInfo.getBatteryCapacity() <= 25) {//电池容量
                holder.ivPowerImg.setImageResource(R.drawable.ic_power_1);
            } else if (lifeInfo.getBatteryCapacity() <= 50) {
                holder.ivPowerImg.setImageResource(R.drawable.ic_power_2);
            } else if (lifeInfo.getBatteryCapacity() <= 75) {
                holder.ivPowerImg.setImageResource(R.drawable.ic_power_3);
            } else {
                holder.ivPowerImg.setImageResource(R.drawable.ic_power_4);
            }
            WorkState workStatus = lifeInfo.getWorkStatus();
            // Calling equals on the constant keeps a null work state from throwing; null and any
            // unlisted state reach the last branch and show offline.
            if (WorkState.OFF.equals(workStatus)) {
                holder.ivDevStatus.setImageResource(R.drawable.ic_dev_abnormal);
            } else if (WorkState.ON.equals(workStatus)) {
                holder.ivDevStatus.setImageResource(R.drawable.ic_dev_normal);
            } else if (WorkState.OFFLINE.equals(workStatus)) {
                holder.ivDevStatus.setImageResource(R.drawable.ic_dev_offline);
            } else {
                holder.ivDevStatus.setImageResource(R.drawable.ic_dev_offline);
            }
        } else {
            // Hidden explicitly so a recycled row does not keep the previous device's icons.
            holder.ivWifiImg.setVisibility(View.INVISIBLE);
            holder.ivPowerImg.setVisibility(View.INVISIBLE);
            holder.ivDevStatus.setImageResource(R.drawable.ic_dev_offline);
        }
        // The visitor, alarm and more-action views are hidden on every bind, whatever the device.
        holder.tvVistorMsg.setVisibility(View.INVISIBLE);
        holder.tvAlarmMsg.setVisibility(View.INVISIBLE);
        holder.ivMoreAction.setVisibility(View.INVISIBLE);

        // A new listener is made on each bind so a recycled row reports the device it now shows,
        // not the one it showed before.
        holder.ivMoreAction.setOnClickListener(new MoreActionOnClickListener(sensorDev));

        return convertView;
    }

    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnMoreActionListener(OnMoreActionListener listener) {
        // Can be set or replaced at any time, because the field is read only when a click happens.
        this.listener = listener;
    }

    /**
     * 更新数据
     *
     * @param sensorDevs
     */
    public void updateData(List<SmartHomeDevice> sensorDevs) {
        // Replaces the list and calls notifyDataSetChanged so the rows rebind at once.
        this.sensorDevs = sensorDevs;
        notifyDataSetChanged();
    }

    /**
     * item内部一些点击monitor  相应外部接口回调
     */
    class MoreActionOnClickListener implements View.OnClickListener {
        /**
         * Device captured when the row was bound; it is the value passed to the callback.
         */
        private SmartHomeDevice sensorDev;

        public MoreActionOnClickListener(SmartHomeDevice sensorDev) {
            this.sensorDev = sensorDev;
        }

        @Override
        public void onClick(View v) {
            // Reads the outer adapter's current listener at click time.
            if (listener != null) {
                listener.onMoreAcion(sensorDev);
            }
        }
    }

    /**
     * Item  的更多 点击事件接口
     */
    public interface OnMoreActionListener {
        /**
         * Called with the device of the row whose more-action image was clicked.
         */
        void onMoreAcion(SmartHomeDevice sensorDev);
    }

    class ViewHolder {
        public ImageView ivDevImg;
        public TextView tvDevName;
        public ImageView ivWifiImg;
        public ImageView ivPowerImg;
        public TextView tvVistorMsg;
        public TextView tvAlarmMsg;
        public ImageView ivDevStatus;
        ImageView ivMoreAction;
    }
}
