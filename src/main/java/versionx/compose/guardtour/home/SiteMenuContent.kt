/*
 * Fills a dropdown menu with one item per site in the observed list. Each item's text comes from
 * SiteMenuItemText, given the site's data object and the current site id. Its click handler is a
 * SiteMenuItemClick built from the same data object plus the view model, the menu's expanded flag,
 * the popup flag and the context.
 */
package versionx.compose.guardtour.home

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import versionx.compose.guardtour.database.model.master

internal class SiteMenuContent(
    private val siteList: State<List<master>>,
    private val currentSiteId: Int,
    private val homeViewModel: HomeViewModel,
    private val expanded: MutableState<Boolean>,
    private val showPopupDialog: MutableState<Boolean>,
    private val context: Context,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading the State's value inside the composable makes the menu recompose when the site
        // list changes.
        val sites = siteList.value

        sites.forEach { site ->
            val dataObj = site.data?.asJsonObject
            DropdownMenuItem(
                text = {
                    SiteMenuItemText(dataObj, currentSiteId)
                },
                onClick = SiteMenuItemClick(
                    dataObj = dataObj,
                    homeViewModel = homeViewModel,
                    expanded = expanded,
                    showPopupDialog = showPopupDialog,
                    context = context
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp)
            )
        }
    }
}
