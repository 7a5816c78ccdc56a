/*
 * Builds the site popup's body and its click handlers. HomeSiteContent finds the current site by
 * matching each entry's "sid" against siteId and shows its name as the anchor of a dropdown. It
 * also pairs Sign out with a confirm dialog. Every open or closed state lives in the MutableState
 * flags the caller passes in (expanded, submitDialog, showPopupDialog), so the caller and these
 * handlers share one source of truth. SiteMenuItemText and SiteMenuItemClick draw and handle one
 * site entry. The click switches the model's site, relaunches the activity from its own intent and
 * then clears both flags.
 */
package versionx.compose.guardtour.home

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.database.model.master

/**
 * The site popup: the current site, which opens the list of sites to switch to, and Sign out,
 * which asks before signing out.
 */
@Composable
fun HomeSiteContent(
    model: HomeViewModel,
    submitDialog: MutableState<Boolean>,
    showPopupDialog: MutableState<Boolean>,
    siteList: List<master>,
    expanded: MutableState<Boolean>,
    siteId: Int,
    context: Context,
    navigationActions: AppNavigationActions
) {
    // The current site is the one whose "sid" is the stored site_id.
    val currentSite = siteList.firstOrNull { it.data?.get("sid")?.asInt == siteId }?.data

    Column(modifier = Modifier.padding(16.dp)) {
        Box {
            // The button only opens the menu. Closing is left to onDismissRequest and to item
            // clicks that reset expanded.
            TextButton(onClick = { expanded.value = true }) {
                // The label is empty when no site's sid equals siteId, for example when the stored
                // site id is not in the list.
                Text(text = currentSite?.get("site_nm")?.asString ?: "")
            }
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                // The value SiteMenuContent returns is invoked here, inside the DropdownMenu's
                // content, so whatever it composes becomes the menu's entries.
                with(SiteMenuContent(model.siteList, siteId, model, expanded, showPopupDialog, context)) {
                    invoke()
                }
            }
        }
        // ShowSubmitDialog returns the click handler, which works through submitDialog. The dialog
        // itself is the SimpleAlertDialog composed below.
        TextButton(onClick = ShowSubmitDialog(submitDialog)) {
            Text(text = "Sign out")
        }
    }

    // The dialog is composed outside the Column on every recomposition, and submitDialog.value
    // decides whether it shows. Confirming hands off to SignOutAction, which receives both the
    // submit and popup flags.
    SimpleAlertDialog(
        show = submitDialog.value,
        onDismiss = HideSubmitDialog(submitDialog),
        onConfirm = SignOutAction(model, navigationActions, submitDialog, showPopupDialog),
        text = "Are you sure you want to sign out?",
        title = "Sign out"
    )
}

/**
 * A site's name, in bold for the current site.
 */
@Composable
fun SiteMenuItemText(dataObj: JsonObject?, currentSiteId: Int) {
    // The bold test uses the same sid comparison as currentSite, so every entry whose sid equals
    // currentSiteId is bold. A null dataObj gives an empty label in normal weight.
    Text(
        text = dataObj?.get("site_nm")?.asString ?: "",
        fontWeight = if (dataObj?.get("sid")?.asInt == currentSiteId) FontWeight.Bold else FontWeight.Normal
    )
}

/**
 * Switches to the tapped site and restarts the activity, then closes the menu and the popup.
 */
fun SiteMenuItemClick(
    dataObj: JsonObject?,
    homeViewModel: HomeViewModel,
    expanded: MutableState<Boolean>,
    showPopupDialog: MutableState<Boolean>,
    context: Context
): () -> Unit = {
    dataObj?.let {
        // With a null dataObj both the switch and the relaunch are skipped, but the menu and popup
        // are still closed below.
        homeViewModel.switchSite(it)
        // Home starts over, so its duties, settings and sync/<site_id> listeners are the new site's.
        (context as? Activity)?.run { startActivity(intent); finish() }
    }
    expanded.value = false
    showPopupDialog.value = false
}
