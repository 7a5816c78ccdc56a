/*
 * Compile-time URL constants; the list and form URLs extend BASE_URL with path segments.
 */
package versionx.compose.guradtour

object BaseUrl {
    const val API_BASE_URL = "https://api.example/"

    const val BASE_URL = "https://mobile.example/"

    /**
     * Alias, so changing BASE_URL moves both derived URLs.
     */
    const val formUrl = BASE_URL
    const val ListUrl = "${formUrl}gt"
    const val NEW_FORM_URL = "${formUrl}frm"
}
