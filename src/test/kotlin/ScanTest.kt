/*
 * Robolectric tests that drive the checkpoint scan flow from the list page to the server's gt_log.
 * Each test calls start, which resets Firebase, the Room tables and the shared preferences, sets
 * permissions, battery and location, and then launches MainActivity. A scan is triggered through
 * the list page's JavaScript interface. The test then plays the page's side by answering the
 * scripts the app evaluates, in order: getCurrLocation, then scanCheckpoint, and webHandler when a
 * form opens. Outcomes are read from gt_log records and from the _updateData queue table.
 * awaitCall and answer share the answered list, so each evaluated script is answered once.
 */
import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import java.net.ServerSocket
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import versionx.compose.guardtour.Activity.HomeWebAppInterface
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.home.DutyInfoInterface

/**
 * Staff 201, signed in on site 101 with duty 401 selected, scans checkpoint codes on
 * the Home list page; scans are queued and sent to the stand-in server's gt_log. The list and form
 * pages are played through ShadowWebView; the scanner, camera and location are the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * Order 0 makes TestHost the outer rule, so it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0) val host = TestHost()
    /**
     * The empty rule owns no activity, because start launches one through ActivityScenario; here
     * it supplies waitUntil and the node finders for the camera dialog.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val ctx: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Re-read on each use; start clears this file and writes the signed-in staff, site 101 and
     * selected duty 401 with commit, so they are stored before launch.
     */
    private val prefs get() = ctx.getSharedPreferences("USER_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    private val db get() = AppDatabase.getDatabase(ctx)
    /**
     * The LocationManager's shadow, used to switch location on or off and to feed a position.
     */
    private val location get() = shadowOf(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    /**
     * Set by start and closed after each test so no activity outlives it.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    // Checkpoint 302 "Lobby" is at 12.971850,77.594900 (data.json); the configured GEO_DISTANCE is 100 m.
    private val atLobby = 12.971850 to 77.594900
    /**
     * Only the latitude differs, by 0.00815 degrees, which is about 906 m at 111.2 km per degree
     * and well beyond the 100 m fence.
     */
    private val farFromLobby = 12.980000 to 77.594900

    /**
     * Closes the activity launched by start, if any.
     */
    @After fun close() { scenario?.close() }

    /**
     * Launches the app signed in, [fix] as the device location, after [seed] wrote the database; with
     * [ready], waits for the configuration (aes key/iv) and duty 401's checkpoints the app downloads.
     */
    private fun start(fix: Pair<Double, Double>? = atLobby, locationOn: Boolean = true, ready: Boolean = true, seed: suspend () -> Unit = {}) {
        // Clears Firebase sign-in and data left by an earlier test.
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
        // Cleared here, so a code still pending after a scan shows the scanner never took it, as
        // noLocationNoScan checks.
        GmsBarcodeScanning.nextCode = null
        // The tables are emptied before seed runs, so seeded rows are the only queued ones.
        runBlocking(Dispatchers.IO) { db.clearAllTables(); seed() }
        prefs.edit().clear().putBoolean("is_logged_in", true).putInt("site_id", 101).putString("site_ids", "[101,102]")
            .putInt("biz_id", 11).putInt("staff_id", 201).putInt("user_id", 5001).putString("user_nm", "Ravi Kumar")
            .putString("user_mob", "9876543210-91").putString("device_id", "dev1").putInt("selected_duty_101", 401).commit()
        // Location and camera are granted up front, so the scan and photo paths run without a
        // permission request.
        shadowOf(ctx as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        // Battery at 80 is the value scannedCodeReachesServer expects in battlvl.
        shadowOf(ctx.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
        // Both the location switch and the GPS provider follow locationOn.
        location.setLocationEnabled(locationOn)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn)
        // With no position given, nothing is simulated, so the app has location on but no position
        // to read.
        fix?.let { (lat, lng) ->
            location.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        }
        // Launched only after all state above is in place.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Since && binds tighter than ||, this reads "list page exists and (not ready or (iv
        // stored and checkpoint 302 of site 101 stored))".
        waitFor(20_000) {
            listPage() != null && (!ready || prefs.contains("iv") &&
                runBlocking(Dispatchers.IO) { db.masterDao().getChkptDetailsBYId(302, 101) } != null)
        }
    }

    /** Waits for [condition], letting the main looper run what was posted to it (Firebase, location, tasks). */
    private fun waitFor(ms: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(ms) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Both return null until their page exists, which is why callers wait before using !!.
     */
    private fun listPage() = webView<DutyInfoInterface>()
    private fun formPage() = webView<HomeWebAppInterface>()

    /**
     * Callbacks already answered, compared by identity. lastEvaluatedJavascript keeps the last
     * script after it is answered, so a second scan would otherwise match the first scan's
     * getCurrLocation at once.
     */
    private val answered = mutableListOf<Any>()

    /** Waits until the app evaluates a new script starting with `call(` on [page]; returns its argument. */
    private fun awaitCall(page: () -> WebView?, call: String): String {
        // Matches only when the latest script begins with the call name and its callback is not
        // yet in answered.
        waitFor { page()?.let { shadowOf(it) }?.let { w -> w.lastEvaluatedJavascript?.startsWith("$call(") == true &&
            answered.none { it === w.lastEvaluatedJavascriptCallback } } == true }
        // Strips the call wrapper, so getCurrLocation('12.97185,77.5949') yields
        // '12.97185,77.5949'.
        return shadowOf(page()!!).lastEvaluatedJavascript.removePrefix("$call(").removeSuffix(")")
    }

    /** The page's answer to the script the app evaluated last on [page]. */
    private fun answer(page: WebView, result: String) =
        shadowOf(page).lastEvaluatedJavascriptCallback.also { answered += it }.onReceiveValue(result)

    /** The list page's scan button, with [code] (encrypted with the configured key/iv) under the scanner. */
    private fun scan(code: String, encrypt: Boolean = true) {
        // With encrypt false the scanner returns the plain text, which the app cannot read as a
        // code; the QR message then starts the scan.
        GmsBarcodeScanning.nextCode = if (encrypt) TestHost.server.encryptCode(code) else code
        (shadowOf(listPage()!!).getJavascriptInterface("Android") as DutyInfoInterface)
            .nativeHandler("""{"method":"QR","payload":{"newDuty":false}}""")
    }

    /** The list page takes the location the app sends; returns it. */
    private fun pageTakesLocation(): String =
        awaitCall(::listPage, "getCurrLocation").removeSurrounding("'").also { answer(listPage()!!, "\"$it\"") }

    /** The list page's scanCheckpoint: checks the code is checkpoint [id]'s and answers with its log entry. */
    private fun pageScans(id: Int, name: String, tags: String = "\"tags\":[],") {
        // The argument is a JSON string, so the page receives the readable code, not the encrypted
        // text.
        assertEquals("GT|$id|101", JsonParser.parseString(awaitCall(::listPage, "scanCheckpoint")).asString)
        // The entry the page would build. Passing tags as "" leaves out the tags key entirely,
        // which checklistGoesWithScan relies on.
        val f = """{"sid":101,"dutyid":401,"chkptid":$id,"staffid":201,"src":"and",$tags
            "f":{"duty":{"val":{"401":{"val":"Night Patrol Main Block"}}},"chkpt":{"val":{"$id":{"val":"$name"}}}}}"""
        // The page's reply: a message, the duty with the scanned checkpoint's status, and the log
        // entry f.
        answer(listPage()!!, """{"msg":"Scanned Successfully","data":{"duty":{"id":401},"chkpts":[{"id":$id,"st":1}]},"f":$f}""")
    }

    /**
     * Records may remain from earlier tests, so callers count them first and look only past that
     * count.
     */
    private fun records() = TestHost.server.records("gt_log").map { it["data"].asJsonObject }

    /** Waits for a gt_log record of checkpoint [id] beyond the first [before]; returns its payload. */
    private fun awaitRecord(id: Int, before: Int): JsonObject {
        // Waits for a new matching record, then reads the list again to return it.
        waitFor { records().drop(before).any { it["chkptid"]?.asInt == id } }
        return records().drop(before).first { it["chkptid"]?.asInt == id }
    }

    /** Queues a duty log the way saveScannedCheckpoint stores it, marked with [mark]; returns its row id. */
    private suspend fun queue(mark: String, ttl: Long, serverId: Int = 0): Int {
        // The mark sits in f, so marked can find this row's record by a unique value.
        val payload = JsonParser.parseString("""{"sid":101,"dutyid":401,"chkptid":303,"tags":[],
            "f":{"chkpt":{"val":{"303":{"val":"Parking B1"}}},"mark":{"val":"$mark"}}}""").asJsonObject
        val data = JsonObject().apply { add("data", JsonObject().apply {
            add("payload", payload); add("vx", JsonParser.parseString("""{"method":"POST","_vx":1}""")) }) }
        // serverId 0 gives sync 0, an unsent row; a nonzero serverId gives sync 1, a row already
        // sent. insert returns the Long row id.
        return db.updateDataDao().insert(_updateData(data = data, sync = if (serverId == 0) 0 else 1, ttl = ttl, serverId = serverId, sid = 101)).toInt()
    }

    /**
     * gt_log records whose f.mark.val equals mark.
     */
    private fun marked(mark: String) = records().filter { it["f"].asJsonObject["mark"]?.asJsonObject?.get("val")?.asString == mark }

    /** (row id, serverId) of the queued rows. */
    private fun rows() = runBlocking(Dispatchers.IO) {
        // Ordered by id, which is insertion order, so rows().first() is the first queued row.
        db.query("SELECT id, serverId FROM _updateData ORDER BY id", null).use { c ->
            buildList { while (c.moveToNext()) add(c.getInt(0) to c.getInt(1)) } }
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L

    /** An encrypted code scanned inside the fence ends as a gt_log record with location and battery; the row keeps its server id. */
    @Test fun scannedCodeReachesServer() {
        start()
        val before = records().size
        scan("GT|302|101")
        // The app sends the coordinates as Double text, so 12.971850 becomes 12.97185.
        assertEquals("12.97185,77.5949", pageTakesLocation())
        pageScans(302, "Lobby")
        val rec = awaitRecord(302, before)
        assertEquals("12.97185,77.5949", rec["f"].asJsonObject["geo"].asJsonObject["val"].asString)
        // The position equals the checkpoint's, so the distance is 0 and no geo_dis is added.
        assertFalse(rec["f"].asJsonObject.has("geo_dis"))
        assertFalse(rec["tags"].asJsonArray.contains(JsonPrimitive("away")))
        assertEquals(80, rec["battlvl"].asInt)
        // The single queued row's serverId becomes the gt_log record's id.
        waitFor { rows().single().second == rec["id"].asInt }
    }

    /** A code that cannot be read, or names no stored checkpoint, shows the app's message and queues nothing. */
    @Test fun codeOfNoCheckpointShowsMessage() {
        start()
        // Unencrypted text yields "Invalid Checkpoint"; an encrypted code for an unknown
        // checkpoint yields the same text with a final period, so the two cases can be told apart.
        scan("GT|302|101", encrypt = false)
        // Location is asked for before the code is checked.
        pageTakesLocation()
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid Checkpoint" }
        scan("GT|399|101")
        pageTakesLocation()
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid Checkpoint." }
        assertTrue(rows().isEmpty())
    }

    /** With location off the scanner does not open; with no fix the app says so and the page is never asked to scan. */
    @Test fun noLocationNoScan() {
        start(fix = null, locationOn = false)
        scan("GT|302|101")
        waitFor { ShadowToast.getTextOfLatestToast() == "Please enable location services" }
        // The app opens the location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ctx as Application).nextStartedActivity.action)
        // The code is still pending, so the scanner was not opened.
        assertNotNull(GmsBarcodeScanning.nextCode)
        // Location is turned on, but no position is ever simulated.
        location.setLocationEnabled(true)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        scan("GT|302|101")
        waitFor { ShadowLog.getLogsForTag("JavaScript Result").any { it.msg == "No Result" } }
        assertEquals("Location Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The page was never sent a position.
        assertFalse(shadowOf(listPage()!!).lastEvaluatedJavascript.orEmpty().startsWith("getCurrLocation("))
        assertTrue(rows().isEmpty())
    }

    /** A scan farther from the checkpoint than GEO_DISTANCE carries the distance, its place and the tag away. */
    @Test fun scanOutsideFenceIsTaggedAway() {
        start(fix = farFromLobby)
        val before = records().size
        scan("GT|302|101")
        pageTakesLocation()
        pageScans(302, "Lobby")
        val rec = awaitRecord(302, before)
        // About 906 m, as with farFromLobby, is over the 100 m fence.
        assertTrue(rec["f"].asJsonObject["geo_dis"].asJsonObject["val"].asInt > 100)
        // loc carries the checkpoint's own place, not the device position.
        assertEquals("12.97185,77.5949", rec["f"].asJsonObject["loc"].asJsonObject["val"].asString)
        assertTrue(rec["tags"].asJsonArray.contains(JsonPrimitive("away")))
    }

    /** When the configuration asks for a guard photo, the camera dialog's photo goes with the scan. */
    @Test fun guardPhotoGoesWithScan() {
        start()
        // Set after launch; the test relies on the setting being read when the scan happens.
        prefs.edit().putBoolean("GUARD_IMAGE", true).commit()
        val before = records().size
        scan("GT|302|101")
        pageTakesLocation()
        // Waits until the camera dialog's Capture node exists; clicking earlier would fail.
        waitFor { compose.onAllNodesWithContentDescription("Capture").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Capture").performClick()
        pageScans(302, "Lobby")
        val rec = awaitRecord(302, before)
        // The photo map holds one entry, keyed by the photo.
        val photo = rec["f"].asJsonObject["img"].asJsonObject["val"].asJsonObject.entrySet().single()
        // Queued as a local file (MediaFile), uploaded after the log, its address then put into the record.
        waitFor { records().first { it["id"] == rec["id"] }["f"].asJsonObject["img"].asJsonObject["val"].asJsonObject[photo.key]
            .asJsonObject["val"].asString.isNotEmpty() }
    }

    /** A checkpoint with a checklist opens the form with its fields and options; the answers go with the scan, tagged with the form even when the page's entry has no tags. */
    @Test fun checklistGoesWithScan() {
        start()
        val before = records().size
        scan("GT|301|101")
        pageTakesLocation()
        waitFor { formPage() != null }
        // ShadowWebView loads no page, so onPageFinished is called here by hand; the app answers
        // it with webHandler.
        formPage()!!.let { shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }
        val sent = JsonParser.parseString(awaitCall(::formPage, "webHandler")).asJsonObject["payload"].asJsonObject
        // The fields must arrive in this order.
        assertEquals(listOf("locked", "light", "rmk"), sent["fields"].asJsonArray.map { it.asJsonObject["key"].asString })
        assertTrue(sent["data"].asJsonObject["locked"].toString().contains("Yes"))
        // The form page submits its answers through UPLOAD.
        val answers = """{"locked":{"val":{"1":{"val":"Yes"}}},"rmk":{"val":"all fine"}}"""
        (shadowOf(formPage()!!).getJavascriptInterface("Android") as HomeWebAppInterface)
            .nativeHandler("""{"method":"UPLOAD","payload":{"f":$answers}}""")
        // The page's entry has no tags key; frm-61 must come from the app.
        pageScans(301, "Main Gate", tags = "")
        val rec = awaitRecord(301, before)
        assertEquals("Gate Checklist", rec["f"].asJsonObject["frm"].asJsonObject["val"].asJsonObject["61"].asJsonObject["val"].asString)
        assertEquals(listOf("frm-61"), rec["tags"].asJsonArray.map { it.asString })
        assertEquals(JsonParser.parseString(answers), rec["chklist"].asJsonObject["f"])
    }

    /** Queued logs go to gt_log at start; a sent row keeps the server's id and is not sent again. */
    @Test fun queuedLogsAreSentOnce() {
        // Unique marks keep records from other runs from matching.
        val (a, b) = UUID.randomUUID().toString() to UUID.randomUUID().toString()
        // ready is false because no scan is made; both rows expire a day from now.
        start(ready = false) { queue(a, System.currentTimeMillis() + day); queue(b, System.currentTimeMillis() + day) }
        waitFor { marked(a).size == 1 }
        // The first row's serverId becomes the id of its record.
        waitFor { rows().first().second == marked(a).single()["id"].asInt }
        // Recreating runs the start-up send again; the first row must not be sent twice.
        scenario!!.recreate()
        waitFor { marked(b).size == 1 }
        assertEquals(1, marked(a).size)
    }

    /** A send that fails (server unreachable) leaves the row queued. */
    @Test fun failedSendStaysQueued() {
        val mark = UUID.randomUUID().toString()
        val server = System.getProperty("guardtour.host")
        // ServerSocket(0) takes a free port and closes it at once, so connections to it are
        // refused.
        System.setProperty("guardtour.host", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        try {
            start(ready = false) { queue(mark, System.currentTimeMillis() + day) }
            // Only an exception logged after the payload log counts.
            waitFor { ShadowLog.getLogs().dropWhile { it.tag != "duty data payload" }.any { it.tag == "exception" && "Failed to connect" in it.msg } }
        } finally {
            // Restored in finally, so later tests reach the server even if the wait fails.
            System.setProperty("guardtour.host", server)
        }
        // A failed send leaves serverId at 0.
        assertEquals(0, rows().single().second)
        assertTrue(marked(mark).isEmpty())
    }

    /** At start, housekeeping deletes the queued rows whose ttl has passed, and only those. */
    @Test fun housekeepingDeletesOnlyExpiredQueuedRows() {
        val now = System.currentTimeMillis()
        var live = 0; var expired = 0; var sent = 0
        start(ready = false) {
            // live has a future ttl; expired has a past ttl and no server id; sent has a past ttl
            // but server id 7.
            live = queue("live", now + day); expired = queue("expired", now - 1); sent = queue("sent", now - 1, serverId = 7)
        }
        // Only the expired, unsent row goes, so live and sent remain in insertion order.
        waitFor { rows().none { it.first == expired } }
        assertEquals(listOf(live, sent), rows().map { it.first })
    }
}
