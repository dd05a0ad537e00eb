/*
 * Builds a GetDownLoadObjectInfo request that wraps each file id in its own ObjectId entry and
 * keeps the caller's order.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class GetDownLoadObjectInfoRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param fileIds   要下载的文件id列表
     */
    public GetDownLoadObjectInfoRequest(int requestId, List<String> fileIds) {
        super("GetDownLoadObjectInfo", requestId);
        body.object_infos = new ArrayList<ObjectId>();
        for (String id : fileIds) {
            // Each id becomes an object with a single object_id field rather than a bare string;
            // duplicate ids stay as separate entries.
            ObjectId objectId = new ObjectId();
            objectId.object_id = id;
            body.object_infos.add(objectId);
        }


    }

    private class Body {
        /**
         * 要下载的文件列表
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
