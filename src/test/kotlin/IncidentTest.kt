/*
 * Robolectric tests of the incident report and of the Home checklist's media capture, driven
 * through MainActivity's Compose UI, its form WebView bridges and the HTTP host. The pages' own
 * scripts do not run here, so FormPage answers the app's evaluateJavascript calls by hand:
 * finishLoading answers the loadForm check and keeps the payload, attach and nat call the bridge,
 * awaitSetData reads back the media the app hands the page, and save answers getData. Uploads land
 * in a temporary folder that the storage.standin.dir property names, and record reads what the
 * server received for gt_incident since the test began. signedIn must run before launch, and
 * launch before anything that uses db or activity.
 */
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.media.MediaRecorder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonParser
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import java.io.File
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import versionx.compose.guardtour.Activity.HomeWebAppInterface
import versionx.compose.guardtour.Activity.WebAppInterface
import versionx.compose.guardtour.MainActivity
import versionx.compose.guardtour.data.Login.incident.IncidentRepositoryImpl
import versionx.compose.guardtour.database.AppDatabase
import versionx.compose.guardtour.database.model.MediaFile
import versionx.compose.guardtour.home.DutyInfoInterface
import versionx.compose.guardtour.utils.DutyStorage

/**
 * Robolectric's MediaRecorder writes nothing; this one leaves at the output path the file a
 * recording would have left, once it is stopped. With [emptyTake], stop() throws as a device's
 * does when it is stopped before any audio came in.
 */
@Implements(MediaRecorder::class)
class WritingMediaRecorder : ShadowMediaRecorder() {
    /**
     * start keeps the instance in last, so a test can check its state after the app has released
     * it.
     */
    @Implementation
    override fun start() {
        super.start()
        last = this
    }

    @Implementation
    override fun stop() {
        // super.stop runs first, so the shadow's state changes even when the empty take then
        // throws; in that case no file is written.
        super.stop()
        if (emptyTake) throw RuntimeException("stop failed.")
        // Writes a few fixed bytes at the path the app passed to setOutputFile, so the upload has
        // a non-empty file to send.
        File(outputPath).writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypM4A ".toByteArray())
    }

    /**
     * Shared across tests; close resets emptyTake, while last is overwritten by the next start.
     */
    companion object {
        var emptyTake = false
        var last: WritingMediaRecorder? = null
    }
}

