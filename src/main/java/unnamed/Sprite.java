/*
 * Per-tick state of one moving square; GameCanvas.move adds speedX less the scroll to screenX, and
 * speedY to posX.
 */
package unnamed;

public final class Sprite {
   public boolean active;
   public boolean dead;
   public boolean moving;
   public boolean captured;
   public int speedX; // 每帧沿道路前后移动的像素
   public int speedY; // 每帧在道路上下移动的像素
   public int posX; // 道路上下的位置
   public int screenX; // 屏幕上的横向位置
   public int captureX;
   public int captureY;
   public byte animState;

   public final void setAnimState(byte animState) {
      this.animState = animState;
   }
}
