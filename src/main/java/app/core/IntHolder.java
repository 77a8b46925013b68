/*
 * One public static int that any code can change; it starts at zero.
 */
package app.core;

public class IntHolder {
    public static int value;
}
