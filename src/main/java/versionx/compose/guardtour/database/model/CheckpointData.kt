/*
 * Room entity for checkpointData, keyed by a caller-supplied id because autoGenerate is off; data
 * is kept as plain text.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checkpointData")
data class CheckpointData(
    @PrimaryKey(autoGenerate = false)
    val id: Int,
    val data: String,
    var sid: Int? = 0
)
