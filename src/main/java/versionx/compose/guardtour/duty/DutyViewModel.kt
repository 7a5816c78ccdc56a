/*
 * Loads one duty record from the database on the IO dispatcher and exposes it to observers as
 * LiveData. Callers pass a numeric string id to getDutyDetails and then watch dutyDetails for the
 * result, which may be null.
 */
package versionx.compose.guardtour.duty

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.model.Duty

@HiltViewModel
class DutyViewModel @Inject constructor(
    private val dutyDao: DutyDao
): ViewModel(){
    private val _dutyDetails = MutableLiveData<Duty?>()
    val dutyDetails: LiveData<Duty?> = _dutyDetails
    fun getDutyDetails(dutyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // toInt throws NumberFormatException for a non-numeric id such as "12a", which ends
            // this coroutine.
            val result = dutyDao.getDutyDetailsBYId(dutyId.toInt())
            withContext(Dispatchers.Main) {
                _dutyDetails.postValue(result)
            }
        }
    }

}
