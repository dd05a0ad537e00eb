/*
 * Carries a file type, such as FILE_TYPE_USER_PHOTO, as the station name, together with a download
 * state that can be changed later.
 */
package com.velravik.life.utils.eventbus.station;

public class FileDownloadStation extends BaseStation{
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAILED = 2;
    public static final String FILE_TYPE_USER_PHOTO = "user_photo";

    /**
     * Neither the constructor nor the setter checks this value, so numbers other than
     * DOWNLOAD_SUCCESS and DOWNLOAD_FAILED are stored as given.
     */
    private int downloadState;

    public FileDownloadStation(String fileType, int downloadState) {
        super();
        this.stationName = fileType;
        this.downloadState = downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadState() {
        return downloadState;
    }
}
