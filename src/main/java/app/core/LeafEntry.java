package app.core;

public final class LeafEntry<K, V> implements HashTrie.Node<K, V> {
    public final K key;
    public final V value;

    public LeafEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public V get(K key, int i10, int i11) {
        if (this.key == key) {
            return this.value;
        }
        return null;
    }

    @Override
    public HashTrie.Node<K, V> put(K key, V value, int i10, int i11) {
        int hashCode = this.key.hashCode();
        if (hashCode != i10) {
            return IndexNode.combine(new LeafEntry<>(key, value), i10, this, hashCode, i11);
        }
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
        short s = (short) (ClientKeyProvider.seed() ^ 0x235f);
        int[] iArr = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i10 = 0;
        // Decode the format string code point by code point.
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.next();
            CharCodec codec = CharCodec.of(codePoint);
            int decoded = codec.toValue(codePoint);
            short[] shifts = ShiftTable.values;
            iArr[i10] = codec.fromValue(decoded - (shifts[i10 % shifts.length] ^ (s + i10)));
            i10++;
        }
        return String.format(new String(iArr, 0, i10), this.key, this.value);
    }
}
