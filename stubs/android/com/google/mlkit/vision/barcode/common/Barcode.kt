// Stand-in for com.google.mlkit.vision.barcode.common.Barcode (ML Kit), with only what this app
// reads. Not the real library.
package com.google.mlkit.vision.barcode.common

/**
 * Holds only rawValue and valueType; ML Kit's Barcode also gives format, displayValue and bounds.
 */
class Barcode(val rawValue: String?, val valueType: Int) {

    override fun toString(): String = "Barcode(rawValue=$rawValue, valueType=$valueType)"

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_TEXT = 7
        const val TYPE_URL = 8
    }
}
