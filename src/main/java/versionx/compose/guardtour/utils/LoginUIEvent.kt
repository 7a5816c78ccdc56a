/*
 * Login actions: a mobile-number edit carrying its text, and submit.
 */
package versionx.compose.guardtour.utils

sealed class LoginUIEvent {
    data class OnMobNumberChanged(val mob: String) : LoginUIEvent()
    object OnSubmit : LoginUIEvent()
}
