/*
 * Implements a block cipher whose block is two words, built on the BlockCipher interface. The
 * constructor reflectively calls a method on this object that takes the key bytes, and keeps the
 * int array it returns as mask. encryptBlock walks mask forward over the two words, and
 * decryptBlock walks it backward. Word size, round count, both rotation amounts, block size and
 * accepted key lengths all come from the shared CipherParams. Each helper step (reading and
 * writing words, rotating, the key-size query) is reached by rebuilding a class or method name
 * from key-source values, looking the member up, then invoking it.
 */
package vl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

// The class name and the private methods Ig, hg and jg are looked up reflectively by name.
public class Gsg implements BlockCipher
{
    /**
     * Settings read on every call. wordSize is the word length in bytes and sets both rotation
     * widths and all read and write offsets. rounds sizes the key schedule. firstRotation and
     * secondRotation are the amounts passed to each reflective rotation. blockSize is what
     * getBlockSize reports.
     */
    public final CipherParams params;

    /**
     * Round keys, one word per int, filled once in the constructor. encryptBlock consumes them
     * from index 0 upward and decryptBlock from the last index down, so both must see the same
     * contents. The reference is final, but reset rewrites its elements in place.
     */
    public final int[]        mask;

    /**
     * Key setup runs inside the constructor, so a key of unsupported length or a failed reflective
     * lookup throws from here and no instance is produced. params is assigned before the
     * reflective call because that call runs on this object, whose methods read params.
     */
    public Gsg(byte[] key, CipherParams params) throws Throwable
    {
        this.params = params;
        // The class and method names below are rebuilt from key-source values at call time. If any
        // of those values differs, Class.forName or getDeclaredMethod fails, and that checked
        // exception leaves the constructor through its throws clause.
        int classKey = DisplayKeyProvider.value() ^ 0xb63460f1;
        Class<?> clazz = Class.forName(NameDecoder.decode("", (short) (RoomKeyProvider.value() ^ classKey),
                (short) (RoomKeyProvider.value() ^ (0x7cb38dae ^ 0x7cb3da12))));
        Class<?>[] paramTypes = { byte[].class };
        Object[] args = { key };
        int methodKey = KeyOffsetSource.value() ^ (0x1246813d ^ 0xe441fc0d);
        // The lookup needs a method declared directly on the resolved class with exactly one
        // byte[] parameter. getDeclaredMethod sees private members but not inherited ones.
        Method deriveKeys = clazz.getDeclaredMethod(TextDecoder.decode("",
                (short) (RoomKeyProvider.value() ^ methodKey)), paramTypes);
        Object returned;
        try
        {
            // setAccessible is needed because the target may be private, and invoke would
            // otherwise refuse it with IllegalAccessException.
            deriveKeys.setAccessible(true);
            // The key-taking method is invoked on this object with the caller's key array as its
            // only argument.
            returned = deriveKeys.invoke(this, args);
        } catch (InvocationTargetException e)
        {
            // Unwrapping InvocationTargetException rethrows the invoked method's own exception,
            // such as an IllegalArgumentException for a rejected key, rather than the reflection
            // wrapper.
            throw e.getCause();
        }
        // The cast assumes the invoked method returns an int[]. Any other return type throws
        // ClassCastException here, and null leaves mask null, which makes the block methods fail.
        mask = (int[]) returned;
    }

    // Rotates a word left by count bits.
    private int Ig(int value, int count)
    {
        // The right shift is derived from params.wordSize, so the rotation width follows the
        // configured word size. With wordSize 4 and count 8 this is value << 8 | value >>> 24,
        // turning 0x12345678 into 0x34567812.
        return value << count | value >>> params.wordSize * 8 - count;
    }

    // Rotates a word right by count bits.
    private int hg(int value, int count)
    {
        // This is the mirror of the left rotation. With wordSize 4 and count 8, 0x12345678 becomes
        // 0x78123456, and rotating that left by 8 gives the input back.
        return value >>> count | value << params.wordSize * 8 - count;
    }

