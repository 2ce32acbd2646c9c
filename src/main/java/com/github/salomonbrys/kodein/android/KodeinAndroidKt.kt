/*
 * Provides Kodein binding builders whose instances are tied to an Android component object through
 * a registry per component. Each builder passes the key and result types, captured at the call
 * site through anonymous TypeReference subclasses, to CScopedSingleton or CAutoScopedSingleton
 * along with a scope and the creator. Every scope maps a component to its own ScopeRegistry in a
 * WeakHashMap under a lock. The activity scope also follows the front activity through lifecycle
 * callbacks, so its auto-scoped binding needs no argument but depends on lifecycleManager being
 * registered.
 */
package com.github.salomonbrys.kodein.android

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle

import com.github.salomonbrys.kodein.Factory
import com.github.salomonbrys.kodein.AutoScope
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.Scope
import com.github.salomonbrys.kodein.ScopeRegistry
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.CScopedSingleton
import com.github.salomonbrys.kodein.CAutoScopedSingleton

import java.lang.ref.WeakReference
import java.util.WeakHashMap

// Scope registries per context, held weakly so that contexts can still be collected.
private val _contextScopes: WeakHashMap<Context, ScopeRegistry> = WeakHashMap()

/**
 * The object expressions subclass TypeReference where the reified T is known. The creator is
 * noinline because it is passed on as a value, not called inline.
 */
inline fun <reified T : Any> Kodein.Builder.contextSingleton(noinline creator: Kodein.(Context) -> T): Factory<Context, T> =
    CScopedSingleton((object : TypeReference<Context>() {}).type, (object : TypeReference<T>() {}).type, androidContextScope, creator)

inline fun <reified T : Any> Kodein.Builder.activitySingleton(noinline creator: Kodein.(Activity) -> T): Factory<Activity, T> =
    CScopedSingleton((object : TypeReference<Activity>() {}).type, (object : TypeReference<T>() {}).type, androidActivityScope, creator)

/**
 * Keyed by Unit: no activity is passed in. androidActivityScope is handed over as the AutoScope
 * that can supply the front activity instead.
 */
inline fun <reified T : Any> Kodein.Builder.autoActivitySingleton(noinline creator: Kodein.(Activity) -> T): Factory<Unit, T> =
    CAutoScopedSingleton((object : TypeReference<T>() {}).type, androidActivityScope, creator)

inline fun <reified T : Any> Kodein.Builder.fragmentSingleton(noinline creator: Kodein.(Fragment) -> T): Factory<Fragment, T> =
    CScopedSingleton((object : TypeReference<Fragment>() {}).type, (object : TypeReference<T>() {}).type, androidFragmentScope, creator)

inline fun <reified T : Any> Kodein.Builder.supportFragmentSingleton(noinline creator: Kodein.(android.support.v4.app.Fragment) -> T): Factory<android.support.v4.app.Fragment, T> =
    CScopedSingleton((object : TypeReference<android.support.v4.app.Fragment>() {}).type, (object : TypeReference<T>() {}).type, androidSupportFragmentScope, creator)

inline fun <reified T : Any> Kodein.Builder.serviceSingleton(noinline creator: Kodein.(Service) -> T): Factory<Service, T> =
    CScopedSingleton((object : TypeReference<Service>() {}).type, (object : TypeReference<T>() {}).type, androidServiceScope, creator)

inline fun <reified T : Any> Kodein.Builder.broadcastReceiverSingleton(noinline creator: Kodein.(BroadcastReceiver) -> T): Factory<BroadcastReceiver, T> =
    CScopedSingleton((object : TypeReference<BroadcastReceiver>() {}).type, (object : TypeReference<T>() {}).type, androidBroadcastReceiverScope, creator)

/**
 * The scopes of the singletons above: one registry per context, activity, fragment, service or
 * receiver, dropped with it.
 */
object androidContextScope : Scope<Context> {
    // getOrPut is check-then-put and WeakHashMap is not thread-safe, so the lock keeps two threads
    // from making two registries for one context. An entry goes once its context is no longer
    // strongly reachable.
    override fun getRegistry(context: Context): ScopeRegistry =
        synchronized(_contextScopes) { _contextScopes.getOrPut(context) { ScopeRegistry() } }
}

/**
 * Each instance holds its own map, so the fragment, support fragment, service and receiver objects
 * below keep separate registries even for equal keys.
 */
open class WeakContextScope<C> : Scope<C> {
    private val registries = WeakHashMap<C, ScopeRegistry>()

    override fun getRegistry(context: C): ScopeRegistry =
        synchronized(registries) { registries.getOrPut(context) { ScopeRegistry() } }
}

/**
 * Its context is the activity in front, known once lifecycleManager is registered with the
 * application.
 */
object androidActivityScope : WeakContextScope<Activity>(), AutoScope<Activity> {
    /**
     * Starts empty, so get() returns null until the first callback. It is weak so that a finished
     * activity is not kept alive by this singleton.
     */
    private var current = WeakReference<Activity>(null)

    /**
     * Only created and resumed events update current; the rest do nothing. After a destroy,
     * current keeps pointing at the old activity until it is collected or another activity is
     * created or resumed.
     */
    val lifecycleManager = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            current = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Throws when no activity was ever recorded, or when the recorded one has been collected.
     */
    override fun getContext(): Activity = current.get() ?: throw IllegalStateException("No activity in front")
}

object androidFragmentScope : WeakContextScope<Fragment>()

object androidSupportFragmentScope : WeakContextScope<android.support.v4.app.Fragment>()

object androidServiceScope : WeakContextScope<Service>()

object androidBroadcastReceiverScope : WeakContextScope<BroadcastReceiver>()
