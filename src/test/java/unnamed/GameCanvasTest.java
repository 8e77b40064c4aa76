/*
 * Ticks a new game up to 30 times until the rival has moved on screen or changed lane. It then
 * checks that the map has scrolled while the player, moving exactly as fast as the scroll, kept
 * its screen position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {
   @BeforeClass
   public static void device() throws Exception {
      Emulator.start();
   }

   @Test
   public void tickingScrollsTheMapAndMovesTheRival() {
      GameCanvas game = new GameCanvas();
      int playerX = game.player.screenX;
      int rivalX = game.rival.screenX;
      int rivalLane = game.rival.posX;
      assertTrue(Emulator.tickUntil(game, 30, () -> game.rival.screenX != rivalX || game.rival.posX != rivalLane));
      assertTrue(game.world.mapper.viewX > 0);
      assertEquals(playerX, game.player.screenX);
      game.music.release();
   }
}
