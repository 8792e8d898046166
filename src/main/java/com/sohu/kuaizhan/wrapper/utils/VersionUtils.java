/*
 * Runs the app update check. shouldCheck compares now with the time of the last successful check,
 * kept in a private preferences file. checkVersion always asks the API for the site's latest
 * AppVersion and ignores that time, so callers must consult shouldCheck themselves. On success the
 * time is stored first, then versionCode is compared with the installed one: a newer build brings
 * up a download dialog, otherwise a toast appears only when showLatest is set. An error status or
 * network failure is only logged by ResultCallback and stores no time, so the check stays due.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.AppVersion;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

/**
 * Checks the site's latest app version, at most once a day.
 */
public class VersionUtils {
    private static final String PREFS_NAME = "version_check";
    private static final String KEY_LAST_CHECK = "last_check";
    /**
     * 24 h × 60 min × 60 s × 1000 = 86,400,000 ms; the L suffix keeps the product in long
     * arithmetic.
     */
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    // 上次检查成功超过一天才再检查
    public static boolean shouldCheck(Context context) {
        // A missing key reads as 0, so on first run the difference is the whole epoch time and a
        // check is due.
        long lastCheck = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_LAST_CHECK, 0);
        // Exactly one day counts as due. If the clock is set back before lastCheck, the difference
        // is negative and no check is due until the clock catches up.
        return System.currentTimeMillis() - lastCheck >= CHECK_INTERVAL;
    }

    /**
     * showLatest decides only whether an up-to-date result is reported with a toast; a newer
     * version always brings up the dialog.
     */
    public static void checkVersion(final Activity activity, final boolean showLatest) {
        ApplicationService service = FSApi.getHttpClient().getService(ApplicationService.class);
        service.getAppVersion(KZApplication.getInstance().getSiteId()).enqueue(new ResultCallback<AppVersion>() {
            @Override
            public void onSuccess(final AppVersion data) {
                // The time is stored before the comparison, so any successful answer, newer or
                // not, postpones the next check by a day; apply writes asynchronously.
                activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();

                // Example: installed 1, server 2 gives the dialog; server 1 gives no dialog, and a
                // toast only if showLatest. If the package lookup fails the installed code reads
                // 0, so any positive server code offers an update.
                if (data.versionCode > installedVersionCode(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本")
                            .setMessage("新版本 " + data.versionName + " 已发布，是否更新？")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens downloadUrl with ACTION_VIEW, leaving the download to
                                    // whichever app handles that URI.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(data.downloadUrl)));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else if (showLatest) {
                    Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the int versionCode of this app's own package from the PackageManager.
     */
    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
