package com.valsavio.jcomposecountrycodepicker.component

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.valsavio.jcomposecountrycodepicker.data.CountryData

/**
 * Content for the country selection dialog that shows a list of items
 *
 * @property isSearch State to track if the search field is visible
 * @property searchValue State to track the search input
 * @property countryList Countries list
 * @property filteredItems Filtered items based on search
 * @property onDismissRequest Callback for when dialog should be dismissed
 * @property onSelected Callback for when a country is selected
 * @property modifier Modifier applied to the list content
 */
internal class CountrySelectionDialogContent(
    private val isSearch: MutableState<Boolean>,
    private val searchValue: MutableState<String>,
    private val countryList: List<CountryData>,
    private val filteredItems: MutableState<List<CountryData>>,
    private val onDismissRequest: () -> Unit,
    private val onSelected: (CountryData) -> Unit,
    private val modifier: Modifier,
) {
    /**
     * Main function to show the content of the dialogue
     */
    @Composable
    fun Content() {
        // Top bar and list get the same MutableState objects, so whatever one writes is what the
        // other reads on its next recomposition. The Scaffold's padding goes to the list so its
        // items start below the top bar.
        Scaffold(
            topBar = {
                CountrySelectionTopBar(
                    isSearch = isSearch,
                    onDismissRequest = onDismissRequest,
                    searchValue = searchValue,
                    countryList = countryList,
                    filteredItems = filteredItems,
                )
            },
        ) { paddingValues ->
            CountrySelectionContent(
                filteredItems = filteredItems,
                onSelected = onSelected,
                modifier = modifier,
                paddingValues = paddingValues,
                countryList = countryList,
                searchValue = searchValue,
            )
        }
    }
}
