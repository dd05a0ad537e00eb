/*
 * A mutable scene record whose identity is its numeric id alone. equals and hashCode ignore the
 * name, type and open flag, so two objects with the same id collapse to one entry in a hash set.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.SceneType;

import java.io.Serializable;

/**
 * 情景模式 (a scene of the account: id, name, type, and whether it is the open one); equal by id.
 */
public class Scene implements Serializable {

    private static final long serialVersionUID = 4471520948163381625L;
    private int id;
    private String name;
    private SceneType type;
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SceneType getType() {
        return type;
    }

    public void setType(SceneType type) {
        this.type = type;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scene && ((Scene) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id gives equal scenes (same id) the same hash code. Changing the id after
        // the scene is put into a hash set would strand the entry.
        return id;
    }
}
