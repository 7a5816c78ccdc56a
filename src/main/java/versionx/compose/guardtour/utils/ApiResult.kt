/*
 * Three request states; Loading and Failure use Nothing, so either fits any ApiResult<R>.
 */
package versionx.compose.guardtour.utils

import java.lang.Exception

sealed class ApiResult<out R> {
    object Loading : ApiResult<Nothing>()
    data class Success<R>(val result: R): ApiResult<R>()
    data class Failure(val exception: Exception): ApiResult<Nothing>()
}
