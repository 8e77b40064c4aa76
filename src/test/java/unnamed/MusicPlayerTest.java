/*
 * Checks MusicPlayer through its player field and the MMAPI player states: a shown game plays, a
 * hidden one stops, and showing it again plays a new player. It also checks that play stops a
 * track that is not looping, that the volume keys cope with a player that has no volume control,
 * and that loading a missing resource leaves no player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MusicPlayerTest {
   @BeforeClass
   public static void device() throws Exception {
      Emulator.start();
   }

   @Test
   public void theShownGamePlaysItsMusicStopsWhenHiddenAndResumes() {
      GameCanvas game = new GameCanvas();
      game.showNotify();
      Player first = game.music.player;
      assertEquals(Player.STARTED, first.getState());
      game.hideNotify();
      // Stopping a started MMAPI player returns it to PREFETCHED.
      assertEquals(Player.PREFETCHED, first.getState());
      game.showNotify(); // the looping track is loaded again, then played
      Player second = game.music.player;
      // Showing the game again plays a new player, and the old one is closed.
      assertNotSame(first, second);
      assertEquals(Player.CLOSED, first.getState());
      assertEquals(Player.STARTED, second.getState());
      game.music.release();
      assertNull(game.music.player);
      // release closes the player and clears the field.
      assertEquals(Player.CLOSED, second.getState());
   }

   @Test
   public void playStopsATrackThatIsNotLooping() {
      MusicPlayer music = new MusicPlayer();
      music.looping = true;
      music.load("/bgm.mid");
      music.play();
      assertEquals(Player.STARTED, music.player.getState());
      music.looping = false;
      music.play();
      // After looping is switched off, play leaves the track stopped.
      assertEquals(Player.PREFETCHED, music.player.getState());
      music.release();
   }

   @Test
   public void theVolumeKeysPassOverAPlayerWithoutVolumeControl() {
      GameCanvas game = new GameCanvas();
      // The loaded player is released first, so it is closed before the field is replaced.
      game.music.release();
      game.music.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
            (proxy, method, args) -> null); // getControl answers null, as on a device without volume control
      // STAR sets the volume to 90 and passes it on; keyPressed must return normally with
      // volumeControl still null.
      game.keyPressed(Canvas.KEY_STAR);
      assertNull(game.music.volumeControl);
   }

   @Test
   public void aMissingResourceLeavesNoPlayer() {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Output is captured to read the error message, and restored in finally even if load throws.
      System.setOut(new PrintStream(printed));
      MusicPlayer music = new MusicPlayer();
      try {
         music.load("/missing.mid");
      } finally {
         System.setOut(out);
      }
      // The expected text includes two spaces before the path.
      assertTrue(printed.toString().contains("create music error:  /missing.mid"));
      assertNull(music.player);
   }
}
