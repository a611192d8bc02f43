/*
 * Subclass of j whose constructor takes a code but forwards only the message and Intent.
 */
package d.a.b.a.a;

import android.content.Intent;

public class f extends j {
    public f(int code, String message, Intent intent) {
        super(message, intent);
    }
}
