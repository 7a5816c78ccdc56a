/*
 * Keeps the staff login form state and handles the two UI events through onEvent, the only public
 * entry point. Each phone edit that passes a length check replaces the form state. A submit starts
 * a background job that stores the phone number in preferences, then forwards every repository
 * result into a shared flow. The progress flag is raised before the request and lowered after each
 * result.
 */
package versionx.compose.guardtour.EmployeeLogin

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.login.LoginFormState
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.LoginUIEvent

@HiltViewModel
class StaffLoginViewModel @Inject constructor(
    private val loginRepository: LoginRepository,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {
    /**
     * The whole value is replaced with a copy on each change, so observers see a new state object.
     */
    val staffLoginFormState: MutableState<LoginFormState> = mutableStateOf(LoginFormState())

    /**
     * With no replay or buffer, emit waits until current collectors take each result, and a result
     * emitted while nobody collects is lost.
     */
    private val _staffloginState: MutableSharedFlow<ApiResult<Any>> = MutableSharedFlow()
    val staffloginState: MutableSharedFlow<ApiResult<Any>> = _staffloginState

    val showProgressDialog: MutableState<Boolean> = mutableStateOf(false)
    // login
    @Suppress("FlowOperatorInvokedInSuspendFunction")
    private fun loginUser() : Job {
        return viewModelScope.launch(Dispatchers.IO) {
            showProgressDialog.value = true
            // For example, "+919876543210" becomes "919876543210", and that form is both saved and
            // sent.
            val phoneNumber = staffLoginFormState.value.mob.replace("+", "")
            // This is saved before the request starts, so it is stored even when the login fails.
            sharedPreferences.edit().putString("phone_number", phoneNumber).apply()
            loginRepository.checkEmployeeCode(phoneNumber).collect {
                _staffloginState.emit(it)
                // The flag is cleared after the first emitted result, even if more results follow.
                showProgressDialog.value = false
            }
        }
    }

    fun onEvent(event: LoginUIEvent) {
        when (event) {
            is LoginUIEvent.OnMobNumberChanged -> {
                // An input longer than 10 characters is ignored, so the previous value stays in
                // place.
                if (event.mob.length <= 10) {
                    staffLoginFormState.value = staffLoginFormState.value.copy(mob = event.mob, isMobValid = true)
                }
            }

            LoginUIEvent.OnSubmit -> {
                // The returned Job is not kept, so each submit starts its own request.
                loginUser()
            }
        }
    }
}
