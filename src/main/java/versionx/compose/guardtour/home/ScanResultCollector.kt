/*
 * Receives scanned strings from a flow, keeps the part after the last colon, and decrypts it with
 * the key and IV held in shared preferences. It stores the result on the view model. Then it
 * either calls the view model's JavaScript function at once or, when the GUARD_IMAGE preference is
 * on, turns on the camera preview.
 */
package versionx.compose.guardtour.home

import android.content.Context
import android.util.Log
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

import versionx.compose.guardtour.utils.decryptValue

class ScanResultCollector(
    private val viewModel: HomeViewModel,
    private val context: Context,
) : FlowCollector<String> {

  override suspend fun emit(value: String) {
    // Check if scanned data is not blank
    if (value.isNotBlank()) {
      // For example, " QR: abc " yields "abc", and text with no colon is used whole.
      val subString = value.trim().split(":").last().trim()
      Log.i("decryption", subString)

      val secretKey = viewModel.sharedPreferences.getString("key", "").toString()
      val iv = viewModel.sharedPreferences.getString("iv", "").toString()

      if (secretKey.isEmpty() && iv.isEmpty()) {
        withContext(Dispatchers.Main) {
          Toast.makeText(context, "Secret key and IV are empty", Toast.LENGTH_SHORT).show()
        }
      }
      // Attempt to decrypt the value with error handling
      var decryptedData: String? = null
      try {
        decryptedData = decryptValue(subString, secretKey, iv)
      } catch (e: Exception) {
        Log.e("DecryptionError", "Error decrypting value: ${e.message}", e)
        withContext(Dispatchers.Main) {
          Toast.makeText(context, "Failed to decrypt scanned data", Toast.LENGTH_SHORT).show()
        }
      }
      // If decryption threw, decryptedData is still null here, and that null is what gets stored.
      viewModel.scannedDataFromQr = decryptedData
      Log.i("after decryption", decryptedData.toString())
      if (!viewModel.sharedPreferences.getBoolean("GUARD_IMAGE", false)) {
        viewModel.callJavaScriptFunction(context, 0L, "")
        return
      } else {
        viewModel.cameraPreview.value = true
      }
    }
  }
}
