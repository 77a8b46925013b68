package app.core;

/**
 * key() returns one fixed value on every call; nothing here varies it.
 */
public class SeedProvider {
    // KeyTable sizes its table from this seed: it yields the 46 entries the table holds.
    public static int key() {
        return 0xf9b6eb1b;
    }
}
