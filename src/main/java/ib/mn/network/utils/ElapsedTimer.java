package ib.mn.network.utils;

import ib.android.util.Log;

/**
 * Measures milliseconds since construction using wall-clock time, so a clock change alters the
 * result.
 */
public final class ElapsedTimer {
   private long startTime = System.currentTimeMillis();

   private void logElapsed(String message) {
      Log.vv(new Object[]{message, "[", System.currentTimeMillis() - this.startTime, " ms]"});
   }

   /**
    * The label argument is not logged.
    */
   private void logElapsedWithLabel(String label, String message) {
      Log.vv(new Object[]{message, "[", System.currentTimeMillis() - this.startTime, " ms]"});
   }
}
