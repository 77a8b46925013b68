/*
 * Wraps another BlockCipher so that each block is chained through a byte buffer seeded from the
 * constructor's bytes. read mixes the input block into the buffer with a static helper, has the
 * delegate transform the buffer in place, then copies the buffer to the output. write has the
 * delegate transform the input into the output, mixes the buffer into that output, then stores the
 * raw input as the next buffer. Each class and method used is looked up by reflection from names
 * rebuilt at run time from seed values. reset restores the buffer to its first contents and resets
 * the delegate.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Keeps the same BlockCipher contract as its delegate, so it can stand wherever the delegate did.
 */
public class MaskedStream implements BlockCipher {
    /**
     * Inner cipher that does the per-block transform; the constructor also asks it for the block
     * length.
     */
    public final BlockCipher delegate;
    /**
     * Chaining state one block long; read and write overwrite it after every block, so blocks must
     * be passed in stream order.
     */
    public final byte[] buffer;
    /**
     * Separate copy of the starting buffer, kept so reset can return the chain to its first state.
     */
    private final byte[] initialVector;

    public MaskedStream(byte[] bytes, BlockCipher delegate) throws Throwable {
        this.delegate = delegate;
        // These seed-derived keys decide which class and method names are rebuilt below, so
        // changing any seed provider changes what gets resolved.
        int classKey = KeyOffsetSource.getSeed() ^ (0x1a4f148d ^ 0x13b7db2f);
        short m1 = (short) (SeedKeyE.getSeed() ^ classKey);
        short m2 = (short) (SeedKeyE.getSeed() ^ (0x3f9bf3a1 ^ 0xc0643323));
        int[] codePoints = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int length = 0;
        // Each code point is shifted back by a key mixed with its position, and the results form
        // the class name loaded below.
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.next();
            CharCodec charCodec = CharCodec.of(codePoint);
            codePoints[length] = charCodec.fromValue(charCodec.toValue(codePoint) - (length * m2 ^ m1));
            length++;
        }
        Class<?> clazz = Class.forName(new String(codePoints, 0, length));
        Class<?>[] argTypes = new Class[0];
        Object[] argValues = new Object[0];
        int methodKey = KeyOffsetSource.getSeed() ^ 0xf6071ab7;
        int methodKey1 = ConfigKeyProvider.getSeed() ^ (0xa926405 ^ 0xed7f0f27);
        // The no-argument method is resolved on the loaded class and invoked on the delegate, not
        // on this object.
        Method method = clazz.getMethod(JsonKeyDecoderAlt.decodeForward("", (short) (RoomKeyProvider.getSeed() ^ methodKey), (short) (RoomKeyProvider.getSeed() ^ methodKey1)), argTypes);
        Object result;
        try {
            method.setAccessible(true);
            // The delegate reports the length of the chaining buffer.
            result = method.invoke(delegate, argValues);
        } catch (InvocationTargetException e) {
            // Unwrapping the reflection wrapper lets the delegate's own exception reach the
            // caller, which is why the constructor declares Throwable.
            throw e.getCause();
        }