    // Expands the key into the round keys; rejects keys of unsupported length.
    private int[] jg(byte[] key) throws Throwable
    {
        // Each rebuilt name in this class follows one pattern. Walk the encoded text one code
        // point at a time, map it through the CharCodec for that character, add or subtract a
        // shift mixed from key-source values and the position, then map it back. In this loop the
        // shift is XORed with the index, so neighbouring characters get different offsets.
        int paramsKey = IntKeySource.value() ^ (0x30ef8a2 ^ 0xa3e23b00);
        short paramsShift = (short) (SeedKeyA.value() ^ paramsKey);
        int[] paramsChars = new int["".length()];
        CodePointIterator paramsIterator = new CodePointIterator("");
        int paramsLength = 0;
        while (paramsIterator.hasNext())
        {
            int codePoint = paramsIterator.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            paramsChars[paramsLength] = codec.fromValue((paramsShift ^ paramsLength) + codec.toValue(codePoint));
            paramsLength++;
        }
        // The rebuilt name must resolve to a class that declares the key-size accessor. Otherwise
        // ClassNotFoundException escapes jg, which declares throws Throwable.
        Class<?> clazz = Class.forName(new String(paramsChars, 0, paramsLength));
        Class<?>[] noTypes = new Class[0];
        Object[] noArgs = new Object[0];
        // Unlike the getDeclaredMethod lookups elsewhere, getMethod only finds public methods,
        // including inherited ones. The target must take no arguments.
        Method getKeySizes = clazz.getMethod(StringDecoder.decode("",
                (short) (SeedKeyE.value() ^ (0x73b6eb2c ^ 0x8c491c61))), noTypes);
        Object returned;
        try
        {
            getKeySizes.setAccessible(true);
            // The call runs on params, so the accepted key lengths come from the same settings
            // object that supplies word size and round count.
            returned = getKeySizes.invoke(params, noArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        int[] keySizes = (int[]) returned;
        // Key length in bytes is compared with each listed size in order, and the first match
        // builds and returns the schedule, so duplicate sizes are harmless. An empty list skips
        // the loop and goes straight to the exception at the end.
        for (int keySize : keySizes)
        {
            if (key.length == keySize)
            {
                final int wordSize = params.wordSize;
                // length is the key length in words: a 16-byte key with wordSize 4 gives 4.
                // Integer division drops any remainder, so key bytes beyond a multiple of wordSize
                // are never read.
                final int length = key.length / wordSize;
                // The schedule holds rounds + length - 2 words, for example 29 for rounds 27 and a
                // 4-word key. Slot 0 is seeded from the key, and the mixing loop fills every later
                // slot by writing slot i + 1 from slot i.
                int[] base_keys = new int[params.rounds + length - 2];

                // Resolves a static word reader whose parameters are a byte array, an int offset
                // and an int word size. It is invoked with a null receiver, so it must be static.
                Class<?> baseClass = Class.forName(TextDecoder.unmask("",
                        (short) (KeyOffsetSource.value() ^ (0x4392631b ^ 0x4a8cc83 ^ 0x473ad088))));
                Class<?>[] baseTypes = new Class[0x332aee21 ^ 0x52d9a065 ^ 0x61f34e47];
                baseTypes[0] = byte[].class;
                baseTypes[1] = int.class;
                baseTypes[0x349500c4 ^ 0x349500c6] = int.class;
                Object[] baseArgs = new Object[0x4cc1a3c ^ 0x4cc1a3f];
                baseArgs[0] = key;
                // The first round key is the key's last word. Its offset is (length - 1) *
                // wordSize, which is 12 for a 16-byte key with 4-byte words.
                baseArgs[1] = (length - 1) * wordSize;
                baseArgs[0x32bde0b5 ^ 0x32bde0b7] = wordSize;
                Method base = baseClass.getDeclaredMethod(StringDecoder.unmask("",
                        (short) (DisplayKeyProvider.value() ^ (0x2b986449 ^ 0x2b98784a))), baseTypes);
                try
                {
                    base.setAccessible(true);
                    returned = base.invoke(null, baseArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // The reader's Integer result is unboxed into slot 0, so a null return would throw
                // NullPointerException here.
                base_keys[0] = (Integer) returned;

                // words has length slots, but only the first length - 1 are read from the key.
                // Slot length - 1 is first written by the mixing loop at i = 0, before any pass
                // reads it.
                int[] words = new int[length];
                for (int i = 0; i < length - 1; i++)
                {
                    // The remaining key words are read from the end of the key toward its start.
                    // For a 16-byte key with 4-byte words, words[0], words[1] and words[2] come
                    // from offsets 8, 4 and 0.
                    final int offset = (length - i - 2) * wordSize;
                    short start = (short) (IntKeySource.value() ^ (0x1b77a59 ^ 0x1fa51728 ^ 0xe1ed9820));
                    short step = (short) (IntKeySource.value() ^ (0x4e1ed3d8 ^ 0x3d48fbb2 ^ 0x8ca9fb83));
                    int[] wordChars = new int["".length()];
                    CodePointIterator wordIterator = new CodePointIterator("");
                    int wordLength = 0;
                    // This name mixes a per-position entry of KeyTable.values, taken modulo the
                    // table length, with the offset start + start + index * step. Java applies the
                    // additions before the XOR.
                    while (wordIterator.hasNext())
                    {
                        int codePoint = wordIterator.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        int value = codec.toValue(codePoint);
                        short[] table = KeyTable.values;
                        wordChars[wordLength] = codec.fromValue(
                                (table[wordLength % table.length] ^ start + start + wordLength * step) + value);
                        wordLength++;
                    }
                    Class<?> wordClass = Class.forName(new String(wordChars, 0, wordLength));
                    Class<?>[] wordTypes = new Class[0x5c41a726 ^ 0x785c9528 ^ 0x241d320d];
                    wordTypes[0] = byte[].class;
                    wordTypes[1] = int.class;
                    wordTypes[0x1a2cc638 ^ 0x1a2cc63a] = int.class;
                    Object[] wordArgs = new Object[0x39f34c08 ^ 0x390d3437 ^ 0xfe783c];
                    wordArgs[0] = key;
                    wordArgs[1] = offset;
                    wordArgs[0x6f5ba09f ^ 0x4de49a2 ^ 0x6b85e93f] = wordSize;
                    Method readWord = wordClass.getDeclaredMethod(TextDecoder.unscramble("",
                            (short) (SeedKeyA.value() ^ (0x7ba887f6 ^ 0x7ba8c599))), wordTypes);
                    try
                    {
                        readWord.setAccessible(true);
                        returned = readWord.invoke(null, wordArgs);
                    } catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                    words[i] = (Integer) returned;
                }

                // Each pass derives round key i + 1 from round key i. The words array is reused as
                // a ring through index and i % length, so the working set never grows past the
                // key's word count.
                for (int i = 0; i < base_keys.length - 1; i++)
                {
                    // index is the slot just before i in ring order. With length 4, passes i = 0
                    // to 4 give 3, 0, 1, 2, 3. The word refreshed there is read again as words[i %
                    // length] on a later pass.
                    final int index = (i + length - 1) % length;
                    // With length 4, pass 3 reads words[3], which pass 0 already wrote, so no
                    // unset slot is ever consumed.
                    int word = words[i % length];
                    int firstRotation = params.firstRotation;
                    short start = (short) (ClientKeyProvider.value() ^ (0x6d43c836 ^ 0x6d43b914));
                    short step = (short) (ClientKeyProvider.value() ^ (0x3fc7c379 ^ 0x3fc78f04));
                    int[] rotateChars = new int["".length()];
                    CodePointIterator rotateIterator = new CodePointIterator("");
                    int rotateLength = 0;
                    while (rotateIterator.hasNext())
                    {
                        int codePoint = rotateIterator.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        // Here the offset subtracts start plus the position and adds step, so each
                        // character shifts by step - start - index.
                        rotateChars[rotateLength] = codec.fromValue(codec.toValue(codePoint) - (start + rotateLength) + step);
                        rotateLength++;
                    }
                    Class<?> rotateClass = Class.forName(new String(rotateChars, 0, rotateLength));
                    Class<?>[] rotateTypes = new Class[0xd37f4cb ^ 0x26cb59ae ^ 0x2bfcad67];
                    rotateTypes[0] = int.class;
                    rotateTypes[1] = int.class;
                    Object[] rotateArgs = new Object[0x29f9309d ^ 0x32459adc ^ 0x1bbcaa43];
                    rotateArgs[0] = word;
                    rotateArgs[1] = firstRotation;
                    // The method name uses its own start and step, XORing index * step with start
                    // before adding the result to the code point.
                    short methodStart = (short) (SeedKeyE.value() ^ (0x49740954 ^ 0xb68b9c31));
                    short methodStep = (short) (SeedKeyE.value() ^ (0x5b202f86 ^ 0xa4df8033));
                    int[] methodChars = new int["".length()];
                    CodePointIterator methodIterator = new CodePointIterator("");
                    int methodLength = 0;
                    while (methodIterator.hasNext())
                    {
                        int codePoint = methodIterator.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        methodChars[methodLength] = codec.fromValue(
                                (methodLength * methodStep ^ methodStart) + codec.toValue(codePoint));
                        methodLength++;
                    }
                    Method rotate = rotateClass.getDeclaredMethod(new String(methodChars, 0, methodLength), rotateTypes);
                    try
                    {
                        rotate.setAccessible(true);
                        // The rotation is an instance method, invoked on this object with the key
                        // word and params.firstRotation.
                        returned = rotate.invoke(this, rotateArgs);
                    } catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                    // Java binds + tighter than ^, so this computes (rotated + base_keys[i]) ^ i:
                    // the previous round key is added and the pass counter XORed in. For example,
                    // rotated 5, base_keys[i] 3 and i 1 give 8 ^ 1 = 9.
                    words[index] = ((Integer) returned).intValue() + base_keys[i] ^ i;

                    final int next = i + 1;
                    int current = base_keys[i];
                    int secondRotation = params.secondRotation;
                    // The rotation class name is rebuilt by subtracting index * step XOR start
                    // from each code point.
                    short mixStart = (short) (DisplayKeyProvider.value() ^ (0x112c8486 ^ 0x112c8dd6));
                    short mixStep = (short) (DisplayKeyProvider.value() ^ (0x1623bcc1 ^ 0x1623f124));
                    int[] mixChars = new int["".length()];
                    CodePointIterator mixIterator = new CodePointIterator("");
                    int mixLength = 0;
                    while (mixIterator.hasNext())
                    {
                        int codePoint = mixIterator.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        mixChars[mixLength] = codec.fromValue(codec.toValue(codePoint) - (mixLength * mixStep ^ mixStart));
                        mixLength++;
                    }
                    Class<?> mixClass = Class.forName(new String(mixChars, 0, mixLength));
                    Class<?>[] mixTypes = new Class[0x312b96bd ^ 0x312b96bf];
                    mixTypes[0] = int.class;
                    mixTypes[1] = int.class;
                    Object[] mixArgs = new Object[0x5512ec02 ^ 0x5512ec00];
                    mixArgs[0] = current;
                    mixArgs[1] = secondRotation;
                    // The method name is resolved with two shift values taken from the same key
                    // source.
                    Method mix = mixClass.getDeclaredMethod(NameDecoder.unmask("",
                            (short) (KeyOffsetSource.value() ^ (0x59de51d9 ^ 0x1a7e7d5 ^ 0x58799e20)),
                            (short) (KeyOffsetSource.value() ^ (0x3cc25051 ^ 0x3eebc9ab ^ 0x229cc38))), mixTypes);
                    try
                    {
                        mix.setAccessible(true);
                        returned = mix.invoke(this, mixArgs);
                    } catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                    // The previous round key, rotated by params.secondRotation, is XORed with the
                    // word just stored at words[index]. That store must come first, since this
                    // step reads the value from the current pass.
                    base_keys[next] = ((Integer) returned).intValue() ^ words[index];
                }
                // Only a matching key size returns. A key that matches none of them falls out of
                // the loop.
                return base_keys;
            }
        }

        // Reached only for a rejected key. The message joins a rebuilt prefix, the accepted sizes
        // as printed by Arrays.toString (for example [16]), and a rebuilt suffix.
        StringBuilder builder = new StringBuilder();
        short messageShift = (short) (SeedKeyA.value() ^ (0x16fa9e81 ^ 0x16faccfd));
        int[] messageChars = new int["".length()];
        CodePointIterator messageIterator = new CodePointIterator("");
        int messageLength = 0;
        while (messageIterator.hasNext())
        {
            int codePoint = messageIterator.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            int value = codec.toValue(codePoint);
            short[] table = KeyTable.values;
            messageChars[messageLength] = codec.fromValue(
                    value - (table[messageLength % table.length] ^ messageShift + messageLength));
            messageLength++;
        }
        // The list of sizes in the message lets the caller see which key lengths params accepts.
        String message = builder.append(new String(messageChars, 0, messageLength)).append(Arrays.toString(keySizes))
                .append(TextDecoder.restore("", (short) (DisplayKeyProvider.value() ^ (0x2210ccb0 ^ 0x2210ddb7)),
                        (short) (DisplayKeyProvider.value() ^ (0x13f60ae9 ^ 0x56581b66 ^ 0x45ae1eb7)))).toString();
        // IllegalArgumentException is unchecked. The constructor unwraps the reflective wrapper,
        // so its callers receive this exception itself.
        throw new IllegalArgumentException(message);
    }

    @Override
    public int getBlockSize()
    {
        // The block methods read and write 2 * wordSize bytes, so this value matches their work
        // only when params keeps blockSize equal to that.
        return params.blockSize;
    }

    @Override
    public int encryptBlock(byte[] input, int inputOff, byte[] result, int resultOff) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException
    {
        // The whole body is wrapped so that any Throwable, whether a checked reflection failure or
        // an exception from an invoked helper, leaves through sneakyThrow unchanged.
        try
        {
            final int wordSize = params.wordSize;
            int startKey = RoomKeyProvider.value() ^ (0xcf3b439 ^ 0x5dc9e040);
            int stepKey = ClientKeyProvider.value() ^ (0x38974bc7 ^ 0xc78f4461);
            // start and step each combine two key-source values, and the class-name loop uses them
            // to shift each code point by step - start - index.
            short start = (short) (DecodeKeyProvider.value() ^ startKey);
            short step = (short) (DecodeKeyProvider.value() ^ stepKey);
            int[] classChars = new int["".length()];
            CodePointIterator classIterator = new CodePointIterator("");
            int classLength = 0;
            while (classIterator.hasNext())
            {
                int codePoint = classIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                classChars[classLength] = codec.fromValue(codec.toValue(codePoint) - (start + classLength) + step);
                classLength++;
            }
            Class<?> clazz = Class.forName(new String(classChars, 0, classLength));
            Class<?>[] readTypes = new Class[0x33029a72 ^ 0x6853e75c ^ 0x5b517d2d];
            readTypes[0] = byte[].class;
            readTypes[1] = int.class;
            // The slot index of the word-size parameter comes from a key-source value, so the
            // array is only complete if that value lands on the free slot.
            readTypes[IntKeySource.value() ^ 0xa0ec8b33] = int.class;
            Object[] readArgs = new Object[IntKeySource.value() ^ 0xa0ec8b32];
            readArgs[0] = input;
            readArgs[1] = inputOff;
            readArgs[RoomKeyProvider.value() ^ (0x9f8d1a3 ^ 0x58c2f3d2)] = wordSize;
            int methodKey = DisplayKeyProvider.value() ^ 0x49cb8dc8;
            short methodStart = (short) (IntKeySource.value() ^ (0x66a973d8 ^ 0x79ce3001 ^ 0xe098b0fa));
            short methodStep = (short) (IntKeySource.value() ^ methodKey);
            int[] methodChars = new int["".length()];
            CodePointIterator methodIterator = new CodePointIterator("");
            int methodLength = 0;
            while (methodIterator.hasNext())
            {
                int codePoint = methodIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                methodChars[methodLength] = codec.fromValue((methodLength * methodStep ^ methodStart) + codec.toValue(codePoint));
                methodLength++;
            }
            Method method = clazz.getDeclaredMethod(new String(methodChars, 0, methodLength), readTypes);
            Object returned;
            try
            {
                method.setAccessible(true);
                // The static reader is called with a null receiver and reads word A from input at
                // inputOff, wordSize bytes long.
                returned = method.invoke(null, readArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // A is the block's first word and B the second, one word further on. With 4-byte
            // words, a block at inputOff 0 spans bytes 0 to 7.
            int A = (Integer) returned;

            Class<?> secondClass = Class.forName(SymbolDecoder.decode("",
                    (short) (SeedKeyE.value() ^ (0x4d939f47 ^ 0xb26c2fee)),
                    (short) (SeedKeyE.value() ^ (0x29517ddf ^ 0x58d9a94c ^ 0x8e774b4f))));
            Class<?>[] secondTypes = new Class[0x2dcc5743 ^ 0x2dcc5740];
            secondTypes[0] = byte[].class;
            secondTypes[1] = int.class;
            secondTypes[0x15205763 ^ 0x15205761] = int.class;
            Object[] secondArgs = new Object[0x6e28fa69 ^ 0x1ae00243 ^ 0x74c8f829];
            secondArgs[0] = input;
            // B starts exactly wordSize bytes after A, so the two words never overlap.
            secondArgs[1] = inputOff + wordSize;
            secondArgs[0x5d256e67 ^ 0x6619e341 ^ 0x3b3c8d24] = wordSize;
            method = secondClass.getDeclaredMethod(NameDecoder.unmask("",
                    (short) (RoomKeyProvider.value() ^ (0x57835f4e ^ 0x578334d2)),
                    (short) (RoomKeyProvider.value() ^ (0xf8fd17e ^ 0xf8ffd89))), secondTypes);
            try
            {
                method.setAccessible(true);
                returned = method.invoke(null, secondArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // From here on, A and B exist only as locals, so result can be the same array region
            // as input without corrupting later reads.
            int B = (Integer) returned;

            // One round per mask entry, in array order. The number of rounds therefore equals
            // mask.length, not params.rounds directly.
            for (int w_i : mask)
            {
                int firstRotation = params.firstRotation;
                Class<?> rotateClass = Class.forName(TextDecoder.reveal("",
                        (short) (SeedKeyA.value() ^ (0x2f887eee ^ 0x7840c672 ^ 0x57c8a9b7))));
                Class<?>[] rotateTypes = new Class[0x31849ec6 ^ 0x5326af8b ^ 0x62a2314f];
                rotateTypes[0] = int.class;
                rotateTypes[1] = int.class;
                Object[] rotateArgs = new Object[0x63c05bbc ^ 0x2d1fc0c6 ^ 0x4edf9b78];
                rotateArgs[0] = B;
                rotateArgs[1] = firstRotation;
                Method rotate = rotateClass.getDeclaredMethod(TextDecoder.restore("",
                        (short) (SeedKeyA.value() ^ (0x4a76772d ^ 0x75895f46 ^ 0x3fff7d70)),
                        (short) (SeedKeyA.value() ^ (0x575fb35b ^ 0x422d790e ^ 0x15728c0d))), rotateTypes);
                try
                {
                    rotate.setAccessible(true);
                    returned = rotate.invoke(this, rotateArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // By precedence this is (rot(B) + A) ^ w_i: B is rotated by firstRotation, A is
                // added with int wraparound, and the round key is XORed in. Decryption undoes
                // these steps with XOR, subtraction and the reverse rotation.
                B = ((Integer) returned).intValue() + A ^ w_i;

                int secondRotation = params.secondRotation;
                Class<?> mixClass = Class.forName(NameDecoder.unscramble("",
                        (short) (SeedKeyE.value() ^ (0x627d6033 ^ 0x553e6032 ^ 0xc8bc8dfb)),
                        (short) (SeedKeyE.value() ^ (0x37ec05a8 ^ 0x5eb7e396 ^ 0x96a41c36))));
                Class<?>[] mixTypes = new Class[0x10945c87 ^ 0x430ee692 ^ 0x539aba17];
                mixTypes[0] = int.class;
                mixTypes[1] = int.class;
                Object[] mixArgs = new Object[0x3b65fd7f ^ 0x70b5ed63 ^ 0x4bd0101e];
                // A is rotated by secondRotation and then XORed with the B just computed. This
                // order is required because decryptBlock recovers A from B ^ A before it touches
                // B.
                mixArgs[0] = A;
                mixArgs[1] = secondRotation;
                short mixShift = (short) (SeedKeyA.value() ^ (0x9794b4c ^ 0x9792be8));
                int[] mixChars = new int["".length()];
                CodePointIterator mixIterator = new CodePointIterator("");
                int mixLength = 0;
                while (mixIterator.hasNext())
                {
                    int codePoint = mixIterator.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    mixChars[mixLength] = codec.fromValue(mixShift + mixShift + mixShift + mixLength + codec.toValue(codePoint));
                    mixLength++;
                }
                Method mix = mixClass.getDeclaredMethod(new String(mixChars, 0, mixLength), mixTypes);
                try
                {
                    mix.setAccessible(true);
                    returned = mix.invoke(this, mixArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // After the last round, A and B hold the ciphertext words that are written out
                // below.
                A = ((Integer) returned).intValue() ^ B;
            }

            // The writer class name subtracts writeShift twice plus the position from each code
            // point.
            short writeShift = (short) (KeyOffsetSource.value() ^ (0x609c0374 ^ 0x60df837f ^ 0x43a75e));
            int[] writeChars = new int["".length()];
            CodePointIterator writeIterator = new CodePointIterator("");
            int writeLength = 0;
            while (writeIterator.hasNext())
            {
                int codePoint = writeIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                writeChars[writeLength] = codec.fromValue(codec.toValue(codePoint) - (writeShift + writeShift + writeLength));
                writeLength++;
            }
            Class<?> writeClass = Class.forName(new String(writeChars, 0, writeLength));
            Class<?>[] writeTypes = new Class[0x1aacc6f3 ^ 0x1aacc6f7];
            writeTypes[0] = int.class;
            writeTypes[1] = byte[].class;
            writeTypes[0x5ee85c4d ^ 0x5ee85c4f] = int.class;
            writeTypes[0x74141410 ^ 0x6f7af8b ^ 0x72e3bb98] = int.class;
            Object[] writeArgs = new Object[0xe5c9d89 ^ 0xe5c9d8d];
            // The output layout mirrors the input: A at resultOff, then B at resultOff + wordSize.
            writeArgs[0] = A;
            writeArgs[1] = result;
            writeArgs[0x18f71a9f ^ 0x18f71a9d] = resultOff;
            writeArgs[0x6562e389 ^ 0x53815e66 ^ 0x36e3bdec] = wordSize;
            short writeMethodShift = (short) (IntKeySource.value() ^ (0x7ddbccbb ^ 0x82243325));
            int[] writeMethodChars = new int["".length()];
            CodePointIterator writeMethodIterator = new CodePointIterator("");
            int writeMethodLength = 0;
            while (writeMethodIterator.hasNext())
            {
                int codePoint = writeMethodIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                writeMethodChars[writeMethodLength] = codec.fromValue(codec.toValue(codePoint)
                        - (writeMethodShift + writeMethodShift + writeMethodShift + writeMethodLength));
                writeMethodLength++;
            }
            Method write = writeClass.getDeclaredMethod(new String(writeMethodChars, 0, writeMethodLength), writeTypes);
            try
            {
                write.setAccessible(true);
                // The static writer's return value is ignored. Only its side effect on result
                // matters.
                write.invoke(null, writeArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            Class<?> secondWriteClass = Class.forName(NameDecoder.decode("",
                    (short) (DecodeKeyProvider.value() ^ (0x74140ba8 ^ 0x74141c79)),
                    (short) (DecodeKeyProvider.value() ^ (0x4ebd7f87 ^ 0x4ebd06b6))));
            Class<?>[] secondWriteTypes = new Class[0x2c33d4b5 ^ 0x7679768 ^ 0x2b5443d9];
            secondWriteTypes[0] = int.class;
            secondWriteTypes[1] = byte[].class;
            secondWriteTypes[0x2108fbef ^ 0x2b504616 ^ 0xa58bdfb] = int.class;
            secondWriteTypes[0x2e8715c2 ^ 0x2e8715c1] = int.class;
            Object[] secondWriteArgs = new Object[0x55521fa3 ^ 0x7a617243 ^ 0x2f336de4];
            secondWriteArgs[0] = B;
            secondWriteArgs[1] = result;
            // B goes exactly one word after A, so with 4-byte words the block fills
            // result[resultOff] to result[resultOff + 7].
            secondWriteArgs[0x26d82dc3 ^ 0x26d82dc1] = resultOff + wordSize;
            secondWriteArgs[0x3f4bc36 ^ 0x3f4bc35] = wordSize;
            short secondWriteShift = (short) (DecodeKeyProvider.value() ^ (0x1cbad549 ^ 0x7be198b0 ^ 0x675b1b88));
            int[] secondWriteChars = new int["".length()];
            CodePointIterator secondWriteIterator = new CodePointIterator("");
            int secondWriteLength = 0;
            while (secondWriteIterator.hasNext())
            {
                int codePoint = secondWriteIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                secondWriteChars[secondWriteLength] = codec.fromValue(secondWriteShift + secondWriteLength
                        + codec.toValue(codePoint));
                secondWriteLength++;
            }
            Method secondWrite = secondWriteClass.getDeclaredMethod(
                    new String(secondWriteChars, 0, secondWriteLength), secondWriteTypes);
            try
            {
                secondWrite.setAccessible(true);
                secondWrite.invoke(null, secondWriteArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // Reports the bytes written, two words: 8 when wordSize is 4.
            return wordSize * 2;
        } catch (Throwable thrown)
        {
            // sneakyThrow always throws, so this throw statement only satisfies the compiler. The
            // caught Throwable, checked or not, reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int decryptBlock(byte[] input, int inputOff, byte[] result, int resultOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        try
        {
            // Decryption reads the same layout that encryptBlock writes: A at inputOff and B at
            // inputOff + wordSize.
            final int wordSize = params.wordSize;
            int stepKey = IntKeySource.value() ^ (0x78fed45a ^ 0xd8125466);
            short start = (short) (ClientKeyProvider.value() ^ (0x6220925c ^ 0x1b8fdb67 ^ 0x79af164c));
            short step = (short) (ClientKeyProvider.value() ^ stepKey);
            int[] classChars = new int["".length()];
            CodePointIterator classIterator = new CodePointIterator("");
            int classLength = 0;
            while (classIterator.hasNext())
            {
                int codePoint = classIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.values;
                // The shift XORs a cycling KeyTable.values entry with index * step + start, and
                // the result is subtracted from each code point.
                classChars[classLength] = codec.fromValue(value - (table[classLength % table.length] ^ classLength * step + start));
                classLength++;
            }
            Class<?> clazz = Class.forName(new String(classChars, 0, classLength));
            Class<?>[] readTypes = new Class[0xac38013 ^ 0x1839bfb7 ^ 0x12fa3fa7];
            readTypes[0] = byte[].class;
            readTypes[1] = int.class;
            readTypes[DisplayKeyProvider.value() ^ (0x5a8666f1 ^ 0xecb2610d)] = int.class;
            Object[] readArgs = new Object[0x5f59e4c5 ^ 0xbc63142 ^ 0x549fd584];
            readArgs[0] = input;
            readArgs[1] = inputOff;
            readArgs[0x3ddfbf6e ^ 0x3ddfbf6c] = wordSize;
            int methodKey = DisplayKeyProvider.value() ^ 0xb63461de;
            short methodShift = (short) (DisplayKeyProvider.value() ^ methodKey);
            int[] methodChars = new int["".length()];
            CodePointIterator methodIterator = new CodePointIterator("");
            int methodLength = 0;
            while (methodIterator.hasNext())
            {
                int codePoint = methodIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                methodChars[methodLength] = codec.fromValue(methodShift + methodShift + methodShift + methodLength
                        + codec.toValue(codePoint));
                methodLength++;
            }
            Method method = clazz.getDeclaredMethod(new String(methodChars, 0, methodLength), readTypes);
            Object returned;
            try
            {
                method.setAccessible(true);
                returned = method.invoke(null, readArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            int A = (Integer) returned;

            // The second word's offset is computed once and passed to the reader, again one word
            // past A.
            int secondOff = inputOff + wordSize;
            short secondShift = (short) (KeyOffsetSource.value() ^ (0x5d3c5987 ^ 0x2a68f229 ^ 0x7754ebc6));
            int[] secondChars = new int["".length()];
            CodePointIterator secondIterator = new CodePointIterator("");
            int secondLength = 0;
            while (secondIterator.hasNext())
            {
                int codePoint = secondIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                secondChars[secondLength] = codec.fromValue(codec.toValue(codePoint) - (secondShift + secondShift + secondLength));
                secondLength++;
            }
            Class<?> secondClass = Class.forName(new String(secondChars, 0, secondLength));
            Class<?>[] secondTypes = new Class[0x3583b468 ^ 0x4e27b8d9 ^ 0x7ba40cb2];
            secondTypes[0] = byte[].class;
            secondTypes[1] = int.class;
            secondTypes[0x39d00b1e ^ 0x30db2822 ^ 0x90b233e] = int.class;
            Object[] secondArgs = new Object[0x9b629ac ^ 0x77096605 ^ 0x7ebf4faa];
            secondArgs[0] = input;
            secondArgs[1] = secondOff;
            secondArgs[0x5c73daa2 ^ 0x10f4d8a0 ^ 0x4c870200] = wordSize;
            method = secondClass.getDeclaredMethod(StringDecoder.unscramble("",
                    (short) (IntKeySource.value() ^ (0x534a5315 ^ 0x426cc27b ^ 0xeed96519))), secondTypes);
            try
            {
                method.setAccessible(true);
                returned = method.invoke(null, secondArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // A and B now hold the ciphertext words that the reverse rounds below peel apart.
            int B = (Integer) returned;

            // Rounds run from the last mask entry down to index 0, undoing encryption rounds in
            // the reverse of their order. An empty mask leaves the block unchanged.
            for (int i = mask.length - 1; i >= 0; i--)
            {
                int secondRotation = params.secondRotation;
                Class<?> mixClass = Class.forName(NameDecoder.decode("",
                        (short) (SeedKeyA.value() ^ (0x3b366ff8 ^ 0x6c7d3857 ^ 0x574b6927)),
                        (short) (SeedKeyA.value() ^ (0x5c7d0b43 ^ 0x5c7d1795))));
                Class<?>[] mixTypes = new Class[0x42c02870 ^ 0x42c02872];
                mixTypes[0] = int.class;
                mixTypes[1] = int.class;
                Object[] mixArgs = new Object[0x21d9167c ^ 0x21d9167e];
                // This undoes A's update. Encryption set A' = rot(A) ^ B', so B ^ A recovers
                // rot(A). The reflective rotation with secondRotation must turn the opposite way
                // to the one used in encryption to give back the old A.
                mixArgs[0] = B ^ A;
                mixArgs[1] = secondRotation;
                short mixShift = (short) (IntKeySource.value() ^ (0x41f906dd ^ 0xbe06ceec));
                int[] mixChars = new int["".length()];
                CodePointIterator mixIterator = new CodePointIterator("");
                int mixLength = 0;
                while (mixIterator.hasNext())
                {
                    int codePoint = mixIterator.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    mixChars[mixLength] = codec.fromValue(mixShift + mixLength + codec.toValue(codePoint));
                    mixLength++;
                }
                Method mix = mixClass.getDeclaredMethod(new String(mixChars, 0, mixLength), mixTypes);
                try
                {
                    mix.setAccessible(true);
                    returned = mix.invoke(this, mixArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // A now holds its value from before this round, which the subtraction below needs.
                A = (Integer) returned;

                // This undoes B's update. Encryption set B' = (rot(B) + A) ^ mask[i], so XORing
                // the round key and subtracting the restored A yields rot(B). The subtraction
                // needs A from the step above, which is why the two steps cannot be swapped.
                int unmixed = (mask[i] ^ B) - A;
                int firstRotation = params.firstRotation;
                short rotateShift = (short) (DisplayKeyProvider.value() ^ (0x7074718e ^ 0xb81f2ce ^ 0x7bf5c980));
                int[] rotateChars = new int["".length()];
                CodePointIterator rotateIterator = new CodePointIterator("");
                int rotateLength = 0;
                while (rotateIterator.hasNext())
                {
                    int codePoint = rotateIterator.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    rotateChars[rotateLength] = codec.fromValue((rotateShift ^ rotateLength) + codec.toValue(codePoint));
                    rotateLength++;
                }
                Class<?> rotateClass = Class.forName(new String(rotateChars, 0, rotateLength));
                Class<?>[] rotateTypes = new Class[0x79d1a42a ^ 0x79d1a428];
                rotateTypes[0] = int.class;
                rotateTypes[1] = int.class;
                Object[] rotateArgs = new Object[0x49654394 ^ 0xfcb5058 ^ 0x46ae13ce];
                // The rotation with firstRotation must reverse the one applied to B during
                // encryption so that B returns to its previous value.
                rotateArgs[0] = unmixed;
                rotateArgs[1] = firstRotation;
                Method rotate = rotateClass.getDeclaredMethod(StringDecoder.decode("",
                        (short) (SeedKeyE.value() ^ (0x600ef7a0 ^ 0x9ff16dde))), rotateTypes);
                try
                {
                    rotate.setAccessible(true);
                    returned = rotate.invoke(this, rotateArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // After index 0, A and B hold the plaintext words.
                B = (Integer) returned;
            }

            Class<?> writeClass = Class.forName(TextDecoder.unmask("",
                    (short) (SeedKeyE.value() ^ (0x2ae1e850 ^ 0xd51e1393))));
            Class<?>[] writeTypes = new Class[0x4bd55862 ^ 0x41117f13 ^ 0xac42775];
            writeTypes[0] = int.class;
            writeTypes[1] = byte[].class;
            writeTypes[0x7f927c7b ^ 0x7f927c79] = int.class;
            writeTypes[0x4bd1b66e ^ 0x37e653f3 ^ 0x7c37e59e] = int.class;
            Object[] writeArgs = new Object[0x780382ef ^ 0x5053f70b ^ 0x285075e0];
            // A is written at resultOff and B one word later, matching the layout encryptBlock
            // reads.
            writeArgs[0] = A;
            writeArgs[1] = result;
            writeArgs[0x5fc4463e ^ 0x1ff44634 ^ 0x40300008] = resultOff;
            writeArgs[0x30ae5f34 ^ 0x30ae5f37] = wordSize;
            short writeShift = (short) (IntKeySource.value() ^ (0x6e729d6c ^ 0x918d123d));
            int[] writeChars = new int["".length()];
            CodePointIterator writeIterator = new CodePointIterator("");
            int writeLength = 0;
            while (writeIterator.hasNext())
            {
                int codePoint = writeIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                writeChars[writeLength] = codec.fromValue(codec.toValue(codePoint) - (writeShift ^ writeLength));
                writeLength++;
            }
            Method write = writeClass.getDeclaredMethod(new String(writeChars, 0, writeLength), writeTypes);
            try
            {
                write.setAccessible(true);
                write.invoke(null, writeArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }

            Class<?> secondWriteClass = Class.forName(NameDecoder.restore("",
                    (short) (SeedKeyA.value() ^ (0x596539d ^ 0x5963c26)),
                    (short) (SeedKeyA.value() ^ (0xb722fa ^ 0x643ca24a ^ 0x648bd6fd))));
            Class<?>[] secondWriteTypes = new Class[0x4b499c79 ^ 0x62c36382 ^ 0x298affff];
            secondWriteTypes[0] = int.class;
            secondWriteTypes[1] = byte[].class;
            secondWriteTypes[0x299da355 ^ 0x68a57231 ^ 0x4138d166] = int.class;
            secondWriteTypes[0x54afb22d ^ 0x48dd7005 ^ 0x1c72c22b] = int.class;
            Object[] secondWriteArgs = new Object[0x82b5ce7 ^ 0x68ef7b3 ^ 0xea5ab50];
            // B is written at resultOff + wordSize through the second writer.
            secondWriteArgs[0] = B;
            secondWriteArgs[1] = result;
            secondWriteArgs[0x6d7a9c08 ^ 0x6d7a9c0a] = resultOff + wordSize;
            secondWriteArgs[0x24f86f54 ^ 0x3ad57991 ^ 0x1e2d16c6] = wordSize;
            short secondWriteShift = (short) (SeedKeyA.value() ^ (0xdefbc83 ^ 0xdef8cca));
            int[] secondWriteChars = new int["".length()];
            CodePointIterator secondWriteIterator = new CodePointIterator("");
            int secondWriteLength = 0;
            while (secondWriteIterator.hasNext())
            {
                int codePoint = secondWriteIterator.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = KeyTable.values;
                secondWriteChars[secondWriteLength] = codec.fromValue(
                        (table[secondWriteLength % table.length] ^ secondWriteShift + secondWriteShift + secondWriteLength) + value);
                secondWriteLength++;
            }
            Method secondWrite = secondWriteClass.getDeclaredMethod(
                    new String(secondWriteChars, 0, secondWriteLength), secondWriteTypes);
            try
            {
                secondWrite.setAccessible(true);
                secondWrite.invoke(null, secondWriteArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // Returns the same byte count as encryptBlock: two words.
            return wordSize * 2;
        } catch (Throwable thrown)
        {
            // Same rethrow path as in encryptBlock.
            throw sneakyThrow(thrown);
        }
    }

    // Scrambles the round keys so they can no longer be used.
    @Override
    public void reset()
    {
        // A new java.util.Random is created on every call, with no seed kept by this object, so
        // the earlier round keys cannot be recovered from it.
        Random random = new Random();
        for (int i = 0; i < mask.length; i++)
        {
            // The XOR changes each round key in place; declaring the mask field final does not
            // prevent this. Blocks processed after reset no longer match output produced with the
            // earlier keys.
            mask[i] ^= random.nextInt();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the Throwable is thrown as is. Call sites infer
        // T as RuntimeException, which lets checked exceptions escape methods that do not declare
        // them. The return type lets callers write throw sneakyThrow(...) so the compiler treats
        // the branch as ending.
        throw (T) thrown;
    }
}
