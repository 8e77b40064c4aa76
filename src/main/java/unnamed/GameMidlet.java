/*
 * Builds the canvas and starts its tick thread once, on the first startApp, and shows it on each
 * start; pausing stops the music, and destroying ends the loop and releases the music.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
   private GameCanvas canvas;

   protected void startApp() {
      if (this.canvas == null) {
         this.canvas = new GameCanvas();
         this.canvas.running = true;
         new Thread(this.canvas).start();
      }

      Display.getDisplay(this).setCurrent(this.canvas);
   }

   protected void pauseApp() {
      this.canvas.music.stop();
   }

   protected void destroyApp(boolean unconditional) {
      this.canvas.running = false;
      this.canvas.music.release();
   }
}
