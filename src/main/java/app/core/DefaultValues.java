/*
 * Holds one mutable static double, set to 0.0 when the class loads.
 */
package app.core;

public class DefaultValues {
    public static double zero = 0.0d;
}
