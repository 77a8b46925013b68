/*
 * values starts as a one-element array holding zero; being public and non-final, it can be
 * reassigned.
 */
package app.core;

public class ShiftTable {
    public static short[] values = {0};
}
