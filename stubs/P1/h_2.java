/*
 * Stand-in for a renamed library class the name-sticker picker builds from a context, hands an
 * m2.d_2 (g) and finishes (b); the code never uses the result, so it does nothing.
 */
package P1;

import android.content.Context;

public final class h_2 {

    public h_2(Context context) {
    }

    public void g(m2.d_2 value) {
    }

    public void b() {
    }
}
