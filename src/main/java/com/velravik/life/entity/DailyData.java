package com.velravik.life.entity;

/**
 * One row of the user's daily timeline: day and time, what happened, the row type (0 a mode
 * change, 1 an event), a hint such as a time span, and the kind of thing, which picks the icon.
 */
public class DailyData {
    private String date;
    private String time;
    private String thing;
    private int type;
    private String hint;
    private int thingType;

    public DailyData(String date, String time, String thing, int type, String hint, int thingType) {
        this.date = date;
        this.time = time;
        this.thing = thing;
        this.type = type;
        this.hint = hint;
        this.thingType = thingType;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getThing() {
        return thing;
    }

    public int getType() {
        return type;
    }

    public String getHint() {
        return hint;
    }

    public int getThingType() {
        return thingType;
    }
}
