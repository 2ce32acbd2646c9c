/*
 * Holds one advert's display fields and turns its target URI string and its addition URI strings
 * into typed objects on demand. The host of the target URI picks whether a Linker, an Intenter or
 * a Video is built, and the host of each addition URI picks a LogEMC or a LogHTTP. Each of these
 * reads named query parameters through getParameter. target, addition and hasTest each parse once
 * and keep the result in a field, so changes to targetUrl, target_addition or re after the first
 * read are not seen. Only the secondary constructor sets targetUrl; the no-argument one leaves it
 * empty.
 */
package com.pritenor.video.data.models.jsondata.common

import android.net.Uri
import android.text.TextUtils

class CommonAdvert() {

    var duration = 0

    var show_ignore = false

    var show_timer = false

    var installed = false

    var downLoading = false

    var hint_type = 0

    var tag : String =""

    var title : String = ""

    var topic : String = ""

    var subtitle : String = ""

    var desc : String = ""

    var hint_bottom : String = ""

    var hint_top : String = ""

    var image_url : String = ""

    var video_url : String = ""

    var image_url_1 : String = ""

    var corner_top : String = ""

    var corner_bottom : String = ""

    var proportion : String = ""

    private var targetUrl: String = ""

    private var cachedTarget: Target? = null

    private var additionCache: ArrayList<TargetAddition>? = null

    /**
     * Builds the Target on first read and returns that same instance afterwards, so the URI is
     * parsed at most once per advert.
     */
    val target: Target
        get() {
            if (cachedTarget == null) {
                cachedTarget = Target(targetUrl)
            }
            return cachedTarget!!
        }

    val targetStr : String
        get() {
            return targetUrl
        }

    /**
     * On first read, makes one TargetAddition per string in target_addition, in list order.
     * Entries whose host is neither logEmc nor logHttp are kept, with both logemc and loghttp
     * null.
     */
    val addition: ArrayList<TargetAddition>
        get() {
            if (additionCache == null) {
                additionCache = ArrayList()
                for (additionUri in target_addition) {
                    additionCache!!.add(TargetAddition(additionUri))
                }
            }
            return additionCache!!
        }

    var lastBindTime: Long = 0L

    var lastLogTime: Long = 0L

    var testTimer: List<String>? = null

    /**
     * Splits re on commas once, caches the pieces in testTimer, then checks for an exact match.
     * For example, re "5,15" gives hasTest("15") true; re "5, 15" stores " 15", so hasTest("15")
     * is false. When re is empty it returns false and testTimer stays null.
     */
    fun hasTest(t: String): Boolean {
        if (!TextUtils.isEmpty(re)) {
            if (testTimer == null) {
                testTimer = ArrayList()
                testTimer = re.split(',')
            }
            return testTimer!!.contains(t)
        }
        return false
    }

    /**
     * Read by addition only on its first access; entries added later are not parsed.
     */
    var target_addition: ArrayList<String> = ArrayList()

    var emc_type : String =""

    var display_type: DisplayType = DisplayType()

    var id : String=""

    var detail_url : String =""

    var settings :Settings = Settings()

    var re = ""

    /**
     * The only path that sets targetUrl, which target and targetStr depend on.
     */
    constructor(target: String) : this() {
        targetUrl = target
    }

    class Target(target : String) {
        var type=""

        var linker : Linker?=null

        var intenter : Intenter?=null

        var video : Video? = null

        init {
            val uri = Uri.parse(target)
            val host = uri.host
            if ("Linker".equals(host, ignoreCase = true)) {
                type="Linker"
                linker=Linker(uri)
            } else if ("Intenter".equals(host, ignoreCase = true)) {
                type="Intenter"
                intenter=Intenter(uri)
            } else if ("Video".equals(host, ignoreCase = true)){
                type="Video"
                video= Video(uri)
            }
        }

        /**
         * Returns launch_package_name for a Linker and package_name for an Intenter. A Video or an
         * unmatched host gets an empty string, not null.
         */
        fun getPackageName():String?{
            return if (isLinker()){
                linker!!.launch_package_name
            }else if (isIntenter()){
                intenter!!.package_name
            }else{
                ""
            }
        }

        /**
         * type only ever holds one of the three literals set in init, or stays empty.
         */
        fun isLinker(): Boolean{
            return "Linker".equals(type,true)
        }

        fun isIntenter(): Boolean{
            return "Intenter".equals(type,true)
        }

        fun isVideo(): Boolean{
            return "Video".equals(type,true)
        }


        class Video(uri : Uri){
            var vid: String=""

            var from : String=""

