package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Gives the tests a MicroEmulator device, as Headless.main does, so that a Canvas or an Image can be made. */
final class Emulator {
   private static boolean started;

   static synchronized void start() throws Exception {
      // Synchronized with a flag so the device is set up once, however many test classes call
      // start.
      if (!started) {
         // The field is private, so reflection reads the Common instance a new Headless holds.
         Field field = Headless.class.getDeclaredField("emulator");
         field.setAccessible(true);
         List<String> args = new ArrayList<String>();
         args.add("--rms");
         // Record stores are kept in memory.
         args.add("memory");
         ((Common) field.get(new Headless())).initParams(args,
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
         started = true;
      }
   }

   /** Ticks the game until the condition holds, at most max ticks; tells whether it came to hold. */
   static boolean tickUntil(GameCanvas game, int max, BooleanSupplier condition) {
      // The condition is first checked after a tick, never before one. The result is false if it
      // never held within max ticks.
      for (int i = 0; i < max; i++) {
         game.tick();
         if (condition.getAsBoolean()) {
            return true;
         }
      }
      return false;
   }
}
