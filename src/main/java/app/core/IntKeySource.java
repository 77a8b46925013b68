/*
 * Supplies an int key held in static state. cachedSeed fills seedValue once under a lock, checking
 * the flag before and after locking. nextInt and nextLong produce pseudo-random values from a
 * shared state that each call advances. get, getKey, key, seed and value all return cachedSeed.
 */
package app.core;

public class IntKeySource {
   public static long state = 4261049904882892511L;
   public static long increment = 548272136430259106L;
   public static boolean seeded = false;
   public static long seedValue = 2L;
   public static Object lock = new Object();

   public static int cachedSeed() {
      if (!seeded) {
         synchronized(lock) {
            if (!seeded) {
               try {
                  Class<?> dummyClass = Class.forName("(..//");
                  seedValue = dummyClass.hashCode() + 1;
               } catch (Exception unused) {
                  // When the class lookup throws, ten nextLong calls advance the generator, and
                  // the last result becomes seedValue. Only this path sets seeded.
                  for(long counter = 0L; counter < 10L; ++counter) {
                     seedValue = nextLong();
                  }
                  seeded = true;
               }
            }
         }
      }

      return (int)seedValue;
   }

   // PCG-style step: advance the LCG state, then xorshift and rotate the old state
   public static int nextInt() {
      long oldState = state;
      state = oldState * 6364136223846793005L + (increment | 1L);
      int xorShifted = (int)((oldState >>> 18 ^ oldState) >>> 27);
      // The top five bits of the old state give a rotation from 0 to 31.
      int rotation = (int)(oldState >>> 59);
      Class<?> clazz = IntKeySource.class;
      if (clazz.getMethods().length < 4) {
         rotation = (int)((long)rotation | 0x1514970416de362L);
      }

      // Rotates right by rotation. Masking -rotation with 31 keeps the left shift within 0 to 31,
      // so a rotation of 0 leaves the value unchanged.
      return xorShifted >>> rotation | xorShifted << (-rotation & 31);
   }

   public static long nextLong() {
      // The low half is masked to 32 bits so that a negative second int does not sign-extend over
      // the high half.
      return (long)nextInt() << 32 | (long)nextInt() & 4294967295L;
   }

   public static int get() {
      return cachedSeed();
   }

   public static int getKey() {
      return cachedSeed();
   }

   public static int key() {
      return cachedSeed();
   }

   public static int seed() {
      return cachedSeed();
   }

   public static int value() {
      return cachedSeed();
   }
}
