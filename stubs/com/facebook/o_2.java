// Stand-in for the Facebook SDK's callback of a login or share screen.
package com.facebook;

public interface o_2 {
    void onSuccess(Object result);

    void onCancel();

    /** The screen ended with an error. */
    void a(s_2 error);
}
