/*
 * Runs the game screen: a road that scrolls under a player square, a rival square handled by the
 * motion controller, four fixed hint overlays and looping music. The constructor lays out the road
 * from the screen height, places both squares and the overlays, and loads the track. While running
 * holds, run calls tick every 66 ms. Each tick scrolls the world mapper by the player's speedX,
 * calls motion.update, moves both squares by their speeds less the pixels actually scrolled, ticks
 * the overlays, counts down the event marker and asks for a repaint. paint draws from these same
 * fields after handing its Graphics to the shared renderer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   public static final int SIZE = 16; // 角色方块的边长
   public World world;
   public int currentLevel = 0; // 已通过的关卡数
   public String[] hintTexts = { "第一关", "第二关", "第三关", "第四关" };
   public Bounds bounds; // 道路上 posX 的范围
   public Sprite player = new Sprite();
   public Sprite rival = new Sprite();
   public MotionController motion = new MotionController(this.rival, this.player, this);
   public HintOverlay[] overlays = new HintOverlay[4];
   public ScreenMapper overlayMapper; // 不滚动，提示始终留在屏幕上
   public MusicPlayer music = new MusicPlayer();
   /**
    * keyPressed keeps this in 0..100, in steps of 10.
    */
   private int volume = 100;
   /**
    * The run loop reads this on its own thread while the MIDlet writes it, so volatile lets a
    * false written there reach the loop.
    */
   public volatile boolean running;

   public GameCanvas() {
      this.setFullScreenMode(true);
      int w = this.getWidth();
      int h = this.getHeight();
      this.world = new World(new ScreenMapper(w, 1200));
      // With a map width of 0 the scroll limit is negative and gets clamped to 0, so viewX stays 0
      // and toScreenX returns x unchanged.
      this.overlayMapper = new ScreenMapper(w, 0);
      // For a 320 px high screen this gives min 170 and max 296, so a square at max ends 8 px
      // above the bottom edge.
      this.bounds = new Bounds(h / 2 + 10, h - 8 - SIZE);

      this.player.active = true;
      this.player.speedX = 6;
      this.player.screenX = 3 * ScreenMapper.TILE;
      this.player.posX = (this.bounds.min + this.bounds.max) / 2;
      this.rival.active = true;
      this.rival.screenX = 8 * ScreenMapper.TILE;
      this.rival.posX = this.player.posX;
      this.motion.thresholds = new short[][] { { 40, 30 }, { 25, 25, 25, 25 }, { 16, 48, 16, 48, 1, 3, 1, 3 } };
      this.motion.init(6, 4);

      Image[] frames = { Image.createImage(12, 32) };
      for (int i = 0; i < this.overlays.length; i++) {
         HintOverlay overlay = new HintOverlay(this);
         overlay.renderer = this.world.renderer;
         overlay.frames = frames;
         overlay.sequences = new byte[][][] { { { 0, 0, 1 }, { 0, 0, 1 }, { 0, 0, -1 }, { 0, 0, -1 } } };
         overlay.phase = i;
         // Even overlays sit 55 px from the left edge and odd ones 55 px from the right, e.g. x 55
         // or 185 on a 240 px screen; baseY is 60 for the first pair and 130 for the second.
         overlay.x = 55 + i % 2 * (w - 110);
         overlay.baseY = 60 + i / 2 * 70;
         overlay.setState((byte) 0);
         overlay.visible = true;
         // At level 0 this turns on only the hint of overlay 1.
         overlay.showHint = i == this.currentLevel + 1;
         this.overlays[i] = overlay;
      }

      this.music.looping = true;
      this.music.load("/bgm.mid");
   }

   public final void tick() {
      // This is the distance actually moved, which is less than speedX near the map's end and 0
      // there.
      int scrolled = this.world.mapper.scroll(this.player.speedX);
      this.motion.update();
      // The motion controller runs before these moves, so any speed it sets applies in the same
      // tick; with speedX 6 and a scroll of 6 the player keeps its screenX.
      this.move(this.player, scrolled);
      this.move(this.rival, scrolled);
      for (int i = 0; i < this.overlays.length; i++) {
         this.overlays[i].tick();
      }

      if (this.world.eventTicks > 0) {
         --this.world.eventTicks;
      }

      this.repaint();
   }

   private void move(Sprite sprite, int scrolled) {
      sprite.screenX += sprite.speedX - scrolled;
      // posX takes the vertical speed, and paint uses it as the square's y.
      sprite.posX += sprite.speedY;
   }

   public void run() {
      while (this.running) {
         this.tick();
         try {
            // An interrupt only cuts the sleep short; the loop goes on as long as running holds.
            Thread.sleep(66);
         } catch (InterruptedException e) {
         }
      }
   }

   protected void paint(Graphics g) {
      // The overlays and World's text drawing read the Graphics from the renderer, so it has to be
      // set before they draw.
      this.world.renderer.graphics = g;
      ScreenMapper mapper = this.world.mapper;
      g.setColor(0x204020);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setColor(0x505050);
      // The band starts 4 px above min and runs to 4 px below a square at max: for min 170 and max
      // 296 it covers y 166 to 316.
      g.fillRect(0, this.bounds.min - 4, this.getWidth(), this.bounds.max - this.bounds.min + SIZE + 8);
      g.setColor(0xffffff);
      // One mark past the last column covers the partly visible tile at the right edge; marks sit
      // at map positions, so they slide left as viewX grows.
      for (int t = mapper.scrollX; t <= mapper.scrollX + mapper.lastTile + 1; t++) { // 每个tile一道标线
         g.fillRect(mapper.toScreenX(t * ScreenMapper.TILE), this.bounds.min - 4, 6, 2);
      }

      g.setColor(0x3060ff);
      g.fillRect(this.player.screenX, this.player.posX, SIZE, SIZE);
      g.setColor(0xff3030);
      g.fillRect(this.rival.screenX, this.rival.posX, SIZE, SIZE);
      for (int i = 0; i < this.overlays.length; i++) {
         // The overlays use the mapper that never scrolls, so they stay put on screen while the
         // road moves.
         this.overlays[i].render(this.overlayMapper);
      }

      if (this.world.eventTicks > 0) {
         int x = mapper.toScreenX(this.world.eventX);
         int y = mapper.toScreenY(this.world.eventY);
         g.setColor(0xffff00);
         g.drawArc(x - 8, y - 8, 16, 16, 0, 360);
         g.drawString(String.valueOf(this.world.eventType), x, y - 8, Graphics.BOTTOM | Graphics.HCENTER);
      }
   }

   protected void showNotify() {
      this.music.resume();
      this.music.play();
   }

   protected void hideNotify() {
      this.music.stop();
   }

   protected void keyPressed(int keyCode) {
      if (keyCode == KEY_STAR || keyCode == KEY_POUND) {
         // STAR lowers the volume by 10 and POUND raises it by 10, within 0..100: at 100 POUND
         // leaves 100, and STAR gives 90.
         this.volume = Math.max(0, Math.min(100, this.volume + (keyCode == KEY_STAR ? -10 : 10)));
         this.music.setVolume(this.volume);
      }
   }
}
