/*
 * Validates the typed mobile number against the country code selected in CountryCodePicker, stores
 * it in shared preferences, and forwards the repository's mobile-existence results to observers.
 * Form input lives in a Compose state that onEvent updates on typing. Submitting validates the
 * number first, and only a valid number leads to a repository call. Each result is emitted on a
 * shared flow while showProgressDialog tracks whether a request is pending.
 */
package versionx.compose.guardtour.login

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsavio.jcomposecountrycodepicker.component.CountryCodePicker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import versionx.compose.guardtour.data.Login.login.LoginRepository
import versionx.compose.guardtour.utils.ApiResult
import versionx.compose.guardtour.utils.LoginUIEvent

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val loginRepository: LoginRepository,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    val loginFormState = mutableStateOf(LoginFormState())
    /**
     * Created with no replay or buffer, so results emitted while nobody collects are dropped;
     * loginState exposes this same mutable flow.
     */
    private val _loginState = MutableSharedFlow<ApiResult<Any>>()
    val loginState: MutableSharedFlow<ApiResult<Any>> = _loginState
    val showProgressDialog = mutableStateOf(false)


    fun onEvent(event: LoginUIEvent) {
        when (event) {
            is LoginUIEvent.OnMobNumberChanged -> {
                // Input longer than 10 characters is ignored and the previous number kept.
                // Accepted edits reset isMobValid and isMobBlank so any error clears while typing.
                if (event.mob.length <= 10) loginFormState.value =
                    loginFormState.value.copy(
                        mob = event.mob,
                        isMobValid = true,
                        isMobBlank = false
                    )
            }

            LoginUIEvent.OnSubmit -> loginUser()
        }
    }

    /**
     * Validates and also writes the error flags into the form state, so the UI reflects them. For
     * example, "  " trims to empty and gives isMobValid=false, isMobBlank=true.
     */
    private fun isMobValid(): Boolean {
        val mobNumber = loginFormState.value.mob.trim()
        when {
            mobNumber.isEmpty() -> {
                loginFormState.value =
                    loginFormState.value.copy(isMobValid = false, isMobBlank = true)
                return false
            }

            else -> {
                // The selected country's phone code is prepended to the trimmed number before the
                // library check.
                val mobValid =
                    CountryCodePicker.isPhoneNumberValid(CountryCodePicker.getCountryPhoneCode() + mobNumber)
                loginFormState.value =
                    loginFormState.value.copy(isMobValid = mobValid, isMobBlank = false)
                return mobValid
            }
        }
    }

    private fun loginUser(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (!isMobValid()) return@launch
            showProgressDialog.value = true
            // Stored as "<number>-<country code>" without the leading '+'
            val number = (loginFormState.value.mob + "-" + CountryCodePicker.getCountryPhoneCode())
                .replace("+", "")
            // The untrimmed mob is saved, e.g. "9876543210" with code "+91" becomes
            // "9876543210-91", before the request starts.
            sharedPreferences.edit().putString("phone_number", number).apply()
            loginRepository.checkMobExists(
                number,
                "gt"
            ).collect {
                // Collection suspends this coroutine until the repository flow completes, relaying
                // every result in order.
                this@LoginViewModel._loginState.emit(it)
                // The dialog is hidden after the first result and stays hidden for later ones.
                showProgressDialog.value = false
            }
        }

    }
}
