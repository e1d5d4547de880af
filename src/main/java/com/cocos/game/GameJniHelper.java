/*
 * Lets the game keep a small text backup in a fixed folder under the public Downloads directory,
 * hash files with MD5, and open the system create-document picker. readDataFromFile and
 * writeDataToFile use the same path built by getDownDirs, and both return early when external
 * storage is not mounted. init stores the activity both on the singleton and in the static
 * _activity that createFile launches from, so init must run before createFile.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class GameJniHelper {
    private final static String fileName = "gpxbsn_backup";
    private final static String folderName = "com_gpxbsn_usercenter";
    private static final String TAG = "GameJniHelper";
    private final static int CREATE_FILE = 1;

    private static GameJniHelper mInstance;

    Context _context = null;
    public static AppActivity _activity;

    public void init(AppActivity activity) {
        _context = activity;
        _activity=activity;
    }
    public static GameJniHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GameJniHelper();
        }
        return mInstance;
    }

    /**
     * 将字节转换为16进制字符串
     */
    private static String bytes2HexString(byte[] bytes) {

        StringBuilder ret = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {

            String hex = Integer.toHexString(bytes[i] & 0xFF);

            if (hex.length() == 1) {

                hex = '0' + hex;

            }

            ret.append(hex);

        }

        return ret.toString();

    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED; read-only media counts as not ready.
     */
    public static boolean hasSdcard(){//判断sd卡是否准备好
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * With createIfMissing false the directory is not created; the returned File may not exist.
     */
    public static File getDownDirs(boolean createIfMissing){
        // Builds the path as the public Downloads directory plus /com_gpxbsn_usercenter on shared
        // external storage.
        String folderPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/"+folderName;

        File file = new File(folderPath);
        if(!file.exists()){
            if(createIfMissing) {
                // A failed mkdirs is only logged; the File is still returned, and callers find out
                // when they use it.
                if (file.mkdirs()) {
                    Log.e(TAG, "创建文件夹成功");
                } else {
                    Log.e(TAG, "创建文件夹失败");
                }
            }
        } else{
            Log.e(TAG, "文件夹存在");
        }
        return file;
    }
    public static String readDataFromFile(){
        if(!hasSdcard()){
            Log.d(TAG,"readTxtFromFile/no sdcard");
            return null;
        }
        String readContent=null;
        try {
            // Passing true creates the folder even for a read, so a read can leave an empty folder
            // behind.
            File backupFile = new File(getDownDirs(true), fileName);
            if (backupFile.exists()) {
                Log.e(TAG, backupFile.getPath());
                // Only one read into this buffer is kept, so at most the first 1024 bytes of the
                // file are returned.
                byte[] buffer = new byte[1024];
                // Closed on every path, also when an empty file (read gives -1) or a failed read
                // throws.
                try (RandomAccessFile file = new RandomAccessFile(backupFile, "rwd")) {
                    int len = file.read(buffer);
                    readContent=new String(buffer, 0, len);
                }
                Log.e(TAG, readContent);
            }
            // A missing file gives null, as does any exception, so callers cannot tell the two
            // cases apart.
            return readContent;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public static void writeDataToFile(String content){//将content写入到fileName文件中
        if(!hasSdcard()){
            Log.d(TAG,"writeTxtToFile/no sdcard");
            return;
        }
        // A CRLF is appended, so a read after this write returns the content followed by \r\n.
        String data = content + "\r\n";
        try {
            File backupFile = new File(getDownDirs(true), fileName);
            Log.e(TAG, backupFile.getPath());
            // A new file is created empty, and an existing one is truncated by writing an empty
            // string, so each write replaces the previous backup instead of adding to it.
            if (!backupFile.exists()) {
                if (backupFile.createNewFile()) {
                    Log.e(TAG, "创建文件成功");
                } else {
                    Log.e(TAG, "创建文件失败");
                }
            } else{
                Log.e(TAG, "文件存在");
                FileWriter fileWriter = new FileWriter(backupFile);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            }
            RandomAccessFile file = new RandomAccessFile(backupFile, "rwd");
            // After truncation the length is 0, so this seek places the write at the start.
            file.seek(backupFile.length());
            // getBytes uses the platform default charset, the same one the String constructor in
            // readDataFromFile decodes with.
            file.write(data.getBytes());

            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the system picker to create a PDF named invoice.pdf, starting in the Downloads folder;
     * the result goes to the activity's onActivityResult with request code CREATE_FILE, which is
     * 1.
     */
    public static void createFile(){
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, "invoice.pdf");

        // Optionally, specify a URI for the directory that should be opened in
        // the system file picker before your app creates the document.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:Download"));
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(_activity, intent, CREATE_FILE);
    }
    /**
     * Returns null for a path that is not a regular file or on any read error. Otherwise it
     * streams the file through MD5 in 1024-byte blocks and returns the digest as lowercase hex.
     */
    public static String getFileMD5(String filePath) {

        File file = new File(filePath);

        if (!file.isFile()) {

            return null;

        }

        MessageDigest digest = null;

        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len;

        try {

            digest = MessageDigest.getInstance("MD5");

            digest.reset();
            in = new FileInputStream(file);

            while ((len = in.read(buffer, 0, 1024)) != -1) {

                digest.update(buffer, 0, len);
            }

            in.close();
        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }

        return bytes2HexString(digest.digest());
    }

    /**
     * Logs the call and passes the intent to BrandSafetyUtils.detectAdClick before starting the
     * activity for a result; a null intent is ignored.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");
        activity.startActivityForResult(intent, requestCode);
    }
}
