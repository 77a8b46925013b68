/*
 * Ig is a public, reassignable array that starts with one zero element.
 */
package app.core;

public class WH {
    public static short[] Ig = {0};
}
