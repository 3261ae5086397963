/*
 * Holds one fixed array of three integer attribute identifiers.
 */
package com.selredex.power.nnine;

public final class ThemeAttrs {
    public static final int[] ATTRS = new int[]{2130903235, 2130904255, 2130904258};
}
