/*
 * value is one mutable static string shared by all callers; it starts null.
 */
package app.core;

public class StringHolder {
    public static String value;
}
