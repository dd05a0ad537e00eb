/*
 * Shows devices grouped by product type in an expandable list, where each group has an on/off
 * checkbox summarizing its children and each child has its own on/off checkbox. handlerData
 * flattens the source map into three parallel lists indexed by group position: product types,
 * device lists and group summary states. Toggling a group sets every device in it ON or OFF, while
 * toggling a child updates that device and recomputes its group's summary; both paths end in
 * notifyDataSetChanged and then call the optional listener. The two can-check flags are cleared
 * while a row is bound so that setChecked calls made from data are not treated as user toggles.
 */
package com.velravik.life.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.domain.DeviceWorkStateInfo;
import com.velravik.life.domain.GroupState;
import com.velravik.life.entity.Scene;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartSceneExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * These three lists are parallel: index i of each refers to the same group, so they must
	 * always grow, shrink and be rebuilt together.
	 */
	private List<ProductType> mProductTypeList = new ArrayList<ProductType>();
	private List<List<DeviceWorkStateInfo>> mDeviceWorkStateInfoList = new ArrayList<List<DeviceWorkStateInfo>>();
	private List<GroupState> mGroupState = new ArrayList<GroupState>();

	private OnGroupOnOffChangedListener mGroupListener;
	private OnChildOnOffChangedListener mChildListener;
	/**
	 * Group order on screen follows this map's key iteration order at the time handlerData runs.
	 */
	private Map<ProductType, List<DeviceWorkStateInfo>> deviceWorkStateMap;

	private Context context;

	/**
	 * Guard flags that are false only while getGroupView or getChildView is setting checkbox state
	 * from data.
	 */
	private boolean isGroupCanCheck = true;
	private boolean isChildCanCheck = true;
	
	public SmartSceneExpandableListAdapter(Context context, Map<ProductType, List<DeviceWorkStateInfo>> deviceWorkStateMap){
		this.context = context;
		this.deviceWorkStateMap = deviceWorkStateMap;
		
		handlerData();
	}
	
	@Override
	public int getGroupCount() {
		return mProductTypeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDeviceWorkStateInfoList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mProductTypeList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDeviceWorkStateInfoList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id such as 0 repeats in every group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Cleared first so any callback fired by the setChecked calls below is ignored.
		isGroupCanCheck = false;
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// only the listener attached below.
		View view = View.inflate(context, R.layout.item_smart_scene_group, null);
		ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
		ImageView ivType = (ImageView) view.findViewById(R.id.iv_smart_scene_group_type);
		TextView tvNameNum = (TextView) view.findViewById(R.id.tv_smart_scene_group_name_num);
		CheckBox cbOnOff = (CheckBox) view.findViewById(R.id.cb_group_on_off);
		
		// MULTIPLE shows an unchecked box with its own label. A null state, as produced for an
		// empty group, matches no branch and leaves the checkbox at its layout default.
		GroupState groupStateOld = mGroupState.get(groupPosition);
		if(GroupState.ALL_COLSE.equals(groupStateOld)){
			cbOnOff.setChecked(false);
			cbOnOff.setText("全关");
		}else if(GroupState.ALL_OPEN.equals(groupStateOld)){
			cbOnOff.setChecked(true);
			cbOnOff.setText("全开");
		}else if(GroupState.MULTIPLE.equals(groupStateOld)){
			cbOnOff.setChecked(false);
			cbOnOff.setText("MULTIPLE");
		} 
		
		if(isExpanded){
			ivArrow.setImageResource(R.drawable.expander_close_holo_light);
		}else{
			ivArrow.setImageResource(R.drawable.expander_open_holo_light);
		}
		ProductType productType = mProductTypeList.get(groupPosition);
		if(ProductType.DOORBELL.equals(productType)){
			// The label is the child count followed by the type name, for example 3 devices gives
			// "3 " plus the name. Product types other than DOORBELL and CAMERA leave the label and
			// icon unset.
			tvNameNum.setText(new StringBuilder(mDeviceWorkStateInfoList.get(groupPosition).size() + "").append(" ").append(Scene.getDefaultSmartDeviceTypeName(productType)).toString());
			ivType.setImageResource(R.drawable.ic_dev_list_door_no_lock);
		}else if(ProductType.CAMERA.equals(productType)){
			tvNameNum.setText(new StringBuilder(mDeviceWorkStateInfoList.get(groupPosition).size() + "").append(" ").append(Scene.getDefaultSmartDeviceTypeName(productType)).toString());
			ivType.setImageResource(R.drawable.ic_dev_list_door_no_lock);
		}
		cbOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new state is taken from the box itself. A MULTIPLE group shows unchecked, so
				// one tap checks it and turns every device ON.
				if(isGroupCanCheck){
					GroupState groupState = isChecked ? GroupState.ALL_OPEN : GroupState.ALL_COLSE;
					handlerGroupCheck(groupPosition, groupState);
				}
				if(mGroupListener != null && isGroupCanCheck){
					mGroupListener.onGroupChange();
				}
			}
		});
		isGroupCanCheck = true;
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		isChildCanCheck = false;
		View view = View.inflate(context, R.layout.item_smart_scene_child, null);
		ImageView ivState = (ImageView) view.findViewById(R.id.iv_smart_scene_child);
		TextView tvChildName = (TextView) view.findViewById(R.id.tv_smart_scene_child_name_num);
		CheckBox cbChildOnOff = (CheckBox) view.findViewById(R.id.cb_child_on_off);
		View viewLine = view.findViewById(R.id.view_line);
		if(isLastChild){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
			// Only the last child's divider is stretched to the parent's left edge.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		}
		
		ProductType productType = mProductTypeList.get(groupPosition);
		DeviceWorkStateInfo deviceWorkStateInfo = mDeviceWorkStateInfoList.get(groupPosition).get(childPosition);
		DeviceWorkState deviceWorkState = deviceWorkStateInfo.deviceWorkState;
		
		// OFFLINE devices get a different icon and show as unchecked. A work state other than OFF,
		// ON or OFFLINE leaves both the icon and the box at their layout defaults.
		if(ProductType.DOORBELL.equals(productType)){
			if(WorkState.OFF.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_dev_list_door_no_lock);
				cbChildOnOff.setChecked(false);
			}else if(WorkState.ON.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_dev_list_door_no_lock);
				cbChildOnOff.setChecked(true);
			}else if(WorkState.OFFLINE.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_un_selected_center_contrl);
				cbChildOnOff.setChecked(false);
			}
		}else if(ProductType.CAMERA.equals(productType)){
			if(WorkState.OFF.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_dev_list_door_no_lock);
				cbChildOnOff.setChecked(false);
			}else if(WorkState.ON.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_dev_list_door_no_lock);
				cbChildOnOff.setChecked(true);
			}else if(WorkState.OFFLINE.equals(deviceWorkState.getWorkState())){
				ivState.setImageResource(R.drawable.ic_un_selected_center_contrl);
				cbChildOnOff.setChecked(false);
			}
		}
		tvChildName.setText(deviceWorkStateInfo.deviceAlias);
		cbChildOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A user toggle first updates the model and the group summary, then the listener
				// is told.
				if(isChildCanCheck ){
				    handlerChildCheck(groupPosition, childPosition, isChecked);
				}
				if(mChildListener != null && isChildCanCheck){
					mChildListener.onChildChange();
				}
			}
		});
		isChildCanCheck = true;
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void handlerGroupCheck(int groupPosition, GroupState groupState){
		// Removing and re-inserting at the same index replaces this group's stored state while
		// keeping the list aligned with the other two.
		mGroupState.remove(groupPosition);
		List<DeviceWorkStateInfo> deviceWorkStateInfoList = mDeviceWorkStateInfoList.get(groupPosition);
		mGroupState.add(groupPosition, groupState);
		for(int childPosition = 0; childPosition < deviceWorkStateInfoList.size(); childPosition++){
			DeviceWorkStateInfo deviceWorkStateInfo = deviceWorkStateInfoList.get(childPosition);
			// Only ALL_COLSE and ALL_OPEN change devices. For MULTIPLE or null, as passed in from
			// handlerChildCheck, only the stored group state changes.
			if(GroupState.ALL_COLSE.equals(groupState)){
				deviceWorkStateInfo.deviceWorkState.setWorkState(WorkState.OFF);
			}else if(GroupState.ALL_OPEN.equals(groupState)){
				deviceWorkStateInfo.deviceWorkState.setWorkState(WorkState.ON);
			}
		}
		// The redraw rebinds every visible row, so the group box and its children show the new
		// states.
		notifyDataSetChanged();
	}
	
	private void handlerChildCheck(int groupPosition, int childPosition, boolean isChecked){
		List<DeviceWorkStateInfo> deviceWorkStateList = mDeviceWorkStateInfoList.get(groupPosition);
		DeviceWorkStateInfo deviceWorkStateInfo = deviceWorkStateList.get(childPosition);
		deviceWorkStateInfo.deviceWorkState.setWorkState(isChecked ? WorkState.ON : WorkState.OFF);
		// Example: a group of two ON devices where the user unchecks one gives ON and OFF, which
		// is MULTIPLE. handlerGroupCheck then stores MULTIPLE and leaves both devices as they are.
		GroupState groupState = getGroupState(deviceWorkStateList);
		handlerGroupCheck(groupPosition, groupState);
	}
	
	public void setOnGroupOnOffChangedListener(OnGroupOnOffChangedListener listener){
		this.mGroupListener = listener;
	}
	
	public void setOnChildOnOffChangedListener(OnChildOnOffChangedListener listener){
		this.mChildListener = listener;
	}
	
	public void updateData(Map<ProductType, List<DeviceWorkStateInfo>> deviceWorkStateMap){
		// The lists are cleared before the rebuild so that positions start again at 0 and stay
		// aligned with the new map.
		this.deviceWorkStateMap = deviceWorkStateMap;
		mProductTypeList.clear();
		mDeviceWorkStateInfoList.clear();
		mGroupState.clear();
		
		handlerData();
	}
	
	private void handlerData(){
		Set<ProductType> productTypeSet = deviceWorkStateMap.keySet();
		Iterator<ProductType> iterator = productTypeSet.iterator();
		while(iterator.hasNext()){
			ProductType productType = iterator.next();
			mProductTypeList.add(productType);
			List<DeviceWorkStateInfo> deviceWorkStateInfoList = deviceWorkStateMap.get(productType);
			// The map's own list object is stored, so state changes made here show up on the same
			// DeviceWorkStateInfo objects the map holds.
			mDeviceWorkStateInfoList.add(deviceWorkStateInfoList);
			GroupState groupState = getGroupState(deviceWorkStateInfoList);
			mGroupState.add(groupState);
		}
	}
	
	/**
	 * OFF and OFFLINE count as closed and ON counts as open. Seeing both gives MULTIPLE and stops
	 * the scan early. Only open gives ALL_OPEN and only closed gives ALL_COLSE. An empty list, or
	 * one with no recognized states, returns null. Example: ON then OFFLINE gives MULTIPLE.
	 */
	private GroupState getGroupState(List<DeviceWorkStateInfo> deviceWorkStateInfoList){
		boolean isOpen = false;
		boolean isClose = false;
		GroupState groupState = null;
		for(int i = 0; i < deviceWorkStateInfoList.size(); i++){
			DeviceWorkStateInfo deviceWorkStateInfo = deviceWorkStateInfoList.get(i);
			if(deviceWorkStateInfo.deviceWorkState.getWorkState() == WorkState.OFF || deviceWorkStateInfo.deviceWorkState.getWorkState() == WorkState.OFFLINE){
				isClose = true;
			}else if(deviceWorkStateInfo.deviceWorkState.getWorkState() == WorkState.ON){
				isOpen = true;
			}
			if(isClose && isOpen){
				groupState = GroupState.MULTIPLE;
				break;
			}
		}
		// After the early break both flags are true, so neither branch runs and MULTIPLE is kept.
		if(isOpen && !isClose){
			groupState = GroupState.ALL_OPEN;
		}else if(!isOpen && isClose){
			groupState = GroupState.ALL_COLSE;
		}
		return groupState;
	}
	
	/**
	 * Both callbacks carry no arguments and fire only after the adapter's own state has been
	 * updated and redrawn.
	 */
	public interface OnGroupOnOffChangedListener {
		void onGroupChange();
	}
	
	public interface OnChildOnOffChangedListener {
		void onChildChange();
	}
}
