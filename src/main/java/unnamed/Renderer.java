/*
 * Holds the Graphics that World and layer drawing currently draw on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Renderer {
   public Graphics graphics; // 当前绘制所用的 Graphics
}
