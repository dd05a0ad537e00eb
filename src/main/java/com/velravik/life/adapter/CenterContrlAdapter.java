/*
 * Lists smart home devices as rows with a picture, the alias and the device id prefixed with
 * "ID:", and marks one row as selected. The selection is kept only as a row index in currentIndex.
 * selectIndex changes that index and asks the list to redraw. getView then gives that row the
 * selected icon and every other row the unselected one.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.entity.SmartHomeDevice;

import java.util.List;

public class CenterContrlAdapter extends BaseAdapter {

    private Context context;
    private List<SmartHomeDevice> devInfos;
    /**
     * Index of the highlighted row. Starting at 0 means the first row shows as selected until
     * selectIndex is called.
     */
    private int currentIndex = 0;

    public CenterContrlAdapter(Context context, List<SmartHomeDevice> devInfos) {
        this.context = context;
        this.devInfos = devInfos;
    }

    @Override
    public int getCount() {
        return devInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the device, so callers that want the device must read
        // it from the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHodler holder = null;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_center_contrl, null);
            holder = new ViewHodler();
            holder.mIvPic = (ImageView) contentView.findViewById(R.id.iv);
            holder.mDevName = (TextView) contentView.findViewById(R.id.tv_device_name);
            holder.mDevID = (TextView) contentView.findViewById(R.id.tv_device_id);
        } else {
            holder = (ViewHodler) contentView.getTag();
        }

        SmartHomeDevice infoEntity = devInfos.get(position);
        // Compared per row on every bind, so a reused view always gets the right icon for its new
        // position.
        if (position == currentIndex) {
            holder.mIvPic.setImageResource(R.drawable.ic_selected_center_contrl);
        } else {
            holder.mIvPic.setImageResource(R.drawable.ic_un_selected_center_contrl);
        }
        holder.mDevName.setText(infoEntity.getAlias());
        holder.mDevID.setText("ID:" + infoEntity.getDeviceId());
        // The tag is set after binding on both paths. For a freshly inflated view this is its
        // first tag, and the reuse branch above depends on finding the holder here.
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * 选择设备是设置相应的
     *
     * @param index
     */
    public void selectIndex(int index) {
        // notifyDataSetChanged makes the visible rows rebind, so the old row loses the selected
        // icon and the new one gains it.
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    class ViewHodler {
        public ImageView mIvPic;
        public TextView mDevName, mDevID;
    }


}
