/*
 * Holds the SwipeMode enum with two values, Single and Multiple.
 */
package com.velravik.life.constant;

public class Attributes {
    public enum SwipeMode {
        Single, Multiple
    }
}
