/*
 * Single logout action; a sealed class so handlers match it exhaustively.
 */
package versionx.compose.guardtour.utils

sealed class LogoutUIEvent {
    object OnSignOutEvent : LogoutUIEvent()
}
