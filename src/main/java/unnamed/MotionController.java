/*
 * Drives a computer-controlled hero sprite each tick, relative to an enemy sprite. update first
 * handles capture and map-edge cases, and only otherwise runs a state machine. State 0 rolls a new
 * action in decideAction, and state 1 performs a random lateral or tile move that applyAction
 * ends. States 2 and 3 chase the enemy's position and then return to the starting point through
 * moveToTarget. init must run before update so the speeds are set, and thresholds must be filled
 * first because decideAction indexes it directly.
 */
package unnamed;

public final class MotionController {
   private Sprite hero;
   private Sprite enemy;
   private GameCanvas game;
   /**
    * Values: 0 choose an action, 1 random move, 2 chase, 3 return to the chase start.
    */
   private byte state; // 某一轮，机器人角色的总状态
   /**
    * Values: 0 left by posX, 1 right by posX, 2 back by tiles, 3 forward by tiles. It is read only
    * while state is 1.
    */
   private byte direction; // 一共下面几种操作

   private int currentTile; // 起点所在tile
   private int startX; // 当前角色的位置X

   private int targetTile; // 目标tile
   private int targetX; // 目标位置X

   private int homeSpeed;
   private int forwardSpeed;
   private int reverseSpeed;
   private int leftSpeed;
   private int rightSpeed;
   private int forwardSpeedAlt;
   private int reverseSpeedAlt;
   private int chaseLeftSpeed;
   private int chaseRightSpeed;

   /**
    * Percent tables. Row 0 holds the action odds, row 1 the cumulative direction odds, and row 2
    * pairs of random bounds for distances and tile counts.
    */
   public short[][] thresholds;

   private byte reachedFlag; // tile是否到达了目标 0/1
   private byte passedFlag; // X是否到达了目标 0/1

   public MotionController(Sprite hero, Sprite enemy, GameCanvas game) {
      this.hero = hero;
      this.enemy = enemy;
      this.game = game;
   }

   /**
    * Example: baseSpeed 10 and steerOffset 5 give forward 15, reverse 5, and lateral speeds of 2,
    * because 5 / 2 truncates.
    */
   public final void init(int baseSpeed, int steerOffset) {
      homeSpeed = baseSpeed;
      forwardSpeed = baseSpeed + steerOffset;
      reverseSpeed = baseSpeed - steerOffset;
      this.leftSpeed = steerOffset / 2;
      this.rightSpeed = steerOffset / 2;
      forwardSpeedAlt = baseSpeed + steerOffset;
      reverseSpeedAlt = baseSpeed - steerOffset;
      this.chaseLeftSpeed = steerOffset / 2;
      this.chaseRightSpeed = steerOffset / 2;
      reset();
   }

