/*
 * Runs a reflected method on a target, preferring the extended method in ReflectedMethods over the
 * base one. Both methods receive the argument and false, and the extended one also gets a decoded
 * extra value. Non-runtime failures are logged. Runtime failures are swallowed, except a plain
 * RuntimeException whose message starts with a prefix built at runtime.
 */
package app.core;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectiveInvokeTask implements Runnable {
    public final Object target;
    public final Object argument;

    public ReflectiveInvokeTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    /**
     * Invokes the reflected method on the target. Failures are logged, except plain
     * RuntimeExceptions whose message starts with a given prefix, which are rethrown.
     */
    @Override
    public void run() {
        try {
            // If the extended method was never resolved, the base method is used.
            if (ReflectedMethods.extendedMethod != null) {
                Method method = ReflectedMethods.extendedMethod;
                method.invoke(target, argument, false,
                        JsonKeyDecoder.decodeValue("",
                                (short) (RoomKeyProvider.seed() ^ 0x7717)));
            } else {
                ReflectedMethods.baseMethod.invoke(target, argument, false);
            }
        } catch (RuntimeException ex) {
            // Only the exact RuntimeException class with a message qualifies, so subclasses such
            // as IllegalArgumentException are dropped without logging.
            if (ex.getClass() == RuntimeException.class && ex.getMessage() != null) {
                String message = ex.getMessage();
                // Each char of the prefix has its value lowered by its index times step, XORed
                // with key.
                short key = (short) (IntKeySource.cachedSeed() ^ 0xFFFFE559);
                short step = (short) (IntKeySource.cachedSeed() ^ 0xFFFFBCDD);
                int[] codePoints = new int["".length()];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int c = cursor.next();
                    CharCodec codec = CharCodec.forChar(c);
                    codePoints[length] = codec.fromValue(codec.toValue(c) - (length * step ^ key));
                    length++;
                }
                // This rethrow escapes the Throwable handler below, so a matching failure reaches
                // the caller unlogged.
                if (message.startsWith(new String(codePoints, 0, length))) {
                    throw ex;
                }
            }
        } catch (Throwable ex) {
            // The log tag is built the same way, lowering each value by base plus its index and
            // then adding offset.
            short base = (short) (RoomKeyProvider.seed() ^ 0x25A7);
            short offset = (short) (RoomKeyProvider.seed() ^ 0x6847);
            int[] codePoints = new int["".length()];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int c = cursor.next();
                CharCodec codec = CharCodec.forChar(c);
                codePoints[length] = codec.fromValue(codec.toValue(c) - (base + length) + offset);
                length++;
            }
            // Failures thrown inside the invoked method arrive here wrapped in
            // InvocationTargetException, and passing ex records its stack trace.
            Log.e(new String(codePoints, 0, length),
                    DimensionTextDecoder.decode("", (short) (KeyOffsetSource.seed() ^ 0x2B07),
                            (short) (KeyOffsetSource.seed() ^ 0x1E6B)),
                    ex);
        }
    }
}
