/*
 * Shows LAN devices in a list and hands each row's view and binding to LanDevViewHolder. A new row
 * gets a holder built with its device. A reused row finds its holder through the view tag and
 * rebinds it with updateLanDev. setLanDevs swaps the backing list without refreshing it.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velravik.life.domain.LanDeviceInfo;
import com.velravik.life.holder.LanDevViewHolder;

import java.util.List;

public class LanDevAdapter extends BaseAdapter {

    private Context ct;
    private List<LanDeviceInfo> lanDevs;

    public LanDevAdapter(Context ct, List<LanDeviceInfo> lanDevs) {
        this.ct = ct;
        this.lanDevs = lanDevs;
    }

    @Override
    public int getCount() {
        return lanDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return lanDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View conentView, ViewGroup group) {

        LanDeviceInfo lanDevice = lanDevs.get(position);
        View rootView;
        if (conentView == null) {
            LanDevViewHolder viewHolder = new LanDevViewHolder(ct, lanDevice);
            rootView = viewHolder.getRootView();
            // The holder is stored as the tag so the reuse branch can find it again.
            rootView.setTag(viewHolder);
        } else {
            LanDevViewHolder viewHolder = (LanDevViewHolder) conentView.getTag();
            // Rebinding through the holder keeps a recycled row from showing the device it held
            // before.
            viewHolder.updateLanDev(lanDevice);
            rootView = viewHolder.getRootView();
            rootView.setTag(viewHolder);
        }

        return rootView;
    }


    /**
     * Does not refresh the list; call notifyDataSetChanged afterwards.
     */
    public void setLanDevs(List<LanDeviceInfo> lanDevs) {
        this.lanDevs = lanDevs;
    }
}
