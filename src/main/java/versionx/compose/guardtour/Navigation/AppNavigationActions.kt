/*
 * Wraps a NavController with navigation calls that also clear earlier screens from the back stack.
 */
package versionx.compose.guardtour.Navigation

import androidx.navigation.NavController

import versionx.compose.guardtour.Screen

class AppNavigationActions(private val navController: NavController) {
    fun navigateFromSplash(nextDestination: String) {
        navController.navigate(nextDestination) {
            // Inclusive removes Splash itself, so Back cannot return to it.
            popUpTo(Screen.Splash.route) { inclusive = true }
        }
    }

    fun navigateFromOTPtoHome(){
        navController.navigate(Screen.Home.route) {
            // This pops VerifyOtp and every screen above it, while screens below it stay.
            popUpTo(Screen.VerifyOtp.route) { inclusive = true }
        }
    }

    fun navigateToLogin(){
        navController.navigate(Screen.Login.route) {
            // Clears the whole stack (Home or Splash), so Login is the only screen.
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }


}
