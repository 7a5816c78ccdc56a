// Stand-in for the ML Kit code scanner (com.google.mlkit.vision.codescanner): GmsBarcodeScanning,
// GmsBarcodeScanner, GmsBarcodeScannerOptions. There is no camera: a scan returns the code that a
// run or a test put in GmsBarcodeScanning.nextCode. Not the real library.
package com.google.mlkit.vision.codescanner

import android.content.Context
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode

/** An optional Play services module, as the module install API asks about it. */
interface GmsBarcodeScanner : OptionalModuleApi {
    /** Succeeds with the code taken from GmsBarcodeScanning.nextCode, or is canceled (user backed out) if none. */
    fun startScan(): Task<Barcode>
}

class GmsBarcodeScannerOptions private constructor() {
    class Builder {
        fun build(): GmsBarcodeScannerOptions = GmsBarcodeScannerOptions()
    }
}

object GmsBarcodeScanning {

    /** Set by a run or test: the code the next scan reads. Each scan takes it (back to null). */
    @JvmStatic
    @Volatile
    var nextCode: String? = null

    /**
     * Both overloads ignore the context and options and return the same scanner, which shows no
     * camera screen, unlike ML Kit's client.
     */
    @JvmStatic
    fun getClient(context: Context): GmsBarcodeScanner = Scanner

    @JvmStatic
    fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = Scanner

    private object Scanner : GmsBarcodeScanner {
        override fun getOptionalFeatures(): Array<Feature> = arrayOf(Feature("code_scanner", 1L))

        override fun startScan(): Task<Barcode> {
            val code = synchronized(GmsBarcodeScanning) { nextCode.also { nextCode = null } }
                ?: return Tasks.forCanceled()
            val type = if (code.startsWith("http://") || code.startsWith("https://")) Barcode.TYPE_URL else Barcode.TYPE_TEXT
            return Tasks.forResult(Barcode(code, type))
        }
    }
}
