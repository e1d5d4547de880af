// Stand-in for the crash reporter: no report server is reached; init, the device model, the user
// id and each posted exception are written to the log, reports with the user and model set before.
package r0;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b_2 {
    private static final String TAG = "CrashReport";
    private static String deviceModel;
    private static String userId;

    public static void a(Context context, String appId, boolean debug) {
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
    }

    public static void f(Context context, String model) {
        deviceModel = model;
    }

    public static void h(String id) {
        userId = id;
    }

    public static void c(int category, String name, String reason, String stack, Map<String, String> extraInfo) {
        Log.i(TAG, "exception category=" + category + " name=" + name + " reason=" + reason + " stack=" + stack
                + " extra=" + extraInfo + " user=" + userId + " model=" + deviceModel);
    }
}
