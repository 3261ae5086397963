/*
 * Drives the first-run path from start to end and records each screen instead of asserting on it.
 * StartActivity is started with a launcher intent, and its consent dialog is drawn and agreed.
 * Each later activity is then built from the intent the one before it started, so the run reaches
 * MainActivity only if every step starts the next. screen draws a view into a bitmap and writes it
 * as a PNG, each time after a wait for the state worth recording.
 */
package com.selredex.power.nnine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.selredex.power.nnine.activity.LauncherActivity
import com.selredex.power.nnine.activity.StartActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: the app from its launcher activity as a first-time user (consent, splash,
 * main screen), printing each screen it reaches and saving a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartRun : AppTestBase() {

    private fun screen(name: String, view: View) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen reached: $name -> ${file.path}")
    }

    /**
     * Builds and sets up whatever activity the intent names; a null intent, or one without an
     * explicit component, throws here.
     */
    private fun follow(intent: Intent?): Activity =
        Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun run() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity::class.java)
        val start = start(StartActivity::class.java, launch).get()
        waitFor("consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        screen("1-StartActivity-consent", dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.privacy_agree).performClick()
        screen("2-StartActivity", start.window.decorView)

        com.selredex.power.nnine.ad.AppConfig.closeAd = false // as a fresh process has it
        val launcher = follow(nextStarted()) as LauncherActivity
        var main: Intent? = null
        var splashSaved = false
        waitFor("main screen", 15000) {
            val splash = launcher.findViewById<View>(R.id.splash_container)
            // The splash is saved only once, on the first poll that finds it visible.
            if (!splashSaved && splash.visibility == View.VISIBLE) {
                screen("3-LauncherActivity-splash", launcher.window.decorView); splashSaved = true
            }
            // The first started intent found is kept, so later polls don't replace it.
            main = main ?: nextStarted()
            main != null
        }
        val home = follow(main)
        waitFor("home tab list with covers", 8000) {
            home.findViewById<android.view.ViewGroup>(R.id.recycler_main1_skills).getChildAt(0)
                ?.findViewById<android.widget.ImageView>(R.id.aiv2_item)?.drawable != null
        }
        screen("4-MainActivity", home.window.decorView)
    }
}
