package versionx.compose.guardtour.incident

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import versionx.compose.guardtour.ui.theme.karlaFontFamily

/**
 * Each lambda captures nothing, so one instance is shared across recompositions. saveButtonLabel
 * needs a RowScope receiver, unlike the others. whiteBackIcon tints its icon white, while
 * closeIcon keeps the default tint. Icons.Default and Icons.Filled are the same set.
 */
internal object IncidentScreenSlots {
    //noinspection unused
    val title: @Composable () -> Unit = {
        Text(
            text = "Incident Report",
            fontWeight = FontWeight.Bold,
            fontFamily = karlaFontFamily,
        )
    }

    //noinspection unused
    val whiteBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBackIosNew,
            contentDescription = "Back",
            tint = Color.White,
        )
    }

    //noinspection unused
    val saveButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Save",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = karlaFontFamily,
        )
    }

    //noinspection unused
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
        )
    }

    //noinspection unused
    val emptySlot: @Composable () -> Unit = { }
}
