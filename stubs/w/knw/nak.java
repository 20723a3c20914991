/*
 * Stand-in for an outside SDK that LoginActivity starts with nak.a(this). Its work can't be had
 * here, so this does nothing.
 */
package w.knw;

import android.content.Context;

public class nak {

    public static void a(Context context) {
    }
}
