package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes cloud-drive entries by id (a directory goes with everything under it).
 */
public class ObjectDelRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param fileIds   要删除的文件id列表
     */
    public ObjectDelRequest(int requestId, List<String> fileIds) {
        super("ObjectDel", requestId);
        body.object_infos = new ArrayList<ObjectId>();
        for (String id : fileIds) {
            ObjectId objectId = new ObjectId();
            objectId.object_id = id;
            body.object_infos.add(objectId);
        }
    }

    private class Body {
        /**
         * 要删除的文件列表
         */
        public List<ObjectId> object_infos;
    }

    private class ObjectId {
        /**
         * 云存储文件id
         */
        public String object_id;
    }
}
