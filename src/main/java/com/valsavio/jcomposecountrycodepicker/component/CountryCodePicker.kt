/*
 * Keeps the picker's current country in a process-wide singleton and validates full numbers with
 * it. KomposeCountryCodePicker writes selectedCountry after each composition and on each pick.
 * Callers read the calling code from it, which falls back to the default region until a picker has
 * run.
 */
package com.valsavio.jcomposecountrycodepicker.component

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.valsavio.jcomposecountrycodepicker.data.CountryData

/**
 * Holds the country chosen in [KomposeCountryCodePicker] and validates numbers with libphonenumber
 */
object CountryCodePicker {
    private val phoneUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }

    /**
     * Country currently selected in the picker. Null until a picker has been shown.
     */
    @Volatile
    internal var selectedCountry: CountryData? = null

    /**
     * Calling code of the selected country, for example "+44"
     */
    fun getCountryPhoneCode(): String =
        (selectedCountry ?: CountryData.forIso(CountryData.DEFAULT_COUNTRY)).countryPhoneCode

    /**
     * Checks a full number in the form "+<country code><number>", for example "+447700900123"
     *
     * @return true when libphonenumber considers the number valid, false if it is invalid or
     * cannot be parsed
     */
    fun isPhoneNumberValid(fullNumber: String): Boolean =
        try {
            // A null default region means only numbers that start with '+' and a calling code can
            // parse. Anything else, such as "07700900123", throws, and the catch below turns that
            // into false.
            phoneUtil.isValidNumber(phoneUtil.parse(fullNumber, null))
        } catch (e: NumberParseException) {
            false
        }
}
