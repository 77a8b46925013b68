/*
 * Immutable single-entry node of a hash trie. A lookup matches only on reference identity. An
 * insert returns a new node: a replacement leaf, a collision node when the hashes are equal, or an
 * index node built from both entries when the hashes differ.
 */
package app.core;

public final class LeafEntry<K, V> implements HashTrie.Node<K, V> {
    public final K key;
    public final V value;

    public LeafEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public V get(K key, int hash, int bitsConsumed) {
        // The key is compared with ==, not equals, so an equal but distinct key object misses. The
        // hash and depth arguments are ignored here.
        if (this.key == key) {
            return this.value;
        }
        return null;
    }

    @Override
    public HashTrie.Node<K, V> put(K key, V value, int hash, int bitsConsumed) {
        // The stored key must be non-null, because its hashCode is recomputed on each put rather
        // than cached.
        int hashCode = this.key.hashCode();
        if (hashCode != hash) {
            return IndexNode.combine(new LeafEntry<>(key, value), hash, this, hashCode, bitsConsumed);
        }
        // The same key object replaces the value through a fresh leaf, so the existing node is
        // never mutated.
        if (this.key == key) {
            return new LeafEntry<>(key, value);
        }
        return new CollisionEntry<>(this.key, this.value, key, value);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public String toString() {
        short seed = (short) (ClientKeyProvider.seed() ^ 0x235f);
        int[] codePoints = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int count = 0;
        // Decode the format string code point by code point.
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.next();
            CharCodec codec = CharCodec.of(codePoint);
            int decoded = codec.toValue(codePoint);
            short[] shifts = ShiftTable.values;
            codePoints[count] = codec.fromValue(decoded - (shifts[count % shifts.length] ^ (seed + count)));
            count++;
        }
        // The format string is rebuilt at runtime, then the key and value are substituted into it.
        return String.format(new String(codePoints, 0, count), this.key, this.value);
    }
}
