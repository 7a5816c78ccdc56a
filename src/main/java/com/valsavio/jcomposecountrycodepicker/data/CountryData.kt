/*
 * Model for one selectable region, plus a lazily built catalogue of every region libphonenumber
 * supports. Names come from the JVM locale data, and the lookup always resolves to some country.
 */
package com.valsavio.jcomposecountrycodepicker.data

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.text.Collator
import java.util.Locale

/**
 * A country the picker can show
 *
 * @property countryCode ISO 3166-1 region code, for example "IN"
 * @property countryPhoneCode Calling code with a leading '+', for example "+91"
 * @property countryName Country name in the default locale, for example "India"
 */
internal data class CountryData(
    val countryCode: String,
    val countryPhoneCode: String,
    val countryName: String,
) {
    /**
     * Flag emoji made of the two regional indicator symbols of [countryCode], for example "🇮🇳"
     */
    val flagEmoji: String
        get() {
            val code = countryCode.uppercase(Locale.ROOT)
            // Anything but two ASCII letters yields an empty flag instead of unrelated symbols.
            if (code.length != 2 || code.any { it !in 'A'..'Z' }) return ""
            return buildString {
                code.forEach { appendCodePoint(REGIONAL_INDICATOR_A + (it - 'A')) }
            }
        }

    internal companion object {
        /** Region used when the requested one is blank or unknown */
        const val DEFAULT_COUNTRY = "IN"

        private const val REGIONAL_INDICATOR_A = 0x1F1E6

        /**
         * Every region libphonenumber supports, sorted by name. Built once, on first use.
         */
        val all: List<CountryData> by lazy {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // The default-locale Collator orders names the way the device language does, so
            // accented names are not pushed after plain Z.
            val collator = Collator.getInstance()
            phoneUtil.supportedRegions
                .map { iso ->
                    val name = Locale("", iso).displayCountry
                    // A region with no display name in the locale data keeps its ISO code as its
                    // name.
                    CountryData(
                        countryCode = iso,
                        countryPhoneCode = "+" + phoneUtil.getCountryCodeForRegion(iso),
                        countryName = name.ifBlank { iso },
                    )
                }
                .sortedWith(compareBy(collator) { it.countryName })
        }

        /**
         * Country for the ISO region [iso] (any case), or [DEFAULT_COUNTRY] when it is blank or
         * unknown
         */
        fun forIso(iso: String?): CountryData {
            // Null, blank or unknown input falls to DEFAULT_COUNTRY, and " in " becomes "IN". The
            // fallback relies on DEFAULT_COUNTRY being a supported region, since first() throws
            // when nothing matches.
            val code = iso?.trim()?.uppercase(Locale.ROOT).orEmpty()
            return all.firstOrNull { it.countryCode == code }
                ?: all.first { it.countryCode == DEFAULT_COUNTRY }
        }
    }
}
