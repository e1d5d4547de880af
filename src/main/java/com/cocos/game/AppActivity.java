/*
 * Builds the bridge helper, the Umeng, Google and Facebook controllers, the billing client and the
 * ad controller in onCreate, and stores this activity in a static field for the static helpers.
 * onActivityResult passes every result to the Google and Facebook controllers, and onDestroy ends
 * the billing client and the Umeng controller. The game's scripts set a static flag once their
 * interface exists.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

/**
 * The game's activity: creates and starts every controller that bridges the game's scripts to
 * the SDKs.
 */
public class AppActivity extends Activity {

    /**
     * Set in onCreate and read by isOpenNetwork, which throws NullPointerException if called
     * before any onCreate.
     */
    public static AppActivity _activity = null;
    public static boolean globalInterfaceIsInit = false;

    UmengController _umengController;
    GoogleController _googleController;
    FacebookController _facebookController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any controller is constructed, so anything they run from their
        // constructors finds this activity here.
        _activity = this;

        GameJniHelper.getInstance().init(this);
        _umengController = new UmengController(this);
        _googleController = new GoogleController(this);
        _facebookController = new FacebookController(this);
        GooglePayController.getInstance().createClient(this);
        MaxController.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both controllers get every result, whatever its request code.
        _googleController.onActivityResult(requestCode, resultCode, data);
        _facebookController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        GooglePayController.getInstance().endClient();
        _umengController.onKillProcess();
        super.onDestroy();
    }

    /**
     * Called by the game's scripts once GlobalInterface exists.
     */
    public static void setGlobalInterfaceIsInit(boolean isInit) {
        globalInterfaceIsInit = isInit;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static boolean isOpenNetwork() {
        // Returns false when there is no active network, and also when the active one reports it
        // is not connected.
        ConnectivityManager manager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
