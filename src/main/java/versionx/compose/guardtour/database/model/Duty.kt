/*
 * Room entity whose rows live in the duty_logs table, not in a table named after the class.
 */
package versionx.compose.guardtour.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "duty_logs")
data class Duty(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val dutyId: Int,
    val gap: Int,
    val etm: String,
    val stm: String,
    val nm: String,
    val rnd: Int,
    var isSelected: Int = 0,
    val locNm: String? = null,
    val locId: String? = null
)
