package com.selredex.power.nnine

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.selredex.power.nnine.ad.AppConfig
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.time.Duration

/** The view and every view below it, parents first. */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

/** The host's part for tests: the backend stand-in on localhost, the app's HTTP routed to it, ads closed. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        val backend: BackendServer by lazy { BackendServer.start(0) }

        /** A client that sends every request to the local server (a setting of the run, not of the app). */
        fun routedClient(port: Int, onRequest: () -> Unit = {}): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                onRequest()
                val url = chain.request().url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }.build()
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUpHost() {
        ShadowEnvironment.addExternalDir(File(app.cacheDir, "external").path)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        RxHttp.setClient(routedClient(backend.port()))
        AppConfig.closeAd = true
    }

    /** Runs the main looper (and its clock) until the condition holds; background work gets real time. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
