/*
 * Room entity for _user rows holding mob, dutyId and chkpointJson, keyed by a generated id.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "_user")
data class _user(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var mob: String,
    var dutyId: Int,
    var chkpointJson: String,
)
