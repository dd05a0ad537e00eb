/*
 * Builds an ObjectAdd request that describes one file: most body fields are read from the
 * FileObject, while the cloud object name, site url and site path come from the caller.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class ObjectAddRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId       请求序列号id
     * @param fileObject      云存储的文件
     * @param cloudObjectName 保存在云服务器上的名字
     * @param siteUrl         站点url
     * @param sitePath        站点路径
     */
    public ObjectAddRequest(int requestId, FileObject fileObject, String cloudObjectName, String siteUrl, String sitePath) {
        super("ObjectAdd", requestId);
        body.pre_dir_id = fileObject.getDirId();
        body.object_name = fileObject.getFileName();
        // getFileType must not return null, because its num is what is sent as object_type.
        body.object_type = fileObject.getFileType().getNum();
        body.cloud_object_name = cloudObjectName;
        body.object_size = fileObject.getFileSize();
        // The file's suffix is stored in the field named flag.
        body.flag = fileObject.getSuffix();
        body.site_url = siteUrl;
        body.site_path = sitePath;
    }

    private class Body {
        /**
         * 上传文件所属的目录id
         */
        public String pre_dir_id;
        /**
         * 文件名
         */
        public String object_name;
        /**
         * 文件类型 拥有FileObjectType的num值
         */
        public long object_type;
        /**
         * 保存在云服务器上的名字
         */
        public String cloud_object_name;
        /**
         * 文件大小
         */
        public double object_size;
        /**
         * 文件后缀名
         */
        public String flag;
        /**
         * site_url and site_path are copied straight from the constructor arguments, with no
         * checks.
         */
        public String site_url;
        public String site_path;
    }
}
