/*
 * Checked exception built from a message and an Intent; only the message is passed on to
 * Exception.
 */
package d.a.b.a.a;

import android.content.Intent;

public class j extends Exception {
    public j(String message, Intent intent) {
        super(message);
    }
}
