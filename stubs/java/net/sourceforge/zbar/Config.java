/*
 * Stand-in for zbar's Java binding (net.sourceforge.zbar.Config, native library not available):
 * the decoder configuration constants the app sets.
 */
package net.sourceforge.zbar;

public class Config {
    /** Scan density along x: scan every n-th column. */
    public static final int X_DENSITY = 0x100;
    /** Scan density along y: scan every n-th row. */
    public static final int Y_DENSITY = 0x101;
}
