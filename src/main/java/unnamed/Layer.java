/*
 * A subclass sets frame, x, baseY and offsetY. updatePosition derives y, updateBounds turns the
 * frame's size and the anchor into rect, and drawFrame draws at rect through a mapper on the
 * renderer's Graphics, so these run in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An animated layer: frame images played through sequences of {frame, dx, dy} steps. */
public abstract class Layer {
   public byte state;
   public byte previousState;
   public byte sequence;
   public byte[][][] sequences;
   public int sequenceStep;
   public int frame;
   public Image[] frames;
   public int x;
   public int y; // 绘制点的 y
   public int baseY;
   public int offsetY;
   public int depth;
   public int anchor; // 1..9 按手机键盘排列，5 为中心
   public int phase;
   public boolean paused;
   public boolean forward;
   public boolean visible;
   public int[] rect = new int[4]; // 当前帧的 x, y, 宽, 高
   public Renderer renderer;

   protected final void updatePosition() {
      this.y = this.baseY + this.offsetY;
   }

   protected final void updateBounds() {
      Image image = this.frames[this.frame];
      this.rect[2] = image.getWidth();
      this.rect[3] = image.getHeight();
      // (anchor - 1) % 3 picks the column and (anchor - 1) / 3 the row: for anchor 5 with a 12x32
      // frame the rect starts at x - 6, y - 16, and for anchor 1 at x, y.
      this.rect[0] = this.x - (this.anchor - 1) % 3 * this.rect[2] / 2;
      this.rect[1] = this.y - (this.anchor - 1) / 3 * this.rect[3] / 2;
   }

   /**
    * Draws from rect, so a change of frame or position shows only after updateBounds.
    */
   protected final void drawFrame(ScreenMapper cam) {
      this.renderer.graphics.drawImage(
         this.frames[this.frame], cam.toScreenX(this.rect[0]), cam.toScreenY(this.rect[1]), Graphics.TOP | Graphics.LEFT
      );
   }
}
