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
      this.stop();
      this.release();

      try {
         this.resourceName = resourceName;
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(resourceName), "audio/midi");
         if (this.player != null) {
            // State 0 is CLOSED in the MIDP media API, so realize and prefetch run only on a
            // player not yet closed.
            if (this.player.getState() != 0) {
               this.player.realize();
               this.player.prefetch();
            }
         }

         this.resetVolume();
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("create music error:  ").append(this.resourceName).toString());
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

   public final void setVolume(int volume) {
      if (this.player != null) {
         this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
         if (this.volumeControl != null) {
            this.volumeControl.setLevel(volume);
         }
      }
   }

   public final void play() {
      if (!this.looping) {
         this.stop();
      } else {
         try {
            if (this.player != null) {
               // 300 is PREFETCHED; a player already started (400) is not restarted, and -1 loops
               // it indefinitely.
               if (this.player.getState() == 300) {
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
            if (this.player.getState() == 400) {
               this.player.stop();
            }
         }
      } catch (Exception e) {
         System.out.println(e.toString());
      }
   }

   public final void release() {
      if (this.player != null) {
         this.player.close();
         this.player = null;
         this.resourceName = null;
         System.gc();
      }
   }

   public final void resume() {
      if (this.player != null && this.player.getState() != 400) {
         if (this.looping) {
            // A looping track that is not playing is reloaded from resourceName rather than
            // started; play must still be called afterward.
            this.load(this.resourceName);
         }
      }
   }
}
