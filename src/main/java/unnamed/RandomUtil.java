package unnamed;

import java.util.Random;

public final class RandomUtil {
   private static final Random random = new Random();

   /** A number in 0..n-1. */
   public static int nextInt(int n) {
      return random.nextInt(n);
   }

   /** A number in min..max, both ends included. */
   public static int nextInt(int min, int max) {
      // Needs max >= min. Otherwise nextInt(n) gets n <= 0 and Random throws.
      return min + nextInt(max - min + 1);
   }
}
