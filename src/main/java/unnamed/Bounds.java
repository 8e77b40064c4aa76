/*
 * Holds an inclusive integer range; clamp pins a value to min or max.
 */
package unnamed;

public final class Bounds {
   public int min;
   public int max;

   public Bounds(int min, int max) {
      this.min = min;
      this.max = max;
   }

   public final int clamp(int value) {
      return value < this.min ? this.min : value > this.max ? this.max : value;
   }
}