        // The returned value is unboxed as an int and fixes the buffer length: Arrays.copyOf
        // truncates longer input and pads shorter input with zero bytes, so 8 given bytes with a
        // length of 16 give those 8 bytes followed by 8 zeros.
        this.buffer = Arrays.copyOf(bytes, (int) result);
        // clone makes a separate array, so later writes to buffer leave this copy unchanged.
        this.initialVector = this.buffer.clone();
    }

    @Override
    public int size() {
        // Block length is the buffer length fixed in the constructor.
        return buffer.length;
    }

    @Override
    public int read(byte[] bytes, int off, byte[] out, int outOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        // Any failure inside, checked or not, is passed on unchanged by rethrow below.
        try {
            int classKey = DisplayKeyProvider.getSeed() ^ (0x77457489 ^ 0xc17123cc);
            int classKey1 = SeedKeyA.getSeed() ^ (0x60c79081 ^ 0x222e9452);
            Class<?> clazz = Class.forName(JsonKeyDecoderAlt.decodeShifted("", (short) (ConfigKeyProvider.getSeed() ^ classKey), (short) (ConfigKeyProvider.getSeed() ^ classKey1)));
            Class<?>[] argTypes = new Class[0];
            Object[] argValues = new Object[0];
            int methodKey = DisplayKeyProvider.getSeed() ^ 0xb63441f1;
            short m1 = (short) (SeedKeyA.getSeed() ^ methodKey);
            int[] codePoints = new int["".length()];
            CodePointReader codePointReader = new CodePointReader("");
            int length = 0;
            while (codePointReader.hasNext()) {
                int codePoint = codePointReader.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints[length] = charCodec.fromValue(m1 + length + charCodec.toValue(codePoint));
                length++;
            }
            Method method = clazz.getMethod(new String(codePoints, 0, length), argTypes);
            Object result;
            try {
                method.setAccessible(true);
                // A no-argument method found by name is invoked on this object, and its int result
                // becomes the block length for this call.
                result = method.invoke(this, argValues);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The input must hold blockSize bytes from off, and out must have as much room from
            // outOff, or the array accesses fail.
            int blockSize = (int) result;
            byte[] buffer = this.buffer;
            // The static helper receives buffer, 0, the input, its offset and the block length, so
            // the input block is mixed into the chaining buffer before the delegate runs.
            Class<?> clazz1 = Class.forName(EventTextDecoder.decode("",
                    (short) (IntKeySource.cachedSeed() ^ (0x71dc0c9c ^ 0x30d92a24 ^ 0xbefad1d4))));
            Class<?>[] argTypes1 = new Class[0x180f7902 ^ 0x180f7907];
            argTypes1[0] = byte[].class;
            argTypes1[1] = int.class;
            argTypes1[0x26b9f9ae ^ 0x26b9f9ac] = byte[].class;
            argTypes1[0x35a8f81b ^ 0x35a8f818] = int.class;
            argTypes1[0x7ba7b19b ^ 0x7ba7b19f] = int.class;
            Object[] argValues1 = new Object[0x716f3a6b ^ 0x2f45796f ^ 0x5e2a4301];
            argValues1[0] = buffer;
            argValues1[1] = 0;
            argValues1[0x6b77cfae ^ 0x45c13380 ^ 0x2eb6fc2c] = bytes;
            argValues1[0x7baa6a19 ^ 0x11094615 ^ 0x6aa32c0f] = off;
            argValues1[0x13b2599a ^ 0x13b2599e] = blockSize;
            short m2 = (short) (ConfigKeyProvider.getSeed() ^ (0x480e184d ^ 0x771695c ^ 0x4f7f18ce));
            int[] codePoints1 = new int["".length()];
            CodePointReader codePointReader1 = new CodePointReader("");
            int length1 = 0;
            while (codePointReader1.hasNext()) {
                int codePoint = codePointReader1.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints1[length1] = charCodec.fromValue(m2 + m2 + length1 + charCodec.toValue(codePoint));
                length1++;
            }
            // getDeclaredMethod also finds non-public helpers, and setAccessible below allows
            // calling them; the null receiver requires the helper to be static.
            Method declaredMethod = clazz1.getDeclaredMethod(new String(codePoints1, 0, length1), argTypes1);
            try {
                declaredMethod.setAccessible(true);
                // Static helper combining the input block with the chaining buffer.
                declaredMethod.invoke(null, argValues1);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            BlockCipher blockCipher = delegate;
            byte[] buffer1 = this.buffer;
            short m3 = (short) (DisplayKeyProvider.getSeed() ^ (0x49768162 ^ 0x4976ab99));
            int[] codePoints2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int length2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint = codePointReader2.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints2[length2] = charCodec.fromValue(charCodec.toValue(codePoint) - (m3 + length2));
                length2++;
            }
            Class<?> clazz2 = Class.forName(new String(codePoints2, 0, length2));
            // The delegate gets the buffer as both source and destination at offset 0, so its
            // result replaces the chained state.
            Class<?>[] argTypes2 = new Class[0x5590a1dc ^ 0x137f19b4 ^ 0x46efb86c];
            argTypes2[0] = byte[].class;
            argTypes2[1] = int.class;
            argTypes2[0x3a3ddfe1 ^ 0x4a33a453 ^ 0x700e7bb0] = byte[].class;
            argTypes2[0x6030378b ^ 0x60303788] = int.class;
            Object[] argValues2 = new Object[0x69c38fb3 ^ 0x69c38fb7];
            argValues2[0] = buffer1;
            argValues2[1] = 0;
            argValues2[0x7388a871 ^ 0x7388a873] = buffer1;
            argValues2[0x629dbbed ^ 0x629dbbee] = 0;
            short m4 = (short) (DisplayKeyProvider.getSeed() ^ (0x449cb736 ^ 0x449cd326));
            int[] codePoints3 = new int["".length()];
            CodePointReader codePointReader3 = new CodePointReader("");
            int length3 = 0;
            while (codePointReader3.hasNext()) {
                int codePoint = codePointReader3.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints3[length3] = charCodec.fromValue(charCodec.toValue(codePoint) - (m4 ^ length3));
                length3++;
            }
            Method method1 = clazz2.getMethod(new String(codePoints3, 0, length3), argTypes2);
            try {
                method1.setAccessible(true);
                // The delegate processes the chaining buffer in place.
                method1.invoke(blockCipher, argValues2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The transformed buffer is both this output block and the state the next read mixes
            // in; with a 16-byte block, buffer[0..15] goes to out[outOff..outOff+15].
            System.arraycopy(this.buffer, 0, out, outOff, blockSize);
            // One whole block is reported as consumed and produced.
            return blockSize;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only tells the compiler this path
            // ends.
            throw rethrow(thrown);
        }
    }

    @Override
    public int write(byte[] bytes, int off, byte[] out, int outOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // Same pattern as read: a class is loaded by a rebuilt name, and a no-argument method
            // invoked on this object yields the block length.
            Class<?> clazz = Class.forName(JsonKeyDecoder.decode("", (short) (SeedKeyF.getSeed() ^ (0x62bf694 ^ 0x62b9ee8))));
            Class<?>[] argTypes = new Class[0];
            Object[] argValues = new Object[0];
            int methodKey = DisplayKeyProvider.getSeed() ^ 0x49cb9b3d;
            short m1 = (short) (IntKeySource.cachedSeed() ^ (0x34780345 ^ 0xcb879991));
            short m2 = (short) (IntKeySource.cachedSeed() ^ methodKey);
            int[] codePoints = new int["".length()];
            CodePointReader codePointReader = new CodePointReader("");
            int length = 0;
            while (codePointReader.hasNext()) {
                int codePoint = codePointReader.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints[length] = charCodec.fromValue(charCodec.toValue(codePoint) - (m1 + length) - m2);
                length++;
            }
            Method method = clazz.getMethod(new String(codePoints, 0, length), argTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(this, argValues);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int blockSize = (int) result;
            BlockCipher blockCipher = delegate;
            // The delegate runs first, with the input block as source and out as destination,
            // leaving the buffer untouched.
            Class<?> clazz1 = Class.forName(JsonKeyDecoderAlt.decodeReverseKeyed("", (short) (SeedKeyA.getSeed() ^ (0x56baff7e ^ 0x56ba91ae)),
                    (short) (SeedKeyA.getSeed() ^ (0x1ab04a0f ^ 0x55c73ac7 ^ 0x4f772772))));
            Class<?>[] argTypes1 = new Class[0x757e1a6b ^ 0x32b365b5 ^ 0x47cd7fda];
            argTypes1[0] = byte[].class;
            argTypes1[1] = int.class;
            argTypes1[0x333d476e ^ 0x21a0f6af ^ 0x129db1c3] = byte[].class;
            argTypes1[0x508a40dd ^ 0x508a40de] = int.class;
            Object[] argValues1 = new Object[0x1f369c18 ^ 0x1f369c1c];
            argValues1[0] = bytes;
            argValues1[1] = off;
            argValues1[0x309ac158 ^ 0x309ac15a] = out;
            argValues1[0x79b616fa ^ 0x79b616f9] = outOff;
            short m3 = (short) (IntKeySource.cachedSeed() ^ (0x2e4389f2 ^ 0x231e89fb ^ 0xf2a2bbab));
            int[] codePoints1 = new int["".length()];
            CodePointReader codePointReader1 = new CodePointReader("");
            int length1 = 0;
            while (codePointReader1.hasNext()) {
                int codePoint = codePointReader1.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints1[length1] = charCodec.fromValue(m3 + m3 + m3 + length1 + charCodec.toValue(codePoint));
                length1++;
            }
            Method method1 = clazz1.getMethod(new String(codePoints1, 0, length1), argTypes1);
            try {
                method1.setAccessible(true);
                // The delegate processes the input block into the output.
                method1.invoke(blockCipher, argValues1);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // At this point the buffer still holds the previous block's input, or the initial
            // contents on the first call after construction or reset.
            byte[] buffer = this.buffer;
            short m4 = (short) (ConfigKeyProvider.getSeed() ^ (0x6002da24 ^ 0x18096006 ^ 0x780bb093));
            int[] codePoints2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int length2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint = codePointReader2.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints2[length2] = charCodec.fromValue(charCodec.toValue(codePoint) - (m4 + m4 + length2));
                length2++;
            }
            Class<?> clazz2 = Class.forName(new String(codePoints2, 0, length2));
            // The static helper receives out, outOff, buffer, 0 and the block length, mixing the
            // chain state into the delegate's output.
            Class<?>[] argTypes2 = new Class[0x22363d39 ^ 0x22363d3c];
            argTypes2[0] = byte[].class;
            argTypes2[1] = int.class;
            argTypes2[0x36a3d8c5 ^ 0x4b6772d0 ^ 0x7dc4aa17] = byte[].class;
            argTypes2[0x15443a65 ^ 0x15443a66] = int.class;
            argTypes2[0x336f4a19 ^ 0x336f4a1d] = int.class;
            Object[] argValues2 = new Object[0x248b3254 ^ 0x248b3251];
            argValues2[0] = out;
            argValues2[1] = outOff;
            argValues2[0x40a72502 ^ 0x2de537f3 ^ 0x6d4212f3] = buffer;
            argValues2[0x4475a379 ^ 0x8b757bb ^ 0x4cc2f4c1] = 0;
            argValues2[0x43bed6f0 ^ 0x43bed6f4] = blockSize;
            short m5 = (short) (DisplayKeyProvider.getSeed() ^ (0x21c5271b ^ 0x21c5091c));
            int[] codePoints3 = new int["".length()];
            CodePointReader codePointReader3 = new CodePointReader("");
            int length3 = 0;
            while (codePointReader3.hasNext()) {
                int codePoint = codePointReader3.next();
                CharCodec charCodec = CharCodec.of(codePoint);
                codePoints3[length3] = charCodec.fromValue(charCodec.toValue(codePoint) - (m5 + m5 + m5 + length3));
                length3++;
            }
            Method declaredMethod = clazz2.getDeclaredMethod(new String(codePoints3, 0, length3), argTypes2);
            try {
                declaredMethod.setAccessible(true);
                // Static helper combining the output with the chaining buffer.
                declaredMethod.invoke(null, argValues2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The input is saved only after the helper has used the old buffer, so each block is
            // mixed with the one before it; saving it earlier would mix a block with itself.
            System.arraycopy(bytes, off, this.buffer, 0, blockSize);
            return blockSize;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void reset()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // Restore the chaining buffer to the initial vector before resetting the delegate.
            System.arraycopy(this.initialVector, 0, this.buffer, 0, this.buffer.length);

            BlockCipher blockCipher = this.delegate;
            int classKey = RoomKeyProvider.getSeed() ^ 0x513a78ce;
            // A no-argument method is looked up by names rebuilt from seed values and invoked on
            // the delegate, so the delegate's own state is reset along with the chain.
            Class<?> clazz = Class.forName(JsonKeyDecoderAlt.decodeWithKeyTable("", (short) (RoomKeyProvider.getSeed() ^ (0x73ddbe40 ^ 0x73dd90a8)),
                    (short) (RoomKeyProvider.getSeed() ^ classKey)));
            Class<?>[] argTypes = new Class[0];
            Object[] argValues = new Object[0];
            int methodKey = IntKeySource.cachedSeed() ^ 0x5f13736c;
            Method method = clazz.getMethod(JsonKeyDecoder.decodeMasked("", (short) (SeedKeyE.getSeed() ^ methodKey)), argTypes);
            try {
                method.setAccessible(true);
                method.invoke(blockCipher, argValues);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and never checked, so a checked exception can
        // escape a method that does not declare it; the RuntimeException return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
