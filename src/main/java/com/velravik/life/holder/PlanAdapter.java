/*
 * List adapter showing each RecordPlan as a row with its time range, its enabled weekdays and an
 * on/off switch. getView recycles rows through ViewHolder and binds the plan at each position. A
 * PlanOnCheckListener built on each bind carries that plan to the outer OnSwitchCheckedListener
 * when the switch flips. flag_do_checked is shared by all rows and is cleared while getView sets
 * the switch state, so that programmatic change is not reported.
 */
package com.velravik.life.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.view.Switch;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.RecordPlan;

import java.util.List;

public class PlanAdapter extends BaseAdapter{

	private List<RecordPlan> recordPlans;
	private Context context;
	private String[] mDateArray ;
	private OnSwitchCheckedListener listener ;
	
	/**
	 * True outside binding; getView sets it false around setChecked, so any check callback raised
	 * there is not forwarded.
	 */
	private boolean flag_do_checked = true ;
	
	public PlanAdapter(Context context, List<RecordPlan> recordPlans) {
		this.context = context;
		this.recordPlans = recordPlans;
		// Weekday labels indexed like the plan's week flags; it needs at least as many entries as
		// getWeek returns.
		mDateArray = context.getResources().getStringArray(R.array.week_day);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list without that check.
		return recordPlans != null ? recordPlans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recordPlans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.sd_plan_listitem, null);
			holder.timeTv =  (TextView) convertView.findViewById(R.id.sd_plan_time_tv);
			holder.dayTv = (TextView) convertView.findViewById(R.id.sd_plan_date_tv);
			holder.switchView = (Switch) convertView.findViewById(R.id.dev_setting_notice_sbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordPlan plan = recordPlans.get(position);
		holder.timeTv.setText(plan.getStartTime() + "~" + plan.getEndTime());
		String weeks = null ;
		boolean[] weekStatus = plan.getWeek();
        // Joins the labels of enabled days in order: flags true at indexes 1 and 2 give
        // mDateArray[1] + ", " + mDateArray[2]. With no day enabled, weeks stays null and the row
        // shows empty text.
        for (int i = 0; i < weekStatus.length; i++) {
            if(weekStatus[i]){
                if (TextUtils.isEmpty(weeks)) {
                    weeks = mDateArray[i];
                } else {
                    weeks = weeks +", " +mDateArray[i];
                }
            }
        }

		
		holder.dayTv.setText(weeks);
		flag_do_checked = false ;
		if (plan.getStatus() == RecordPlanState.OPEN) {
			holder.switchView.setChecked(true);
		} else {
			holder.switchView.setChecked(false);
		}

		// A new listener on each bind replaces the recycled view's old one, so the switch reports
		// the plan now at this position.
		holder.switchView.setOncheckListener(new PlanOnCheckListener(plan));
		flag_do_checked = true;
		return convertView;
	}

	public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener){
		this.listener = listener ;
	}
	
	/**
	 * Stores the given list reference itself and redraws every visible row.
	 */
	public void updateData(List<RecordPlan> recordPlans) {
		this.recordPlans = recordPlans;
		notifyDataSetChanged();
	}

	public interface OnSwitchCheckedListener {
		void onChecked(RecordPlan plan, boolean isChecked);
	}
	
	class PlanOnCheckListener implements Switch.OnCheckListener{
		private RecordPlan recordPlan;
		public PlanOnCheckListener(RecordPlan recordPlan) {
			this.recordPlan = recordPlan;
		}
		@Override
		public void onCheck(boolean isChecked) {
			if(listener != null && flag_do_checked){
				listener.onChecked(recordPlan, isChecked);
			}
		}
	}
	
	private final class ViewHolder {
		TextView timeTv;
		TextView dayTv;
		Switch switchView;
	}
	
}
