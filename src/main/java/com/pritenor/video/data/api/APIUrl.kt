/*
 * Holds the network endpoint addresses for the video app as properties of one singleton. Every
 * endpoint getter rebuilds its address from the current BASE_URL each time it is read, so
 * assigning BASE_URL moves all of them to another host at once. The three fixed host constants are
 * never read by a getter; they take effect only once one of them is copied into BASE_URL.
 * Endpoints are grouped by area: feeds and search, comments, messages, likes and subscriptions,
 * ads and config, reports, and app startup.
 */
package com.pritenor.video.data.api

object APIUrl {
    /**
     * The only mutable input that every endpoint getter reads. Its default string equals
     * ONLINE_URL. It has no trailing slash because every path below starts with "/"; a trailing
     * slash here would produce addresses containing "//api".
     */
    var BASE_URL = "http://api.videoapp.example"
    ////////////

    val ONLINE_URL = "http://api.videoapp.example"  // 线上url
    /**
     * Unlike the endpoints, these are plain vals with no custom getter. Their values never change
     * and are not interpolated into any path.
     */
    val TEST_URL = "http://tv.videoapp.example"           // 测试url
    val PREVIEW_URL = "http://preview.api.videoapp.example" // 预览url

    //////////////////////////////////////////////////////////////////////////
    // 基础接口
    //////////////////////////////////////////////////////////////////////////
    // 以下地址的getter始终基于BASE_URL拼接，setter写入的值不会被读取
    //
    // 获取Topbar标签
    var HOME_TAB_API_URL = "$BASE_URL/api/tabs/1"
        get() = "$BASE_URL/api/tabs/1"
        set(value) {
            field = value
        }

    // 首页视频流
    var HOME_LIST_API_URL = "$BASE_URL/api/tab_videos/1"
        get() = "$BASE_URL/api/tab_videos/1"
        set(value) {
            field = value
        }

    /**
     * The community list, new and top endpoints differ only in the path segment. The trailing "/1"
     * is fixed text in the path, not a page or id parameter.
     */
    var COMMUNITY_LIST_API_URL = "$BASE_URL/api/author_videos/1"
        get() = "$BASE_URL/api/author_videos/1"
        set(value) {
            field = value
        }

    var COMMUNITY_NEW_API_URL = "$BASE_URL/api/author_videos_new/1"
        get() = "$BASE_URL/api/author_videos_new/1"
        set(value) {
            field = value
        }

    var COMMUNITY_TOP_API_URL = "$BASE_URL/api/author_videos_top/1"
        get() = "$BASE_URL/api/author_videos_top/1"
        set(value) {
            field = value
        }

    // 播放页接口
    var VIDEO_DETAIL_API_URL = "$BASE_URL/api/video/4"
        get() = "$BASE_URL/api/video/4"
        set(value) {
            field = value
        }

    /**
     * Each read builds a new String from BASE_URL. A caller that caches the result before BASE_URL
     * changes keeps the old host, so reading at request time picks up the current one.
     */
    var VIDEO_SEARCH_API_URL = "$BASE_URL/api/search/3"
        get() = "$BASE_URL/api/search/3"
        set(value) {
            field = value
        }

    var VIDEO_SEARCH_SUGGEST_API_URL = "$BASE_URL/api/search_suggest/1"
        get() = "$BASE_URL/api/search_suggest/1"
        set(value) {
            field = value
        }

    var VIDEO_SEARCH_HOTWORD_API_URL = "$BASE_URL/api/search_hotword/2"
        get() = "$BASE_URL/api/search_hotword/2"
        set(value) {
            field = value
        }

    var VIDEO_SEARCH_KEYWORD_API_URL = "$BASE_URL/api/search_keyword/1"
        get() = "$BASE_URL/api/search_keyword/1"
        set(value) {
            field = value
        }

    var VIDEO_SEARCH_RECOMMEND_API_URL = "$BASE_URL/api/search_recommend/1"
        get() = "$BASE_URL/api/search_recommend/1"
        set(value) {
            field = value
        }

    var VIDEO_SEARCH_AUTHOR_API_URL = "$BASE_URL/api/search_author/2"
        get() = "$BASE_URL/api/search_author/2"
        set(value) {
            field = value
        }

    var VIDEO_COMMON_LIST_API_URL = "$BASE_URL/api/comment_get/1"
        get() = "$BASE_URL/api/comment_get/1"
        set(value) {
            field = value
        }
    /**
     * Hot comments use a different path from the plain comment list above. The suffix "/1" is the
     * same for both.
     */
    var VIDEO_COMMENT_HOT_API_URL = "$BASE_URL/api/comment_get_hot/1"
        get() = "$BASE_URL/api/comment_get_hot/1"
        set(value) {
            field = value
        }

