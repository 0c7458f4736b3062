/*
 * Stand-in for a renamed library class the name-sticker picker builds as (context, 2) and sets up
 * with g(); the code never uses it afterwards, so it does nothing.
 */
package m2;

import android.content.Context;

public final class d_2 {

    public d_2(Context context, int value) {
    }

    public void g() {
    }
}
