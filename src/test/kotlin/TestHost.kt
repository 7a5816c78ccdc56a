import java.nio.file.Paths
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in backend (stubs/server) once per test JVM and points the app's hosts at it
 * through the "guardtour.host" setting, before the activity of a test launches.
 */
class TestHost : ExternalResource() {
    override fun before() {
        server
    }

    companion object {
        val server: StubServer by lazy {
            StubServer.start(0, Paths.get("stubs/server/data.json")).also {
                System.setProperty("guardtour.host", "http://127.0.0.1:${it.port()}")
            }
        }
    }
}
