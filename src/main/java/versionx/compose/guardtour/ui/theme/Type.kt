/*
 * Defines text styles: a Material Typography that overrides only bodyLarge, keeping library
 * defaults for every other style, and a Karla family built from bundled font resources.
 */
package versionx.compose.guardtour.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import versionx.compose.guardtour.R

// Set of Material typography styles to start with
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    )
)

/**
 * Each weight maps to one bundled file; Medium uses the italic file, and unlisted weights resolve
 * to the nearest listed one.
 */
val karlaFontFamily = FontFamily(
    Font(R.font.karla_bold, FontWeight.Bold),
    Font(R.font.karla_light, FontWeight.Light),
    Font(R.font.karla_italic, FontWeight.Medium),
    Font(R.font.karla_regular, FontWeight.Normal),
    Font(R.font.karla_semibold, FontWeight.SemiBold),
)
