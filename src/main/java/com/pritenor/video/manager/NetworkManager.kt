/*
 * Keeps process-wide network state in companion fields that a ReactiveNetwork subscription
 * updates. init starts the subscription, observing on an io thread and delivering each
 * Connectivity to ConnectivityAction on the main thread, which overwrites networkStatus and
 * networkType. Until the first event arrives, the fields report a connected WiFi network. The WiFi
 * and mobile checks pair the cached type with a live check through NetworkUtils, while
 * isNetworkUnConnected reads only the cached fields.
 */
package com.pritenor.video.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.github.pwittchen.reactivenetwork.library.Connectivity
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.pritenor.video.util.NetworkUtils
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 管理网络状态
 */
class NetworkManager {
    companion object {

        var mSubscription: Subscription? = null

        var networkType = ConnectivityManager.TYPE_WIFI// 0: 移动网络 1: WiFi -1: 断网

        var networkStatus: NetworkInfo.State = NetworkInfo.State.CONNECTED

        fun isUseWifiConnected(context: Context): Boolean =
                networkType == ConnectivityManager.TYPE_WIFI && isNetworkConnected(context)

        fun isUseMobileNetConnected(context: Context): Boolean =
                networkType == ConnectivityManager.TYPE_MOBILE && NetworkManager.isNetworkConnected(context)

        /**
         * 是否链接上网络
         */
        fun isNetworkConnected(context: Context): Boolean = NetworkUtils.isNetworkConnected(context)

        /**
         * 是否处于未连接网络
         */
        fun isNetworkUnConnected(): Boolean {
            // Only the cached values are read, so this is false before any event arrives, and it
            // needs both a DISCONNECTED state and type -1.
            if (networkStatus == NetworkInfo.State.DISCONNECTED && networkType == -1) {
                return true
            }
            return false
        }

        /**
         * 订阅监听网络状态变化事件
         */
        fun init(context: Context) {
            // Dropping an earlier subscription keeps repeated init calls from stacking listeners
            // that all write the same fields.
            if (mSubscription != null) {
                mSubscription!!.unsubscribe()
            }
            mSubscription = ReactiveNetwork.observeNetworkConnectivity(context.applicationContext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ConnectivityAction)
        }

        /**
         * Stops updates but leaves mSubscription set, so the fields keep their last values.
         */
        fun unsubscribe() {
            if (mSubscription != null) {
                mSubscription!!.unsubscribe()
            }
        }

        /**
         * 监听网络状态改变事件
         */
        private object ConnectivityAction : Action1<Connectivity> {

            override fun call(connectivity: Connectivity) {
                // listen the net stutas change
                onConnectivityChanged(connectivity)
            }

            private fun onConnectivityChanged(connectivity: Connectivity) {
                timber.log.Timber.d("网络状态发生变化........." + connectivity.state + "   " + connectivity.type)
                NetworkManager.networkStatus = connectivity.state
                NetworkManager.networkType = connectivity.type
            }
        }
    }
}
