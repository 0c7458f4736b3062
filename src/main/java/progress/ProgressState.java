/*
 * Plain shared state with no behaviour of its own: whoever holds it reads and writes the fields
 * directly.
 */
package progress;

import android.os.Handler;

/**
 * The progress a making screen shows: the value drawn creeps toward max, which the making raises.
 */
public class ProgressState {
    public Object activity;
    public int progress;
    public int max;
    public Handler updateHandler;
    public Handler tickHandler;
}
