/*
 * Lays out the media viewer dialog's body. It picks ImageContent, VideoContent or AudioContent by
 * the media type and passes each one only the URL.
 */
package versionx.compose.guardtour.incident

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import versionx.compose.guardtour.Activity.MediaDetails

/**
 * Body of the media viewer: a close button, then the viewer that fits mediaDetails.type ("img",
 * "video" or "audio"). Any other type shows only the close button.
 */
@Composable
internal fun MediaDialogContent(mediaDetails: MediaDetails, onDismiss: () -> Unit) {
    // Both the Column and the Row fill the width, so the End arrangement puts the close button at
    // the right edge.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // The shared closeIcon slot is the button's content. A tap calls onDismiss, which the
            // caller owns, so closing the dialog is decided outside this composable.
            IconButton(onClick = onDismiss, content = IncidentScreenSlots.closeIcon)
        }
        when (mediaDetails.type) {
            "img" -> ImageContent(mediaDetails.url)
            "video" -> VideoContent(mediaDetails.url)
            "audio" -> AudioContent(mediaDetails.url)
        }
    }
}
