/*
 * Decides where the splash screen sends the user and forces a one-time logout after a specific
 * update. getNextDestination reads the stored login flag and staff id from shared preferences to
 * choose a route. checkAndHandleAppUpdate compares the installed version code with the last stored
 * one. It logs out and navigates to login only for a signed-in Firebase user with no stored code
 * on build 26, and it records the current code in either case.
 */
package versionx.compose.guardtour.splash

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.Screen
import versionx.compose.guardtour.data.Login.login.LoginRepository

@HiltViewModel
class SplashScreenViewModel @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    val loginRepository: LoginRepository,
    private val fAuth: FirebaseAuth,
) : ViewModel() {

    val vx = sharedPreferences.edit().putInt("_vx", 1).apply()

    /**
     * Read once when the view model is built and not refreshed here, so a later sign-in or
     * sign-out is not seen by the update check.
     */
    var fUser: FirebaseUser? = fAuth.currentUser

    fun getNextDestination(): String {
        return when {
            // Must come before the plain logged-in case, or a logged-in user with no staff id
            // would reach Home; a missing staff_id reads as 0 and counts as unset.
            isLoggedIn() && sharedPreferences.getInt("staff_id", 0) == 0 -> Screen.StaffLogin.route
            isLoggedIn() -> Screen.Home.route
            else -> Screen.Login.route
        }
    }

    private fun isLoggedIn(): Boolean {
        return sharedPreferences.getBoolean("is_logged_in", false)
    }

    suspend fun checkAndHandleAppUpdate(context: Context, onStatusUpdate: (String) -> Unit,appNavigationActions: AppNavigationActions) {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val currentVersionCode = packageInfo.versionCode
        val lastStoredVersionCode = sharedPreferences.getInt("last_version_code", -1)
        Log.i("version code","$lastStoredVersionCode and $currentVersionCode")
        // -1 means no code has been stored yet; since both branches store the current code, this
        // logout runs at most once.
        if (fUser != null && lastStoredVersionCode == -1 && currentVersionCode == 26) {
            onStatusUpdate("App has been updated.\nLogging you out to apply changes...")
            delay(2000)
            withContext(Dispatchers.IO) {
                loginRepository.logOut()
            }
            // Stored before navigating so the next launch no longer matches the -1 condition.
            sharedPreferences.edit().putInt("last_version_code", currentVersionCode).apply()
            appNavigationActions.navigateToLogin()
        } else {
            sharedPreferences.edit().putInt("last_version_code", currentVersionCode).apply()
        }
    }
}
