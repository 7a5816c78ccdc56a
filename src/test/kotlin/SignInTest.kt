/*
 * Robolectric UI tests that drive the app from a real MainActivity launch through Splash, phone
 * login, OTP send and verify, staff-code login and the configuration fetch. They check what shows
 * on screen and in toasts, and also read the shared prefs, the Room database, FirebaseAuth and the
 * OTPs that TestHost.server recorded. Each test writes its prefs with start(), which then launches
 * the activity; that is why the compose rule is an empty one that owns no activity. The wait
 * helpers poll through the compose rule, and reachOtpScreen chains start, waitForLogin,
 * pickCountry and submitNumber. Every test launches at most one scenario, and close() ends it.
 */
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.valsavio.jcomposecountrycodepicker.component.CountryCodePicker
import java.time.Duration
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.database.AppDatabase

/** Sign-in, from MainActivity against the stand-ins (staff and sites of stubs/server/data.json). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val host = TestHost()
    // Effects resume on the main thread, as on a device (the default test dispatcher resumes them
    // on whichever thread completes their work).
    @get:Rule(order = 1) val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * The application context, so prefs and database paths opened here resolve to the same files
     * the app uses.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The tests read and write the app's keys in this file directly; their assertions hold only if
     * the app uses this same file name.
     */
    private val prefs = context.getSharedPreferences("USER_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    /**
     * Stays null until start(), so close() does nothing for a test that fails before launching.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /** Prefs of a device signed in as Ravi Kumar (staff 201) at site 101. */
    private val signedIn = arrayOf<Pair<String, Any>>(
        "is_logged_in" to true, "site_id" to 101, "site_ids" to "[101,102]", "biz_id" to 11,
        "user_id" to 5001, "user_mob" to "9876543210-91", "phone_number" to "9876543210-91",
        "staff_id" to 201, "user_nm" to "Ravi Kumar"
    )

    /**
     * Runs inside both rules. ANDROID_ID "device-1" is the value rightCodeSignsInAndOpensHome
     * later expects as device_id; signing out and clearing the database root keep an earlier
     * test's user or nodes from reaching this one.
     */
    @Before fun resetStandIns() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    /**
     * Closing the scenario destroys the activity so it cannot keep running into the next test.
     */
    @After fun close() {
        scenario?.close()
    }

    /** Saves the prefs, then starts the app as a phone would. */
    private fun start(vararg saved: Pair<String, Any>) {
        val editor = prefs.edit()
        // The value's runtime type picks the typed put, and anything that is not Int, Long or
        // Boolean is stored as its toString(). Later pairs overwrite earlier ones for the same
        // key, so start(*signedIn, "staff_id" to 0) stores 0, not 201.
        for ((key, value) in saved) when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // commit() writes synchronously, so every value is in place before the launch below reads
        // it.
        editor.commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Matches substrings, so a prefix such as "Retry in" finds a countdown text. waitUntil throws
     * if the limit passes first.
     */
    private fun waitForText(text: String, ms: Long = 10_000) = compose.waitUntil(ms) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Exact comparison against the latest toast, so messages such as " Invalid User" must keep
     * their leading space.
     */
    private fun waitForToast(text: String) = compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Login counts as shown once the country picker's "Select country" icon is in the tree.
     */
    private fun waitForLogin() = compose.waitUntil(10_000) {
        compose.onAllNodes(hasContentDescription("Select country")).fetchSemanticsNodes().isNotEmpty()
    }

    /** On Login: picks the country in the picker's dialog by searching its name, as a person would. */
    private fun pickCountry(name: String) {
        // Opens the picker, then its search. The text goes into the field inside the dialog, which
        // keeps the phone field behind it out of the match. The click goes to the row holding the
        // name, and ruling out nodes with a set-text action skips the search field that now holds
        // the same text.
        compose.onNodeWithContentDescription("Select country").performClick()
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(name)
        compose.onNode(hasText(name) and hasClickAction() and !hasSetTextAction()).performClick()
    }

    /** On Login: types the number and presses the arrow button. */
    private fun submitNumber(number: String) {
        // An empty number skips typing, so the arrow is pressed on a blank field. onNode needs
        // exactly one match, which holds only while the phone field is the sole editable node.
        if (number.isNotEmpty()) compose.onNode(hasSetTextAction()).performTextInput(number)
        compose.onNodeWithContentDescription("arrowForward").performClick()
    }

    /** From a fresh start to the OTP screen of an Indian mobile, once the server got the OTP. */
    private fun reachOtpScreen(number: String = "9876543210") {
        start()
        waitForLogin()
        pickCountry("India")
        submitNumber(number)
        // The heading shows the code and number joined, e.g. "+919876543210".
        waitForText("Enter the OTP sent to +91$number")
        // The server keys OTPs by number, a dash and the country code ("9876543210-91"). Waiting
        // until the app's saved otp_pin equals that OTP proves the send finished.
        compose.waitUntil(10_000) {
            prefs.getString("otp_pin", null).let { it != null && it == TestHost.server.lastOtp("$number-91") }
        }
    }

    /** Back on the screen reached is the first of the stack: it asks before leaving. */
    private fun backAsksToExit() {
        // Lets navigation settle first, then dispatches Back on the main thread through
        // onActivity.
        compose.waitForIdle()
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Do you want to exit the app?")
    }

    /** Types the code into the six OTP boxes, one digit each (the sixth submits it). */
    private fun typeOtp(code: String) = code.forEachIndexed { i, digit ->
        compose.onAllNodes(hasSetTextAction())[i].performTextInput(digit.toString())
    }

    // ---- splash ----

    /** With no saved login, Splash goes on to Login with its phone field and country code. */
    @Test fun splashOpensLoginWhenSignedOut() {
        start()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Guard Tour").fetchSemanticsNodes().isNotEmpty() }
        // This wait only starts once the title is found, so the shorter 2 s limit covers just the
        // picker's code appearing.
        compose.waitUntil(2_000) { compose.onAllNodesWithText(CountryCodePicker.getCountryPhoneCode()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun splashOpensStaffLoginWhenNoStaffIsChosen() {
        // The later "staff_id" to 0 overrides signedIn's 201, which sends Splash to staff login.
        start(*signedIn, "staff_id" to 0)
        waitForText("Employee Code")
    }

    @Test fun splashOpensHomeWhenSignedIn() {
        start(*signedIn)
        waitForText("Ravi Kumar")
    }

    @Test fun firstStartOfVersion26LogsOutOnce() {
        // A Firebase user exists before launch, so the assertion below shows that the start signed
        // it out.
        FirebaseAuth.getInstance().signInWithCustomToken("earlier-session")
        start(*signedIn)
        // signedIn stores no last_version_code, so this start counts as the first one of version
        // 26.
        waitForText("App has been updated.")
        waitForLogin()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(prefs.contains("is_logged_in") || prefs.contains("staff_id") || prefs.contains("user_nm"))
        // Storing 26 is what keeps the logout from repeating at the next start.
        assertEquals(26, prefs.getInt("last_version_code", -1))
        backAsksToExit()
    }

    /** A device whose database is still at version 4 starts; its queued rows' text ttl becomes a number or NULL. */
    @Test fun startUpgradesAVersion4Database() {
        // Deleting first lets the file be built below with raw SQL rather than by Room.
        context.deleteDatabase("app_database")
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app_database"), null).use { db ->
            listOf(
                "CREATE TABLE `MediaFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `incidentId` INTEGER NOT NULL, `serverIncidentId` INTEGER NOT NULL, `typ` TEXT NOT NULL, `fieldId` TEXT NOT NULL, `localPath` TEXT, `storagePath` TEXT, `dt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `imageTyp` TEXT)",
                "CREATE TABLE `duty_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dutyId` INTEGER NOT NULL, `gap` INTEGER NOT NULL, `etm` TEXT NOT NULL, `stm` TEXT NOT NULL, `nm` TEXT NOT NULL, `rnd` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `locNm` TEXT, `locId` TEXT)",
                "CREATE TABLE `Checkpoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dutyId` INTEGER NOT NULL, `chkptId` INTEGER NOT NULL, `nm` TEXT NOT NULL, `ord` INTEGER NOT NULL, `isSelected` INTEGER)",
                "CREATE TABLE `formFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formId` TEXT NOT NULL, `data` TEXT)",
                "CREATE TABLE `FieldOptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fieldKey` TEXT NOT NULL, `data` TEXT)",
                "CREATE TABLE `CheckPointLogs` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chkptId` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `dutyId` INTEGER NOT NULL, `jsonData` TEXT, `dt` INTEGER NOT NULL, `sync` INTEGER)",
                "CREATE TABLE `_updateData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `sync` INTEGER NOT NULL, `ttl` TEXT, `serverId` INTEGER NOT NULL)",
                "CREATE TABLE `checkpointData` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE `_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mob` TEXT NOT NULL, `dutyId` INTEGER NOT NULL, `chkpointJson` TEXT NOT NULL)",
                "INSERT INTO _updateData (data, sync, ttl, serverId) VALUES ('{}', 0, '1700000000', 0), ('{}', 0, '', 0), ('{}', 0, '17h', 0)"
            ).forEach(db::execSQL)
            // Sets SQLite's user_version to 4, which Room reads at open time to choose which
            // migrations to run.
            db.version = 4
        }
        start(*signedIn)
        waitForText("Ravi Kumar")
        // '1700000000' keeps its value, while '' and '17h' become NULL. Each row is wrapped in a
        // one-element list because generateSequence stops at the first null, so a NULL ttl would
        // otherwise end the read early.
        assertEquals(listOf("1700000000", null, null), database().query("SELECT ttl FROM _updateData ORDER BY id").use { c ->
            generateSequence { if (c.moveToNext()) listOf(c.getString(0)) else null }.flatten().toList()
        })
    }

    // ---- phone login ----

    /** An Indian number the server knows opens the OTP screen and stores the account's first site. */
    @Test fun phoneLoginOpensOtpScreenAndStoresSites() {
        database().execSQL("DELETE FROM master") // the database outlives a test in this JVM
        start()
        waitForLogin()
        pickCountry("India")
        // Picking India switches the displayed code to +91.
        compose.onNodeWithText("+91").assertExists()
        submitNumber("9876543210")
        waitForText("Enter the OTP sent to +919876543210")
        assertEquals("9876543210-91", prefs.getString("phone_number", null))
        assertEquals("9876543210-91", prefs.getString("user_mob", null))
        assertEquals("gt-5001", prefs.getString("UID", null))
        assertEquals(101, prefs.getInt("site_id", 0))
        assertEquals("Harbour Tower", prefs.getString("site_nm", null))
        assertEquals(11, prefs.getInt("biz_id", 0))
        assertEquals("Northwind Security", prefs.getString("biz_nm", null))
        assertEquals(201, prefs.getInt("staff_id", 0))
        assertEquals(5001, prefs.getInt("user_id", 0))
        assertEquals("Ravi Kumar", prefs.getString("user_nm", null))
        assertEquals("[101,102]", prefs.getString("site_ids", null))
        // One master row of type 'site' per id in site_ids, read in sid order.
        assertEquals(listOf(101, 102), siteRows())
    }

    /**
     * Opened after TestHost cleared AppDatabase's static INSTANCE field, so this is the instance
     * getDatabase returns in this test.
     */
    private fun database() = AppDatabase.getDatabase(context).openHelper.writableDatabase

    /**
     * getInt never gives null, so the sequence ends only when the cursor runs out of rows.
     */
    private fun siteRows(): List<Int> =
        database().query("SELECT sid FROM master WHERE typ = 'site' ORDER BY sid").use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList()
        }

    /** The picker starts on the device's country (US here); blank and invalid numbers never reach the server. */
    @Test fun phoneLoginRefusesBlankAndInvalidNumbers() {
        start()
        waitForLogin()
        compose.onNodeWithText("+1").assertExists()
        submitNumber("")
        waitForText("Mobile number can't be blank")
        // The same digits that pass under +91 are refused while the picker stays on +1.
        submitNumber("9876543210")
        waitForText("Invalid mobile number")
        // No phone_number is saved, so neither refusal got past the app's own checks.
        assertNull(prefs.getString("phone_number", null))
    }

    @Test fun unknownNumberShowsTheCodesMessage() {
        start()
        waitForLogin()
        pickCountry("India")
        submitNumber("9000000001")
        waitForToast(" Invalid User")
        // The arrow button still exists, so the app stayed on Login.
        compose.onNodeWithContentDescription("arrowForward").assertExists()
        assertNull(prefs.getString("user_mob", null))
    }

    // ---- send and resend OTP ----

    /** For +91 the app makes the OTP, keeps it and sends it through sendOTP. */
    @Test fun indianNumberGetsTheAppsOtpThroughSendOtp() {
        reachOtpScreen()
        waitForToast("One Time Password Sent Successfully")
        // The OTP the server received for "9876543210-91" is six characters long.
        assertEquals(6, TestHost.server.lastOtp("9876543210-91")!!.length)
    }

    /** Another country goes through Firebase phone auth: its SMS code signs in and opens Home. */
    @Test fun otherCountryUsesFirebasePhoneAuth() {
        start()
        waitForLogin()
        pickCountry("United Kingdom")
        submitNumber("5550100100")
        waitForText("Enter the OTP sent to +445550100100")
        // The verification id is saved only on the Firebase phone-auth path.
        compose.waitUntil(10_000) { prefs.getString("FIREBASE_VERIFICATION_ID", null) != null }
        waitForToast("One Time Password Sent Successfully")
        // No OTP reached the server for "5550100100-44": this path never calls sendOTP.
        assertNull(TestHost.server.lastOtp("5550100100-44"))
        typeOtp(PhoneAuthProvider.lastSmsCode("+445550100100")!!)
        waitForText("John Smith")
        // The uid comes from the phone credential, not from a custom token such as "gt-5001".
        assertEquals("phone-445550100100", FirebaseAuth.getInstance().currentUser?.uid)
        assertTrue(prefs.getBoolean("is_logged_in", false))
    }

    @Test fun resendAppearsWhenTheTimerEndsAndSendsANewOtp() {
        reachOtpScreen()
        waitForText("Didn't receive the OTP? Retry in")
        compose.onNodeWithText("Resend OTP").assertDoesNotExist()
        // Advances the main looper's clock by 31 s, so the retry countdown can run out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // Removing the old pin means the wait below passes only once the resend has stored a new
        // OTP matching the server's latest.
        prefs.edit().remove("otp_pin").commit()
        compose.onNodeWithText("Resend OTP").performClick()
        compose.waitUntil(10_000) {
            prefs.getString("otp_pin", null).let { it != null && it == TestHost.server.lastOtp("9876543210-91") }
        }
    }

    // ---- verify ----

    /** The code the server got signs in with the custom token, sets the login flag and opens Home. */
    @Test fun rightCodeSignsInAndOpensHome() {
        reachOtpScreen()
        compose.waitUntil(10_000) { prefs.contains("key") } // the start's own configuration fetch is done
        // With key removed, the final wait can only pass if the sign-in fetched the configuration
        // again.
        prefs.edit().remove("key").commit()
        typeOtp(TestHost.server.lastOtp("9876543210-91")!!)
        waitForText("Ravi Kumar")
        assertTrue(prefs.getBoolean("is_logged_in", false))
        assertEquals("gt-5001", FirebaseAuth.getInstance().currentUser?.uid)
        // Matches the ANDROID_ID written in resetStandIns.
        assertEquals("device-1", prefs.getString("device_id", null))
        compose.waitUntil(10_000) { prefs.getString("key", null) == "k3yF0rStubQRc0de" }
    }

    @Test fun wrongCodeShowsTheErrorAndStays() {
        reachOtpScreen()
        val otp = TestHost.server.lastOtp("9876543210-91")!!
        // Changes only the first digit to (d + 1) % 10: "482913" becomes "582913" and "9…" becomes
        // "0…", so the code always differs from the real one.
        typeOtp("${(otp[0] - '0' + 1) % 10}" + otp.drop(1))
        waitForToast(" Incorrect OTP")
        compose.onNodeWithText("Verify OTP").assertExists()
        // With a default of true, this passes only if the app stored false explicitly.
        assertFalse(prefs.getBoolean("is_logged_in", true))
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    // ---- staff login ----

    /** A known employee code stores the staff and opens Home. */
    @Test fun staffCodeOpensHome() {
        // "Device" replaces the staff name, so "Ravi Kumar" can appear only after the code is
        // accepted.
        start(*signedIn, "staff_id" to 0, "user_nm" to "Device")
        waitForText("Employee Code")
        compose.onNode(hasSetTextAction()).performTextInput("EMP001")
        compose.onNodeWithText("Login").performClick()
        waitForText("Ravi Kumar")
        assertEquals(201, prefs.getInt("staff_id", 0))
        // After staff login, Home is the first screen of the back stack.
        backAsksToExit()
    }

    @Test fun unknownOrEmptyStaffCodeIsRefused() {
        start(*signedIn, "staff_id" to 0)
        waitForText("Employee Code")
        // First pressed with the field still empty.
        compose.onNodeWithText("Login").performClick()
        waitForToast(" Invalid User")
        compose.onNode(hasSetTextAction()).performTextInput("EMP999")
        compose.onNodeWithText("Login").performClick()
        // Both refusals show the same text, so waiting for a count of 2 is what proves the second
        // press produced its own toast.
        compose.waitUntil(10_000) { ShadowToast.shownToastCount() == 2 }
        assertEquals(" Invalid User", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Employee Code").assertExists()
        // The default -1 makes the assertion require the 0 that start() stored.
        assertEquals(0, prefs.getInt("staff_id", -1))
    }

    // ---- staff-record change listener ----

    /** After a sign-in in this run, a newer staff node of the signed-in site re-checks the mobile. */
    @Test fun staffNodeChangeRechecksTheMobile() {
        reachOtpScreen()
        typeOtp(TestHost.server.lastOtp("9876543210-91")!!)
        waitForText("Ravi Kumar")
        // Makes the saved staff stale: a wrong name, an old sync time and no UID. Each check below
        // can then pass only if the re-check rewrote them.
        prefs.edit().putString("user_nm", "Old Name").putLong("last_sync_staff_time", 1000L).remove("UID").commit()
        // A staff timestamp far later than 1000 ms under site 101's mod node.
        FirebaseDatabase.getInstance().getReference("sync/101/app/mod").setValue(mapOf("staff" to "2030-01-01T00:00:00Z"))
        // Runs the listener callbacks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitUntil(10_000) { prefs.getString("UID", null) == "gt-5001" }
        assertEquals("Ravi Kumar", prefs.getString("user_nm", null))
        assertTrue(prefs.getLong("last_sync_staff_time", 0) > 1000L)
    }

    // ---- configuration ----

    /** The start fetches the configuration of the saved site (102 overrides geo_dis and seq_scan in data.json). */
    @Test fun configurationComesFromTheServer() {
        start(*signedIn, "site_id" to 102)
        // key is used as the sign that the fetch has finished writing.
        compose.waitUntil(10_000) { prefs.getString("key", null) != null }
        assertEquals(50, prefs.getInt("GEO_DISTANCE", 0))
        assertTrue(prefs.getBoolean("SEQ_SCAN", false))
        assertTrue(prefs.getBoolean("GEO_TAG", false))
        assertTrue(prefs.getBoolean("SCAN_ALL_CHKPTS", false))
        assertTrue(prefs.getBoolean("staff_login", false))
        assertFalse(prefs.getBoolean("GUARD_IMAGE", true))
        assertEquals("form.html", prefs.getString("form_nm", null))
        assertEquals("k3yF0rStubQRc0de", prefs.getString("key", null))
        assertEquals("iv4StubQRc0des16", prefs.getString("iv", null))
        assertEquals("""{"early":10,"late":15}""", prefs.getString("thr", null))
        assertEquals("""{"notify":["supervisor"],"esc_min":30}""", prefs.getString("params", null))
    }
}
