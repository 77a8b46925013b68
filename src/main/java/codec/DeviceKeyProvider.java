/*
 * seed() returns the constant zero on each call, with no state.
 */
package codec;

public class DeviceKeyProvider {
    public static int seed() {
        return 0;
    }
}
