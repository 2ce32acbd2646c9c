/*
 * Opens the app behind an advert by a deeplink, a link URL or the package's launcher intent, and
 * records the outcome. launchAdvert picks either the linker path, which tries the deeplink then
 * the link URL and reports through AdPlatformStats, or the intenter path, which launches an
 * installed package or hands a missing one to AdDownloadManager. launchWithRetry polls on the main
 * thread until a package can be launched and gives up after a fixed number of tries. The
 * can-helpers only resolve intents through PackageManager without starting anything.
 */
package com.pritenor.video.ad.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.log.AppLogger;
import com.pritenor.video.analytics.AdTracker;
import com.pritenor.video.data.models.jsondata.common.CommonAdvert;

public class CommonLauncher {
    private static final String TAG = "CommonLauncher";

    /**
     * Any exception from either path, such as a missing target, is printed and swallowed.
     */
    public static void launchAdvert(Context context, CommonAdvert advert) {
        try {
            if (advert.getTarget().isLinker()) {
                launchLinkerAdvert(context, advert);
            } else {
                launchIntenterAdvert(context, advert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty package name does nothing. For an installed package the deeplink is tried first and
     * the launcher intent only if it fails, tracked as an other launch. A missing package starts a
     * download only when context is an Activity; other contexts do nothing.
     */
    private static void launchIntenterAdvert(Context context, CommonAdvert advert) {
        CommonAdvert.Target target = advert.getTarget();
        final String packageName = target.getIntenter().getPackage_name();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Log.d(TAG, "launchIntenterAction packageName:" + packageName);
        if (isPackageInstalled(context, packageName)) {
            final boolean deeplinkSuccess = startDeeplink(context, target.getIntenter().getDeeplink(), packageName);
            if (deeplinkSuccess) {
                AdTracker.logOtherLaunchDeeplink(advert);
            } else {
                if (startLaunchApp(context, packageName)) {
                    AdTracker.logOtherLaunchDefault(advert);
                } else {
                    AdTracker.logOtherLaunchDefaultFail(advert);
                }
            }
        } else {
            if (context instanceof Activity) {
                AdDownloadManager.getInstance().handleDownloadClick(context, advert, null);
            }
        }
    }

    /**
     * Linker 广告：依次尝试Deeplink、Link链接启动，并上报结果
     */
    public static void launchLinkerAdvert(Context context, CommonAdvert advert) {
        CommonAdvert.Target target = advert.getTarget();
        // Both tries go through startDeeplink, so each is limited to the launch package when that
        // name is non-empty.
        if (startDeeplink(context, target.getLinker().getDeeplink(), target.getLinker().getLaunch_package_name())) {
            AdPlatformStats.reportPackageEvent("DEEPLINK_LAUNCH_SUCCESS",
                    target.getLinker().getLaunch_package_name());
            AdPlatformStats.sendAdEvent("DEEPLINK_LAUNCH_SUCCESS", advert.getTag());
        } else if (startDeeplink(context, target.getLinker().getLink_url(), target.getLinker().getLaunch_package_name())) {
            AdPlatformStats.reportPackageEvent("LINKURL_LAUNCH_SUCCESS",
                    target.getLinker().getLaunch_package_name());
            AdPlatformStats.sendAdEvent("LINKURL_LAUNCH_SUCCESS", advert.getTag());
        } else {
            AdPlatformStats.reportPackageEvent("LINKURL_LAUNCH_FAIL",
                    target.getLinker().getLaunch_package_name());
            AdPlatformStats.sendAdEvent("LINKURL_LAUNCH_FAIL", advert.getTag());
        }
    }



    /**
     * Each call waits 500 ms when retryCount is at most 1 and 3000 ms otherwise, then launches if
     * canLaunch allows, or calls itself with retryCount + 1; an exception also retries. A call
     * with retryCount above 5 reports launch_fail at once. Example: starting at 1, tries run at
     * counts 1 to 5 at 500, 3500, 6500, 9500 and 12500 ms, and count 6 reports the failure.
     */
    public static void launchWithRetry(final Context context, final CommonAdvert advert, final int retryCount) {
        final CommonAdvert.Target target = advert.getTarget();
        final String packageName = target.getIntenter().getPackage_name();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        int delay = 500;
        if (retryCount > 1) {
            delay = 3000;
        }
        if (retryCount > 5) {
            AppLogger.e(TAG, "retry launch intent 5 times fail");
            AdPlatformStats.reportLaunchFail(packageName);
            AdPlatformStats.sendAdEvent("launch_fail", advert.getTag());
            return;
        }
        // A new main-looper handler per call, so the check and the launch run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (canLaunch(context, packageName, target.getIntenter().getDeeplink())) {
                        Log.d(TAG, "launch intent " + retryCount + " time packageName:" + packageName);
                        // Uses the first-launch tracking calls, unlike launchIntenterAdvert.
                        boolean deeplinkSuccess = startDeeplink(context, target.getIntenter().getDeeplink(), packageName);
                        if (deeplinkSuccess) {
                            AdTracker.logFirstLaunchDeeplink(advert);
                        } else {
                            boolean appLaunchSuccess = startLaunchApp(context, packageName);
                            if (appLaunchSuccess) {
                                AdTracker.logFirstLaunchDefault(advert);
                            } else {
                                AdTracker.logFirstLaunchDefaultFail(advert);
                            }
                        }
                    } else {
                        launchWithRetry(context, advert, retryCount + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    launchWithRetry(context, advert, retryCount + 1);
                }
            }
        }, delay);
    }

    /**
     * 通过getApplicationInfo判断应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // The initial true is always overwritten past the empty check; getApplicationInfo throws
        // for an absent package, which yields false.
        boolean result = true;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            result = (applicationInfo != null);
        } catch (Exception e) {
            AppLogger.e(TAG, e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Returns false when the package has no launch intent, because getLaunchIntentForPackage then
     * returns null and setFlags throws inside the try. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start the app.
     */
    private static boolean startLaunchApp(Context context, String packageName) {
        boolean result = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
            AppLogger.e(TAG, e.toString());
        }
        return result;
    }



    /**
     * Only checks that an activity resolves ACTION_VIEW for the link within packageName; a null
     * package leaves the intent unrestricted. An empty link or null context gives false.
     */
    public static boolean canOpenLink(Context context, String packageName, String link) {
        boolean result = false;
        if (!TextUtils.isEmpty(link) && context != null) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setPackage(packageName);
            intent1.setData(Uri.parse(link));
            if (intent1.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null when the package has no launcher activity or the lookup throws.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 判断指定包名的应用是否能被启动：链接可被解析，或启动Intent可被解析
     */
    public static boolean canLaunch(Context context, String packageName, String deeplink) {
        boolean result = false;
        if (canOpenLink(context, packageName, deeplink)) {
            result = true;
        } else {
            // Falls back to resolving the launcher intent when the link does not resolve.
            final Intent launchIntent = getLaunchIntent(context, packageName);
            if (launchIntent != null) {
                ComponentName componentName = launchIntent.resolveActivity(context.getPackageManager());
                if (componentName != null) {
                   result = true;
                }
            }
        }
        return result;
    }

    /**
     * true only means startActivity did not throw, so an unresolvable link returns false through
     * the caught exception; an empty link returns false without trying.
     */
    private static boolean startDeeplink(Context context, String deeplink, String packageName) {
        try {
            Log.d(TAG, "launchAppByLink linkData:" + deeplink);
            if (!TextUtils.isEmpty(deeplink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(deeplink));
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "launchAppByLink:" + e);
        }
        return false;
    }

}
