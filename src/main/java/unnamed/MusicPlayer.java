/*
 * Wraps one MIDI Player created from a class resource. load stops and closes any previous player,
 * then realizes and prefetches the new one at full volume without starting it. play starts it
 * looping only when looping is true and the player is prefetched; otherwise it stops it. resume
 * rebuilds the player from the stored resourceName, after which play is still needed to hear it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
   public boolean looping;
   public Player player = null;
   public String resourceName;
   public VolumeControl volumeControl = null;

   public final void load(String resourceName) {
      // The old player is stopped and closed before the new one is created, so only one is held at
      // a time.
      this.stop();
      this.release();

      try {
         // The parameter still holds the name after release cleared the field, which is what lets
         // resume pass in this.resourceName.
         this.resourceName = resourceName;
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(resourceName), "audio/midi");
         if (this.player != null) {
            // Realizing and prefetching moves the player to PREFETCHED, the only state from which
            // play will start it.
            if (this.player.getState() != Player.CLOSED) {
               this.player.realize();
               this.player.prefetch();
            }
         }

         this.resetVolume();
      } catch (Exception e) {
         System.out.println("create music error:  " + this.resourceName);
      }
   }

   private void resetVolume() {
      if (this.player != null) {
         this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
         // getControl returns null if the device lacks volume control; the level is then left as is.
         if (this.volumeControl != null) {
            this.volumeControl.setLevel(100);
         }
      }
   }

   /**
    * Unlike resetVolume, this takes the level from the caller, on the VolumeControl scale of 0 to
    * 100.
    */
   public final void setVolume(int volume) {
      if (this.player != null) {
         this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
         if (this.volumeControl != null) {
            this.volumeControl.setLevel(volume);
         }
      }
   }

   public final void play() {
      // With looping off, play stops the music instead of starting it.
      if (!this.looping) {
         this.stop();
      } else {
         try {
            if (this.player != null) {
               // A player already started is not restarted, and -1 loops it indefinitely.
               if (this.player.getState() == Player.PREFETCHED) {
                  this.player.setLoopCount(-1);
                  this.player.start();
               }
            }
         } catch (Exception e) {
         }
      }
   }

   public final void stop() {
      try {
         if (this.player != null) {
            // stop is sent only to a started player; other states are left as they are.
            if (this.player.getState() == Player.STARTED) {
               this.player.stop();
            }
         }
      } catch (Exception e) {
         System.out.println(e.toString());
      }
   }

   public final void release() {
      if (this.player != null) {
         // After release the player is null, so play, stop, setVolume and resume do nothing until
         // load runs again.
         this.player.close();
         this.player = null;
         this.resourceName = null;
         System.gc();
      }
   }

   public final void resume() {
      // Only a looping player that is not started gets reloaded.
      if (this.player != null && this.player.getState() != Player.STARTED) {
         if (this.looping) {
            this.load(this.resourceName);
         }
      }
   }
}
