/*
 * Robolectric tests for device-facing static helpers. They cover BuglyAgent's crash reports,
 * GameJniHelper's backup file, file MD5 sums and PDF picker, and AppActivity's model and network
 * queries. Results are read from the logs, from files on disk, or from the shadow activity's
 * started intents.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void crashReportsCarryTheUserAndDeviceModelAndNeedAnActivity() throws Exception {
        App.start();
        BuglyAgent.setUserId("u1");
        BuglyAgent.log("hello");
        BuglyAgent.postException(4, "Error", "boom", "at x", Collections.singletonMap("k", "v"));
        BuglyAgent.postException(3, "Fatal", "bang", "at y");
        // With no activity, logging produces nothing at all, so "dropped" appears in no line.
        AppActivity._activity = null;
        BuglyAgent.log("dropped");

        // Every exception line ends with the user id set above and the device model.
        String who = " user=u1 model=" + Build.MODEL;
        // log adds a plain line and an exception with category 5 named TsLog. The four-argument
        // postException gives extra=null.
        assertEquals(Arrays.asList("TsLog: hello",
                "exception category=5 name=TsLog reason=hello stack=my TsLog extra=null" + who,
                "exception category=4 name=Error reason=boom stack=at x extra={k=v}" + who,
                "exception category=3 name=Fatal reason=bang stack=at y extra=null" + who),
                App.logs("CrashReport"));
    }

    @Test
    public void theBackupFileKeepsTheLastTextWritten() throws Exception {
        App.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted but nothing has been written yet, so the read returns null.
        assertNull(GameJniHelper.readDataFromFile());

        GameJniHelper.writeDataToFile("first save");
        GameJniHelper.writeDataToFile("save");
        // The second write replaces the first, and the text comes back with "\r\n" added.
        assertEquals("save\r\n", GameJniHelper.readDataFromFile());
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com_gpxbsn_usercenter/gpxbsn_backup");
        assertEquals("save\r\n", new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once storage is unmounted, the read returns null even though the file is still there.
        assertNull(GameJniHelper.readDataFromFile());
    }

    @Test
    public void md5IsLowercaseHexForFilesAndNullOtherwise() throws Exception {
        File dir = Files.createTempDirectory("md5").toFile();
        File small = new File(dir, "small");
        Files.write(small.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = new byte[2500];
        Arrays.fill(bytes, (byte) 0x0a);
        File large = new File(dir, "large");
        Files.write(large.toPath(), bytes);

        // The standard MD5 of "abc", as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameJniHelper.getFileMD5(small.getPath()));
        // %032x keeps leading zeros, so the expected value always has 32 digits.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))),
                GameJniHelper.getFileMD5(large.getPath()));
        // A directory and a missing path both give null instead of throwing.
        assertNull(GameJniHelper.getFileMD5(dir.getPath()));
        assertNull(GameJniHelper.getFileMD5(new File(dir, "missing").getPath()));
    }

    @Test
    public void createFileOpensTheDocumentPickerForAPdf() throws Exception {
        AppActivity activity = App.start();
        GameJniHelper.createFile();

        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the code this picker result will come back with.
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        assertEquals("invoice.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void deviceModelAndNetworkStateComeFromTheDevice() throws Exception {
        AppActivity activity = App.start();
        assertEquals(Build.MODEL, AppActivity.getDeviceModel());
        // Robolectric's default active network counts as connected.
        assertTrue(AppActivity.isOpenNetwork());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replacing it with a disconnected Wi-Fi network makes the check false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppActivity.isOpenNetwork());
    }
}
