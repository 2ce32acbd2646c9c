package com.github.salomonbrys.kodein.android

import android.app.Activity
import android.app.Fragment
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context

import com.github.salomonbrys.kodein.Factory
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.ScopeRegistry
import com.github.salomonbrys.kodein.an
import com.github.salomonbrys.kodein.l

import java.util.WeakHashMap

// Scope registries per context, held weakly so that contexts can still be collected.
private val _contextScopes: WeakHashMap<Context, ScopeRegistry> = WeakHashMap()

/**
 * T is reified so its type is read at the call site; creator is noinline because it is passed on
 * as a value, not called inline.
 */
inline fun <reified T : Any> Kodein.Builder.contextSingleton(noinline creator: Kodein.(Context) -> T): Factory<Context, T> =
    l((object : an<Context>() {}).b(), (object : an<T>() {}).b(), f, creator)

inline fun <reified T : Any> Kodein.Builder.activitySingleton(noinline creator: Kodein.(Activity) -> T): Factory<Activity, T> =
    l((object : an<Activity>() {}).b(), (object : an<T>() {}).b(), d, creator)

/**
 * The result is a Factory taking Unit, so lookups take no Activity argument, unlike
 * activitySingleton.
 */
inline fun <reified T : Any> Kodein.Builder.autoActivitySingleton(noinline creator: Kodein.(Activity) -> T): Factory<Unit, T> =
    com.github.salomonbrys.kodein.g((object : an<T>() {}).b(), d, creator)

inline fun <reified T : Any> Kodein.Builder.fragmentSingleton(noinline creator: Kodein.(Fragment) -> T): Factory<Fragment, T> =
    l((object : an<Fragment>() {}).b(), (object : an<T>() {}).b(), g, creator)

/**
 * Support-library fragments get their own builder because they share no type with
 * android.app.Fragment.
 */
inline fun <reified T : Any> Kodein.Builder.supportFragmentSingleton(noinline creator: Kodein.(android.support.v4.app.Fragment) -> T): Factory<android.support.v4.app.Fragment, T> =
    l((object : an<android.support.v4.app.Fragment>() {}).b(), (object : an<T>() {}).b(), i, creator)

inline fun <reified T : Any> Kodein.Builder.serviceSingleton(noinline creator: Kodein.(Service) -> T): Factory<Service, T> =
    l((object : an<Service>() {}).b(), (object : an<T>() {}).b(), h, creator)

inline fun <reified T : Any> Kodein.Builder.broadcastReceiverSingleton(noinline creator: Kodein.(BroadcastReceiver) -> T): Factory<BroadcastReceiver, T> =
    l((object : an<BroadcastReceiver>() {}).b(), (object : an<T>() {}).b(), e, creator)