    /**
     * Follows the same getter pattern as its neighbours even though its name lacks the _API_URL
     * suffix.
     */
    var VIDEO_COMMENT_COMMENT_SEND = "$BASE_URL/api/comment_send/1"
        get() = "$BASE_URL/api/comment_send/1"
        set(value) {
            field = value
        }

    var VIDEO_COMMENT_SUB_LIST_API_URL = "$BASE_URL/api/comment_get_sub/1"
        get() = "$BASE_URL/api/comment_get_sub/1"
        set(value) {
            field = value
        }

    var VIDEO_COMMENT_SUB_SEND_API_URL = "$BASE_URL/api/comment_send_sub/1"
        get() = "$BASE_URL/api/comment_send_sub/1"
        set(value) {
            field = value
        }

    var VIDEO_COMMENT_LIKE_API_URL = "$BASE_URL/api/comment_send_like/1"
        get() = "$BASE_URL/api/comment_send_like/1"
        set(value) {
            field = value
        }

    /**
     * This play-count path has no trailing numeric segment, unlike most endpoints here.
     */
    var VIDEO_PLAY_API_URL = "$BASE_URL/api/count/play/incr"
        get() = "$BASE_URL/api/count/play/incr"
        set(value) {
            field = value
        }

    /**
     * "${BASE_URL}" and "$BASE_URL" interpolate identically, so the brace style has no effect on
     * the resulting address.
     */
    var VIDEO_HISTORY_API_URL = "${BASE_URL}/api/history/1"
        get() = "${BASE_URL}/api/history/1"
        set(value) {
            field = value
        }

    var NEWS_COUNT_API_URL = "${BASE_URL}/api/user/msg/count"
        get() = "${BASE_URL}/api/user/msg/count"
        set(value) {
            field = value
        }

    var NEWS_COMMENT_API_URL = "${BASE_URL}/api/user/msg/comment"
        get() = "${BASE_URL}/api/user/msg/comment"
        set(value) {
            field = value
        }

    var NEWS_LIKE_API_URL = "${BASE_URL}/api/user/msg/like"
        get() = "${BASE_URL}/api/user/msg/like"
        set(value) {
            field = value
        }

    /**
     * Resolves to the same address as VIDEO_DISLIKE_POST. The two getters hold separate literal
     * paths, so editing one path does not change the other.
     */
    var VIDEO_DISLIKE = "$BASE_URL/api/fb/no_interest/1"
        get() = "$BASE_URL/api/fb/no_interest/1"
        set(value) {
            field = value
        }

    var VIDEO_LOVE_ADD = "$BASE_URL/api/user/love/add/1"
        get() = "$BASE_URL/api/user/love/add/1"
        set(value) {
            field = value
        }

    /**
     * Add, delete and list favourites share the "/api/user/love/" prefix and differ only in the
     * action segment.
     */
    var VIDEO_LOVE_DEL = "${BASE_URL}/api/user/love/del/1"
        get() = "${BASE_URL}/api/user/love/del/1"
        set(value) {
            field = value
        }

    var VIDEO_LOVE_LIST = "${BASE_URL}/api/user/love/list/1"
        get() = "${BASE_URL}/api/user/love/list/1"
        set(value) {
            field = value
        }

    // “+”关注
    var VIDEO_SUBSCRIBE_ADD_AUTHOR = "${BASE_URL}/api/subscribe_add/1"
        get() = "${BASE_URL}/api/subscribe_add/1"
        set(value) {
            field = value
        }

    /**
     * Pairs with VIDEO_SUBSCRIBE_ADD_AUTHOR above. Only the action word in the path differs.
     */
    var VIDEO_SUBSCRIBE_REMOVE_AUTHOR = "$BASE_URL/api/subscribe_remove/1"
        get() = "$BASE_URL/api/subscribe_remove/1"
        set(value) {
            field = value
        }

    /**
     * Here the numeric segment sits in the middle of the path ("/api/sub/1/rec") rather than at
     * the end.
     */
    var VIDEO_SUBSCRIBE_SUGGEST_URL = "$BASE_URL/api/sub/1/rec"
        get() = "$BASE_URL/api/sub/1/rec"
        set(value) {
            field = value
        }

    var VIDEO_SUBSCRIBE_VIDEO_URL = "$BASE_URL/api/sub/1/list"
        get() = "$BASE_URL/api/sub/1/list"
        set(value) {
            field = value
        }

    var VIDEO_SUBSCRIBE_LIST_AUTHOR = "$BASE_URL/api/subscribe_list/1"
        get() = "$BASE_URL/api/subscribe_list/1"
        set(value) {
            field = value
        }

    var VIDEO_SUGGEST_FEEDBACK_URL = "${BASE_URL}/api/user/fb/1"
        get() = "${BASE_URL}/api/user/fb/1"
        set(value) {
            field = value
        }

    //////////////////////////////////////////////////////////////////////////
    // 广告接口
    //////////////////////////////////////////////////////////////////////////
    var VIDEO_DETAIL_AD_URL = "${BASE_URL}/api/ad/2/banner"
        get() = "$BASE_URL/api/ad/2/banner"
        set(value) {
            field = value
        }

