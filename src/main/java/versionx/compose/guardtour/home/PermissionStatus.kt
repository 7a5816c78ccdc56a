/*
 * Two permission states: a request in progress, or refused.
 */
package versionx.compose.guardtour.home

enum class PermissionStatus {
    REQUESTING, DENIED
}
