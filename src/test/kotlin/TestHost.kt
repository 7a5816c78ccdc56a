/*
 * A JUnit rule whose before() runs ahead of each test: it points the app at StubServer's port,
 * clears AppDatabase's static instance and drops Realtime Database listeners. The server starts
 * lazily on first use and is then shared within the sandbox. The top-level helpers find WebViews
 * by walking the view trees of every window that WindowManagerGlobal holds.
 */
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import com.google.firebase.database.FirebaseDatabase
import java.nio.file.Paths
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import versionx.compose.guardtour.database.AppDatabase

/**
 * Starts the stand-in backend (stubs/server) once per test JVM and points the app's hosts at it
 * through the "guardtour.host" setting, before the activity of a test launches. Each test also
 * gets a fresh database: the app keeps its Room instance in a static, which would otherwise carry
 * one test's rows into the next. The Realtime Database stand-in drops its value listeners, so none
 * that an earlier test added answers a later one.
 */
class TestHost : ExternalResource() {
    override fun before() {
        // Set at every test: a test with its own Robolectric config runs in another sandbox, whose
        // copy of this class starts its own server.
        System.setProperty("guardtour.host", "http://127.0.0.1:${server.port()}")
        // Writes null into the static INSTANCE field by reflection; the receiver is null because
        // the field is static.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        FirebaseDatabase.getInstance().removeAllListeners()
    }

    companion object {
        /**
         * Started at the first access from before(), then reused by every later test in the same
         * sandbox. The data file path is relative to the working directory.
         */
        val server: StubServer by lazy {
            StubServer.start(0, Paths.get("stubs/server/data.json"))
        }
    }
}

/** The WebViews of every window (the activity and its dialogs). */
fun webViews(): List<WebView> =
    ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList().flatMap { it.webViews() }

/** The page whose "Android" object is a [T], in any window. */
inline fun <reified T> webView(): WebView? = webViews().lastOrNull { shadowOf(it).getJavascriptInterface("Android") is T }

/**
 * A WebView returns itself and is not searched further, even though it is a ViewGroup. Other
 * groups are searched child by child, and leaf views give an empty list.
 */
private fun View.webViews(): List<WebView> =
    if (this is WebView) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).webViews() } }.orEmpty()
