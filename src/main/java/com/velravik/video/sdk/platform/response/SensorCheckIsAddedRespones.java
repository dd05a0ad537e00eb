package com.velravik.video.sdk.platform.response;

/**
 * One sensor of the SensorCheckIsAdded answer: pairing state, hub, owner, id legitimacy.
 */
public class SensorCheckIsAddedRespones {

    public String device_id;
    public int is_added;
    public String center_device_id;
    public String owner_name;
    public int state;
}
