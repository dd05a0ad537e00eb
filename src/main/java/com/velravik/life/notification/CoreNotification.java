/*
 * Declares an empty public class with no fields or methods.
 */
package com.velravik.life.notification;

public class CoreNotification {
}
