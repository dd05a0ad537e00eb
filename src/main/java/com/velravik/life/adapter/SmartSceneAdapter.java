/*
 * Binds a list of Scene entries to rows that show a display name, the scene id and a checkbox
 * reflecting whether the scene is open, and forwards user toggles to an optional listener. While
 * getView sets the checkbox from data, isCanChecked is false, so that programmatic change is not
 * reported as a user action.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.List;

public class SmartSceneAdapter extends DefalutBaseAdapter<Scene> {
	private OnSwitchSceneChangedListener	listener;
	/**
	 * True except during the binding step in getView; the checkbox callback only reports changes
	 * while it is true.
	 */
	private boolean							isCanChecked	= true;

	class ViewHolder {
		public TextView	mTvSmartSecne;
		public TextView	mTvSmartDes;
		public CheckBox	mRbSelected;
	}

	public SmartSceneAdapter(Context ct, List<Scene> list) {
		super(ct, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_smart_scene, null);
			holder = new ViewHolder();
			holder.mTvSmartSecne = (TextView)convertView.findViewById(R.id.tv_smart_scene_name);
			holder.mTvSmartDes = (TextView)convertView.findViewById(R.id.tv_smart_scene_des);
			holder.mRbSelected = (CheckBox)convertView.findViewById(R.id.rb_smart_scene_selected);
		} else {
			// The holder comes from the tag that is written on every call, just before returning
			// the row.
			holder = (ViewHolder)convertView.getTag();
		}
		final Scene scene = this.list.get(position);

		// Suppress the listener while the checkbox state is set programmatically
		isCanChecked = false;

		String sCeneName = com.velravik.life.entity.Scene.getDefaultSceneName(scene);
		holder.mTvSmartSecne.setText(sCeneName);
		// The description line shows the scene's numeric id as text, for example 7 becomes "7".
		holder.mTvSmartDes.setText(new StringBuilder("" + scene.getId()).toString());
		if(scene.isOpen()){
			holder.mRbSelected.setChecked(true);
		}else{
			holder.mRbSelected.setChecked(false);
		}
		
		// A new listener is attached on every bind, replacing the one from the row's earlier
		// scene, so a toggle always reports the scene now at this position.
		holder.mRbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(listener != null && isCanChecked){
					listener.onChange(scene, isChecked);
				}
			}
		});
		
		isCanChecked = true;
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void updateData(List<Scene> list) {
		// Only the list that getView reads by position is replaced.
		this.list = list;
	}
	
	public void setOnSwitchSceneChangedListener(OnSwitchSceneChangedListener listener){
		this.listener = listener;
	}
	
	public interface OnSwitchSceneChangedListener{
		void onChange(Scene scene, boolean isOpen);
	}
}
