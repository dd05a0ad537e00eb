package com.velravik.video.sdk.platform.entity;

/**
 * 反馈业务 (a feedback service that an issue can be filed under).
 */
public class FeedbackService {

    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
