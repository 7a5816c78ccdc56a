import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.valsavio.jcomposecountrycodepicker.component.CountryCodePicker
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import versionx.compose.guardtour.MainActivity

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** J1: with no saved login, Splash goes on to Login with its phone field and country code. */
    @Test fun splashOpensLoginWhenSignedOut() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Guard Tour").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(2_000) { compose.onAllNodesWithText(CountryCodePicker.getCountryPhoneCode()).fetchSemanticsNodes().isNotEmpty() }
    }
}
