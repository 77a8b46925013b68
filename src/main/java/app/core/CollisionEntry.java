/*
 * Trie leaf holding several key/value pairs in parallel arrays for keys that share one hashCode;
 * put builds and returns a new entry or node and leaves this one as it was.
 */
package app.core;

import java.util.Arrays;

/**
 * The entries of keys that share one hash.
 */
public final class CollisionEntry<K, V> implements HashTrie.Node<K, V> {
    private final K[] keys;
    private final V[] values;

    @SuppressWarnings("unchecked")
    public CollisionEntry(K key1, V value1, K key2, V value2) {
        this((K[]) new Object[] {key1, key2}, (V[]) new Object[] {value1, value2});
    }

    private CollisionEntry(K[] keys, V[] values) {
        this.keys = keys;
        this.values = values;
    }

    @Override
    public V get(K key, int hash, int bitsConsumed) {
        // Matches by reference, not equals, so an equal but distinct key misses and yields null.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return values[i];
            }
        }
        return null;
    }

    @Override
    public HashTrie.Node<K, V> put(K key, V value, int hash, int bitsConsumed) {
        // Assumes hash is key.hashCode(); a different hash puts this entry and a new leaf for the
        // key under an IndexNode.
        int ownHash = keys[0].hashCode();
        if (ownHash != hash) {
            return IndexNode.combine(new LeafEntry<>(key, value), hash, this, ownHash, bitsConsumed);
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                V[] newValues = Arrays.copyOf(values, values.length);
                newValues[i] = value;
                return new CollisionEntry<>(keys, newValues);
            }
        }
        // A new key is appended at the end, growing both arrays by one, so size rises by one.
        K[] newKeys = Arrays.copyOf(keys, keys.length + 1);
        V[] newValues = Arrays.copyOf(values, values.length + 1);
        newKeys[keys.length] = key;
        newValues[keys.length] = value;
        return new CollisionEntry<>(newKeys, newValues);
    }

    @Override
    public int size() {
        return values.length;
    }
}
