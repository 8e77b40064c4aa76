/*
 * Draws an animated sprite and a floating hint above it. tick must run each frame before render:
 * it steps the inherited frame sequence, recomputes the hint box from the new position, and
 * advances a small stage timer, but only when phase is 3. For phase 3, render shows an arrow or a
 * randomly picked number image, depending on that stage. For other phases it shows a boxed icon or
 * label once the game's currentLevel has reached phase or is one below it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HintOverlay extends Layer {
   public GameCanvas game;
   private byte animTick;
   private byte stage = 0;
   private int stageTimer;
   private byte numberIndex;
   public boolean showHint;
   /**
    * Holds left, top, width and height. Only the first two change, in layoutHint, while the width
    * and height fix the centring and the lift.
    */
   public int[] hintBox = { 0, 0, 101, 45 };

   public HintOverlay(GameCanvas game) {
      this.game = game;
   }

   /**
    * Resetting stageTimer makes each stage's duration count from zero. The number image is picked
    * on entering stage 1, so it stays the same for the whole of stage 2.
    */
   private void setStage(byte stage) {
      this.stage = stage;
      this.stageTimer = 0;
      if (this.stage == 1) { // 预先随机选定阶段2显示的图
         this.numberIndex = (byte) RandomUtil.nextInt(this.game.world.numberImages.length);
      }
   }

   /**
    * Only state 0 restarts a sequence; any other state is just recorded, with the old one kept in
    * previousState.
    */
   public final void setState(byte state) {
      this.previousState = this.state;
      this.state = state;
      switch (this.state) {
         case 0:
            this.beginSequence((byte) 0);
            break;
         default:
            return;
      }
   }

   private void beginSequence(byte sequence) {
      this.sequenceStep = 0; // 当前帧
      this.sequence = sequence;
      this.frame = this.sequences[Math.abs(this.sequence)][this.sequenceStep][0];
      this.layoutHint();
   }

   private void advanceSequence() {
      if (!paused) {
         // Each step row holds a frame index, an optional x delta applied in the direction given
         // by forward, and an optional delta subtracted from offsetY.
         if (sequenceStep < sequences[sequence].length) {
            frame = sequences[Math.abs(sequence)][sequenceStep][0];
            if (sequences[sequence][sequenceStep].length >= 2) { // 动作步骤 x
               if (forward) {
                  x += sequences[sequence][sequenceStep][1];
               } else {
                  x -= sequences[sequence][sequenceStep][1];
               }
            }

            if (sequences[sequence][sequenceStep].length >= 3) { // 动作步骤 offsetY
               offsetY -= sequences[sequence][sequenceStep][2];
            }

            sequenceStep++;
         } else {
            // setState rewinds to step 0 of sequence 0, and the recursive call plays that first
            // step at once, so the wrap costs no idle tick.
            setState((byte) 0); // 就算循环播放完毕，还是重复播放
            advanceSequence();
         }

         // animTick runs from 0 to 120 and then wraps to 0; it only feeds the bobbing in
         // layoutHint.
         if (animTick < 120) {
            ++animTick;
         } else {
            animTick = 0; // animTick 只会被用来当作间接的时间判定用
         }
      }
   }

   public final void tick() {
      advanceSequence(); // 确定下一个步骤情况（精灵图类型、x、y、Y）
      layoutHint();

      updateStage();
   }

   private void layoutHint() {
      updatePosition();
      updateBounds();
      this.depth = 15;
      this.anchor = 5;
      // With width 101, integer halving gives 50, so the box starts 50 left of x. Its top sits 35
      // above baseY (height 45 minus 10).
      this.hintBox[0] = this.x - this.hintBox[2] / 2;
      this.hintBox[1] = this.baseY - this.hintBox[3] + 10;
      // The lift flips every 5 ticks: a sum of 7 gives 1 and raises the box one pixel, and a sum
      // of 12 gives 0.
      this.hintBox[1] -= (this.animTick + this.phase) / 5 % 2; // (this.animTick + this.phase) / 5 % 2 -> 0 or 1
   }

   private void updateStage() {
      if (this.phase == 3) {
         ++this.stageTimer;
         // Trace: after 50 ticks in stage 0, stage 1 lasts a single tick because its timer reaches
         // 1 on the next call. Stage 2 then holds the number image for 100 ticks before the cycle
         // restarts.
         switch (this.stage) {
            case 0:
               if (this.stageTimer >= 50) {
                  setStage((byte) 1);
               }
               break;
            case 1:
               if (this.stageTimer >= 1) {
                  setStage((byte) 2);
               }
               break;
            case 2:
               if (this.stageTimer >= 100) {
                  setStage((byte) 0);
               }
            default:
               return;
         }
      }
   }

   public final void render(ScreenMapper cam) {
      if (this.visible) {
         drawFrame(cam);
         this.drawHint(cam);
      }
   }

   private void drawHint(ScreenMapper cam) {
      if (this.phase == 3) {
         // Both images are anchored by their bottom-right corner at x, 20 below baseY.
         if (this.stage == 1) {
            this.game.world.renderer.graphics.drawImage(
               this.game.world.arrowImage, cam.toScreenX(this.x), cam.toScreenY(this.baseY + 20), Graphics.BOTTOM | Graphics.RIGHT
            );
         } else if (this.stage == 2) {
            this.game.world.renderer.graphics.drawImage(
               this.game.world.numberImages[this.numberIndex], cam.toScreenX(this.x), cam.toScreenY(this.baseY + 20), Graphics.BOTTOM | Graphics.RIGHT
            );
         }
      } else if (this.game.currentLevel >= this.phase || this.game.currentLevel + 1 == this.phase) {
         this.game.world
            .renderer
            .graphics
            .drawImage(
               this.game.world.iconImages[0], cam.toScreenX(this.hintBox[0]), cam.toScreenY(this.hintBox[1]), Graphics.TOP | Graphics.LEFT
            );
         // When the level is one below phase, the label is drawn inside the box. Once currentLevel
         // reaches phase, the second icon replaces the label.
         if (this.game.currentLevel >= this.phase) {
            this.game.world
               .renderer
               .graphics
               .drawImage(
                  this.game.world.iconImages[1],
                  cam.toScreenX(this.hintBox[0] + this.hintBox[2] / 2),
                  cam.toScreenY(this.hintBox[1] + 17),
                  Graphics.HCENTER | Graphics.VCENTER
               );
         } else {
            this.game.world.drawLabel(this.game.hintTexts[this.phase], cam.toScreenX(this.hintBox[0] + this.hintBox[2] / 2), cam.toScreenY(this.hintBox[1] + 17));
         }

         // Adds the red purchase prompt, centred horizontally, 5 pixels above the box top.
         if (this.showHint) {
            this.game.world
               .drawText(
                  "按5键购买",
                  cam.toScreenX(this.hintBox[0] + this.hintBox[2] / 2),
                  cam.toScreenY(this.hintBox[1] - 5),
                  Graphics.BASELINE | Graphics.HCENTER,
                  0,
                  0xff0000,
                  true
               );
         }
      }
   }
}
