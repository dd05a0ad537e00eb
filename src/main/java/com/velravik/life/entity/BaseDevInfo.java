/*
 * Empty class that declares no fields or methods.
 */
package com.velravik.life.entity;

public class BaseDevInfo {
}
