/*
 * Navigation options that pop the back stack to the Home route, inclusively via PopUpInclusive, so
 * Home itself is removed.
 */
package versionx.compose.guardtour.home

import androidx.navigation.NavOptionsBuilder
import versionx.compose.guardtour.Screen

internal object PopUpHomeNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo(Screen.Home.route, PopUpInclusive)
    }
}
