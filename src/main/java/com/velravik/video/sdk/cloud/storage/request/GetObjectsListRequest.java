package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.response.BaseCloudRequest;

public class GetObjectsListRequest extends BaseCloudRequest {
    public Body body = new Body();

    /**
     * @param requestId  请求序列号id
     * @param dirId      目录id
     * @param reqType    请求类型 0-云存储目录列表（包括文件），1-只显示文件，2-只显示目录
     * @param orderBy    排序方式
     * @param keyWord    关键字 不用就传"message"
     * @param start      从哪个记录开始
     * @param maxRecords 每页最大记录数
     */
    public GetObjectsListRequest(int requestId,
                                 String dirId,
                                 FileObjectReqType reqType,
                                 FileObjectSortMethod orderBy,
                                 String keyWord,
                                 int start,
                                 int maxRecords) {
        // Paging values start and maxRecords go to the base constructor rather than the body.
        super("GetObjectsList", requestId, start, maxRecords);
        body.dir_id = dirId;
        // reqType and orderBy must not be null, since their numbers are read here.
        body.types = reqType.getNum();
        body.order_by = orderBy.getNum();//排序方式 1-降序，2-升序
        // keyWord is stored as given, null included; no default is filled in here.
        body.key_word = keyWord;
    }

    private class Body {
        /**
         * 目录id
         */
        public String dir_id;
        /**
         * 请求类型 0-云存储目录列表（包括文件），1-只显示文件，2-只显示目录
         */
        public int types;
        /**
         * 排序方式
         */
        public int order_by;
        /**
         * 关键字 不用就传"message"
         */
        public String key_word;
    }
}
