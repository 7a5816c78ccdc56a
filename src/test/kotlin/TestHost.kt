import java.nio.file.Paths
import org.junit.rules.ExternalResource
import versionx.compose.guardtour.database.AppDatabase

/**
 * Starts the stand-in backend (stubs/server) once per test JVM and points the app's hosts at it
 * through the "guardtour.host" setting, before the activity of a test launches. Each test also
 * gets a fresh database: the app keeps its Room instance in a static, which would otherwise carry
 * one test's rows into the next.
 */
class TestHost : ExternalResource() {
    override fun before() {
        // Set at every test: a test with its own Robolectric config runs in another sandbox, whose
        // copy of this class starts its own server.
        System.setProperty("guardtour.host", "http://127.0.0.1:${server.port()}")
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        val server: StubServer by lazy {
            StubServer.start(0, Paths.get("stubs/server/data.json"))
        }
    }
}
