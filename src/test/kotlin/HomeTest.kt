/*
 * Robolectric tests of how MainActivity's Home screen reacts to sync times written under
 * sync/<site>/app in the Firebase Realtime Database. Each test seeds those nodes, then openHome
 * writes the signed-in preferences and site rows and launches the activity, and waitFor polls
 * Room, preferences or logs until the reaction shows. Expected ids come from server and
 * idsOnServer, which call the same HTTP host the app uses rather than hard-coding lists. The
 * PageWebView shadow records every evaluateJavascript call with its callback, and play answers
 * those calls as the list page would. reset and close clear the database root so one test's nodes
 * never reach the next.
 */
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.composables.DutyInterface
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.database.model.master
import versionx.compose.guardtour.home.DutyInfoInterface
import versionx.compose.guardtour.utils.loadLocalHtmlforList

/**
 * Home: duties, checkpoints and forms arrive from the stand-in server when the stand-in
 * database's sync nodes say so, and a duty chosen in the duty dialog reaches the list page. Each
 * test starts from the login that sign-in leaves (preferences and site rows) and opens the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeTest.PageWebView::class])
class HomeTest {
    /**
     * JUnit applies rules with a lower order outside those with a higher one, so this rule wraps
     * the Compose rule and is in place for its whole lifetime.
     */
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use looks the file up by name; tests write the login state into it and
     * read the recorded sync times back from it.
     */
    private val prefs get() = app.getSharedPreferences("USER_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    private val db get() = AppDatabase.getDatabase(app)
    /**
     * Null until openHome or sitePopupSwitchesSite launches an activity; close closes it only if
     * set.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Runs before each test: the app sees an internet-capable active network, no signed-in
     * Firebase user, an empty Realtime Database and empty Room tables.
     */
    @Before fun reset() {
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // Without NET_CAPABILITY_INTERNET on the active network, connectivity checks would report
        // the device as offline.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        FirebaseAuth.getInstance().signOut()
        // Writing null at the root deletes every node, including sync times left over from an
        // earlier test.
        FirebaseDatabase.getInstance().reference.setValue(null)
        // Runs on Dispatchers.IO because Room refuses clearAllTables on the main thread.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    @After fun close() {
        scenario?.close()
        // Cleared again after the test, so listeners still attached while the activity closes see
        // no leftover nodes.
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    /** A newer gt_duty stores the staff's duties, their checkpoints and the gt snapshot. */
    @Test fun dutiesArriveWhenTheDutyNodeIsNewer() {
        // The app compares this node's value with last_duty_sync_time, which openHome sets to 0,
        // so T counts as newer and triggers a fetch.
        node("101/app/gt_duty").setValue(T)
        // Each module entry carries id, dt and data; the site and staff entries must end up stored
        // as rows.
        node("101/app/gt").setValue(mapOf(
            "site" to mapOf("103" to mapOf("id" to 103, "dt" to 5, "data" to mapOf("sid" to 103, "site_nm" to "Airport Gate"))),
            "staff" to mapOf("201" to mapOf("id" to 201, "dt" to 5, "data" to mapOf("nm" to "Ravi Kumar")))))
        openHome()

        // The preference only takes the node's time once the sync has run, so it marks completion.
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }
        assertEquals(dutiesOnServer(), dao { getAllDutyIds(101) }.sorted())
        dutiesOnServer().forEach { assertEquals(checkpointsOnServer(it), dao { getCheckpointsForDuty(it, 101) }.map { c -> c.id }.sorted()) }
        // Staff entries are stored apart from duties, so this waits separately instead of assuming
        // the duty sync covered them.
        waitFor { dao { getAllCheckpointsByType("staff", 101) }.map { it.id } == listOf(201) }
        // The site row must keep its data object, not only its id.
        assertTrue(dao { getSitesByMod("site") }.any { it.id == 103 && it.data?.get("site_nm")?.asString == "Airport Gate" })
    }

    /** An older gt_duty leaves stored duties alone; a newer one fetches and drops what the server dropped. */
    @Test fun olderDutyNodeKeepsStoredDutiesAndANewerOneDropsTheServersDropped() {
        // The node's values are handled one after another; each fetch ends by logging its Success.
        val fetches = { ShadowLog.getLogsForTag("dutycall").count { it.msg.contains("Success(") } }
        // T - 1 is older than the stored time T that openHome writes, so this value must not cause
        // a fetch.
        node("101/app/gt_duty").setValue(T - 1)
        // Duty 999 is not on the server, so its survival or removal shows whether a fetch replaced
        // the stored list.
        openHome(lastDutySync = T, stored = listOf(duty(999, 101)))
        // The app logs "node time,stored time" under it:lastSync; seeing "T-1,T" proves it
        // compared the older value and went no further.
        waitFor { ShadowLog.getLogsForTag("it:lastSync").any { it.msg == "${T - 1},$T" } }

        // T + 1 is newer than the stored T, so this value must fetch.
        node("101/app/gt_duty").setValue(T + 1)
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T + 1 && fetches() > 0 }
        // Exactly one logged Success means only T + 1 fetched; the earlier T - 1 value did not.
        assertEquals(1, fetches())
        // Equal to the server's list, so duty 999, which the server lacks, was dropped.
        assertEquals(dutiesOnServer(), dao { getAllDutyIds(101) }.sorted())
    }

    /** For a staff member with no duty at the site, the stored duties go and the sync time is recorded. */
    @Test fun emptyDutyListRemovesStoredDuties() {
        node("102/app/gt_duty").setValue(T)
        // Staff 202 at site 102 has no duties on the server; duty 403 is stored beforehand to show
        // that an empty answer clears the table and is not skipped.
        openHome(site = 102, staff = 202, name = "Priya Nair", stored = listOf(duty(403, 102)))

        // The sync time is still recorded when the list comes back empty.
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }
        assertEquals(emptyList<Int>(), dao { getAllDutyIds(102) })
    }

    /** A newer gt_chkpt fetches the duties' checkpoints again, and all checkpoints. */
    @Test fun checkpointNodeFetchesCheckpointsAgain() {
        node("101/app/gt_duty").setValue(T)
        openHome()
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }
        // Removing one stored checkpoint makes the refetch visible: it comes back only if gt_chkpt
        // triggers a new fetch.
        dao { deleteChkptById(checkpointsOnServer(402).last(), 101) }

        node("101/app/gt_chkpt").setValue(T + 5)
        // The "ALL" method returns every checkpoint for the sites; each must have a
        // CheckpointDataDao row before the sync counts as done.
        val all = idsOnServer("gt_chkpoint", """{"sid":101,"sids":[101,102]}""", "ALL")
        waitFor { all.all { io { db.CheckpointDataDao().getCheckpointDataById("$it") } != null } }
        // The checkpoint sync keeps its own time, separate from last_duty_sync_time.
        assertEquals(T + 5, prefs.getLong("last_chkpoint_sync_time", 0))
        assertEquals(checkpointsOnServer(402), dao { getCheckpointsForDuty(402, 101) }.map { it.id }.sorted())
    }

    /** With frm_gt_incident, the incident form's fields and dropdown options are stored; stale options are replaced. */
    @Test fun incidentFormArrivesWithItsOptions() {
        node("101/app/frm_gt_incident").setValue(T)
        // A stale "typ" option row with an empty array is inserted first; the sync must replace
        // it, not add a second row.
        io { db.fieldOptionDao().insertFieldOptionData(FieldOptions(fieldKey = "typ", data = JsonArray(), sid = 101)) }
        openHome()
        val fields = server("frmField", """{"mod":"gt","frm":"incident","sid":101,"sids":[101,102]}""")
        // Only fields whose typ is "dd" have option lists to store.
        val dropdowns = fields.asJsonArray.map { it.asJsonObject }.filter { it["typ"].asString == "dd" }.map { it["key"].asString }
        // The typ field's options are fetched by code INC_TYP; the stored row must equal this
        // result exactly.
        val typeOptions = server("frmData", """{"sid":101,"sids":[101,102],"cod":"INC_TYP"}""")

        waitFor { dropdowns.all { io { db.fieldOptionDao().getFieldOptionByKey(it, 101) } != null } &&
            io { db.fieldOptionDao().getFieldOptionByKey("typ", 101) }!!.data == typeOptions }
        assertEquals(fields, io { db.fieldDao().getFields("incident", 101) }.data)
        // One "typ" row after the sync shows the stale one was replaced, not duplicated.
        assertEquals(1, io { db.fieldOptionDao().getFieldOptions(101) }.count { it.fieldKey == "typ" })
    }

    /** Choosing a duty merges the server's log of it (gt_log_by_dutyid) into the page's state, kept and rendered. */
    @Test fun choosingADutyRestoresItsProgressFromTheServer() {
        // The log exists on the server before Home opens, so choosing the duty must fetch it
        // instead of receiving it through a sync node.
        val logId = postLog(dutyId = 402, checkpointId = 304)
        node("101/app/gt_duty").setValue(T)
        openHome()
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }

        chooseDuty("""{"id":402}""")
        val list = page(DutyInfoInterface::class.java)
        // The page state saved under "402json" and the renderCheckpoints call must both carry
        // RESTORED, the value play gives for syncLog.
        list.play { prefs.getString("402json", "") == RESTORED && list.calls().contains("renderCheckpoints($RESTORED)") }
        val syncLog = list.calls().first { it.startsWith("syncLog(") }
        // syncLog receives the log as a quoted JavaScript string, so the JSON quotes inside arrive
        // escaped with a backslash; both the posted log id and checkpoint 304 must appear.
        assertTrue(syncLog, syncLog.contains("\\\"id\\\":$logId") && syncLog.contains("\\\"chkptid\\\":304"))
    }

    /** A server log whose entry carries no date is merged all the same. */
    @Test fun choosingADutyMergesALogWithoutADate() {
        // cdt is an empty object, so the entry has no date value; the merge must still produce
        // RESTORED.
        server("gt_log", """{"sid":101,"dutyid":402,"chkptid":304,"f":{"cdt":{},"chkpt":{"val":{"304":{"val":"cp"}}}}}""", "POST")
        node("101/app/gt_duty").setValue(T)
        openHome()
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }

        chooseDuty("""{"id":402}""")
        page(DutyInfoInterface::class.java).play { prefs.getString("402json", "") == RESTORED }
    }

    /** A newer time for a duty under the duty-log node fetches its server log into the stored state. */
    @Test fun dutyLogNodeRestoresProgress() {
        postLog(dutyId = 402, checkpointId = 303)
        node("101/app/gt_duty").setValue(T)
        openHome()
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }

        // A time under gt_log/<duty id> that is newer than the stored one, here T + 7, triggers
        // the log fetch without the duty being chosen.
        node("101/app/gt_log/402").setValue(T + 7)
        page(DutyInfoInterface::class.java).play { prefs.getString("402json", "") == RESTORED }
        // The per-duty time is recorded under last_sync_time followed by the duty id.
        assertEquals(T + 7, prefs.getLong("last_sync_time402", 0))
    }

    /** The list page is loaded from its host (and cached); the duty dialog's choice reaches it with the duty's checkpoints. */
    @Test fun dutyDialogChoiceReachesTheListPage() {
        node("101/app/gt_duty").setValue(T)
        openHome()
        waitFor { prefs.getLong("last_duty_sync_time", 0) == T }
        val list = page(DutyInfoInterface::class.java)
        // The list page must come from the configured host's /gt path, not from a bundled file.
        assertEquals("${System.getProperty("guardtour.host")}/gt", shadowOf(list).lastLoadedUrl)
        // loadLocalHtmlforList reads the cached copy; it must hold the loaded page, recognised by
        // its title.
        waitFor { io { loadLocalHtmlforList(app) }?.contains("<title>Checkpoints</title>") == true }

        chooseDuty("""{"id":401,"nm":"Night Patrol Main Block"}""")
        // The duty dialog has closed once no WebView still carries a DutyInterface bridge.
        waitFor { webViews().none { shadowOf(it).getJavascriptInterface("Android") is DutyInterface } }
        // The choice is saved per site, under selected_duty_ followed by the site id.
        assertEquals(401, prefs.getInt("selected_duty_101", 0))
        // The page either builds fresh state or restores saved state, so either render counts.
        list.play { list.calls().contains("renderCheckpoints($RESTORED)") || list.calls().contains("renderCheckpoints($BUILT)") }
        // The constructCheckpoint argument is the duty and its checkpoints as JSON; the wrapper is
        // stripped so it can be parsed.
        val built = JsonParser.parseString(list.calls().first { it.startsWith("constructCheckpoint(") }
            .removePrefix("constructCheckpoint(").removeSuffix(")")).asJsonObject
        assertEquals(checkpointsOnServer(401), built["chkpt"].asJsonArray.map { it.asJsonObject["id"].asInt }.sorted())
        assertEquals(401, built["duty"].asJsonObject["id"].asInt)
    }

    /** When the list page has loaded, it gets the stored progress of the duty chosen earlier. */
    @Test fun listPageGetsTheChosenDutysStoredProgressOnLoad() {
        // The choice and its state are saved before launch, so nothing but the page's load can
        // produce the render.
        prefs.edit().putInt("selected_duty_101", 402).putString("402json", RESTORED).commit()
        openHome()
        val list = page(DutyInfoInterface::class.java)
        waitFor { list.calls().contains("renderCheckpoints($RESTORED)") }
    }

    /** The site popup lists the sites and switches to the one tapped; Home starts over with its duties. */
    @Test fun sitePopupSwitchesSite() {
        node("102/app/gt_duty").setValue(T)
        openHome()
        // The click targets are picked by position, so this depends on the top bar's icon order.
        compose.onAllNodes(hasClickAction())[0].performClick() // the top bar's first icon: the site popup
        // Tapping the current site's name opens the list of sites; the other site's name then
        // selects it.
        compose.onNodeWithText("Harbour Tower").performClick()
        compose.onNodeWithText("Eastside Warehouse").performClick()

        waitFor { prefs.getInt("site_id", 0) == 102 }
        assertEquals("Eastside Warehouse", prefs.getString("site_nm", ""))
        scenario?.close()
        // The switch starts a new activity instead of recomposing, so the test launches the intent
        // Robolectric recorded.
        scenario = ActivityScenario.launch(shadowOf(app as Application).nextStartedActivity)
        // The same staff member at site 102; the rows must match this list once the new activity
        // has synced.
        val duties = idsOnServer("gt_dutyByStaff", """{"sid":102,"staffid":201,"sids":[101,102]}""")
        waitFor { dao { getAllDutyIds(102) }.sorted() == duties }
    }

    // ---- helpers ----

    /** Waits, letting the main looper and Compose run, until [cond] holds. */
    private fun waitFor(cond: () -> Boolean) = compose.waitUntil(TIMEOUT) { compose.waitForIdle(); cond() }

    /** Sign-in's saved state for the staff member at the site (preferences, site rows), plus stored rows; then the app opens on Home. */
    private fun openHome(site: Int = 101, staff: Int = 201, name: String = "Ravi Kumar", lastDutySync: Long = 0, stored: List<master> = emptyList()) {
        // The same keys sign-in writes; site_ids lists both sites, and last_duty_sync_time decides
        // whether an existing gt_duty node counts as newer.
        prefs.edit().putBoolean("is_logged_in", true).putInt("site_id", site).putString("site_ids", "[101,102]")
            .putInt("biz_id", 11).putInt("staff_id", staff).putString("user_nm", name)
            .putLong("last_duty_sync_time", lastDutySync).commit()
        // The site rows are needed for the top bar and the site popup; the stored rows let tests
        // check what a sync keeps or drops.
        dao { (SITES + stored).forEach { insert(it) } }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Home has composed once the signed-in name is on screen.
        waitFor { compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Menu > Duty info, then the duty page picks [duty] as its page would (DutyInterface.showDuty). */
    private fun chooseDuty(duty: String) {
        // As in sitePopupSwitchesSite, the icon is picked by its click-target index.
        compose.onAllNodes(hasClickAction())[1].performClick() // the top bar's second icon: the menu
        compose.onNodeWithText("Duty info").performClick()
        (shadowOf(page(DutyInterface::class.java)).getJavascriptInterface("Android") as DutyInterface).showDuty(duty)
    }

    /** The stand-in server's "result" for [endpoint] and [payload], called the way the app calls it. */
    private fun server(endpoint: String, payload: String, method: String = "GET"): JsonElement {
        val http = URL("${System.getProperty("guardtour.host")}/$endpoint").openConnection() as HttpURLConnection
        // The request always goes out as POST; the method the endpoint should act on travels in
        // the body's vx.method.
        http.requestMethod = "POST"
        http.doOutput = true
        // Body shape, for example with payload {"dutyid":402} and method GET:
        // {"data":{"payload":{"dutyid":402},"vx":{"method":"GET"}}}.
        http.outputStream.use { it.write("""{"data":{"payload":$payload,"vx":{"method":"$method"}}}""".toByteArray()) }
        // Only the "result" member is returned; a reply without it gives null.
        return JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject["result"]
    }

    /**
     * Sorted so that comparisons with Room's ids do not depend on the server's order.
     */
    private fun idsOnServer(endpoint: String, payload: String, method: String = "GET") =
        server(endpoint, payload, method).asJsonArray.map { it.asJsonObject["id"].asInt }.sorted()

    /** Ids of the duties of staff 201 at site 101, and of a duty's checkpoints, on the stand-in server. */
    private fun dutiesOnServer() = idsOnServer("gt_dutyByStaff", """{"sid":101,"staffid":201,"sids":[101,102]}""")

    private fun checkpointsOnServer(duty: Int) = idsOnServer("gt_chkpoint_by_dutyid", """{"dutyid":$duty,"sids":[101,102]}""")

    /** A scan record of the duty on the stand-in server, as the app posts it to gt_log; its id. */
    private fun postLog(dutyId: Int, checkpointId: Int): Int = server("gt_log",
        """{"sid":101,"dutyid":$dutyId,"chkptid":$checkpointId,"f":{"chkpt":{"val":{"$checkpointId":{"val":"cp"}}}}}""", "POST")
        .asJsonObject["id"].asInt

    /**
     * Every sync time the app watches sits under sync/, followed by the site id and app.
     */
    private fun node(path: String) = FirebaseDatabase.getInstance().getReference("sync/$path")

    /**
     * Gives the block the masterDao as receiver and runs it on the IO dispatcher, blocking the
     * test thread until it finishes.
     */
    private fun <T> dao(block: suspend masterDao.() -> T): T = io { db.masterDao().block() }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * A minimal duty row: only its id in data, dt 1; enough for tests that check whether stored
     * duties survive a sync.
     */
    private fun duty(id: Int, site: Int) = master(id = id, data = JsonParser.parseString("""{"id":$id}""").asJsonObject,
        refId = null, dt = 1, typ = "duty", sid = site)

    /** The WebView of the page whose "Android" interface is of this class, in any window. */
    private fun page(bridge: Class<*>): WebView {
        var found: WebView? = null
        waitFor {
            // Rescanned on every poll, because the page's WebView may appear only after a dialog
            // or window opens.
            found = webViews().firstOrNull { bridge.isInstance(shadowOf(it).getJavascriptInterface("Android")) }
            found != null
        }
        return found!!
    }

    /**
     * Only the scripts are returned; the callbacks stay in the shadow for play to answer.
     */
    private fun WebView.calls(): List<String> = Shadow.extract<PageWebView>(this).calls.map { it.first }

    /** Plays the list page until [done]: constructCheckpoint gives BUILT, syncLog gives RESTORED. */
    private fun WebView.play(done: () -> Boolean) {
        // The shadow holds every script the app evaluated on this WebView, in call order.
        val page = Shadow.extract<PageWebView>(this)
        waitFor {
            // answered marks how far the calls have been answered, so each callback gets exactly
            // one reply. The size is read again on each loop, so calls the app makes in reaction
            // to a reply are answered in the same pass.
            while (page.answered < page.calls.size) {
                val (script, callback) = page.calls[page.answered++]
                // Scripts other than these two get no reply; a null callback is skipped through
                // the safe call.
                when {
                    script.startsWith("constructCheckpoint(") -> callback?.onReceiveValue(BUILT)
                    script.startsWith("syncLog(") -> callback?.onReceiveValue(RESTORED)
                }
            }
            done()
        }
    }

    /**
     * ShadowWebView whose pages finish loading (the client hears it) and that keeps every evaluated
     * script with its callback, in order, for the test to answer.
     */
    @Implements(WebView::class)
    class PageWebView : ShadowWebView() {
        /**
         * Each script with its callback, in the order evaluateJavascript received them.
         */
        val calls = mutableListOf<Pair<String, ValueCallback<String>?>>()
        /**
         * Index of the first call play has not answered yet.
         */
        var answered = 0

        init {
            // With this Robolectric setting, a page load calls the WebViewClient's started and
            // finished callbacks, so the app's page-finished code runs.
            performSuccessfulPageLoadClientCallbacks()
        }

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            calls += script to callback
            // Passing the call on keeps ShadowWebView's own record of the last script and
            // callback.
            super.evaluateJavascript(script, callback)
        }
    }

    private companion object {
        /**
         * Milliseconds each waitFor may poll before failing.
         */
        const val TIMEOUT = 30_000L
        /**
         * Base sync time; tests write T - 1, T + 1, T + 5 and T + 7 to make a node older or newer
         * than a stored T.
         */
        const val T = 1_700_000_000_000L
        // What the list page would give back: its state built from a duty, and that state after a log merge.
        const val BUILT = """{"chkpts":[{"id":304,"st":0}]}"""
        const val RESTORED = """{"chkpts":[{"id":304,"st":1}]}"""
        /**
         * Both site rows carry the same business id, staff id, user id and sids list; dt 0, type
         * "site".
         */
        val SITES = listOf(101 to "Harbour Tower", 102 to "Eastside Warehouse").map { (sid, nm) ->
            master(id = sid, data = JsonParser.parseString("""{"sid":$sid,"site_nm":"$nm","bid":11,"biz_nm":"Northwind Security",
                "staff_nm":"Ravi Kumar","staffid":201,"id":5001,"sids":[101,102]}""").asJsonObject, refId = null, dt = 0, typ = "site", sid = sid)
        }
    }
}
