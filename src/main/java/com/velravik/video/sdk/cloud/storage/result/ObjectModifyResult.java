/*
 * Holds the per-object outcome of a batch update or delete: a map from each object id to its
 * ModifyState, tagged with the objectModify command.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.Map;

/**
 * 批量更新或删除云存Id的结果返回类
 * 
 */
public class ObjectModifyResult extends PlatformResult {

	private Map<String, ModifyState> resultMap;

	/**
	 * The map is stored as passed and returned by reference, so later changes to it are visible
	 * through getModifyStateMap.
	 */
	public ObjectModifyResult(int request_id, Map<String, ModifyState> map) {
		this.requestId = request_id;
		this.reqCmd = PlatformCmd.objectModify;
		this.resultMap = map;
	}

	public Map<String, ModifyState> getModifyStateMap() {
		return this.resultMap;
	}

}
