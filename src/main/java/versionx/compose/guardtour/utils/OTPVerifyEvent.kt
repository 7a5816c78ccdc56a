/*
 * OTP actions: text changed at an index, resend, and verify.
 */
package versionx.compose.guardtour.utils

sealed class OTPVerifyEvent {
    data class OnOtpChanged(val text: String, val index:Int) : OTPVerifyEvent()
    object OnResendOtp: OTPVerifyEvent()
    object OnVerifyOtp: OTPVerifyEvent()
}