   private void decideAction() { // 机器人判定行动
      // If either sprite is inactive or dead, nothing is rolled and state stays 0, so the next
      // update tries again.
      if (!hero.active || !enemy.active || hero.dead || enemy.dead) {
         return;
      }

      reset();

      // Example with thresholds[0] = {30, 20}: a roll of 0-29 picks a random move, 30-49 a chase,
      // and 50-99 stays idle.
      int actionRoll = RandomUtil.nextInt(100);
      int actionRoll2;
      if (actionRoll < thresholds[0][0]) { // [0][0] 自动移动到随机位置的概率
         // The direction odds add up cumulatively. With row 1 = {25, 25, 25, 25}, a second roll
         // below 25 goes left, below 50 right, below 75 back and below 100 forward. If the row
         // sums to less than 100, the remainder falls through to the final reset.
         if ((actionRoll2 = RandomUtil.nextInt(100)) < thresholds[1][0]) { // [1][0] 左（后）移动的概率
            hero.speedX = homeSpeed;
            hero.speedY = -leftSpeed;
            targetX = hero.posX - RandomUtil.nextInt(thresholds[2][0], thresholds[2][1]); // 向左随机距离
            targetX = this.game.bounds.clamp(targetX);
            direction = 0;
            state = 1;
            return;
         }

         if (actionRoll2 < thresholds[1][0] + thresholds[1][1]) { // [1][1] 右（前）移动的概率
            hero.speedX = homeSpeed;
            hero.speedY = rightSpeed;
            targetX = hero.posX + RandomUtil.nextInt(thresholds[2][2], thresholds[2][3]); // 向右随机距离
            targetX = this.game.bounds.clamp(targetX);
            direction = 1;
            state = 1;
            return;
         }

         if (actionRoll2 < thresholds[1][0] + thresholds[1][1] + thresholds[1][2]) { // [1][2] 向后移动的概率
            hero.speedY = 0;
            hero.speedX = reverseSpeed;
            currentTile = this.game.world.mapper.tileAt(hero.screenX);
            targetTile = currentTile - RandomUtil.nextInt(thresholds[2][4], thresholds[2][5]); // [2][4] [2][5] 向后移动的tile数范围
            // The target is kept at tile 1 or above, and a hero already at tile 1 or below has the
            // move cancelled at once through reset.
            if (targetTile <= 0) {
               targetTile = 1;
            }
            direction = 2;
            state = 1;
            if (currentTile <= 1) {
               reset();
            }
            return;
         }

         if (actionRoll2 < thresholds[1][0] + thresholds[1][1] + thresholds[1][2] + thresholds[1][3]) { // [1][3] 向前移动的概率
            hero.speedY = 0;
            hero.speedX = forwardSpeed;
            currentTile = this.game.world.mapper.tileAt(hero.screenX);
            targetTile = currentTile + RandomUtil.nextInt(thresholds[2][6], thresholds[2][7]); // [2][6] [2][7] 向前移动的tile数范围
            // Mirrors the backward case: the target never passes lastTile - 1, and a hero already
            // at or past that tile has the move cancelled.
            if (targetTile >= this.game.world.mapper.lastTile) {
               targetTile = this.game.world.mapper.lastTile - 1;
            }
            direction = 3;
            state = 1;
            if (currentTile >= this.game.world.mapper.lastTile - 1) {
               reset();
            }
            return;
         }

         reset();
      } else if (actionRoll < thresholds[0][0] + thresholds[0][1]) { // [0][1] 会移动到跟玩家位置相同的概率
         // The chase stores the tile and X where the leg starts and the enemy's tile and X at this
         // moment; later enemy movement is not followed.
         currentTile = this.game.world.mapper.tileAt(hero.screenX);
         startX = hero.posX;
         targetTile = this.game.world.mapper.tileAt(enemy.screenX);
         targetX = enemy.posX;
         targetX = this.game.bounds.clamp(targetX);
         state = 2;
      } else {
         reset();
      }
   }

   public final void update() {
      hero.moving = true;
      if (hero.animState != 1) {
         hero.setAnimState((byte) 1);
      }

      // These checks run before the state machine, and each one resets it, so any action under way
      // is dropped. A captured hero fires world event 2 at its capture point and is pushed forward
      // with forwardSpeedAlt.
      if (hero.captured) {
         this.game.world.triggerEvent((byte) 2, hero.captureX, hero.captureY);
         reset();
         hero.speedX = this.forwardSpeedAlt;
      } else if (this.game.world.mapper.tileAt(hero.screenX) < 0) {
         reset();
         hero.speedX = this.forwardSpeedAlt;
      } else if (this.game.world.mapper.scrollX < this.game.world.mapper.mapWidth - this.game.world.mapper.lastTile
         && this.game.world.mapper.tileAt(hero.screenX) > this.game.world.mapper.lastTile) {
         // While scrollX is below mapWidth - lastTile and the hero's tile is past lastTile, the
         // hero is pulled back with a fixed speedX of -10.
         reset();
         hero.speedX = -10;
      } else {
         switch (this.state) {
            case 0:
               decideAction();
               break;
            case 1:
               applyAction();
               break;
            case 2:
            case 3:
               moveToTarget();
               break;
            default:
               reset();
         }
      }
   }

