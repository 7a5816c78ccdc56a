/*
 * Retrofit interface that binds each server endpoint to a suspend POST sending a Gson JsonObject
 * body. The paths are relative, so they resolve against the base URL of the Retrofit instance that
 * creates this service.
 */
package versionx.compose.guardtour.database

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    /**
     * Returning Response<JsonObject> means Retrofit hands back non-2xx replies instead of
     * throwing. Callers must check isSuccessful before reading body(), which is null on an error
     * status.
     */
    @POST("authInfoUsrMob")
    suspend fun checkUserExists(
        @Body numJson: JsonObject,
    ): Response<JsonObject>

    @POST("gt_log")
    suspend fun saveDutyLog(
        @Body jsonObject: JsonObject,
    ): Response<JsonObject>

    @POST("userInfo")
    suspend fun isValidStaff(
        @Body numJson: JsonObject,
    ): Response<JsonObject>

    @POST("gt_chkpoint_by_dutyid")
    suspend fun getCheckptsByDuty(
        @Body data: JsonObject,
    ): Response<JsonObject>

    @POST("gt_dutyByStaff")
    suspend fun getDutyLogs(
        @Body data: JsonObject,
    ): Response<JsonObject>

    @POST("gt_chkpoint")
    suspend fun getCheckpoints(
        @Body requestBody: JsonObject,
    ): Response<JsonObject>

    @POST("gt_log_by_dutyid")
    suspend fun gtLogByDutyId(
        @Body requestBody: JsonObject,
    ): Response<JsonObject>


    @POST("gt_incident")
    suspend fun saveIncidentData(
        @Body jsonObject: JsonObject,
    ): Response<JsonObject>

    @POST("frmData")
    suspend fun getFormFieldDataGet(
        @Body jsonObject: JsonObject,
    ): Response<JsonObject>

    @POST("frmField")
    suspend fun getFormField(
        @Body jsonObject: JsonObject,
    ): Response<JsonObject>

    @POST("configGet")
    suspend fun configGet(
        @Body jsonObject: JsonObject,
    ): Response<JsonObject>


    /**
     * Like every call here, an HTTP failure shows up as an unsuccessful Response rather than an
     * exception.
     */
    @POST("sendOTP")
    suspend fun sendOTP(
        @Body data: JsonObject,
    ): Response<JsonObject>
}
