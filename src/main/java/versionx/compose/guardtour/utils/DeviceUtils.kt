/*
 * Gathers device helpers used around scanning and reporting: connectivity, location state and fix,
 * battery level and optimisation, permission and update prompts, the code scanner module and the
 * status bar colour. Each helper takes a Context and asks the matching system service or Play
 * services client on every call, caching nothing. getLocationAsync suspends on Play services
 * tasks. The dialog helpers build AlertDialogs, so they need an Activity context.
 */
package versionx.compose.guardtour.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.location.LocationManagerCompat
import androidx.core.view.WindowCompat
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import kotlinx.coroutines.tasks.await

/**
 * True when the active network offers internet access.
 */
fun isInternetAvailable(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, as in airplane mode, the function returns false before reading
    // capabilities.
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    // NET_CAPABILITY_INTERNET means the network claims internet access, not that access was
    // validated, so a captive portal still passes.
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

// Same check as isInternetAvailable(context); the JVM name differs because both would compile to
// isInternetAvailable(Context).
@JvmName("isInternetAvailableOn")
fun Context.isInternetAvailable(): Boolean {
    return isInternetAvailable(this)
}

/**
 * True when location services (GPS or network location) are switched on.
 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // The compat call also covers older devices, where LocationManager has no isLocationEnabled
    // method.
    return LocationManagerCompat.isLocationEnabled(locationManager)
}

/**
 * Opens the system location settings so the user can switch location on.
 */
fun requestEnableLocation(context: Context) {
    // NEW_TASK allows the start from a non-Activity context such as the application context.
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * Latitude and longitude of a fresh high-accuracy fix, else of the last known location. Null when
 * location is off, not permitted or not available.
 */
@SuppressLint("MissingPermission")
suspend fun getLocationAsync(context: Context): Pair<Double, Double>? {
    // Checked first, so switched-off location returns null without creating the fused client.
    if (!isLocationEnabled(context)) return null
    return try {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // Without a cancellation token, getCurrentLocation can finish with null when no fix is
        // found. The elvis operator then falls back to lastLocation, which may also be null.
        val location = fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null).await()
            ?: fusedLocationClient.lastLocation.await()
        location?.let { Pair(it.latitude, it.longitude) }
    } catch (e: Exception) {
        // Any exception ends as null, including a SecurityException when location permission is
        // missing, since the lint check is suppressed above.
        Log.e("getLocationAsync", "Location not available: ${e.message}")
        null
    }
}

/**
 * The battery charge in percent (0-100).
 */
fun getBatteryPercentage(context: Context): Int {
    val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    // Read fresh from the battery service on each call, without registering a receiver. For
    // example, a result of 73 means 73 percent.
    return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

/**
 * True when the system may restrict this app to save battery, which can stop location fixes.
 */
fun isBatteryOptimizationEnabled(context: Context): Boolean {
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    // Negated because isIgnoringBatteryOptimizations is true when the app is exempt. True here
    // means restrictions apply.
    return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
}

/**
 * Asks the user to exempt the app from battery optimisation. Callers run on IO, so the dialog is
 * posted to the main thread; the context must be an Activity.
 */
fun showBatteryOptimizationDialog(context: Context) {
    // Posting to the main looper lets callers on any thread ask for the dialog, which appears on a
    // later main-loop turn.
    Handler(Looper.getMainLooper()).post {
        // Settings opens the system's general exemption list, and Cancel only dismisses the
        // dialog.
        AlertDialog.Builder(context)
            .setTitle("Battery optimization")
            .setMessage("Battery optimization can stop location updates while scanning. Please turn it off for this app.")
            .setPositiveButton("Settings") { _, _ ->
                context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}

/**
 * Explains why a permission is needed and offers to open the app's settings page, where it can be
 * granted after "don't ask again".
 */
fun showPermissionSettingsDialog(context: Context, message: String) {
    // Unlike the battery dialog, this one is built and shown on the calling thread, so it must be
    // called from the main thread.
    AlertDialog.Builder(context)
        .setTitle("Permission required")
        .setMessage(message)
        .setPositiveButton("Open Settings") { _, _ ->
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
            // The package URI opens this app's details page directly.
            context.startActivity(intent)
        }
        .setNegativeButton("Cancel", null)
        .show()
}

/**
 * Opens this app's store page, in the Play Store app when installed, else in the browser.
 */
fun openPlayStoreForUpdate(context: Context) {
    // The market scheme is tried first. Only ActivityNotFoundException, thrown when nothing
    // handles that scheme, falls back to the web store page.
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        )
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            )
        )
    }
}

/**
 * Asks Play services' module install API whether the code scanner module is on the device, and
 * requests its install when it is not; the outcome is logged.
 */
fun checkAndInstallModules(context: Context) {
    val moduleInstallClient = ModuleInstall.getClient(context)
    // The scanner client serves only as the optional module API whose availability is checked. It
    // is not used to scan here.
    val scanner = GmsBarcodeScanning.getClient(context)
    moduleInstallClient.areModulesAvailable(scanner)
        .addOnSuccessListener { response ->
            if (response.areModulesAvailable()) {
                Log.i("ModuleInstall", "Code scanner module is available")
            } else {
                // An install is requested only after the check reports the module missing. Its
                // success listener reports the request and does not track the download.
                moduleInstallClient.installModules(ModuleInstallRequest.newBuilder().addApi(scanner).build())
                    .addOnSuccessListener { Log.i("ModuleInstall", "Code scanner module install requested") }
                    .addOnFailureListener { Log.e("ModuleInstall", "Code scanner module install failed", it) }
            }
        }
        .addOnFailureListener { Log.e("ModuleInstall", "Code scanner module check failed", it) }
}

/**
 * Colours the status bar of the hosting activity; darkIcons picks dark icons for a light colour.
 */
@Composable
fun SetStatusBarColor(color: Color, darkIcons: Boolean) {
    val view = LocalView.current
    // SideEffect runs after every successful recomposition, so the window follows changes to color
    // or darkIcons.
    SideEffect {
        // Nothing happens when the view's context is not an Activity, for example a wrapped
        // context.
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        window.statusBarColor = color.toArgb()
        // A light appearance means dark status bar icons, which suits a light colour.
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkIcons
    }
}
