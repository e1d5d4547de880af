// Stand-in for the crash reporter's log: each line goes to the device log.
package r0;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String message) {
        Log.i("CrashReport", tag + ": " + message);
    }
}
