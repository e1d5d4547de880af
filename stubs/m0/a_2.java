// Stand-in for the Facebook SDK's share dialog: it shares links, and show starts the share
// screen for a result.
package m0;

import android.app.Activity;
import android.content.Intent;

import com.facebook.m_2;
import com.facebook.o_2;

import l0.f_2;

public class a_2 {
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Whether content of this class can be shared. */
    public static boolean n(Class<?> contentType) {
        return contentType == f_2.class;
    }

    /** Registers the callback of the share screen's result. */
    public void h(m_2 callbackManager, o_2 callback) {
        callbackManager.register(REQUEST_CODE, data -> data, callback);
    }

    /** Starts the share screen for the content. */
    public void j(f_2 content) {
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, content.getLink().toString())
                .setType("text/plain"), REQUEST_CODE);
    }
}
