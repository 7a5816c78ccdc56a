/*
 * Starts the app through createAndroidComposeRule, lets its clock run, then walks every root's
 * unmerged semantics tree for visible and editable texts. It prints those texts and saves a PNG of
 * the root; NATIVE graphics mode is what makes captureToImage produce real pixels under
 * Robolectric.
 */
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import versionx.compose.guardtour.MainActivity

/**
 * The README's start command: launches the app as a phone would (App, MainActivity, the nav graph)
 * against the stand-in server, lets it run for -Dstart.seconds (default 5), then prints the texts
 * on the screen and writes target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Depth-first: a node's editable text comes first, then its Text entries, then each child's
     * texts in order.
     */
    private fun texts(n: SemanticsNode): List<String> =
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            n.children.flatMap { texts(it) }

    @Test fun start() {
        // The property is read in seconds and advanced in milliseconds, so -Dstart.seconds=3 gives
        // 3000 ms. A non-numeric value throws NumberFormatException.
        compose.mainClock.advanceTimeBy(1000L * (System.getProperty("start.seconds") ?: "5").toLong())
        compose.waitForIdle()
        // All roots, so texts in dialogs and popups are printed alongside the activity's.
        val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        println("=== screen: " + roots.flatMap { texts(it) }.joinToString(" | "))
        val png = File("target/screen.png")
        png.outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("=== picture: ${png.absolutePath}")
    }
}
