/*
 * Room entity for the Checkpoint table, keyed by a generated id, so the same chkptId can appear
 * under several dutyId values.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Checkpoint")
data class Checkpoint(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val dutyId: Int,
    val chkptId: Int,
    val nm: String,
    val ord: Int,
    val isSelected: Boolean? = false
)
