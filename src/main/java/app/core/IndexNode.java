/*
 * Inner node of the persistent hash trie: each level consumes five more hash bits, and only
 * occupied slots have children, stored in ascending slot order. put copies the child array and
 * returns a new node, leaving this one unchanged; the cached size counts all entries below.
 */
package app.core;

import java.util.Arrays;

/**
 * An inner trie node: a bitmap of the 32 slots that five bits of the hash select, and their children.
 */
public final class IndexNode<K, V> implements HashTrie.Node<K, V> {
    private static final int BITS = 5;

    private final int bitmap;
    private final HashTrie.Node<K, V>[] children;
    private final int size;

    private IndexNode(int bitmap, HashTrie.Node<K, V>[] children, int size) {
        this.bitmap = bitmap;
        this.children = children;
        this.size = size;
    }

    private static int slotBit(int hash, int bitsConsumed) {
        // Takes the five hash bits above those already consumed: hash 0x25 at bitsConsumed 0 gives
        // slot 5, bit 32.
        return 1 << ((hash >>> bitsConsumed) & 0x1f);
    }

    private int position(int bit) {
        // Counts the set bits below this one to find the child index: bitmap 0b101001 with bit 32
        // gives index 2.
        return Integer.bitCount(bitmap & (bit - 1));
    }

    /** A node holding two nodes whose hashes differ, split on the first bits where they do. */
    @SuppressWarnings("unchecked")
    public static <K, V> HashTrie.Node<K, V> combine(HashTrie.Node<K, V> node1, int hash1,
            HashTrie.Node<K, V> node2, int hash2, int bitsConsumed) {
        int bit1 = slotBit(hash1, bitsConsumed);
        int bit2 = slotBit(hash2, bitsConsumed);
        int size = node1.size() + node2.size();
        // Hashes that share this slot go one level deeper under a single-child node; hash1 and
        // hash2 must differ.
        if (bit1 == bit2) {
            HashTrie.Node<K, V> child = combine(node1, hash1, node2, hash2, bitsConsumed + BITS);
            return new IndexNode<>(bit1, new HashTrie.Node[] {child}, size);
        }
        // Unsigned comparison keeps slot 31, whose bit is negative as an int, after the others,
        // matching the order position assumes.
        HashTrie.Node<K, V>[] children = Integer.compareUnsigned(bit1, bit2) < 0
                ? new HashTrie.Node[] {node1, node2} : new HashTrie.Node[] {node2, node1};
        return new IndexNode<>(bit1 | bit2, children, size);
    }

    @Override
    public V get(K key, int hash, int bitsConsumed) {
        int bit = slotBit(hash, bitsConsumed);
        if ((bitmap & bit) == 0) {
            return null;
        }
        return children[position(bit)].get(key, hash, bitsConsumed + BITS);
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashTrie.Node<K, V> put(K key, V value, int hash, int bitsConsumed) {
        int bit = slotBit(hash, bitsConsumed);
        int index = position(bit);
        if ((bitmap & bit) == 0) {
            HashTrie.Node<K, V>[] newChildren = new HashTrie.Node[children.length + 1];
            System.arraycopy(children, 0, newChildren, 0, index);
            newChildren[index] = new LeafEntry<>(key, value);
            System.arraycopy(children, index, newChildren, index + 1, children.length - index);
            return new IndexNode<>(bitmap | bit, newChildren, size + 1);
        }
        HashTrie.Node<K, V>[] newChildren = Arrays.copyOf(children, children.length);
        newChildren[index] = children[index].put(key, value, hash, bitsConsumed + BITS);
        // Adds the child's size change, so replacing an existing key's value leaves size the same.
        return new IndexNode<>(bitmap, newChildren, size + newChildren[index].size() - children[index].size());
    }

    @Override
    public int size() {
        return size;
    }
}
