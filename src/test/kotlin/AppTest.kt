/*
 * Robolectric tests that launch MainActivity with a seeded session and drive the Compose UI by
 * visible text. The rules run in order. TestHost is outermost. The signed-in rule comes next: it
 * signs in to Firebase Auth, dismisses the global dialog, rewrites USER_SHARED_PREFERENCES and
 * stores one site row. The empty compose rule is innermost and attaches to whatever activity the
 * test launches. Each test launches through start(), waits for text with a timeout, and then
 * checks prefs, the site table, the Auth user or the started intents. close() ends the scenario
 * after each test. Two shadow factories replace Play Core's update manager with its fake.
 */
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.valsavio.jcomposecountrycodepicker.component.CountryCodePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import versionx.compose.guardtour.Activity.HomeWebAppInterface
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.composables.DialogManager
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.home.DutyInfoInterface
import versionx.compose.guardtour.home.HomeViewModel

/**
 * App-level cases, from Home reached with a saved login as the phone login leaves it (staff 201,
 * Ravi Kumar, at site 101 "Harbour Tower", signed in to Auth): switch staff, sign out, the
 * update check, Back on the start screen and the global dialog.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The lowest order makes TestHost the outermost rule, so it is set up first and torn down
     * last.
     */
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val signedIn = object : ExternalResource() {
        override fun before() {
            FirebaseAuth.getInstance().signInWithCustomToken("tkn-201")
            DialogManager.dismissDialog()
            // clear() drops keys an earlier test left behind before the session is written. commit
            // writes synchronously, so prefs are complete before the activity reads them.
            prefs().edit().clear()
                .putBoolean("is_logged_in", true).putInt("last_version_code", 26)
                .putInt("site_id", 101).putString("site_ids", "[101,102]").putInt("biz_id", 11)
                .putInt("staff_id", 201).putInt("user_id", 201).putString("user_nm", "Ravi Kumar")
                .putString("user_mob", "9876543210-91")
                .putInt("selected_duty_101", 301).putString("301json", "{}")
                .commit()
            // The row's sid and bid equal site_id and biz_id in prefs, so Home matches it as the
            // current site.
            val site = JsonObject().apply { addProperty("sid", 101); addProperty("site_nm", "Harbour Tower"); addProperty("bid", 11) }
            // runBlocking on IO keeps the database work off the main thread while still finishing
            // before the test launches anything.
            runBlocking(Dispatchers.IO) { masterDao().clearAll(); masterDao().insert(master(0, 101, site, null, 0L, "site", 101)) }
        }

        override fun after() {
            FirebaseAuth.getInstance().signOut()
            DialogManager.dismissDialog()
        }
    }
    @get:Rule(order = 2) val compose = createEmptyComposeRule()
    private lateinit var app: ActivityScenario<MainActivity>

    /**
     * Closing destroys the activity so the next test starts fresh. app must have been launched, or
     * the lateinit access throws.
     */
    @After fun close() = app.close()

    private fun context() = ApplicationProvider.getApplicationContext<Context>()

    private fun prefs() = context().getSharedPreferences("USER_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    private fun masterDao() = AppDatabase.getDatabase(context()).masterDao()

    /**
     * Site rows are read by their mod "site". Switching staff and signing out are checked against
     * this table.
     */
    private fun sites() = runBlocking(Dispatchers.IO) { masterDao().getSitesByMod("site") }

    private fun start() {
        app = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun activity(): MainActivity {
        var a: MainActivity? = null
        app.onActivity { a = it }
        // onActivity runs its block synchronously on the main thread, so a is set before the
        // non-null assertion.
        return a!!
    }

    /**
     * fetchSemanticsNodes is used instead of an assertion, so absence gives false rather than a
     * test failure.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * waitUntil throws a timeout exception if the text has not appeared within 10 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun home() {
        start()
        // Home counts as ready once the seeded staff name is on screen.
        waitFor("Ravi Kumar")
    }

    /** Login; its country code is read once the picker has composed. */
    private fun login() {
        waitFor("Guard Tour")
        waitFor(CountryCodePicker.getCountryPhoneCode())
    }

    /** The top bar's icon buttons: 0 opens the site popup, 1 the overflow menu. */
    private fun topBarButton(i: Int) = compose.onAllNodes(hasClickAction())[i].performClick()

    /**
     * Back goes through the activity's dispatcher, so Compose back handlers receive it like a real
     * press.
     */
    private fun pressBack() = app.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** The menu's "Switch staff", confirmed, clears the guard's data and opens StaffLogin. */
    @Test fun switchStaffClearsGuardAndOpensStaffLogin() {
        home()
        topBarButton(1)
        compose.onNodeWithText("Switch staff").performClick()
        compose.onNodeWithText("Are you sure you want to switch staff?").assertExists()
        compose.onNodeWithText("Yes").performClick()
        waitFor("Employee Code")
        // Polled rather than asserted once, because the site table may still be clearing after
        // StaffLogin appears.
        compose.waitUntil(5_000) { sites().isEmpty() }
        val p = prefs()
        // The staff-level keys are gone: staff id, name, the site's selected duty and that duty's
        // cached JSON.
        assertEquals(listOf(false, false, false, false), listOf("staff_id", "user_nm", "selected_duty_101", "301json").map(p::contains))
        // The site-level session survives, still logged in and still at site 101, so only the
        // guard changed.
        assertEquals(listOf(true, 101), listOf(p.getBoolean("is_logged_in", false), p.getInt("site_id", 0)))
    }

    /** "No" keeps the guard on Home with the data. */
    @Test fun switchStaffCancelledKeepsGuard() {
        home()
        topBarButton(1)
        compose.onNodeWithText("Switch staff").performClick()
        compose.onNodeWithText("No").performClick()
        compose.waitForIdle()
        // Once No dismisses the confirm dialog, its Yes button must no longer be shown.
        assertFalse(shown("Yes"))
        assertEquals(201, prefs().getInt("staff_id", 0))
        // The single seeded site row is still there.
        assertEquals(1, sites().size)
    }

    /** The site popup's "Sign out", confirmed, signs out and opens Login; a restart shows Login. */
    @Test fun signOutOpensLoginAndStaysSignedOut() {
        home()
        // The start-up configGet and duty fetch answer first, so their keys are not written after the sign-out.
        compose.waitUntil(5_000) { prefs().contains("iv") && prefs().contains("last_duty_sync_time") }
        topBarButton(0)
        waitFor("Harbour Tower")
        compose.onNodeWithText("Sign out").performClick()
        compose.onNodeWithText("Are you sure you want to sign out?").assertExists()
        compose.onNodeWithText("Yes").performClick()
        login()
        // After sign-out only last_version_code may remain in prefs, and the site table must be
        // empty.
        compose.waitUntil(5_000) { prefs().all.keys == setOf("last_version_code") && sites().isEmpty() }
        assertNull(FirebaseAuth.getInstance().currentUser)
        app.close()
        // Relaunching proves the cleared session persists: start-up lands on Login and not on
        // Home.
        start()
        login()
        assertFalse(shown("Ravi Kumar"))
    }

    /** Play Core's FakeAppUpdateManager has no update: no dialog shows. */
    @Config(shadows = [NoUpdateFactory::class])
    @Test fun noUpdateDialogWithoutKnownUpdate() {
        home()
        compose.waitForIdle()
        assertFalse(shown("Update Available"))
    }

    /** Play Core's FakeAppUpdateManager has an update: the dialog shows and "Update" opens the store page. */
    @Config(shadows = [UpdateAvailableFactory::class])
    @Test fun updateAvailableShowsDialogThatOpensStore() {
        home()
        // The primed fake reports an immediate update, so Home shows the blocking dialog.
        waitFor("Update Available")
        compose.onNodeWithText("Please update to continue.").assertExists()
        compose.onNodeWithText("Update").performClick()
        // Robolectric records the started intent instead of running it. Its data must be the
        // store's market URI for this package.
        assertEquals(Uri.parse("market://details?id=versionx.compose.guardtour"),
            shadowOf(activity()).nextStartedActivity.data)
    }

    /** Back on the start screen asks; Cancel stays, Exit closes the activity. */
    @Test fun backOnStartScreenAsksBeforeLeaving() {
        home()
        val main = activity()
        pressBack()
        waitFor("Do you want to exit the app?")
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        // The check fails if the dialog is still shown or if the activity is finishing.
        assertFalse(shown("Do you want to exit the app?") || main.isFinishing)
        pressBack()
        // The combined matcher picks the clickable Exit button, not other nodes that show the same
        // text.
        compose.onNode(hasText("Exit") and hasClickAction()).performClick()
        assertTrue(main.isFinishing)
    }

    /** Back on a screen above the start one goes back without asking. */
    @Test fun backOnDeeperScreenGoesBack() {
        home()
        topBarButton(1)
        compose.onNodeWithText("Incident").performClick()
        // Leaving Home is detected by the staff name disappearing.
        compose.waitUntil(10_000) { !shown("Ravi Kumar") }
        pressBack()
        waitFor("Ravi Kumar")
        assertFalse(shown("Do you want to exit the app?"))
    }

    /**
     * The checklist page asks for an audio field and the microphone is refused (the system may
     * ask again): Home's DialogManager.showDialog shows over the screen through DialogObserver; OK closes it.
     */
    @Test fun globalDialogShowsAndCloses() {
        home()
        compose.waitUntil(10_000) { webView<DutyInfoInterface>() != null }
        val list = webView<DutyInfoInterface>()!!
        // The model is read back by reflection from the list page's Android interface, through its
        // field named homeViewModel.
        val model = ReflectionHelpers.getField<HomeViewModel>(shadowOf(list).getJavascriptInterface("Android"), "homeViewModel")
        shadowOf(context().packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        // The form bridge is called directly, on the main thread, with a FIELD request for an
        // audio field, as the page would send it.
        app.onActivity { HomeWebAppInterface(model, null).nativeHandler("""{"method":"FIELD","payload":{"field":{"typ":"audio"}}}""") }
        compose.waitForIdle()
        val main = activity()
        // Robolectric's shadow records the last permission request, and its request code is fed
        // back below.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // Delivers a denial for the recorded request, as if the user had refused.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor("Audio permission is required for scanning")
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        assertFalse(shown("Audio permission is required for scanning"))
    }

    /** Play Core's factory handing out its own FakeAppUpdateManager, with no update. */
    @Implements(AppUpdateManagerFactory::class)
    class NoUpdateFactory {
        /**
         * Robolectric swaps the static create for this one, so the app receives the fake and never
         * contacts the store.
         */
        companion object {
            @JvmStatic @Implementation
            fun create(context: Context): AppUpdateManager = FakeAppUpdateManager(context)
        }
    }

    /** Play Core's factory handing out its own FakeAppUpdateManager, with an update available. */
    @Implements(AppUpdateManagerFactory::class)
    class UpdateAvailableFactory {
        /**
         * The same swap, but the fake is primed with version code 27 as an immediate update.
         */
        companion object {
            @JvmStatic @Implementation
            fun create(context: Context): AppUpdateManager =
                FakeAppUpdateManager(context).apply { setUpdateAvailable(27, AppUpdateType.IMMEDIATE) }
        }
    }
}
