/*
 * Reads this app's own version code and name from the PackageManager, and compares dotted version
 * strings segment by segment to decide whether a remote version is newer.
 */
package com.miravan.smartpen.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class VersionManager {
    public static final String TAG = VersionManager.class.getSimpleName();

    private Context mContext;
    private PackageManager pm;

    public VersionManager(Context c) {
        mContext = c;
        pm = mContext.getPackageManager();
    }

    public int getVersionCode() {
        // Stays 0 when the package lookup throws.
        int version_code = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version_code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_code;
    }

    public String getVersionName() {
        // This default is returned only when the lookup throws.
        String version_name = "1.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version_name = pi.versionName ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_name;
    }

    /**
     * True only when the remote number is larger at the first segment that differs; equal versions
     * give false. "1.2" against "1.2.1" pads to [1,2,0] and [1,2,1] and gives true, while "1.10"
     * against "1.9" compares 10 with 9 and gives false.
     */
    public  boolean compareDfuVersion(String currentVersion, String remoteVersion){
        boolean updateAvailable = false;
        int[] currInts = convert2IntArray(currentVersion, "\\.");  // need escape the pattern
        int[] rmtInts = convert2IntArray(remoteVersion, "\\.");
        // 段数不同时，缺少的段按 0 比较
        int length = Math.max(currInts.length, rmtInts.length);
        currInts = Arrays.copyOf(currInts, length);
        rmtInts = Arrays.copyOf(rmtInts, length);

        for(int i=0; i<currInts.length; ++i){
            if(currInts[i] < rmtInts[i]){
                updateAvailable = true;
                break;
            }else if(currInts[i] > rmtInts[i]){
                updateAvailable = false;
                break;
            }
        }
        return updateAvailable;
    }

    public int[] convert2IntArray(String string, String regex){
        String[] levels = string.split(regex);
        int[] levelInts = new int[levels.length];
        try{
            for(int i=0; i < levels.length; i++){
                // Drops everything from the first non-digit on, so "3-beta" gives 3. A segment
                // that starts with a non-digit becomes empty and parseInt throws, which stops the
                // loop and leaves that entry and the ones after it at 0, so "2.rc1" yields [2,0].
                levelInts[i] = Integer.parseInt(levels[i].replaceAll("\\D.*", ""));
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return levelInts;
    }

}