    /**
     * Resolves to the same address as VIDEO_DETAIL_API_URL, yet it is kept as its own literal
     * under the ad group.
     */
    var VIDEO_DETAIL_API2_URL = "$BASE_URL/api/video/4"
        get() = "$BASE_URL/api/video/4"
        set(value) {
            field = value
        }

    /**
     * The attach and intercut ad endpoints share the "/api/ad/1/" prefix.
     */
    var VIDEO_ADVERT_DETAIL_URL = "$BASE_URL/api/ad/1/attach"
        get() = "$BASE_URL/api/ad/1/attach"
        set(value) {
            field = value
        }

    var VIDEO_TEST_ADVERT_DETAIL_URL = "$BASE_URL/api/ad/1/intercut"
        get() = "$BASE_URL/api/ad/1/intercut"
        set(value) {
            field = value
        }

    var HOME_SPLASH_URL = "${BASE_URL}/api/ad/1/opening"
        get() = "${BASE_URL}/api/ad/1/opening"
        set(value) {
            field = value
        }


    var CONF_SHOW_AD_URL = "$BASE_URL/api/conf/showad"
        get() = "$BASE_URL/api/conf/showad"
        set(value) {
            field = value
        }

    var CONF_SHOW_AD_DYNAMIC_URL = "$BASE_URL/api/conf/showad/dynamic"
        get() = "$BASE_URL/api/conf/showad/dynamic"
        set(value) {
            field = value
        }


    /**
     * Content-provider list endpoint. It has no numeric segment.
     */
    var CONF_CP_LIST_URL = "$BASE_URL/api/cp/all"
        get() = "$BASE_URL/api/cp/all"
        set(value) {
            field = value
        }

    //////////////////////////////////////////////////////////////////////////
    // 反馈接口
    //////////////////////////////////////////////////////////////////////////
    var VIDEO_REPORT_ITEMS_GET = "${BASE_URL}/api/fb/tip_off_tag/1"
        get() = "${BASE_URL}/api/fb/tip_off_tag/1"
        set(value) {
            field = value
        }

    /**
     * Posts a report. The report tag list comes from VIDEO_REPORT_ITEMS_GET above, which shares
     * the "/api/fb/" prefix.
     */
    var VIDEO_REPORT_POST = "${BASE_URL}/api/fb/tip_off/1"
        get() = "${BASE_URL}/api/fb/tip_off/1"
        set(value) {
            field = value
        }

    // "not interested"取消感兴趣
    var VIDEO_DISLIKE_TAGS_GET = "${BASE_URL}/api/fb/no_interest_tag/1"
        get() = "${BASE_URL}/api/fb/no_interest_tag/1"
        set(value) {
            field = value
        }

    /**
     * Used alongside VIDEO_DISLIKE_TAGS_GET, which supplies the no-interest tags.
     */
    var VIDEO_DISLIKE_POST = "${BASE_URL}/api/fb/no_interest/1"
        get() = "${BASE_URL}/api/fb/no_interest/1"
        set(value) {
            field = value
        }

    //////////////////////////////////////////////////////////////////////////
    // 应用接口
    //////////////////////////////////////////////////////////////////////////
    // app弹窗
    var UPDATE_URL = "${BASE_URL}/api/apk/popups"
        get() = "${BASE_URL}/api/apk/popups"
        set(value) {
            // The popup endpoint lives under "/api/apk/". Like every getter here, it ignores the
            // stored field.
            field = value
        }


    // feed流广告
    var AD_FEED_URL = "${BASE_URL}/api/ad/1/feed"
        get() = "${BASE_URL}/api/ad/1/feed"
        set(value) {
            field = value
        }

    /**
     * The startup path sits directly under "/api/" rather than under "/api/ad/", even though it is
     * grouped with the feed ad endpoint.
     */
    var AD_STARTUP_URL = "${BASE_URL}/api/startup/1"
        get() = "${BASE_URL}/api/startup/1"
        set(value) {
            field = value
        }

    // APP启动配置
    var LAUNCH_CONFIG_URL = "${BASE_URL}/api/launch/config"
        get() = "${BASE_URL}/api/launch/config"
        set(value) {
            field = value
        }

    // APP上报
    var APP_REPORT_URL = "${BASE_URL}/api/app_report"
        get() = "${BASE_URL}/api/app_report"
        set(value) {
            field = value
        }
    ///////////////////////////////////////////////////////
    var PLUGIN_UPDATE_URL = "${BASE_URL}/api/cp/1/plugin"
        get() = "${BASE_URL}/api/cp/1/plugin"
        set(value) {
            // The plugin endpoint is nested under the content-provider path "/api/cp/1/". It is
            // built from BASE_URL on every read, like the others.
            field = value
        }
}
