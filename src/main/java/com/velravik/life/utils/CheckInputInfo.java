/*
 * Declares a public class with no fields or methods.
 */
package com.velravik.life.utils;

public class CheckInputInfo {
}
