/*
 * Maps character values into a range starting at OFFSET. encode reduces a value modulo a
 * key-derived modulus and then adds OFFSET. decode subtracts OFFSET. isInRange accepts values from
 * a key-derived lower bound up to a fixed limit.
 */
package app.core;

public final class SurrogateCodec extends CharCodec {
   public static final int OFFSET = 2048;
   public static final int LOW_LIMIT = 63488;
   public static final int RANGE_END = 65536;

   /**
    * Gives a remainder that is never negative for a positive modulus. For example, -3 % 5 is -3,
    * so 5 is added to give 2.
    */
   public static int floorMod(int value, int modulus) {
      return value % modulus < 0 ? value % modulus + modulus : value % modulus;
   }

   @Override
   public int getKind() {
      int kind = 0x29c0bdab ^ 0x8c0c76c;
      return kind ^ 0x210082c7;
   }

   @Override
   public int encode(int value) {
      int mask = 0x608d6444 ^ 0x993b775f;
      return floorMod(value, CodecKeyProvider.cachedSeed() ^ mask) + 2048;
   }

   @Override
   public int decode(int value) {
      return value - 2048;
   }

   @Override
   public boolean isInRange(int value) {
      if (value < (RangeKeyProvider.cachedSeed() ^ (0x6b916caa ^ 0x3aab46d9))) {
         return false;
      } else {
         return value < (0x72cf5738 ^ 0x72ce5738);
      }
   }
}
