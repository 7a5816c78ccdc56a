/*
 * Fixed colors in 0xAARRGGBB form with full alpha; several feed the dark and light schemes in the
 * theme.
 */
package versionx.compose.guardtour.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val black = Color(0xFF000000)
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
val lightGray=Color(0xFFF5F5F5)
val red = Color(0xFFF44336)
