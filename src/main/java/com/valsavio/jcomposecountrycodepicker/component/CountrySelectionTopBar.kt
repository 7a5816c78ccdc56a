/*
 * Builds the dialog's top bar, which owns the search interaction. It toggles between a title and a
 * search field. Each keystroke writes both the raw text and the filtered country list into state
 * shared with CountrySelectionContent. Closing the search resets both states, so the list falls
 * back to every country. The private filterCountries extension matches on name, ISO code or
 * calling-code prefix.
 */
package com.valsavio.jcomposecountrycodepicker.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import com.valsavio.jcomposecountrycodepicker.data.CountryData

/**
 * Top bar of the country selection dialog: back button, title or search field, search toggle
 *
 * @param isSearch State to track if the search field is visible
 * @param onDismissRequest Callback for when dialog should be dismissed
 * @param searchValue State to track the search input
 * @param countryList Countries list
 * @param filteredItems Receives the countries matching [searchValue]
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CountrySelectionTopBar(
    isSearch: MutableState<Boolean>,
    onDismissRequest: () -> Unit,
    searchValue: MutableState<String>,
    countryList: List<CountryData>,
    filteredItems: MutableState<List<CountryData>>,
) {
    TopAppBar(
        title = {
            if (isSearch.value) {
                // The requester is remembered only inside the search branch. A new one is made
                // each time the field appears and is dropped when it hides.
                val focusRequester = remember { FocusRequester() }
                // The raw text is stored as typed, but filterCountries trims it, so " ind "
                // filters exactly like "ind".
                TextField(
                    value = searchValue.value,
                    onValueChange = { value ->
                        searchValue.value = value
                        filteredItems.value = countryList.filterCountries(value)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    placeholder = { Text(text = "Search") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                    ),
                )
                // Keyed on Unit, this runs once each time the field enters the composition. It
                // gives the field focus so typing can start without tapping it first.
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
            } else {
                Text(text = "Select Country")
            }
        },
        navigationIcon = {
            IconButton(onClick = onDismissRequest) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        },
        actions = {
            IconButton(
                onClick = {
                    // Closing the search also clears it, so the full list shows again.
                    if (isSearch.value) {
                        searchValue.value = ""
                        filteredItems.value = countryList
                    }
                    isSearch.value = !isSearch.value
                },
            ) {
                // The icon and its description follow isSearch, so the one button acts as both
                // open search and close search.
                Icon(
                    imageVector = if (isSearch.value) Icons.Filled.Close else Icons.Filled.Search,
                    contentDescription = if (isSearch.value) "Close search" else "Search",
                )
            }
        },
    )
}

/**
 * Countries whose name contains [query], whose ISO code equals it, or whose calling code starts
 * with it ("+44" and "44" both match the United Kingdom). A blank query keeps every country.
 */
private fun List<CountryData>.filterCountries(query: String): List<CountryData> {
    // Trimming first means a query of only spaces counts as blank. It then returns the receiver
    // itself, not a copy.
    val text = query.trim()
    if (text.isEmpty()) return this
    val digits = text.removePrefix("+")
    // A query is treated as a calling code only when it is all digits after dropping one leading
    // '+'. A lone "+" leaves digits empty, and "++44" keeps a '+', so neither turns on code
    // matching.
    val isCode = digits.isNotEmpty() && digits.all { it.isDigit() }
    // For query "1", every region whose code starts with 1 matches by code, and names containing
    // "1" match too. For "in", names containing "in" match, plus region IN by ISO code. For "+44",
    // code 44 matches, along with any code beginning 44.
    return filter { country ->
        country.countryName.contains(text, ignoreCase = true) ||
            country.countryCode.equals(text, ignoreCase = true) ||
            (isCode && country.countryPhoneCode.removePrefix("+").startsWith(digits))
    }
}
