/*
 * Maps the type strings of smart devices to enum values; sensors use three-digit codes and the
 * camera and doorbell use word codes.
 */
package com.velravik.life.constant;

public enum SmartDeviceType  {
    DOOR_MAGNETIC("001"),
    HUMAN_INDUCTION("002"),
    SPEAKER("003"),
    DOOR_LOCK("004"),
    SMART_SOCKET("005"),
    SMOKE_DETECTOR("006"),
    WATER_DETECTOR("007"),
    SMART_LIGHT("008"),
    AIR_QUALITY_DETECTOR("009"),
    CAMERA("VIDEO"),
    DOORBELL("BELL");

    /**
     * Code matched exactly and case-sensitively by getDeviceType.
     */
    private String type;
    SmartDeviceType(String type){
        this.type=type;
    }

    /**
     * Checks codes one by one in declaration order and falls back to DOOR_MAGNETIC when none
     * match, including null. Examples: "008" gives SMART_LIGHT, "BELL" gives DOORBELL, while
     * "bell" or "010" give DOOR_MAGNETIC.
     */
    public static  SmartDeviceType getDeviceType(String type){
        return DOOR_MAGNETIC.type.equals(type)?DOOR_MAGNETIC:
                HUMAN_INDUCTION.type.equals(type)?HUMAN_INDUCTION:
                        SPEAKER.type.equals(type)?SPEAKER:
                                DOOR_LOCK.type.equals(type)?DOOR_LOCK:
                                        SMART_SOCKET.type.equals(type)?SMART_SOCKET:
                                                SMOKE_DETECTOR.type.equals(type)?SMOKE_DETECTOR:
                                                        WATER_DETECTOR.type.equals(type)? WATER_DETECTOR:
                                                                SMART_LIGHT.type.equals(type)?SMART_LIGHT:
                                                                        AIR_QUALITY_DETECTOR.type.equals(type)?AIR_QUALITY_DETECTOR:
                                                                                CAMERA.type.equals(type)?CAMERA:
                                                                                        DOORBELL.type.equals(type)?DOORBELL:
                                                                                                DOOR_MAGNETIC;
    }
}
