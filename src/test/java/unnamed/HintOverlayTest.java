/*
 * Draws HintOverlay objects onto a grey 240x320 image through the game's renderer and
 * non-scrolling overlay mapper, then looks for colours in rectangles. The tests check where the
 * hint box lands, how a finished step sequence starts over, when phase 3 shows its arrow and
 * number, and which parts each phase draws at a given level. Each test gets a new game and
 * releases its music afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HintOverlayTest {
   /**
    * The fill each rendered image starts from; none of the colours looked for counts as near it.
    */
   private static final int BACKGROUND = 0x808080;
   private static final int WHITE = 0xffffff;
   private static final int MARK = 0x0000ff;
   private GameCanvas game;

   @BeforeClass
   public static void device() throws Exception {
      Emulator.start();
   }

   @Before
   public void game() {
      this.game = new GameCanvas();
   }

   @After
   public void release() {
      this.game.music.release();
   }

   private static Image filled(int w, int h, int rgb) {
      Image image = Image.createImage(w, h);
      Graphics g = image.getGraphics();
      g.setColor(rgb);
      g.fillRect(0, 0, w, h);
      return image;
   }

   private Image render(HintOverlay overlay) {
      Image image = filled(240, 320, BACKGROUND);
      // Pointing the renderer at an image's Graphics makes render draw there instead of on the
      // display.
      this.game.world.renderer.graphics = image.getGraphics();
      overlay.render(this.game.overlayMapper);
      return image;
   }

   /** Whether the colour, or one near it as smoothed text gives, shows anywhere in the rectangle. */
   private static boolean shows(Image image, int x, int y, int w, int h, int rgb) {
      // getRGB fills the array row by row, using w as the scan length, so the whole rectangle is
      // read.
      int[] pixels = new int[w * h];
      image.getRGB(pixels, 0, w, x, y, w, h);
      for (int i = 0; i < pixels.length; i++) {
         int near = 0;
         // The shifts 0, 8 and 16 pick the blue, green and red bytes, and a byte counts as near if
         // it is within 0x6f. For white against the grey fill, each byte differs by 0x7f, so the
         // fill never passes for white.
         for (int shift = 0; shift < 24; shift += 8) {
            near += Math.abs((pixels[i] >> shift & 0xff) - (rgb >> shift & 0xff)) < 0x70 ? 1 : 0;
         }
         if (near == 3) {
            return true;
         }
      }
      return false;
   }

   /** Whether the overlay shows its box, the cleared mark, the label, the prompt. */
   private boolean[] parts(HintOverlay overlay) {
      // hintBox is read as x, y, width and height.
      int[] box = overlay.hintBox;
      Image image = this.render(overlay);
      // The box is found by its top-left pixel being white, the mark and the black label anywhere
      // inside it, and the red prompt in a 20 px strip whose top is 25 px above the box.
      return new boolean[] { shows(image, box[0], box[1], 1, 1, WHITE), shows(image, box[0], box[1], box[2], box[3], MARK),
         shows(image, box[0], box[1], box[2], box[3], 0), shows(image, box[0], box[1] - 25, box[2], 20, 0xff0000) };
   }

   @Test
   public void aMarkerShowsItsBoxWhereHintBoxSays() {
      HintOverlay overlay = this.game.overlays[1];
      overlay.tick();
      int[] box = overlay.hintBox;
      Image image = this.render(overlay);
      assertTrue(shows(image, box[0], box[1], 1, 1, WHITE));
      assertTrue(shows(image, box[0] + box[2] - 1, box[1] + box[3] - 1, 1, 1, WHITE));
      // Together with the two corner checks, the pixels just left of the box and just above it not
      // being white pin its edges exactly at box[0] and box[1].
      assertFalse(shows(image, box[0] - 1, box[1], 1, 1, WHITE));
      assertFalse(shows(image, box[0], box[1] - 1, 1, 1, WHITE));
   }

   @Test
   public void aFinishedSequenceRestartsAndPlaysItsFirstStepInTheSameTick() {
      HintOverlay overlay = this.game.overlays[0];
      // The frames are 4 and 8 px wide, so rect[2] tells which frame was laid out last.
      overlay.frames = new Image[] { Image.createImage(4, 4), Image.createImage(8, 8) };
      overlay.sequences = new byte[][][] { { { 0, 0, 1 }, { 1, 2 } } };
      overlay.setState((byte) 0);
      int x = overlay.x;
      int offsetY = overlay.offsetY;
      overlay.tick();
      overlay.tick();
      assertEquals(1, overlay.frame);
      assertEquals(x - 2, overlay.x); // facing back
      // The third tick runs past the last step: the sequence starts over and its first step is
      // played at once, which leaves sequenceStep at 1 instead of 0.
      overlay.tick();
      assertEquals(0, overlay.frame);
      assertEquals(1, overlay.sequenceStep);
      assertEquals(offsetY - 2, overlay.offsetY);
      assertEquals(4, overlay.rect[2]);
   }

   @Test
   public void phaseThreeWaitsThenShowsTheArrowThenANumber() {
      HintOverlay overlay = this.game.overlays[3];
      // Red arrow and green digits, so one sampled pixel tells which was drawn, if either.
      this.game.world.arrowImage = filled(4, 4, 0xff0000);
      for (int i = 0; i < 10; i++) {
         this.game.world.numberImages[i] = filled(4, 4, 0x00ff00);
      }
      // Indexed by tick from 1 to 151: nothing through tick 49, the arrow at tick 50, a number
      // from 51 to 150, and nothing again at 151, where the 0 left in the array stands for the
      // grey fill.
      int[] expected = new int[152];
      expected[50] = 0xff0000;
      for (int tick = 51; tick <= 150; tick++) {
         expected[tick] = 0x00ff00;
      }
      for (int tick = 1; tick <= 151; tick++) {
         overlay.tick();
         Image image = this.render(overlay);
         int[] pixel = new int[1];
         image.getRGB(pixel, 0, 1, overlay.x - 1, overlay.baseY + 19, 1, 1);
         // Masking drops the alpha byte that getRGB puts in the top of each pixel.
         assertEquals("tick " + tick, expected[tick] == 0 ? BACKGROUND : expected[tick], pixel[0] & 0xffffff);
      }
   }

   @Test
   public void eachPhaseDrawsMarkLabelPromptOrNothingByLevel() {
      // iconImages[1] is the cleared mark drawn inside the box, so filling it with MARK makes it
      // detectable.
      this.game.world.iconImages[1] = filled(24, 24, MARK);
      // at level 1, for each phase: whether it shows the box, the cleared mark, the label, the prompt
      boolean[][] cases = { { true, true, false, false }, { true, true, false, false }, { true, false, true, true } };
      this.game.currentLevel = 1;
      for (int phase = 0; phase < 3; phase++) {
         // The constructor set showHint for overlay 1, since the level was 0 then; this resets it
         // so that only phase 2 prompts.
         this.game.overlays[phase].showHint = phase == 2;
         assertArrayEquals("phase " + phase, cases[phase], this.parts(this.game.overlays[phase]));
      }
      // Back at level 0 and with its hint off, phase 2 draws none of the four parts.
      this.game.currentLevel = 0;
      this.game.overlays[2].showHint = false;
      assertArrayEquals(new boolean[4], this.parts(this.game.overlays[2]));
   }
}
