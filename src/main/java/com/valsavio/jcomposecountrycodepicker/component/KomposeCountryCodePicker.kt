/*
 * Composable selector that keeps the chosen region as a saveable ISO string. It derives the
 * CountryData from that string and mirrors it into the CountryCodePicker singleton. A click sets
 * showDialog, which composes a full-screen Dialog whose search state is created fresh on each
 * opening and passed to CountrySelectionDialogContent. A pick updates the saved ISO and the
 * singleton, then closes the dialog.
 */
package com.valsavio.jcomposecountrycodepicker.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.valsavio.jcomposecountrycodepicker.data.CountryData

/**
 * Country selector meant for the leading icon of a text field. Shows the selected country's flag
 * and calling code; a click opens a full-screen dialog to pick another country. The selection is
 * also stored in [CountryCodePicker].
 *
 * @param modifier Modifier applied to the clickable selector
 * @param showFlag Whether to show the flag emoji
 * @param showCountryCode Whether to show the calling code, for example "+91"
 * @param colors Colors of the hosting text field; its text and leading icon colors are used
 * @param comingFromCountry ISO region preselected, for example "IN". Blank or unknown falls back
 * to "IN".
 */
@Composable
fun KomposeCountryCodePicker(
    modifier: Modifier = Modifier,
    showFlag: Boolean = true,
    showCountryCode: Boolean = true,
    colors: TextFieldColors = TextFieldDefaults.colors(),
    comingFromCountry: String = CountryData.DEFAULT_COUNTRY,
) {
    // CountryData.all is already cached lazily. Remember keeps the same list instance across
    // recompositions, so the dialog states start from that one list.
    val countryList = remember { CountryData.all }
    // Keyed on comingFromCountry, so changing that argument discards any user pick and restarts
    // from the new region. Rotation or process restore keep the pick, since only the ISO string is
    // saved. An unknown input like "ZZ" is turned into "IN" here.
    var selectedIso by rememberSaveable(comingFromCountry) {
        mutableStateOf(CountryData.forIso(comingFromCountry).countryCode)
    }
    // Recomputed only when selectedIso changes. selectedIso always comes from a CountryData in the
    // list, so this lookup finds that same country.
    val selected = remember(selectedIso) { CountryData.forIso(selectedIso) }
    // Saved as well, so an open dialog reappears after a configuration change. Its search state is
    // only remembered, not saved, so the search starts empty again.
    var showDialog by rememberSaveable { mutableStateOf(false) }

    // Published after every composition so getCountryPhoneCode() follows what is shown.
    SideEffect { CountryCodePicker.selectedCountry = selected }

    // The whole row, not just the arrow, opens the dialog. The code's text color and the arrow's
    // tint come from the hosting field's unfocused colors, so they match it.
    Row(
        modifier = modifier
            .clickable { showDialog = true }
            .padding(start = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showFlag) {
            Text(text = selected.flagEmoji, fontSize = 20.sp)
        }
        if (showCountryCode) {
            Text(
                text = selected.countryPhoneCode,
                color = colors.unfocusedTextColor,
                modifier = Modifier.padding(start = 6.dp),
            )
        }
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = "Select country",
            tint = colors.unfocusedLeadingIconColor,
        )
    }

    if (showDialog) {
        // Fresh search state every time the dialog opens
        val isSearch = remember { mutableStateOf(false) }
        val searchValue = remember { mutableStateOf("") }
        // Starts as the full list, matching what CountrySelectionContent shows while the search is
        // blank.
        val filteredItems = remember { mutableStateOf(countryList) }
        // With usePlatformDefaultWidth off, the content can fill the screen instead of the
        // platform's narrower dialog width. A back press or outside tap closes it without changing
        // the selection.
        Dialog(
            onDismissRequest = { showDialog = false },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            CountrySelectionDialogContent(
                isSearch = isSearch,
                searchValue = searchValue,
                countryList = countryList,
                filteredItems = filteredItems,
                onDismissRequest = { showDialog = false },
                onSelected = { country ->
                    selectedIso = country.countryCode
                    CountryCodePicker.selectedCountry = country
                    showDialog = false
                },
                modifier = Modifier.fillMaxSize(),
            ).Content()
        }
    }
}
