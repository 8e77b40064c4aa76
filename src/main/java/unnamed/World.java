/*
 * Holds the scrolling world mapper, the renderer shared with the overlays, the images they draw
 * and one timed event marker. It also draws text in one colour, with an optional outline in
 * another.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class World {
   public Renderer renderer = new Renderer();
   public ScreenMapper mapper;
   // Art is not shipped: every image is a blank placeholder of its size.
   public Image arrowImage = Image.createImage(16, 16);
   public Image[] numberImages = new Image[10]; // 每个数字一张
   public Image[] iconImages = { Image.createImage(101, 45), Image.createImage(24, 24) }; // 提示框背景、通关标记
   public byte eventType;
   public int eventX;
   public int eventY;
   public int eventTicks; // 事件效果剩余的帧数

   public World(ScreenMapper mapper) {
      this.mapper = mapper;
      for (int i = 0; i < this.numberImages.length; i++) {
         this.numberImages[i] = Image.createImage(12, 16);
      }
   }

   public final void drawText(String text, int x, int y, int anchor, int outlineColor, int color, boolean outlined) {
      Graphics g = this.renderer.graphics;
      // Drawing at all nine offsets around the point, then the main colour on top, leaves a 1 px
      // outline around every glyph.
      if (outlined) {
         g.setColor(outlineColor);
         for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
               g.drawString(text, x + dx, y + dy, anchor);
            }
         }
      }

      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   public final void drawLabel(String text, int x, int y) {
      // With a TOP anchor, moving up by half the font height centres the black text on y.
      this.drawText(text, x, y - Font.getDefaultFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER, 0, 0, false);
   }

   public final void triggerEvent(byte type, int x, int y) {
      this.eventType = type;
      this.eventX = x;
      this.eventY = y;
      // A new event overwrites the old one and restarts the count; GameCanvas paints the marker
      // while the count is above 0, taking one off per tick.
      this.eventTicks = 8;
   }
}
