/*
 * Application subclass that stores itself in a static field on creation, then sets up the download
 * helper, the LitePal database and analytics pre-registration. It also builds the folder paths
 * used for cached, downloaded and shared files. The static accessors return null until onCreate
 * has run, and getCacheTempPath goes through getInstance, so it depends on that order. Three of
 * the four path getters write the path and FileUtil.describe output to logcat through logParts.
 */
package com.selredex.power.nnine;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.selredex.power.nnine.ad.AppConfig;
import com.selredex.power.nnine.download.DownloadHelper;
import com.selredex.power.nnine.download.FileUtil;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

import java.io.File;

/**
 * The lint suppression covers the hardcoded "/data/data/" prefix in getCacheTempPath.
 */
@SuppressLint("SdCardPath")
public class App extends Application {

    /**
     * Set in onCreate; getInstance and getContext both return this same reference.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static App getContext() {
        return instance;
    }

    public int kemu;
    public int nianji;

    public String getCacheTempPath() {
        // Builds the path from the package name through getInstance, so it needs onCreate to have
        // run; e.g. package com.example gives /data/data/com.example/cache/ppt.
        String path = "/data/data/" + getInstance().getPackageName() + "/cache/ppt";
        logParts("getCacheTempPath(): ", path, FileUtil.describe(path));
        return path;
    }


    public String getDownloadPath() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The app_name string resource becomes a subfolder of the public Downloads directory;
        // nothing here creates that folder.
        String path = file.getAbsolutePath() + "/" + getText(R.string.app_name);
        logParts("getDownloadPath(): ", path, FileUtil.describe(path));
        return path;
    }


    /**
     * Same directory as getDownloadPath, but this one ends with "/" and prints to stdout instead
     * of logcat.
     */
    public String getDownloadDirPath() {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtil.describe(path));
        return path+"/";
    }


    public String getShareImgPath() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = file.getAbsolutePath() + "/" + getText(R.string.app_name) + "/share";
        logParts("getShareImgPath(): ", path, FileUtil.describe(path));
        return path;
    }

    /**
     * Joins all parts with no separator into one debug line; a null or empty array logs an empty
     * message.
     */
    private void logParts(String... contents) {
        StringBuilder builder = new StringBuilder();
        if (contents != null && contents.length > 0) {
            for (String content : contents) {
                builder.append(content);
            }
        }
        Log.d(TAG, builder.toString());
    }

    private static final String TAG = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any helper is initialised, so static lookups made after this point get a
        // non-null instance.
        instance = this;
        DownloadHelper.init(this);
        LitePal.initialize(this);
        //友盟预注册
        UMConfigure.preInit(this, AppConfig.appKey, getString(R.string.channel));
    }
}
