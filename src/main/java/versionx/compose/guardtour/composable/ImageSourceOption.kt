/*
 * Draws one tappable option row: a tinted icon, then a title above a muted subtitle, all centred
 * vertically and stretched to the full width.
 */
package versionx.compose.guardtour.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * One row of the source selection sheet: an icon, a title and a subtitle; the whole row is
 * clickable.
 */
@Composable
fun ImageSourceOption(
    imageVector: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the tap area and ripple cover the padding too, not just
    // the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the icon's content description, so screen readers announce the
        // option's name.
        Icon(
            imageVector = imageVector,
            contentDescription = title,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        // A fixed 16 dp gap separates the 28 dp icon from the text.
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            // The subtitle uses the smaller body style and the variant colour, so it reads as
            // secondary to the title.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
