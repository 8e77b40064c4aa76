/*
 * Steers the rival through MotionController by building games whose thresholds force one kind of
 * action, then ticking with Emulator.tickUntil until a condition holds. The tests cover a chase to
 * the player and back, side moves clamped to the road, tile moves kept within the screen, and the
 * overrides that push an off-screen or captured rival back. Each test releases the music of the
 * last game it built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MotionControllerTest {
   private GameCanvas game;
   private Sprite rival;
   private ScreenMapper mapper;

   @BeforeClass
   public static void device() throws Exception {
      Emulator.start();
   }

   @After
   public void release() {
      this.game.music.release();
   }

   /** A game whose rival always takes one action, tiles and distances fixed. */
   private void game(int move, int chase, int[] sides, int distance, int tiles) {
      this.game = new GameCanvas();
      this.rival = this.game.rival;
      this.mapper = this.game.world.mapper;
      short d = (short) distance;
      short t = (short) tiles;
      // Same layout as GameCanvas sets up: move and chase, four side values, then four copies of
      // distance followed by four of tiles.
      this.game.motion.thresholds = new short[][] { { (short) move, (short) chase },
         { (short) sides[0], (short) sides[1], (short) sides[2], (short) sides[3] }, { d, d, d, d, t, t, t, t } };
   }

   private int rivalTile() {
      // tileAt rounds down, so screenX -8 gives (-8 + 1) / 16 - 1 = -1 rather than tile 0.
      return this.mapper.tileAt(this.rival.screenX);
   }

   /** Chases the player from the given tile, 20 px above its lane: it meets the player, then walks back. */
   private void chaseFrom(int tile) {
      // Only chase is set, so the rival can do nothing but chase.
      this.game(0, 100, new int[4], 0, 0);
      Sprite player = this.game.player;
      // Four pixels into the tile keep it inside that column: tile 8 gives screenX 132.
      this.rival.screenX = tile * ScreenMapper.TILE + 4;
      this.rival.posX = player.posX - 20;
      // First the rival reaches the player's column, or one left of it, and the player's lane.
      assertTrue(Emulator.tickUntil(this.game, 60, () -> this.rivalTile() <= this.mapper.tileAt(player.screenX)
         && this.rival.posX == player.posX));
      // Then it ends with speedX 6, equal to the scroll, so it holds still on screen.
      assertTrue(Emulator.tickUntil(this.game, 60, () -> this.rival.speedX == 6 && this.rival.speedY == 0));
      // It is back at its starting column and 20 px lane offset.
      assertEquals(tile, this.rivalTile());
      assertEquals(player.posX - 20, this.rival.posX);
   }

   @Test
   public void chaseGoesToThePlayerAndBack() {
      // Starts five columns right of the player, which is in tile 3.
      this.chaseFrom(8);
      // On the player's own tile column the rival keeps pace with the map instead of falling back.
      this.chaseFrom(3);
   }

   @Test
   public void sideMovesAreClampedToTheRoadAndSnapOnArrival() {
      // A 40 px side move from 5 px inside the edge would overshoot the road; the rival has to
      // stop exactly on bounds.min.
      this.game(100, 0, new int[] { 100, 0, 0, 0 }, 40, 1);
      this.rival.posX = this.game.bounds.min + 5;
      assertTrue(Emulator.tickUntil(this.game, 20, () -> this.rival.speedY == 0));
      assertEquals(this.game.bounds.min, this.rival.posX);

      // The second side value moves toward the other edge, bounds.max.
      this.game(100, 0, new int[] { 0, 100, 0, 0 }, 40, 1);
      this.rival.posX = this.game.bounds.max - 5;
      assertTrue(Emulator.tickUntil(this.game, 20, () -> this.rival.speedY == 0));
      assertEquals(this.game.bounds.max, this.rival.posX);
   }

   @Test
   public void tileMovesStopInsideTheScreenOrAreCancelled() {
      // Five tiles left of tile 3 would put the rival off screen; it is expected to stop at tile
      // 1.
      this.game(100, 0, new int[] { 0, 0, 100, 0 }, 0, 5);
      this.rival.screenX = 3 * ScreenMapper.TILE;
      assertTrue(Emulator.tickUntil(this.game, 20, () -> this.rival.speedX == 6));
      assertEquals(1, this.rivalTile());
      int x = this.rival.screenX;
      // With speedX 6 matching the 6 px scroll, screenX no longer changes once the move is over.
      assertFalse(Emulator.tickUntil(this.game, 5, () -> this.rival.screenX != x));

      // The fourth side value moves right, and the move has to stop at the next-to-last column.
      this.game(100, 0, new int[] { 0, 0, 0, 100 }, 0, 5);
      int last = this.mapper.lastTile;
      this.rival.screenX = (last - 3) * ScreenMapper.TILE;
      assertTrue(Emulator.tickUntil(this.game, 20, () -> this.rival.speedX == 6));
      assertEquals(last - 1, this.rivalTile());
      int y = this.rival.screenX;
      assertFalse(Emulator.tickUntil(this.game, 5, () -> this.rival.screenX != y));
   }

   @Test
   public void overridesPushTheRivalBackOnScreen() {
      // All thresholds are 0, so only the overrides can change the rival's speed.
      this.game(0, 0, new int[4], 0, 0);
      this.rival.screenX = -8; // tile -1
      this.game.tick();
      // With speedX 10 against a 6 px scroll, the rival gains 4 px on screen per tick.
      assertEquals(10, this.rival.speedX);

      // The first column past the right edge.
      this.rival.screenX = (this.mapper.lastTile + 1) * ScreenMapper.TILE;
      this.game.tick();
      assertEquals(-10, this.rival.speedX);
      this.mapper.scroll(this.mapper.mapWidth * ScreenMapper.TILE); // the map's end: it may run on
      this.game.tick();
      // With the map at its end, speedX goes back to 6 and the rival is not pushed back.
      assertEquals(6, this.rival.speedX);

      this.rival.captured = true;
      this.rival.captureX = 100;
      this.rival.captureY = 200;
      // A captured rival is pushed at 10 and raises event type 2 at its capture point; a count
      // above 0 means the marker is still painted.
      this.game.tick();
      assertEquals(10, this.rival.speedX);
      assertEquals(2, this.game.world.eventType);
      assertEquals(100, this.game.world.eventX);
      assertEquals(200, this.game.world.eventY);
      assertTrue(this.game.world.eventTicks > 0);
   }
}
