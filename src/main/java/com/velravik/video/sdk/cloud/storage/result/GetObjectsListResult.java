/*
 * Wraps one getObjectsList response: the request id and command tag set on inherited fields, and a
 * file-object list with a count.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * Result of VelravikCloud.getObjectsList: one page of a cloud-drive directory.
 */
public class GetObjectsListResult extends PlatformResult {

    /**
     * Null, with count 0, after the one-argument constructor. Count is stored as given and may
     * differ from the list's size.
     */
    private List<FileObject> list;
    private int count;

    public GetObjectsListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getObjectsList;
    }

    public GetObjectsListResult(int requestId, List<FileObject> list, int count) {
        // Delegating sets requestId and reqCmd first, for both constructors alike.
        this(requestId);
        this.list = list;
        this.count = count;
    }

    public List<FileObject> getFileObjectList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
