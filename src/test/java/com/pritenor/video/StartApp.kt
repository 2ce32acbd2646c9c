/*
 * Runs the app for 12 seconds of real time in a loop that advances the main looper 20 ms per pass
 * and then follows whichever activity the app last started, so the final screen is where a user
 * would be left.
 */
package com.pritenor.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start (README): the app in its host, Robolectric, as Android runs it; not one of the tests.
 * TestMainApp starts the backend replacement and writes the base-URL setting before MainApp starts.
 * Then the launcher activity starts (or, given -Dlink=..., the activity that takes the link, with
 * it), every activity the app starts follows it, and the texts on the screen are printed and the
 * screen saved to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMainApp::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Empty, the default, means a normal launch from the launcher.
        val link = System.getProperty("link", "")
        // Reassigned every pass to the next started activity, which is null when nothing new was
        // started.
        var intent = if (link.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
                     else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        var activity: Activity? = null
        val end = SystemClock.uptimeMillis() + 12000
        while (SystemClock.uptimeMillis() < end) {
            // Starts something on the first pass, and after that only when the app asked for an
            // activity since the last pass.
            if (activity == null || intent != null) {
                // An explicit component wins; otherwise the package manager resolves the intent,
                // and a null name means nothing in this app takes it.
                val name = intent!!.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                if (name == null) {
                    // Another app's screen (a browser, the store): this one stays.
                    println("outside the app: $intent")
                } else {
                    println("start: $name ${intent.data ?: ""}")
                    // setup() takes the activity through create, start, resume and visible, so it
                    // is on screen before the next idle.
                    activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
                }
            }
            // The app's clock runs with the real one, so its own timers (ads, fallbacks) keep their pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            // nextStartedActivity takes one intent off the shadow's queue per pass; a second start
            // in the same pass waits for the next one.
            intent = shadowOf(app).nextStartedActivity
        }
        // activity!! fails if nothing was ever started within the time.
        val screen = activity!!.window.decorView
        println("screen: ${activity.javaClass.simpleName}")
        texts(screen).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size: with w360dp-h640dp-xhdpi that is 360×2
        // by 640×2, 720 by 1280 pixels; NATIVE graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory of the run.
        File("target/start-screen.png").let { file ->
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved: ${file.absolutePath}")
        }
        // Stops the backend replacement TestMainApp started, so its server does not outlive the
        // run.
        TestMainApp.backend!!.stop()
    }

    /**
     * Collects visible, non-blank texts depth-first in child order; a hidden group hides its whole
     * subtree, and leaves that are not TextViews add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
