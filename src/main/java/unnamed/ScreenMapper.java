package unnamed;

/** Maps map points to the screen; the map scrolls sideways in tiles of 16 px. */
public final class ScreenMapper {
   public static final int TILE = 16;
   public int viewX; // 屏幕左边在地图上的像素位置
   public int scrollX; // 屏幕上第一列tile
   public int mapWidth; // 地图长度（tile）
   public int lastTile; // 屏幕上最后一列tile

   public ScreenMapper(int screenWidth, int mapWidth) {
      this.mapWidth = mapWidth;
      // A 240 px screen gives 239 / 16 = 14, so tile columns 0..14 are on screen.
      this.lastTile = (screenWidth - 1) / TILE;
   }

   /** The screen's tile column, rounding down: left of the screen is negative. */
   public final int tileAt(int screenX) {
      // Plain division would round -8 / 16 to 0. Here -1..-16 map to tile -1 and -17 maps to -2.
      return screenX >= 0 ? screenX / TILE : (screenX + 1) / TILE - 1;
   }

   public final int toScreenX(int x) {
      return x - this.viewX;
   }

   public final int toScreenY(int y) {
      return y;
   }

   /** Scrolls by up to dx pixels, stopping at mapWidth - lastTile; returns the pixels moved. */
   public final int scroll(int dx) {
      int before = this.viewX;
      // If mapWidth < lastTile the upper limit goes negative, and max pins viewX at 0.
      this.viewX = Math.max(0, Math.min(this.viewX + dx, (this.mapWidth - this.lastTile) * TILE));
      this.scrollX = this.viewX / TILE;
      // Can be less than dx, or 0, once an end of the map is reached.
      return this.viewX - before;
   }
}
