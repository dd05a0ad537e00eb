/*
 * Renders a list of Week items, each showing its name and an image whose selected state mirrors
 * the item's isSelected flag, and exports all the flags as a boolean array in list order. Nothing
 * in the adapter changes selection, so callers update the Week objects and replace the list.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.domain.Week;

import java.util.List;

/**
* 星期选择列表的ListView Adapter
 */ 
public class WeekAdapter extends BaseAdapter {

	private Context context;
	private List<Week> weeks;
	
	public WeekAdapter(Context context,List<Week> weeks) {
		this.context = context;
		this.weeks = weeks;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return weeks != null ? weeks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return weeks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.plan_week_listitem, null);
			holder.weekNameTv = (TextView) convertView.findViewById(R.id.week_name_tv);
			holder.weekCheckImg = (ImageView) convertView.findViewById(R.id.week_checek_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Week week = weeks.get(position);
		holder.weekNameTv.setText(week.weekName);
		// Both branches set the state explicitly, because a recycled row still carries the
		// previous item's selected state.
		if (week.isSelected)
			holder.weekCheckImg.setSelected(true);
		else
			holder.weekCheckImg.setSelected(false);
		return convertView;
	}

	class ViewHolder {
		TextView weekNameTv;
		ImageView weekCheckImg;
	}
	/**
	 * Swaps the list that getView, getCount and getWeekSelected read.
	 */
	public void setData(List<Week> weeks){
		this.weeks = weeks;
	}
	/**
	 * Index i of the result matches position i. For example, weeks whose flags are selected then
	 * not selected give {true, false}.
	 */
	public boolean[] getWeekSelected(){
		boolean[] weekSelected =new boolean[weeks.size()];
		for(int i =0; i<weeks.size(); i++){
			weekSelected[i] = weeks.get(i).isSelected;
		}
		return weekSelected;
	}

}
