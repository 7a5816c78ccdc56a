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
 * Each lambda captures nothing, so one instance is shared across recompositions. lambda_3 needs a
 * RowScope receiver, unlike the others. lambda_2 tints its icon white, while lambda_4 keeps the
 * default tint. Icons.Default and Icons.Filled are the same set.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsIncidentScreenKt {
    //noinspection unused
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "Incident Report",
            fontWeight = FontWeight.Bold,
            fontFamily = karlaFontFamily,
        )
    }

    //noinspection unused
    val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBackIosNew,
            contentDescription = "Back",
            tint = Color.White,
        )
    }

    //noinspection unused
    val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = "Save",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = karlaFontFamily,
        )
    }

    //noinspection unused
    val lambda_4: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
        )
    }

    //noinspection unused
    val lambda_5: @Composable () -> Unit = { }
}
