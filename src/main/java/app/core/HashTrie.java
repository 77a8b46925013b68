package app.core;

/**
 * A persistent hash array mapped trie: nodes are immutable and every put returns a new node.
 */
public final class HashTrie {
    /**
     * Only a holder for Node; never instantiated.
     */
    private HashTrie() {
    }

    /** A trie node; {@code hash} is the key's hash and {@code bitsConsumed} how many of its bits the path used. */
    public interface Node<K, V> {
        V get(K key, int hash, int bitsConsumed);

        /**
         * Returns a new node and leaves the receiver unchanged.
         */
        Node<K, V> put(K key, V value, int hash, int bitsConsumed);

        int size();
    }
}
