/*
 * Stand-in for zbar's Java binding (net.sourceforge.zbar.Symbol, native library not available):
 * one decoded code.
 */
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}
