/*
 * Extension properties that each return a function fetching the application's Kodein; the cast
 * runs on every call of that function, not when the property is read, and throws unless the
 * Application implements KodeinAware.
 */
package com.github.salomonbrys.kodein.android

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware

/**
 * The application's Kodein (the Application is KodeinAware), reached from a context, a view or a
 * fragment: the part of Kodein's Android module the app uses, which no registry serves for 3.4.1.
 */
val Context.appKodein: () -> Kodein
    get() = { (applicationContext as KodeinAware).kodein }

val View.appKodein: () -> Kodein
    get() = context.appKodein

/**
 * The activity is read when the function is called, and !! throws if the fragment is detached at
 * that moment.
 */
val Fragment.appKodein: () -> Kodein
    get() = { activity!!.appKodein() }