/**
 * The incident report, from the Home menu through the form page (played here as the
 * stand-in page's script would), the capture dialogs and Storage, to the stand-in server; and the
 * same media capture on the Home checklist form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WritingMediaRecorder::class])
class IncidentTest {
    /**
     * Rules nest by order: TestHost is outermost, then the temporary folder, so the folder exists
     * before the Compose rule starts and is deleted only after it ends.
     */
    @get:Rule(order = 0) val host = TestHost()
    @get:Rule(order = 1) val storage = TemporaryFolder()
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val prefs get() = app.getSharedPreferences("USER_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Reads the database the activity's incident repository holds, so it can only be used after
     * launch has set activity.
     */
    private val db get() = (activity.incidentRepository as IncidentRepositoryImpl).appDatabase
    /**
     * The number of gt_incident records on the shared server when the test began; record skips
     * them.
     */
    private var earlier = 0
    /**
     * The typed fields the page answers with at Save: type entry with id 2 and a description.
     */
    private val typed = JsonParser.parseString(
        """{"typ":{"val":{"2":{"val":"Fire"}}},"desc":{"val":"Smoke in the store room"}}""").asJsonObject

    /** Signed in as staff 201 at site 101 (the prefs login leaves), online, permissions granted. */
    @Before fun signedIn() {
        // Taken before anything is sent, so records from earlier tests in the same run are
        // skipped.
        earlier = TestHost.server.records("gt_incident").size
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().reference.setValue(null)
        // Sets AppDatabase's static INSTANCE field to null by reflection before each test.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Uploads are written under this folder, and stored maps their URLs back into it.
        System.setProperty("storage.standin.dir", storage.root.path)
        // user_id appears as userid in the form's auth payload, and device_id in the names of
        // files uploaded later, e.g. /incident/dev1_.
        prefs.edit().putBoolean("is_logged_in", true).putInt("site_id", 101).putString("site_ids", "[101,102]")
            .putInt("biz_id", 11).putInt("staff_id", 201).putInt("user_id", 5001).putString("user_nm", "Ravi Kumar")
            .putString("user_mob", "9876543210-91").putString("device_id", "dev1").commit()
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // With the internet capability on the active network the app treats the device as online
        // until goOffline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
        // Granted up front, so no permission request interrupts the capture dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After fun close() {
        // A static flag; left set, it would make every later recording's stop() throw.
        WritingMediaRecorder.emptyTake = false
        // scenario is lateinit, so it is closed only if launch ran.
        if (::scenario.isInitialized) scenario.close()
        System.clearProperty("storage.standin.dir")
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Captures the activity, which db and filesDir need.
        scenario.onActivity { activity = it }
    }

    /**
     * Marks the default network inactive; tests call it after the form has loaded so only later
     * steps see the device as offline.
     */
    private fun goOffline() = shadowOf(connectivity).setDefaultNetworkActive(false)

    private fun locateAt(lat: Double, lng: Double) = app.getSystemService(LocationManager::class.java)!!.let { lm ->
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The saved incident carries this as "lat,lng" in geo, e.g. 12.9716 and 77.5946 give
        // "12.9716,77.5946".
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
    }

    /** Waits for [cond], letting the composition and the main looper run what is due (effects, posted work). */
    private fun waitFor(ms: Long = 10_000, cond: () -> Boolean) =
        compose.waitUntil(ms) { compose.waitForIdle(); shadowOf(Looper.getMainLooper()).idle(); cond() }

    /**
     * Waits until any node shows exactly this text.
     */
    private fun waitText(text: String) = waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** A click through the node's click action, so it does not depend on where a dialog window lies. */
    private fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)

    private fun tap(description: String) {
        // Waits first, because capture and player controls appear only after their dialog has
        // composed.
        waitFor { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(description).press()
    }

    /**
     * Runs the suspending block on the IO dispatcher and blocks until its result is ready.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * A raw row count; use closes the cursor when counting is done.
     */
    private fun count(table: String): Int = io { db.query("SELECT id FROM $table", null).use { it.count } }

    /** The data of the last gt_incident record stored since this test began. */
    private fun record(): JsonObject? = TestHost.server.records("gt_incident").drop(earlier).lastOrNull()?.getAsJsonObject("data")

    /** This.<key>.val holds one {<id>: {val}}: that id and val. */
    private fun JsonObject.single(key: String): Pair<String, String> =
        getAsJsonObject(key)["val"].asJsonObject.entrySet().single().let { it.key to it.value.asJsonObject["val"].asString }

    /**
     * Strips the storage URL prefix, so the rest of the URL is a path under the temporary folder.
     */
    private fun stored(url: String) = File(storage.root, url.removePrefix("https://storage-standin.example/"))

    /** Home, once it has stored the incident form's fields and options, then menu → Incident. */
    private fun openIncident(): FormPage {
        waitText("Ravi Kumar")
        // Waits until Home has stored two option rows for site 101, so the form has options to
        // hand over when it opens.
        waitFor { io { db.fieldOptionDao().getFieldOptions(101) }.size == 2 }
        val buttons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // The menu is the rightmost of the clickable nodes in the topmost row; choosing by bounds
        // does not depend on how many clickable nodes come first.
        val menu = buttons.filter { it.boundsInRoot.top == buttons.minOf { b -> b.boundsInRoot.top } }.maxBy { it.boundsInRoot.right }
        // Pressed through the node's id, so a duplicate at the same place cannot be hit instead.
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("menu") { it.id == menu.id }).onFirst().press()
        waitText("Incident")
        compose.onNodeWithText("Incident").press()
        // Loaded either from a URL or, when offline or the host fails, from data with a base URL,
        // so either one counts.
        waitFor { webView<WebAppInterface>()?.let { shadowOf(it).lastLoadedUrl ?: shadowOf(it).lastLoadDataWithBaseURL } != null }
        return FormPage(webView<WebAppInterface>()!!).apply { finishLoading() }
    }

    /** Plays the incident page's script side (loadForm, setData, getData, invokeNative) as stubs/server's INCIDENT_JS does. */
    private inner class FormPage(val view: WebView) {
        /**
         * The last script the app evaluated on the form WebView.
         */
        val js: String? get() = shadowOf(view).lastEvaluatedJavascript
        /**
         * Set by finishLoading from the loadForm argument.
         */
        lateinit var payload: JsonObject
        /**
         * The media the page holds, by field key then media id, built up from setData calls; save
         * sends it back with the typed fields.
         */
        val media = JsonObject()
        /**
         * The setData script already read, so awaitSetData waits for a new one.
         */
        private var seen: String? = null

        /**
         * Answers the callback of the most recent evaluateJavascript call.
         */
        fun answer(value: String) = shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue(value)

        /** The page has loaded: it has loadForm, and takes the payload the app hands it. */
        fun finishLoading() {
            // Calls the client's onPageFinished as a real load would; the app then checks for
            // loadForm.
            shadowOf(view).webViewClient.onPageFinished(view, shadowOf(view).lastLoadedUrl)
            assertEquals("typeof loadForm === 'function'", js)
            // Answering "true" makes the app call loadForm with the payload, which is read from
            // the next script right after.
            answer("true")
            payload = JsonParser.parseString(js!!.removePrefix("loadForm(").removeSuffix(")")).asJsonObject
        }

        /** A tap on the field's Attach button. */
        fun attach(key: String) = nat("FIELD", fieldRequest(payload, key))

        /**
         * Wraps the request as {key, val} and calls invokeNative as the page's script would.
         */
        fun nat(key: String, value: JsonObject) = (shadowOf(view).getJavascriptInterface("Android") as WebAppInterface)
            .invokeNative(JsonObject().apply { addProperty("key", key); add("val", value) }.toString())

        /** The app's next setData, merged into the page's media; returns {field key: {val: {media id: {val}}}}. */
        fun awaitSetData(): JsonObject {
            // A new setData, not the one read last time.
            waitFor { js?.startsWith("setData(") == true && js != seen }
            seen = js
            // The argument is a single-quoted JavaScript string: the quotes are stripped, then \'
            // and \\ are unescaped in that order.
            val entry = JsonParser.parseString(js!!.removePrefix("setData('").removeSuffix("')")
                .replace("\\'", "'").replace("\\\\", "\\")).asJsonObject["val"].asJsonObject
            // Each field's entries are added under its key; an id already present is overwritten.
            entry.entrySet().forEach { (k, v) ->
                if (!media.has(k)) media.add(k, JsonObject())
                v.asJsonObject["val"].asJsonObject.entrySet().forEach { (id, e) -> media[k].asJsonObject.add(id, e) }
            }
            return entry
        }

        /**
         * Save: the app asks getData(), the page answers with the typed fields and its media, as an
         * object or, [asString], as a JSON string (which the callback gets JSON-encoded again).
         */
        fun save(fields: JsonObject, asString: Boolean = false) {
            // Save makes the app ask the page for getData().
            compose.onNodeWithText("Save").press()
            waitFor { js == "getData()" }
            // Copied, so adding media does not change the caller's object.
            val f = fields.deepCopy()
            // Each field gets its media under "val", for example
            // {"img":{"val":{"<id>":{"val":"<url>"}}}}.
            media.entrySet().forEach { (k, v) -> f.add(k, JsonObject().apply { add("val", v) }) }
            val data = JsonObject().apply { add("f", f) }.toString()
            // asString encodes the JSON again as a string, so {"f":{}} is answered as
            // "{\"f\":{}}"; the app must accept both forms.
            answer(if (asString) JsonPrimitive(data).toString() else data)
        }
    }

    /** What a form page sends for a tap on a media field's Attach: {typ, key, field, flg, dur}, absent ones left out. */
    private fun fieldRequest(payload: JsonObject, key: String): JsonObject {
        // first throws if the payload has no field with this key.
        val field = payload["fields"].asJsonArray.map { it.asJsonObject }.first { it["key"].asString == key }
        return JsonObject().apply {
            add("typ", field["typ"]); addProperty("key", key); add("field", field)
            // flg and dur are copied only when the field has them, as the page leaves absent ones
            // out.
            listOf("flg", "dur").forEach { k -> field[k]?.let { add(k, it) } }
        }
    }

    /**
     * Attach on the img field opens the camera dialog; Capture takes the photo, and the one media
     * value the app hands back, a URL or a local path, is returned.
     */
    private fun takePhoto(page: FormPage): String {
        page.attach("img")
        tap("Capture")
        return page.awaitSetData().single("img").second
    }

    private fun recordClip(page: FormPage): String {
        page.attach("aud")
        tap("Record")
        // The timer text shows the recording has started before Stop is tapped.
        waitText("Recording... 0 sec")
        tap("Stop")
        return page.awaitSetData().single("aud").second
    }

    /** The form page comes from the configured form host, is cached, and gets the stored fields and options. */
    @Test fun openingIncidentLoadsFormWithStoredFields() {
        launch()
        val page = openIncident()
        // The form page comes from the configured host's /form.html.
        assertEquals(System.getProperty("guardtour.host") + "/form.html", shadowOf(page.view).lastLoadedUrl)
        // The exact auth object: source AND and the site, business and user ids from the login
        // preferences.
        assertEquals("""{"src":"AND","sid":101,"bid":11,"userid":5001}""", page.payload["auth"].toString())
        assertEquals(listOf("typ", "desc", "wit", "img", "aud", "vid"), page.payload["fields"].asJsonArray.map { it.asJsonObject["key"].asString })
        // The second typ option must be the one named Fire.
        assertEquals("Fire", page.payload["data"].asJsonObject["typ"].asJsonArray[1].asJsonObject["nm"].asString)
        assertEquals(listOf("Ravi Kumar", "Demo Guard"), page.payload["data"].asJsonObject["wit"].asJsonArray.map { it.asJsonObject["nm"].asString })
        val cache = File(activity.filesDir, "saved_inicdent_form.html")
        // The cache is written after the load, so the test waits for it.
        waitFor { cache.exists() }
        assertTrue(cache.readText().contains("function loadForm"))
    }

    /** Offline, or online with the form host failing: the page cached on an online visit is what the form shows. */
    @Test fun offlineFormComesFromCache() {
        launch()
        openIncident()
        val cache = File(activity.filesDir, "saved_inicdent_form.html")
        waitFor { cache.exists() }
        // Back returns to Home and removes the form's WebView before the next visit.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { webView<WebAppInterface>() == null }
        val shared = System.getProperty("guardtour.host")
        // Port 1 on the loopback address, so the online load of the form fails.
        System.setProperty("guardtour.host", "http://127.0.0.1:1")
        try {
            val failed = openIncident()
            // After the failed load, the page must be filled from the cached file.
            waitFor { shadowOf(failed.view).lastLoadDataWithBaseURL?.data == cache.readText() }
        } finally { System.setProperty("guardtour.host", shared) }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor { webView<WebAppInterface>() == null }
        goOffline()
        val page = openIncident()
        // Offline, no URL is loaded at all.
        assertNull(shadowOf(page.view).lastLoadedUrl)
        assertEquals(cache.readText(), shadowOf(page.view).lastLoadDataWithBaseURL.data)
        // The payload still holds all six fields, read from the stored rows.
        assertEquals(6, page.payload["fields"].asJsonArray.size())
    }

    /**
     * Online: a typed incident with a photo (camera dialog) and a voice note (recorder):
     * each file goes to Storage and the page gets its URL; Save adds location, duty and staff,
     * sends it to gt_incident, shows the code's message and goes back to Home.
     */
    @Test fun savedIncidentReachesServerWithPhotoAndAudioUrls() {
        // The chosen duty for site 101 is sent with the incident, id and name.
        prefs.edit().putInt("selected_duty_101", 401).commit()
        locateAt(12.9716, 77.5946)
        launch()
        val page = openIncident()
        val photo = takePhoto(page)
        val clip = recordClip(page)
        assertTrue(photo, photo.startsWith("https://storage-standin.example/gt/101/") && photo.endsWith(".jpg"))
        assertTrue(clip, clip.startsWith("https://storage-standin.example/gt/101/") && clip.endsWith(".m4a"))
        assertTrue(stored(photo).isFile && stored(clip).isFile)
        // Online, each file is uploaded at once, so nothing waits in DutyStorage.
        assertTrue(DutyStorage.mediaFiles.values.all { it.isEmpty() })
        page.save(typed)
        waitFor { record() != null }
        val f = record()!!["f"].asJsonObject
        assertEquals(photo, f.single("img").second)
        assertEquals(clip, f.single("aud").second)
        assertEquals("Smoke in the store room", f["desc"].asJsonObject["val"].asString)
        assertEquals("12.9716,77.5946", f["geo"].asJsonObject["val"].asString)
        assertEquals("401" to "Night Patrol Main Block", f.single("duty"))
        assertEquals("201" to "Ravi Kumar", f.single("staff"))
        waitFor { ShadowToast.getTextOfLatestToast() == "Fire Reported Successfully" }
        waitFor { webView<WebAppInterface>() == null }
        waitText("Ravi Kumar")
        // Online uploads leave no MediaFile rows for a later sync.
        assertEquals(0, count("MediaFile"))
    }

    /**
     * Offline, the photo and the clip wait in DutyStorage and the page gets their
     * local paths; Save sends the incident with those keys blank, then MainActivity's observer
     * uploads each file to Storage and PUTs its URL to the record; the rows go.
     */
    @Test fun offlineMediaIsUploadedAfterSaveAndUrlsPut() {
        launch()
        val page = openIncident()
        // Offline only after the form is open, so the page itself was loaded online.
        goOffline()
        val photo = takePhoto(page)
        val clip = recordClip(page)
        // The photo comes back as a file URI and the clip as a plain path, both under filesDir.
        assertTrue(photo, photo.startsWith("file://" + activity.filesDir.path))
        assertTrue(clip, clip.startsWith(activity.filesDir.path) && File(clip).isFile)
        // Offline, both fields keep their files waiting in DutyStorage.
        assertEquals(setOf("img", "aud"), DutyStorage.mediaFiles.filterValues { it.isNotEmpty() }.keys)
        page.save(typed)
        // The record first arrives with blank media keys; once the uploads finish and the URLs are
        // PUT, both hold URLs.
        waitFor { record()?.get("f")?.asJsonObject?.let { f -> f.single("img").second.startsWith("https") && f.single("aud").second.startsWith("https") } == true }
        val f = record()!!["f"].asJsonObject
        // The uploaded file's name carries the device_id from the login preferences.
        assertTrue(stored(f.single("img").second).path.contains("/incident/dev1_"))
        assertTrue(stored(f.single("img").second).isFile && stored(f.single("aud").second).isFile)
        // Each MediaFile row goes once its URL has been PUT.
        waitFor { count("MediaFile") == 0 }
    }

    /**
     * MEDIA shows the media in the dialog (the image; the clip with its player); MEDIA_DEL
     * drops a waiting file, so Save sends and keeps nothing of it.
     */
    @Test fun mediaIsShownAndDeleted() {
        launch()
        val page = openIncident()
        goOffline()
        val photo = takePhoto(page)
        val clip = recordClip(page)
        // MEDIA with typ img shows the photo in the media dialog, which has a Close control.
        page.nat("MEDIA", JsonObject().apply { addProperty("typ", "img"); addProperty("val", photo) })
        tap("Close")
        waitFor { compose.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }
        // Registers a 3000 ms duration for the clip's path, so the player can prepare it and show
        // 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(3000, 0))
        page.nat("MEDIA", JsonObject().apply { addProperty("typ", "audio"); addProperty("val", clip) })
        waitText("00:03")
        tap("Play")
        tap("Pause")
        tap("Close")
        val id = page.media["img"].asJsonObject.keySet().single()
        // Removed from the page's media first, as the page would, so Save does not send it.
        page.media.remove("img")
        // MEDIA_DEL names the field and the media id; the app must drop the waiting file from
        // DutyStorage.
        page.nat("MEDIA_DEL", JsonObject().apply { addProperty("fieldKey", "img"); addProperty("mediaId", id) })
        assertTrue(DutyStorage.mediaFiles["img"]!!.isEmpty())
        page.save(typed)
        waitFor { record()?.get("f")?.asJsonObject?.single("aud")?.second?.startsWith("https") == true }
        // The record has no img field at all, and the upload still finishes for aud.
        assertFalse(record()!!["f"].asJsonObject.has("img"))
        waitFor { count("MediaFile") == 0 }
    }

    /** A page whose getData() gives a JSON string is saved as well. */
    @Test fun formDataGivenAsStringIsSaved() {
        launch()
        // getData's answer arrives as a JSON string, not an object.
        openIncident().save(typed, asString = true)
        waitFor { record() != null }
        assertEquals("Smoke in the store room", record()!!["f"].asJsonObject["desc"].asJsonObject["val"].asString)
    }

    /** Storage failing: the progress dialog closes, and the page gets the photo's local path, kept for a later upload. */
    @Test fun failedUploadClosesProgressAndKeepsPhoto() {
        launch()
        val page = openIncident()
        // Points uploads at a plain file, so writing under it fails.
        System.setProperty("storage.standin.dir", storage.newFile("not-a-folder").path)
        // The page gets a local path, not a URL.
        assertFalse(takePhoto(page).startsWith("https"))
        // The progress dialog must close even though the upload failed.
        waitFor { compose.onAllNodesWithText("loading file").fetchSemanticsNodes().isEmpty() }
        // The photo stays in DutyStorage for a later upload.
        assertEquals(1, DutyStorage.mediaFiles["img"]!!.size)
    }

    /** The backend refusing the URL (no record 999): the uploaded file stays on the device with its row for the next sync. */
    @Test fun refusedUrlKeepsFileForNextSync() {
        launch()
        waitText("Ravi Kumar")
        // A local file the sync must keep.
        val local = File(activity.filesDir, "pending.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Record 999 does not exist on the server, so the upload succeeds but the PUT of its URL
        // is refused.
        io { db.fileDao().insert(MediaFile(serverIncidentId = 999, typ = "img", fieldId = "9", localPath = Uri.fromFile(local).toString(),
            storagePath = "gt/101/x/incident/dev1_9.jpg", sid = 101)) }
        // The file reaches storage despite the refusal that follows.
        waitFor { File(storage.root, "gt/101/x/incident/dev1_9.jpg").isFile }
        // waitFor throws on timeout; runCatching swallows it, giving the deletion two seconds to
        // happen, which it must not.
        runCatching { waitFor(2_000) { !local.exists() } }
        assertTrue(local.exists())
        assertEquals(1, count("MediaFile"))
    }

    /** Audio stopped at once: the recorder's stop() fails, the recorder is released all the same. */
    @Test fun audioStoppedAtOnceReleasesTheRecorder() {
        // Makes stop() throw, as when a recording is stopped before any audio came in.
        WritingMediaRecorder.emptyTake = true
        launch()
        val page = openIncident()
        page.attach("aud")
        tap("Record")
        // Stop comes right after Record, with no wait for the timer.
        tap("Stop")
        // The dialog closes even though stop() threw.
        waitFor { compose.onAllNodesWithContentDescription("Stop").fetchSemanticsNodes().isEmpty() }
        // The recorder must end released, not left open after the failure.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, WritingMediaRecorder.last!!.state)
    }

    /** Video: the video dialog records over the camera stand-in; online the clip goes to Storage and the page gets its URL; closed without a clip, the page gets nothing. */
    @Test fun videoIsRecordedAndUploaded() {
        launch()
        val page = openIncident()
        page.attach("vid")
        // Closing the video dialog without recording hands the page no setData.
        tap("Close") // closed without a clip: the page gets nothing
        waitFor { compose.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }
        page.attach("vid")
        tap("Start Recording")
        tap("Stop Recording")
        val video = page.awaitSetData().single("vid").second
        assertTrue(video, video.startsWith("https://storage-standin.example/gt/101/") && video.endsWith(".mp4"))
        assertTrue(stored(video).isFile)
        // Online, the video is uploaded at once, so nothing waits for it.
        assertTrue(DutyStorage.mediaFiles["vid"].isNullOrEmpty())
    }

    /** A failed send: with the backend gone at Save the incident stays queued; the next start sends it. */
    @Test fun failedSendStaysQueuedAndGoesOnNextStart() {
        val data = Paths.get("stubs/server/data.json")
        // Port 0 lets the system pick a free port; the same port is reused below so the app's host
        // stays valid.
        val down = StubServer.start(0, data)
        val shared = System.getProperty("guardtour.host")
        System.setProperty("guardtour.host", "http://127.0.0.1:${down.port()}")
        try {
            launch()
            val page = openIncident()
            // Stopped after the form has opened, so only the Save request fails.
            down.stop()
            page.save(typed)
            // The app logs the failure under SaveIncident.
            waitFor { ShadowLog.getLogsForTag("SaveIncident").any { it.msg.startsWith("API call failed") } }
            // The incident is queued as one row with server id 0.
            assertEquals(listOf(0), io { db.updateDataDao().getLastData() }.map { it.serverId })
            val up = StubServer.start(down.port(), data)
            try {
                // Recreating the activity runs its start path again, which sends the queued
                // incident to the server now running on the same port.
                scenario.recreate()
                waitFor { up.records("gt_incident").isNotEmpty() }
                assertEquals("Smoke in the store room", up.records("gt_incident").single()["data"].asJsonObject["f"].asJsonObject["desc"].asJsonObject["val"].asString)
                // The queue empties once the record is on the server.
                waitFor { io { db.updateDataDao().getLastData() }.isEmpty() }
            } finally { up.stop() }
        } finally { System.setProperty("guardtour.host", shared) }
    }

    /**
     * The Home twin (HomeWebAppInterface, HomeMediaRecordingDialog): checkpoint 303's checklist has
     * media fields; after its scan the form page asks for them. A photo field flagged "ath" offers
     * camera or gallery: the picked image is compressed, goes to Storage and the page gets its URL
     * (webHandler); the voice note and the video go the same way.
     */
    @Test fun homeChecklistMediaReachesThePage() {
        // The duty chosen for site 101 holds checkpoint 303.
        prefs.edit().putInt("selected_duty_101", 401).commit()
        locateAt(12.971300, 77.595200)
        launch()
        // Up to 20 seconds: the list page, the iv preference and checkpoint 303's details must all
        // be present before the scan can be handled.
        waitFor(20_000) { webView<DutyInfoInterface>() != null && prefs.contains("iv") &&
            io { db.masterDao().getChkptDetailsBYId(303, 101) } != null }
        // The next code scan returns the code the server encrypts for "GT|303|101".
        GmsBarcodeScanning.nextCode = TestHost.server.encryptCode("GT|303|101")
        val list = webView<DutyInfoInterface>()!!
        (shadowOf(list).getJavascriptInterface("Android") as DutyInfoInterface).nativeHandler("""{"method":"QR","payload":{"newDuty":false}}""")
        waitFor { shadowOf(list).lastEvaluatedJavascript?.startsWith("getCurrLocation(") == true }
        // The app asks the page for its location; the answer is a JSON string of "lat,lng".
        shadowOf(list).lastEvaluatedJavascriptCallback.onReceiveValue("\"12.9713,77.5952\"")
        waitFor { webView<HomeWebAppInterface>() != null }
        val form = webView<HomeWebAppInterface>()!!
        // The checklist form reports it has loaded, so the app hands it its payload through
        // webHandler.
        shadowOf(form).webViewClient.onPageFinished(form, shadowOf(form).lastLoadedUrl)
        waitFor { shadowOf(form).lastEvaluatedJavascript?.startsWith("webHandler(") == true }
        // The media field definitions used by ask come from this payload.
        val payload = JsonParser.parseString(shadowOf(form).lastEvaluatedJavascript.removePrefix("webHandler(").removeSuffix(")"))
            .asJsonObject["payload"].asJsonObject
        // Sends a FIELD request through nativeHandler as the page would, by default built from the
        // payload's field.
        fun ask(key: String, request: JsonObject = fieldRequest(payload, key)) = (shadowOf(form).getJavascriptInterface("Android") as HomeWebAppInterface)
            .nativeHandler(JsonObject().apply { addProperty("method", "FIELD"); add("payload", request) }.toString())
        /** The field request the app hands back to the page (webHandler) with the media's "val". */
        fun sent(key: String): String {
            // The last script, parsed only when it is a webHandler call.
            fun handed() = shadowOf(form).lastEvaluatedJavascript.takeIf { it.startsWith("webHandler(") }
                ?.let { JsonParser.parseString(it.removePrefix("webHandler(").removeSuffix(")")).asJsonObject }
            // Waits for a webHandler call naming this field key and carrying a val.
            waitFor { handed()?.let { it["key"]?.asString == key && it.has("val") } == true }
            return handed()!!["val"].asString
        }

        ask("img")
        waitText("Select Image Source")
        // The field is flagged ath, so the app offers camera or gallery; Gallery asks another
        // activity for an image.
        compose.onNodeWithText("Gallery").press()
        val picked = File(app.cacheDir, "picked.jpg")
        // An 8×8 bitmap saved as JPEG at quality 90, the picked image the result will point to.
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The app starts the gallery for a result; the test waits until that request is recorded.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Delivers the picked file's URI as an OK result, which the app compresses and uploads.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val photo = sent("img")
        // Checklist media is stored under register/101, not gt/101 as incident media is.
        assertTrue(photo, photo.startsWith("https://storage-standin.example/register/101/") && stored(photo).isFile)

        ask("aud")
        tap("Record")
        waitText("Recording... 0 sec")
        tap("Stop")
        val clip = sent("aud")
        assertTrue(clip, clip.startsWith("https://storage-standin.example/register/101/") && stored(clip).isFile)

        ask("vid")
        tap("Start Recording")
        tap("Stop Recording")
        val video = sent("vid")
        assertTrue(video, video.startsWith("https://storage-standin.example/register/101/") && stored(video).isFile)

        // Viewing a media item from the page shows it in the media viewer on Home; Close closes it.
        assertTrue(compose.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty())
        (shadowOf(form).getJavascriptInterface("Android") as HomeWebAppInterface)
            .nativeHandler("""{"method":"MEDIA","val":{"typ":"img","val":"${picked.path}"}}""")
        // Viewing media from the checklist page opens the same viewer, closed by Close.
        tap("Close")
        waitFor { compose.onAllNodesWithContentDescription("Close").fetchSemanticsNodes().isEmpty() }

        // A photo field without "ath" opens the camera at once, under its title.
        ask("img", fieldRequest(payload, "img").apply { remove("flg") })
        // Without the ath flag the camera opens straight away, under its own title.
        waitText("Capture Image")
        tap("Capture")
        assertTrue(sent("img").startsWith("https://storage-standin.example/register/101/"))
    }
}
