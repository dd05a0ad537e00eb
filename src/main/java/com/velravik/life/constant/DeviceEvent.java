/*
 * Integer event codes grouped by device kind, with numbers written per class. For each group the
 * hundreds digit matches that kind's code in SmartDeviceType, e.g. DoorLock 4xx and "004",
 * SmartLight 8xx and "008".
 */
package com.velravik.life.constant;

public class DeviceEvent {
    public static class DoorLock{
        public static final int OPEN=401;
        public static final int CLOSE=402;
        public static final int LOCK=403;
    }
    public static class SmartSocket{
        public static final int OPEN=501;
        public static final int CLOSE=502;
    }
    public static class SmartLight{
        public static final int CLOSE=801;
        /**
         * Here CLOSE takes the lower code, 801, and OPEN 802, unlike SmartSocket.
         */
        public static final int OPEN=802;
        public static final int ADJUST_COLOR=803;
        public static final int ADJUST_BRIGHTNESS=804;
    }
    public static class DoorMagneticEvent{
        public static final int OPENED=101;
    }
    public static class HumanInductionEvent{
        public static final int TRIGGER=201;
    }
}
