/*
 * seed() returns the constant zero on each call, with no input.
 */
package codec;

public class SessionKeyProvider {
    public static int seed() {
        return 0;
    }
}
