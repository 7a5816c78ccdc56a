/*
 * Defines navigation routes as singleton objects. The DutyInfo and VerifyOtp routes carry a
 * brace-marked path argument placeholder.
 */
package versionx.compose.guardtour

sealed class Screen(val route: String) {
    data object Home : Screen("home_screen")
    data object Splash : Screen("splash_screen")
    data object Incident : Screen("incident_screen")
    data object DutyInfo : Screen("dutyinfo_screen/{dutyName}")
    data object Login : Screen("login_screen")

    data object VerifyOtp : Screen("otp_verify_screen/{userResultJson}")

    data object StaffLogin : Screen("employee_login_screen")
}