            init {
                vid=getParameter(uri,"vid")
                from=getParameter(uri,"from")
            }
        }

        class Linker(uri: Uri) {

            var deeplink : String =""

            var link_url : String=""

            var launch_type: String=""

            var launch_package_name : String=""

            var closeable = false

            init {
                deeplink=getParameter(uri,"deeplink")
                link_url=getParameter(uri,"link_url")
                launch_type=getParameter(uri,"launch_type")
                launch_package_name=getParameter(uri,"launch_package_name")
                // closeable becomes true only when the parameter is exactly "1". A value such as
                // "true" sets it to false, and an empty value keeps the default false.
                var tmp=getParameter(uri,"closeable")
                if (!TextUtils.isEmpty(tmp)){
                    closeable=tmp=="1"
                }
            }

        }

        class Intenter(uri: Uri){

            var deeplink : String =""


            var package_name : String=""

            var app_url : String=""

            var app_name : String=""

            var app_icon : String=""

            var app_desc : String=""

            var install_notify : String=""

            var app_channel : String=""

            var app_ref : String=""

            var app_id : String=""

            var prompt : Boolean = false

            var cancelable : Boolean = false

            var auto_launch : Boolean = false

            var closeable = false

            var popup = false


            init {
                deeplink=getParameter(uri,"deeplink")
                package_name=getParameter(uri,"package_name")
                app_url=getParameter(uri,"app_url")
                app_name=getParameter(uri,"app_name")
                app_icon=getParameter(uri,"app_icon")
                app_desc=getParameter(uri,"app_desc")
                // prompt, cancelable, auto_launch, closeable and popup below all follow the same
                // rule: true only for exactly "1", and untouched when the parameter is empty.
                var tmp=getParameter(uri,"prompt")
                if (!TextUtils.isEmpty(tmp)){
                    prompt=tmp=="1"
                }

                tmp=getParameter(uri,"cancelable")
                if (!TextUtils.isEmpty(tmp)){
                    cancelable=tmp=="1"
                }

                tmp=getParameter(uri,"auto_launch")
                if (!TextUtils.isEmpty(tmp)){
                    auto_launch=tmp=="1"
                }

                install_notify=getParameter(uri,"install_notify")
                app_channel=getParameter(uri,"app_channel")
                app_ref=getParameter(uri,"app_ref")
                app_id=getParameter(uri,"app_id")

                tmp=getParameter(uri,"closeable")
                if (!TextUtils.isEmpty(tmp)){
                    closeable=tmp=="1"
                }
                tmp =getParameter(uri,"popup")
                if (!TextUtils.isEmpty(tmp)){
                    popup=tmp=="1"
                }
            }
        }
    }

    /**
     * type is private, so callers learn the kind only through isLogEMC and isLogHTTP, or by
     * checking which of logemc and loghttp is non-null.
     */
    class TargetAddition(addition: String) {
        private var type=""

        var logemc : LogEMC?=null

        var loghttp: LogHTTP?=null

        init {
            val uri = Uri.parse(addition)
            val host = uri.host
            if ("logEmc".equals(host, ignoreCase = true)) {
                type = "logEmc"
                logemc=LogEMC(uri)
            } else if ("logHttp".equals(host, ignoreCase = true)) {
                type="logHttp"
                loghttp=LogHTTP(uri)
            }
        }

        fun isLogEMC(): Boolean{
            return "logEmc".equals(type,true)
        }

        fun isLogHTTP(): Boolean{
            return "logHttp".equals(type,true)
        }

        class LogEMC(uri: Uri) {

            var payload: String=""

            var video_timer: String=""

            var timer: List<String>?=null

            init {
                payload=getParameter(uri,"payload")
                video_timer=getParameter(uri,"video_timer")
                // timer stays null when video_timer is empty, which makes needTimerLog return
                // false. For example, video_timer "3,10" gives timer ["3","10"], so
                // needTimerLog("10") is true and needTimerLog("4") is false.
                if (!TextUtils.isEmpty(video_timer)){
                    timer=video_timer.split(',')
                }
            }

            fun needTimerLog(time: String):Boolean{
                if (timer!=null){
                    return timer!!.contains(time)
                }
                return false
            }
        }

        class LogHTTP(uri: Uri){

            var url:String=""

            var event:String=""

            var timer:String=""

            /**
             * Unlike LogEMC, the timer value is kept as the raw string and is not split on commas.
             */
            init {
                url=getParameter(uri,"url")
                event=getParameter(uri,"event")
                timer=getParameter(uri,"timer")
            }

        }
    }
}
