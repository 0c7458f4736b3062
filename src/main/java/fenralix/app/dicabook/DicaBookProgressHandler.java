/*
 * Drives the product-making progress bar through handler messages, with both modes sharing one
 * ProgressState. Mode 0 copies state.progress to the bar and to progressValue on message 0. Any
 * other mode steps progress toward max and posts another tick every 10 ms while the activity is
 * alive.
 */
package fenralix.app.dicabook;

import progress.ProgressState;

import android.os.Handler;
import android.os.Message;

public final class DicaBookProgressHandler implements Handler.Callback {
   public final ProgressState progress;
   public final int mode;

   public DicaBookProgressHandler(ProgressState progress, int mode) {
      this.mode = mode;
      this.progress = progress;
   }

   @Override
   public final boolean handleMessage(Message message) {
      switch(this.mode) {
      case 0:
         if (message.what == 0) {
            ProgressState state = this.progress;
            ((DicaBookMakeProductActivity)state.activity).progressBar.setProgress(state.progress);
            ((DicaBookMakeProductActivity)state.activity).progressValue = state.progress;
         }
         break;
      default:
         ProgressState state = this.progress;
         if (!((DicaBookMakeProductActivity)state.activity).isFinishing() && !((DicaBookMakeProductActivity)state.activity).isDestroyed()) {
            // step toward the target value and schedule the next tick
            int current = state.progress;
            // Each tick adds at most 1, so going from 0 to a max of 100 takes at least 100 ticks,
            // about one second. At max, ticks continue but send no update until the activity is
            // finishing or destroyed.
            if (current < state.max) {
               state.progress = current + 1;
               state.updateHandler.sendEmptyMessage(0);
            }

            state.tickHandler.sendEmptyMessageDelayed(0, 10L);
         }
      }

      return true;
   }
}