   private void applyAction() {
      switch (this.direction) {
         case 0:
            // posX can pass targetX within one tick, so the hero is snapped onto targetX when the
            // move ends.
            if (this.hero.posX <= this.targetX) {
               reset();
               this.hero.posX = this.targetX;
            }
            break;
         case 1:
            if (this.hero.posX >= this.targetX) {
               reset();
               this.hero.posX = this.targetX;
            }
            break;
         case 2:
            // Tile moves end on the tile index alone, with no snapping.
            if (this.game.world.mapper.tileAt(hero.screenX) <= this.targetTile) {
               this.reset();
            }
            break;
         case 3:
            if (this.game.world.mapper.tileAt(hero.screenX) >= this.targetTile) {
               this.reset();
            }
      }
   }

   private void moveToTarget() {
      this.evaluateCrossing();
      this.adjustSpeed();
   }

   private void evaluateCrossing() {
      // Both flags are cleared on every call. A leg ends only when the X target and the tile
      // target are both reached, which the product of the flags tests.
      this.reachedFlag = 0;
      this.passedFlag = 0;
      // Which side counts follows the direction from startX. When startX equals targetX, any posX
      // at or above it counts as passed.
      if (this.startX > this.targetX) {
         if (this.hero.posX <= this.targetX) {
            this.passedFlag = 1;
         }
      } else if (this.hero.posX >= this.targetX) {
         this.passedFlag = 1;
      }

      if (this.currentTile > this.targetTile) {
         if (this.game.world.mapper.tileAt(this.hero.screenX) <= this.targetTile) {
            this.reachedFlag = 1;
         }
      } else if (this.game.world.mapper.tileAt(this.hero.screenX) >= this.targetTile) {
         this.reachedFlag = 1;
      }

      if (this.reachedFlag * this.passedFlag > 0) {
         // Finishing the chase leg swaps start and target, so state 3 heads back to where the
         // chase began; finishing state 3 falls back to state 0.
         if (this.state == 2) {
            this.targetTile = this.currentTile;
            this.targetX = this.startX;
            this.currentTile = this.game.world.mapper.tileAt(this.hero.screenX);
            this.startX = this.hero.posX;
            this.state = 3;
         } else {
            this.reset();
         }
      }
   }

   private void adjustSpeed() { // 调整移动速度
      if (this.state != 2 && this.state != 3) {
         this.reset();
      } else {
         // speedY steers toward targetX and drops to 0 at or past it; when startX equals targetX,
         // the first branch applies.
         if (this.startX >= this.targetX) {
            if (this.hero.posX <= this.targetX) {
               this.hero.speedY = 0;
            } else {
               this.hero.speedY = -this.chaseLeftSpeed;
            }
         } else if (this.startX <= this.targetX) {
            if (this.hero.posX >= this.targetX) {
               this.hero.speedY = 0;
            } else {
               this.hero.speedY = this.chaseRightSpeed;
            }
         }

         // currentTile is the leg's starting tile, not the live one, so the speedX chosen here
         // stays the same for the whole leg.
         if (this.currentTile > this.targetTile) {
            this.hero.speedX = this.reverseSpeedAlt;
         } else if (this.currentTile < this.targetTile) {
            this.hero.speedX = this.forwardSpeedAlt;
         } else {
            this.hero.speedX = this.homeSpeed;
         }
      }
   }

   /**
    * State 0 makes the next update roll a fresh action in decideAction.
    */
   private void reset() { // 恢复默认状态、速度与动画
      this.state = 0;
      this.hero.speedX = this.homeSpeed;
      this.hero.speedY = 0;
      if (this.hero.animState != 1) {
         this.hero.setAnimState((byte) 1);
      }
   }
}
