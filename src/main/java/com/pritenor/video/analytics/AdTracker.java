/*
 * Reports ad lifecycle events and user actions to an analytics SDK through two trackers. Each ad
 * method takes a CommonAdvert and builds a monitor action from its target additions in
 * sendMonitorEvent, which sends it to the "videodaily_adlog" tracker. Most ad methods also pass
 * the event to AdPlatformStats, and view and bind reports are throttled to once per 30 minutes of
 * uptime per advert. The remaining paths end in trackBis, which wraps device parameters, an action
 * name, a category and a JSON extension into an action on the "videodaily_bislog" tracker. init
 * must run first: the static analytics field stays null until then, and both send methods throw
 * IllegalStateException without it.
 */
package com.pritenor.video.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo;
import com.pritenor.video.ad.download.AdPlatformStats;
import com.pritenor.video.data.models.jsondata.common.CommonAdvert;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracker {
    /**
     * Log tag, which resolves to "AdTracker".
     */
    private static final String tag = AdTracker.class.getSimpleName();
    /**
     * Shared SDK handle for every send path; it is null until init runs, and sendMonitorEvent and
     * trackBis both check it before doing anything.
     */
    private static Analytics analytics;
    /**
     * Set together with analytics in init; sendErrorEvent uses it because its callers have no
     * Context of their own.
     */
    private static Context appContext;

    /**
     * 广告展示分析工具
     */


    public interface ClickEvents{
        /**
         * Members of an interface, so each name is implicitly a public static final String
         * constant.
         */
        String HOME_CLICK            = "home_click";
        String SUBSCRIBE_CLICK       = "subscribe_click";
        String MINE_CLICK            = "mine_click";
        String GUESS_U_LIKE_MORE_CLICK            = "guess_u_like_more_click";
        String SEARCH_BTN_CLICK            = "search_btn_click";
        String SEARCH_HOT_ITEM_CLICK            = "search_hot_item_click";
        String REPORT_ENTRANCE_BTN_CLICK            = "report_entrace_btn_click";
        String REPORT_CONFIRM_BTN_CLICK            = "report_confirm_btn_click";
        String DISLIKE_CONFIRM_BTN_CLICK            = "dislike_confirm_btn_click";
    }

    /**
     * Constant strings, exposed the same way as ClickEvents.
     */
    public interface Source{
        String TAB = "tab";
        String VIDEO = "video";

        String CARD = "card";
        String DIALOG = "dailog";


        String SEARCH = "search";
    }


    class EmptyHolder {
    }

    /**
     * Keeps the application context rather than the caller's context, so the static field does not
     * hold on to a short-lived component such as an Activity.
     */
    public static void init(Context ctx) {
        AdTracker.appContext = ctx.getApplicationContext();
        analytics = Analytics.getInstance(ctx);
    }

    /**
     * The report is skipped unless shouldLog accepts the advert's last log time, so repeated calls
     * within 30 minutes are dropped. With needPing false, only AdPlatformStats is told and no
     * monitor action is built.
     */
    public static void logView(CommonAdvert commonAdvert, boolean needPing) {
        if (shouldLog(commonAdvert.getLastLogTime())) {
            if (needPing) {
                sendMonitorEvent("VIEW", "view", commonAdvert.getAddition());
            }
            AdPlatformStats.reportAdvertEvent("VIEW", commonAdvert);
            // The time is stamped after reporting, and logViewError stamps the same field. A view
            // error within 30 minutes of a view is therefore suppressed, and the reverse holds
            // too.
            commonAdvert.setLastLogTime(SystemClock.uptimeMillis());
        }
    }

    public static void logViewError(CommonAdvert commonAdvert){
        if (shouldLog(commonAdvert.getLastLogTime())){
            AdPlatformStats.reportAdvertEvent("VIEW_ERROR", commonAdvert);
            commonAdvert.setLastLogTime(SystemClock.uptimeMillis());
        }
    }

    /**
     * Throttled like logView but on a separate bind timestamp, so a bind still reports when a view
     * was logged a minute earlier. The monitor action here is always sent as "VIEW".
     */
    public static void bindAdvert(CommonAdvert advert) {
        if (shouldLog(advert.getLastBindTime())) {
            sendMonitorEvent("VIEW", "view", advert.getAddition());
            AdPlatformStats.reportAdvertEvent("BIND", advert);
            advert.setLastBindTime(SystemClock.uptimeMillis());
        }
    }

    /**
     * Clicks and the download, install and launch events below are not throttled, so every call
     * reports.
     */
    public static void logClick(CommonAdvert commonAdvert) {
        sendMonitorEvent("CLICK", "click", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("CLICK", commonAdvert);
    }

    public static void logDownloadStart(CommonAdvert commonAdvert) {
        sendMonitorEvent("APP_START_DOWNLOAD", "download_start", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_START_DOWNLOAD", commonAdvert);
    }

    public static void logDownloadFinish(CommonAdvert commonAdvert) {
        sendMonitorEvent("APP_DOWNLOAD_SUCCESS", "download_finish", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_DOWNLOAD_SUCCESS", commonAdvert);
    }

    public static void logDownloadCancel(CommonAdvert commonAdvert) {
        // Only the monitor action is sent; AdPlatformStats gets no report for a cancel, and the
        // same holds for logLaunchSuccess.
        sendMonitorEvent("APP_DOWNLOAD_CANCEL", "download_cancel", commonAdvert.getAddition());
    }

    public static void logInstallStart(CommonAdvert commonAdvert) {
        sendMonitorEvent("APP_INSTALL_START", "install_start", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_INSTALL_START", commonAdvert);
    }

    public static void logInstallFinish(CommonAdvert commonAdvert) {
        sendMonitorEvent("APP_INSTALL_SUCCESS", "install_finish", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_INSTALL_SUCCESS", commonAdvert);
    }

    public static void logLaunchSuccess(CommonAdvert commonAdvert) {
        sendMonitorEvent("APP_LAUNCH_SUCCESS", "launch", commonAdvert.getAddition());
    }

    public static void logVideoFinish(CommonAdvert commonAdvert) {
        sendMonitorEvent("VIDEO_FINISH", "VIDEO_FINISH", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("VIDEO_FINISH", commonAdvert);
    }

    public static void logClose(CommonAdvert commonAdvert) {
        sendMonitorEvent("CLOSE", "CLOSE", commonAdvert.getAddition());
        AdPlatformStats.reportAdvertEvent("CLOSE", commonAdvert);
    }

    public static void logFirstLaunchDeeplink(CommonAdvert advert) {
        sendMonitorEvent("APP_FIRST_LAUNCH_DEEPLINK_SUCCESS", "APP_FIRST_LAUNCH_DEEPLINK_SUCCESS", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_FIRST_LAUNCH_DEEPLINK_SUCCESS", advert);
    }

    public static void logViewAlways(CommonAdvert commonAdvert) {
        // Despite the name, this goes through logView, so the 30-minute throttle still applies; it
        // only forces needPing to true.
        logView(commonAdvert, true);
    }


    public static void logFirstLaunchDefault(CommonAdvert advert) {
        sendMonitorEvent("APP_FIRST_LAUNCH_DEFAULT_SUCCESS", "APP_FIRST_LAUNCH_DEFAULT_SUCCESS", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_FIRST_LAUNCH_DEFAULT_SUCCESS", advert);
    }

    public static void logFirstLaunchDefaultFail(CommonAdvert advert) {
        sendMonitorEvent("APP_FIRST_LAUNCH_DEFAULT_FAIL", "APP_FIRST_LAUNCH_DEFAULT_FAIL", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_FIRST_LAUNCH_DEFAULT_FAIL", advert);
    }


    public static void logOtherLaunchDeeplink(CommonAdvert advert) {
        sendMonitorEvent("APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", "APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", advert);
    }

    public static void logOtherLaunchDefault(CommonAdvert advert) {
        sendMonitorEvent("APP_OTHER_LAUNCH_DEFAULT_SUCCESS", "APP_OTHER_LAUNCH_DEFAULT_SUCCESS", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_OTHER_LAUNCH_DEFAULT_SUCCESS", advert);
    }

    public static void logOtherLaunchDefaultFail(CommonAdvert advert) {
        sendMonitorEvent("APP_OTHER_LAUNCH_DEFAULT_FAIL", "APP_OTHER_LAUNCH_DEFAULT_FAIL", advert.getAddition());
        AdPlatformStats.reportAdvertEvent("APP_OTHER_LAUNCH_DEFAULT_FAIL", advert);
    }

    /**
     * Keeps the additions that should fire at this playback progress. EMC additions decide through
     * needTimerLog, while HTTP additions need their timer string to equal progress exactly, so
     * "25" does not match "25.0". HTTP additions also pass the event check in sendMonitorEvent
     * only when their event is "VIDEO_TIMER".
     */
    public static void trackTimer(String progress, CommonAdvert commonAdvert) {
        List<CommonAdvert.TargetAddition> result = new ArrayList<>();
        for (CommonAdvert.TargetAddition addition : commonAdvert.getAddition()) {
            if (addition.isLogEMC()) {
                if (addition.getLogemc().needTimerLog(progress)) {
                    result.add(addition);
                }
            } else if (addition.isLogHTTP() && progress.equals(addition.getLoghttp().getTimer())) {
                result.add(addition);
            }
        }

        // With no matching addition nothing is sent, which avoids the NO_TARGET_ADDITION report
        // that an empty list would cause.
        if (!result.isEmpty()) {
            sendMonitorEvent("VIDEO_TIMER", "VIDEO_TIMER", result);
        }
    }

    private static void sendAdEvent(String event) {
        sendErrorEvent(event, null);
    }

    /**
     * With a null errorMsg, JSONObject.put removes the key, so sendAdEvent sends an ext that holds
     * only the timestamp trackBis adds.
     */
    private static void sendErrorEvent(String event, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("errorMsg", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        trackBis(appContext, event, "ad", obj);
    }

    private static void sendMonitorEvent(String event, String actionById, List<CommonAdvert.TargetAddition> additions) {
        if (analytics == null) {
            throw new IllegalStateException("Analytics not init");
        }

        // This early return also skips the final sendAdEvent(event), so the event name itself is
        // not reported.
        if (additions == null || additions.isEmpty()) {
            sendAdEvent("NO_TARGET_ADDITION");
            return;
        }

        try {
            Log.d(tag, "invokeMonitorUrl event: " + event);
            analytics.setDebugOn(false);
            AdAction action = Actions.newAdAction(event.toLowerCase());
            String adMonitorPayload = null;
            List<String> adMonitorUrls = new ArrayList<>();
            // Only the last EMC target's payload survives, because each one overwrites
            // adMonitorPayload. An HTTP target's URL is kept when its event matches either name,
            // ignoring case. For logClick, "CLICK" and "click" are passed, so a target event
            // "Click" is kept.
            for (CommonAdvert.TargetAddition target : additions) {
                if (target.isLogEMC()) {
                    adMonitorPayload = target.getLogemc().getPayload();
                } else if (target.isLogHTTP()) {
                    if (target.getLoghttp().getEvent().equalsIgnoreCase(actionById) || target.getLoghttp().getEvent().equalsIgnoreCase(event)) {
                        adMonitorUrls.add(target.getLoghttp().getUrl());
                    }
                }
            }

            if (adMonitorUrls.size() > 0) {
                action.addAdMonitor(adMonitorUrls);
            }

            // e keeps the event's original case while the action name was lowercased. t is
            // wall-clock time, whereas the throttle uses uptime.
            action.addParam("v", "sdk_1.0").addParam("e", event).addParam("t", System.currentTimeMillis());
            // A missing payload does not stop the send: the action still goes out without ex, and
            // a separate NO_PAYLOAD event is reported.
            if (!TextUtils.isEmpty(adMonitorPayload)) {
                action.addParam("ex", adMonitorPayload);
            } else {
                Log.w(tag, "no payload");
                sendAdEvent("NO_PAYLOAD");
            }

            analytics.getTracker("videodaily_adlog").track(action);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("NO_PAYLOAD", e.getMessage());
        }
        // This runs after both success and a caught exception, reporting the event name as an "ad"
        // event through trackBis.
        sendAdEvent(event);
    }

    // 30 minutes since the last log
    private static boolean shouldLog(long lastTime) {
        // A zero timestamp means never logged, so the first call always passes. Otherwise more
        // than 1,800,000 ms of uptime must pass: a log at 1,000,000 blocks a call at 2,700,000 (a
        // gap of 1,700,000) but allows one at 2,800,001.
        return lastTime == 0 || SystemClock.uptimeMillis() - lastTime > 1800000L;
    }

    //====================bis站统一管理======================================//

    public static void trackMinicardClose(Context ctx,String url) {
        // Reports action "close_button_click" under category "minicard", with the url stored in
        // the "vid" key.
        trackMinicard(ctx,url,"close_button_click");
    }

    //关流卡片
    private static void trackMinicard(Context ctx, String url, String action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid",url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,action, "minicard",obj);
    }

    public static void trackAsync(Context ctx,final String action, final String category,final JSONObject obj){
        // Hands trackBis to AsyncRunner.runAsync inside a Function0. The null returned is what the
        // lambda yields in place of Unit.
        com.pritenor.video.ext.AsyncRunner.runAsync(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                trackBis(ctx,action,category,obj);
                return null;
            }
        });
    }


    /**
     * ctx is used only to collect device parameters. A JSONException is printed and the action is
     * dropped, while other exceptions reach the caller.
     */
    public static void trackBis(Context ctx,String actionName, String category, JSONObject obj) {
        if (analytics == null) {
            throw new IllegalStateException("Analytics not init");
        }

        try {
            Log.d(tag, "logTrack track action: " + actionName + "; category: " + category);
            analytics.setDebugOn(false);
            AdAction action = Actions.newAdAction(actionName);

            Map<String, String> common;
            common = DeviceInfo.buildParams(ctx);
            Iterator<String> iterator = common.keySet().iterator();
            JSONObject commonObj = new JSONObject();
            // Copies each device parameter into a JSON object sent as the "common" param; keys
            // follow the map's iteration order.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = common.get(key);
                commonObj.put(key, value);

            }
            action.addParam("common", commonObj);

            JSONObject extObj;
            if (obj == null) {
                extObj = new JSONObject();
            } else {
                extObj = obj;
            }
            // The caller's JSONObject is modified in place, so after this call it carries a
            // "timestamp" key as a string.
            extObj.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // common is passed as a JSON object, but ext is passed as its string form.
            action.addParam("action", actionName)
                    .addParam("category", category)
                    .addParam("ext", extObj.toString());

            analytics.getTracker("videodaily_bislog").track(action);
            Log.d(tag, "logBis track end");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The action name is whatever the caller passes; the category is fixed as "comment".
     */
    public static void trackComment(Context ctx,String vid, String action, String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", vid);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,action, "comment",obj);
    }

    public static void trackClosed(Context ctx,String url) {
        // Same shape as trackMinicardClose, but with action "closed".
        trackMinicard(ctx,url,"closed");
    }


    /**
     * Shares category "share" with trackShareVideo; this one sends authorId, while trackShareVideo
     * sends vid.
     */
    public static void trackShare(Context ctx,String action, String url, String authorId, String channel) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channel",channel);
            obj.put("url", url);
            obj.put("authorId", authorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,action, "share",obj);

    }

    public static void trackShareVideo(Context ctx,final String action, final String url, final String vid, final String channel) {
       JSONObject obj = new JSONObject();
        try {
            obj.put("channel",channel);
            obj.put("url", url);
            obj.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,action, "share",obj);
    }

    /**
     * A source of 0 maps to "VideoDetail" and any other value to "FullScreen"; the action is
     * always "click" under category "playnext".
     */
    public static void trackPlayNext(Context ctx,int source, String vid) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", source == 0 ? "VideoDetail" : "FullScreen");
            obj.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,"click",   "playnext",obj);

    }


    public static void trackVideoLove(Context ctx,final String url, final String vid, final boolean isLove) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", vid);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The boolean chooses the action, "love" or "unlove", under category "video";
        // trackVideoLike does the same with "like" and "unlike".
        trackBis(ctx, isLove ? "love" : "unlove", "video",obj);
    }

    public static void trackVideoLike(Context ctx,final String url, final String vid, final boolean isLike) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", vid);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx, isLike ? "like" : "unlike", "video",obj);
    }

    /**
     * The ext carries commentId and url; isLike picks "like" or "unlike" under category "comment".
     */
    public static void trackCommentLike(Context ctx,final String url, final String commentId, final String source,
                                        final String channelId, final boolean isLike) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("commentId", commentId);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx,isLike ? "like" : "unlike", "comment",obj);

    }

    public static void trackAuthorSub(Context ctx,final String url, final String authorId, final boolean isSub) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("authorId", authorId);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isSub picks "sub" or "unsub" under category "author".
        trackBis(ctx,isSub ? "sub" : "unsub", "author",obj);

    }

    /**
     * hot is stored as the string "true" or "false", not a JSON boolean, and url is always
     * "SearchPage".
     */
    public static void trackSearch(Context ctx, String keyword, boolean isHot) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("keyword", keyword);
            obj.put("hot", "" + isHot);
            obj.put("url", "SearchPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackBis(ctx, "search", "user", obj);
    }


}
