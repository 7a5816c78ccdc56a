/*
 * Declares the navigation graph that maps each Screen route to its screen composable. Every screen
 * receives the same controller to navigate onward.
 */
package versionx.compose.guardtour.Navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.google.gson.JsonParser

import versionx.compose.guardtour.EmployeeLogin.StaffLoginScreen
import versionx.compose.guardtour.Screen
import versionx.compose.guardtour.home.HomeScreen
import versionx.compose.guardtour.incident.IncidentScreen
import versionx.compose.guardtour.login.LoginScreen
import versionx.compose.guardtour.otp.OtpVerifyScreen
import versionx.compose.guardtour.splash.SplashScreen

/**
 * The app's screens. Splash starts and decides where to go; the OTP screen gets the login result
 * as the JSON text of its "userResultJson" argument, which its view model also reads.
 */
@Composable
fun AppNavGraph(navController: NavHostController) {
    // Splash is the start destination, so every fresh launch of this graph passes through it
    // before any other screen.
    NavHost(navController = navController, startDestination = Screen.Splash.route) {
        composable(Screen.Splash.route) { SplashScreen(navController) }
        composable(Screen.Login.route) { LoginScreen(navController) }
        // The argument is parsed here with no guard. A missing value, or text that is not a JSON
        // object, throws while this destination is composed.
        composable(
            Screen.VerifyOtp.route,
            arguments = listOf(navArgument("userResultJson") { type = NavType.StringType })
        ) { entry ->
            OtpVerifyScreen(
                navController,
                JsonParser.parseString(entry.arguments?.getString("userResultJson")).asJsonObject
            )
        }
        // Staff login, home and incident take only the controller and carry no arguments.
        composable(Screen.StaffLogin.route) { StaffLoginScreen(navController) }
        composable(Screen.Home.route) { HomeScreen(navController) }
        composable(Screen.Incident.route) { IncidentScreen(navController) }
    }
}
