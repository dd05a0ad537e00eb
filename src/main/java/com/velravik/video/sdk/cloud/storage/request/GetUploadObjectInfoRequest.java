/*
 * Builds a GetUploadObjectInfo request: the paging values start and maxRecords go to the base
 * class, and each FileObject becomes an ObjectInfo holding its directory id, name and size.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

import java.util.ArrayList;
import java.util.List;

public class GetUploadObjectInfoRequest extends BaseCloudRequest{
    private Body body = new Body();

    /**
     * @param requestId 请求序列号id
     * @param uploadFileList 要上传的文件列表
     * @param start 从哪个记录开始
     * @param maxRecords 每页最大记录数
     */
    public GetUploadObjectInfoRequest(int requestId,List<FileObject> uploadFileList,int start,int maxRecords) {
        super("GetUploadObjectInfo", requestId, start, maxRecords);
        // The whole list is filled before it is assigned to body.object_infos, and it keeps the
        // order of uploadFileList; an empty list sends no entries, and a null one throws in the
        // loop.
        List<ObjectInfo> fileObjList = new ArrayList<>();
        for(FileObject fileObj : uploadFileList){
            ObjectInfo object = new ObjectInfo();
            object.pre_dir_id = fileObj.getDirId();
            object.object_name = fileObj.getFileName();
            object.object_size = fileObj.getFileSize();
            fileObjList.add(object);
        }
        body.object_infos = fileObjList;
    }

    private class Body {
        List<ObjectInfo> object_infos;
    }

    private class ObjectInfo {
        /**
         * 上传文件所属目录id
         */
        public String pre_dir_id;
        /**
         * 文件名
         */
        public String object_name;
        /**
         * 文件大小
         */
        public double object_size;
    }
}
