/*
 * Immutable snapshot of the login form's mobile number, code and validation flags.
 */
package versionx.compose.guardtour.login

data class LoginFormState(
    val mob: String = "",
    val code: String = "",
    val isMobValid: Boolean = true,
    val isMobBlank: Boolean = false
)
