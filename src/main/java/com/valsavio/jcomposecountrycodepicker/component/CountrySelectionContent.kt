/*
 * Renders the dialog's scrollable country list. It chooses between the full list and the search
 * results held in state that the top bar updates. Tapping a row hands that country to onSelected,
 * and the row layout keeps flag, name and code aligned.
 */
package com.valsavio.jcomposecountrycodepicker.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsavio.jcomposecountrycodepicker.data.CountryData

/**
 * List of countries in the selection dialog, one row per country with flag, name and calling code
 *
 * @param filteredItems Countries matching the current search
 * @param onSelected Callback for when a country is clicked
 * @param modifier Modifier applied to the list
 * @param paddingValues Padding from the Scaffold, so the list starts below the top bar
 * @param countryList Countries list, shown while the search is blank
 * @param searchValue Current search input
 */
@Composable
internal fun CountrySelectionContent(
    filteredItems: MutableState<List<CountryData>>,
    onSelected: (CountryData) -> Unit,
    modifier: Modifier,
    paddingValues: PaddingValues,
    countryList: List<CountryData>,
    searchValue: MutableState<String>,
) {
    // Reading both states here makes the list recompose whenever the top bar changes the text or
    // the results. A blank search such as "  " shows the full list even if filteredItems still
    // holds an older result.
    val countries = if (searchValue.value.isBlank()) countryList else filteredItems.value
    LazyColumn(modifier = modifier.padding(paddingValues)) {
        // Rows are keyed by ISO code, which is unique because CountryData.all is built from a set
        // of regions. That lets Compose keep each row's identity as the filter adds or removes
        // rows.
        items(countries, key = { it.countryCode }) { country ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelected(country) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = country.flagEmoji, fontSize = 24.sp)
                // The name takes all the leftover width through weight, which pushes the calling
                // code to the row's end.
                Text(
                    text = country.countryName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                )
                Text(text = country.countryPhoneCode)
            }
        }
    }
}
