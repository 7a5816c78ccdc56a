/*
 * Marks a popUpTo target for removal along with everything above it.
 */
package versionx.compose.guardtour.home

import androidx.navigation.PopUpToBuilder

internal object PopUpInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
