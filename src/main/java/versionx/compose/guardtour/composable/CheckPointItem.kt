/*
 * Renders one checkpoint as a light-gray rounded card holding a 24dp status icon followed by the
 * checkpoint text in bold black 18sp. The isCompleted flag picks both the drawable and its tint
 * (green when true, red when false), so icon and color always change together. The composable
 * keeps no state of its own and redraws only from its two parameters.
 */
package versionx.compose.guardtour.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import versionx.compose.guardtour.R

@Composable
fun CheckpointItem(checkpoint: String, isCompleted: Boolean) {
    // Modifier order matters: the first padding adds 8dp above and below outside the card, then
    // clip and background paint the rounded gray area, and the last 16dp padding insets the
    // content inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .clip(shape = RoundedCornerShape(12.dp))
            .background(Color.LightGray)
            .padding(16.dp)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        // Main content row
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource( if(isCompleted) R.drawable.img_prev_ui else R.drawable.img),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isCompleted) Color.Green else Color.Red)
            // Fixed 16dp gap between the icon and the text.
            Spacer(Modifier.width(16.dp))
            Text(
                text = checkpoint,
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
