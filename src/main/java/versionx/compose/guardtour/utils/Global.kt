/*
 * Collects string constants in one object so every caller names the same text. Each const val is
 * copied into the code that uses it when that code compiles, so a changed value reaches callers
 * only once they are rebuilt. Anything already saved or sent under the old text will no longer
 * match the new one.
 */
package versionx.compose.guardtour.utils

object Global {
    const val BIZ_ID = "biz_id"
    const val USER_SHARED_PREFERENCES = "USER_SHARED_PREFERENCES"
    const val ALLOW_SWITCH = "staff_login"
    const val USER_KEY = "user_key"
    const val CUSTOM_TOKEN = "custom_token"
    const val OTP_PIN = "otp_pin"
    const val LAST_CHKPOINT_SYNC_TIME = "last_chkpoint_sync_time"
    const val LAST_DUTY_SYNC_TIME = "last_duty_sync_time"
    /**
     * The value puts sync before staff, unlike the constant name; only the value text is matched.
     */
    const val LAST_STAFF_SYNC_TIME = "last_sync_staff_time"
    const val LAST_VISITORSYNC_TIME = "last_visitor_sync_time"
    const val LAST_APPOINTMENT_SYNC_TIME = "last_appointment_sync_time"
    const val USER_ID = "user_id"  //Saving User ID
    const val FCM_TOKEN = "fcm_token"  //FCM Token
    const val SELECTED_DUTY_ID = "selected_duty"  //SELECTED_DUTY
    /**
     * The value spells selectes, not selected; lookups must use this exact text.
     */
    const val SELECTED_DUTY_DETAILS = "selectes_duty_details"
    const val STAFF_ID = "staff_id"  //Saving User STAFFID
    const val USER_NM = "user_nm"
    const val CRT_RND = "current_round"
    const val THR = "thr"
    const val STM = "stm"
    const val FORM_NM = "form_nm"
    const val VERSION = "_vx"
    const val GUARD_IMAGE = "GUARD_IMAGE"
    const val PARAMS = "params"
    const val ID = "id"
    const val SID = "sid"
    const val IV = "iv"
    const val SITE_ID="site_id"
    const val GEO_TAG="GEO_TAG"
    const val NAME = "nm"
    const val USER_IMG = "user_img"
    const val USER_EMAIL = "user_email"
    const val USER_MOB = "user_mob"
    const val DUTY_ID = "duty_id"
    /**
     * The value keeps a capital S, and string matching is case sensitive.
     */
    const val LAST_SCAN_TIME = "last_Scan_time"
    const val HOST = "host"
    const val SITE_IDS = "site_ids"
    const val BIZ_NM = "biz_nm"
    const val SITE_NM = "site_nm"
    const val STAFF_NM = "staff_nm"
    const val LAST_INCIDENT_SYNC_TIME = "last_incident_sync_time"
    const val MOB = "mob"
    const val PHONE_NUMBER="phone_number"

    const val CREATED_DATE = "created_date"
    const val SEQ_SCAN = "SEQ_SCAN"
    const val GEO_DISTANCE = "GEO_DISTANCE"
    /**
     * The value differs from the constant name, so search for the value text when tracing its use.
     */
    const val MIS_CHKPT = "SCAN_ALL_CHKPTS"
    const val PURPOSE = "purp"
    const val FIREBASE_VERIFICATION_ID = "FIREBASE_VERIFICATION_ID"
    const val ATTENDANCE_GEO="ATTENDANCE_GEO"
    const val INC_REMARKS = "INC_REMARKS"
    const val ATTENDANCE_GEO_RADIUS="ATTENDANCE_GEO_RADIUS"
    const val GUARD_ATTENDANCE="GUARD_ATTENDANCE"
    const val STAFF_EM="staff_em"
    const val KEY="key"
    const val DEVICE_ID="device_id"
    const val UUID="uuid"
    const val IS_LOGGED_IN="is_logged_in"
    const val UID="UID"
    const val DEVICE_NAME="device_name"
}
