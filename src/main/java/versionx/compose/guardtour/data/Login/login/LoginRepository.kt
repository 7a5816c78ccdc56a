/*
 * Declares the login-stage contract: mobile and employee-code checks, OTP sending and
 * verification, staff and settings sync, device update and logout. Network checks return
 * Flow<ApiResult<Any>> for collectors, and Unit methods act only through side effects.
 */
package versionx.compose.guardtour.data.Login.login

import android.content.Context
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import versionx.compose.guardtour.utils.ApiResult

interface LoginRepository {

    suspend fun checkMobExists(mob: String, app: String): Flow<ApiResult<Any>>
    suspend fun syncStaff(): Unit
    fun storeFirstSiteInSharedPreferences(site: JsonObject): Unit

    fun startScanning(): Flow<String>
    fun checkEmployeeCode(mob: String): Flow<ApiResult<Any>>
    fun sendOTP(): Flow<ApiResult<Any>>
    suspend fun verifyOTP(code: String): Flow<ApiResult<Any>>
    fun updateDevice(context: Context): Unit
    fun logOut(): Unit
    suspend fun getAppSettings(): Unit

}
