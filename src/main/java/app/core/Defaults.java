/*
 * Class loading resets IntHolder, defaultFloat and StringHolder; defaultInt and defaultText keep
 * Java's default values.
 */
package app.core;

public class Defaults {
    public static float defaultFloat;
    public static int defaultInt;

    public static String defaultText;
    static {
        IntHolder.value = 0;
        defaultFloat = 0.0f;
        StringHolder.value = "";
    }
}
