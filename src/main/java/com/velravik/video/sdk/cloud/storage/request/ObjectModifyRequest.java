/*
 * Builds an ObjectModify request, with the paging values going to the base class; each FileObject
 * becomes an entry pairing its id with a name and a directory id, sent as object_newname and
 * pre_newdir_id.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class ObjectModifyRequest extends BaseCloudRequest {

    public Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param fileObjs  重命名文件列表
     * @param start     从哪个记录开始
     * @param max       每页最大记录数
     */
    public ObjectModifyRequest(int requestId, List<FileObject> fileObjs, int start, int max) {
        super("ObjectModify", requestId, start, max);
        List<ObjectInfo> objectInfoList = new ArrayList<>();
        for (FileObject fileObj : fileObjs) {
            ObjectInfo objectInfo = new ObjectInfo();
            // The FileObject must already hold the name and directory to send, because getFileName
            // and getDirId are taken as the new values, while getId picks the cloud file.
            objectInfo.object_id = fileObj.getId();
            objectInfo.object_newname = fileObj.getFileName();
            objectInfo.pre_newdir_id = fileObj.getDirId();
            objectInfoList.add(objectInfo);
        }
        body.object_infos = objectInfoList;

    }


    private class Body {
        /**
         * 重命名文件列表
         */
        public List<ObjectInfo> object_infos;
    }

    private class ObjectInfo {
        /**
         * 云存储的文件id
         */
        public String object_id;
        /**
         * 文件名
         */
        public String object_newname;
        /**
         * 目录id
         */
        public String pre_newdir_id;
    }
}
