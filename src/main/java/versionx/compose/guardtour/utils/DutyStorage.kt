package versionx.compose.guardtour.utils

import com.google.gson.JsonObject
import versionx.compose.guardtour.database.model.ImageMetadata

/**
 * This is process-wide, in-memory state shared by every caller, and it is lost when the process
 * ends.
 */
object DutyStorage {
    val dutyList = mutableMapOf<Int, JsonObject>();
    val checkpointMap = mutableMapOf<Int, List<JsonObject>>()
    val mediaFiles = mutableMapOf<String, MutableList<JsonObject>>();
    val metadataMap = mutableMapOf<String, ImageMetadata>()
    val dutyIds = mutableSetOf<String>()

    fun addDutyId(dutyId: String) {
        // Duplicate ids are ignored, so each id is held at most once.
        if (!dutyIds.contains(dutyId)) {
            dutyIds.add(dutyId)
        }
    }

    fun removeDutyId(dutyId: String) {
        dutyIds.remove(dutyId)
    }

    fun containsDutyId(dutyId: String): Boolean {
        return dutyIds.contains(dutyId)
    }

    fun clearDutyIds() {
        dutyIds.clear()
    }

    // A copy, so callers on other threads can iterate while ids are added. The JVM name differs
    // because the dutyIds property already compiles to getDutyIds().
    @JvmName("dutyIdsSnapshot")
    fun getDutyIds(): Set<String> {
        return dutyIds.toSet()
    }
}
