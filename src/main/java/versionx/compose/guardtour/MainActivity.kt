/*
 * Starts background work on the activity's lifecycle scope, then shows the navigation graph and
 * dialog observer inside the app theme. The work uploads files that the file repository emits,
 * sends stored log entries to the home or incident repository, loads app settings and deletes
 * expired queued uploads. A Compose-observed flag links the back handler to the exit confirmation
 * dialog. Coroutines launched on lifecycleScope are cancelled when the activity is destroyed.
 */
package versionx.compose.guardtour

import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import versionx.compose.guardtour.Navigation.AppNavGraph
import versionx.compose.guardtour.composables.DialogObserver
import versionx.compose.guardtour.composables.ExitConfirmationDialog
import versionx.compose.guardtour.data.Login.File.FileRepository
import versionx.compose.guardtour.data.Login.home.HomeRepository
import versionx.compose.guardtour.data.Login.incident.IncidentRepository
import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.ui.theme.GuardtourTheme
import versionx.compose.guardtour.utils.DutyStorage

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Assigned inside the composed content rather than in onCreate, so it is uninitialized until
     * setContent first runs, and it is set again whenever that block recomposes.
     */
    lateinit var appUpdateManager: AppUpdateManager

    @Inject
    lateinit var homeRepository: HomeRepository

    @Inject
    lateinit var fileRepository: FileRepository

    @Inject
    lateinit var incidentRepository: IncidentRepository

    @Inject
    lateinit var loginRepository: LoginRepository

    /**
     * Backed by Compose state, so setting it from the back handler or the dialog recomposes the
     * content and shows or hides the dialog.
     */
    private var showExitDialog by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // Once per activity start, not on every recomposition of the content.
        startObservingImages()

        observeLogs()

        getAppSettings()

        // Empties the shared mediaFiles collection before any screen is composed.
        DutyStorage.mediaFiles.clear()

        houseKeepingForUpload()

        setContent {
            GuardtourTheme {

                appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

                val navController = rememberNavController()
                AppNavGraph(navController = navController)
                DialogObserver()

                // Back on the first screen of the stack asks before leaving the app.
                val backStackEntry by navController.currentBackStackEntryAsState()
                // A null previousBackStackEntry means the current destination is the root of the
                // stack. When the handler is disabled, back presses go to the navigation graph as
                // usual.
                BackHandler(enabled = backStackEntry != null && navController.previousBackStackEntry == null) {
                    showExitDialog = true
                }
            }

            if (showExitDialog) {
                // Exit finishes the activity. Dismiss clears the flag so the next back press on
                // the root screen asks again.
                ExitConfirmationDialog(
                    onExit = { finish() },
                    onDismiss = { showExitDialog = false }
                )
            }
        }
    }

    private fun observeLogs() {
        lifecycleScope.launch(Dispatchers.IO) {
            val processedIds = mutableSetOf<Long>()
            // A null result ends the coroutine without doing anything.
            val logs = homeRepository.getLastLog() ?: return@launch
            logs.forEach { log ->
                launch(Dispatchers.IO) {
                    // Each log gets its own child coroutine on IO: sync 0 goes to saveDutyInfo,
                    // and any other value goes to saveIncidentData.
                    if (log.sync == 0) {
                        homeRepository.saveDutyInfo(log)
                    } else {
                        incidentRepository.saveIncidentData(log)
                    }
                    Log.i("listener triggered", log.toString())
                }
                // Staggers the launches when there are several logs, so three logs start at
                // roughly 0, 100 and 200 ms.
                if (logs.size > 1)
                    delay(100)
            }
        }
    }

    private fun houseKeepingForUpload() {
        lifecycleScope.launch {

            val currentTime = System.currentTimeMillis()

            // queued uploads not yet sent whose TTL has passed
            val expiredUploads = homeRepository.getLogsWithSyncAndTTL(currentTime)

            if (expiredUploads.isEmpty()) {
                Log.d("MainActivity", "No uploads to delete.")
                return@launch
            }

            // The returned IDs are deleted one after another within this coroutine.
            expiredUploads.forEach { uploadId ->
                homeRepository.deleteLogById(uploadId)
                Log.d("MainActivity", "Deleted upload ID $uploadId from database.")
            }
        }
    }

    private fun startObservingImages() {
        lifecycleScope.launch {
            // A null flow means nothing is collected. Otherwise collect suspends while the
            // activity lives, and each emitted list starts one IO upload per file.
            fileRepository.getLastFile()?.collect { files ->
                files.forEach { file ->
                    launch(Dispatchers.IO) {
                        fileRepository.uploadFile(file)
                    }
                }
            }
        }
    }

    private fun getAppSettings() {
        lifecycleScope.launch {
            // The returned value is not used, so the call is made only for its effect.
            loginRepository.getAppSettings()
        }
    }
}
