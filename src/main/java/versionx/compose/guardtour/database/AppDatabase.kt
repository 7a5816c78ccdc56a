/*
 * Defines the app's single Room database: ten entity tables, their DAOs and the migrations from
 * schema 1 to 7. getDatabase builds one instance per process behind a lock and registers every
 * migration, so an existing install upgrades in place. Room then checks the migrated tables
 * against the entity classes, so the raw SQL here and the entity annotations must change together.
 */
package versionx.compose.guardtour.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import versionx.compose.guardtour.database.dao.CheckpointDao
import versionx.compose.guardtour.database.dao.CheckpointDataDao
import versionx.compose.guardtour.database.dao.ChkptLogDao
import versionx.compose.guardtour.database.dao.DutyDao
import versionx.compose.guardtour.database.dao.FieldDao
import versionx.compose.guardtour.database.dao.FieldOptionDao
import versionx.compose.guardtour.database.dao.FileDao
import versionx.compose.guardtour.database.dao._updateDataDao
import versionx.compose.guardtour.database.dao._userDao
import versionx.compose.guardtour.database.dao.masterDao
import versionx.compose.guardtour.database.model.CheckPointLogs
import versionx.compose.guardtour.database.model.Checkpoint
import versionx.compose.guardtour.database.model.CheckpointData
import versionx.compose.guardtour.database.model.Converters
import versionx.compose.guardtour.database.model.DataJsonConvertor
import versionx.compose.guardtour.database.model.Duty
import versionx.compose.guardtour.database.model.FieldOptions
import versionx.compose.guardtour.database.model.MediaFile
import versionx.compose.guardtour.database.model._updateData
import versionx.compose.guardtour.database.model._user
import versionx.compose.guardtour.database.model.formFields
import versionx.compose.guardtour.database.model.master

/**
 * Raising version needs a matching Migration added in getDatabase. No destructive fallback is
 * configured, so Room throws when opening a file it has no path for.
 */
@Database(
    entities = [_updateData::class, CheckpointData::class, _user::class, MediaFile::class, FieldOptions::class, formFields::class, master::class, Duty::class, Checkpoint::class, CheckPointLogs::class],
    version = 7,
    exportSchema = false,
)
/**
 * These are registered at database level, so both converter classes apply to every entity and DAO
 * here.
 */
@TypeConverters(DataJsonConvertor::class, Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun updateDataDao(): _updateDataDao
    abstract fun CheckpointDataDao(): CheckpointDataDao
    abstract fun userDao(): _userDao
    abstract fun chkptDao(): CheckpointDao
    abstract fun dutyDao(): DutyDao
    abstract fun chkptLogDao(): ChkptLogDao
    abstract fun masterDao(): masterDao
    abstract fun fileDao(): FileDao
    abstract fun fieldDao(): FieldDao
    abstract fun fieldOptionDao(): FieldOptionDao


    companion object {

        /**
         * Volatile makes a write by one thread visible to the others, which the unlocked first
         * read in getDatabase relies on.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null
        /**
         * Adds the _user table to schema-1 databases; IF NOT EXISTS stops it failing if the table
         * already exists.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `_user` (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                mob TEXT NOT NULL,
                dutyId INTEGER NOT NULL,
                chkpointJson TEXT NOT NULL
            )
        """.trimIndent())
            }
        }

        /**
         * The added column is nullable TEXT with no default, so existing duty_logs rows read locNm
         * as null.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE duty_logs ADD COLUMN locNm TEXT")
            }
        }


        /**
         * Existing rows get a null locId, as with locNm in the previous step.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE duty_logs ADD COLUMN locId TEXT")
            }
        }

        /**
         * SQLite ALTER cannot change a column's type, so this rebuilds _updateData with ttl as
         * INTEGER, copies the rows and keeps their ids.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            // ttl survives only if every character is a digit. '1700' becomes 1700, while '',
            // '12a' and '-5' become NULL, because GLOB '*[^0-9]*' matches any text holding a
            // non-digit. The old table is dropped before the rename to free its name.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Step 1: Create new table
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS _updateData_temp (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                data TEXT,
                sync INTEGER NOT NULL DEFAULT 0,
                ttl INTEGER,
                serverId INTEGER NOT NULL DEFAULT 0
            )
        """)
                // Step 2: Copy data from old table, converting ttl properly
                database.execSQL("""
            INSERT INTO _updateData_temp (id, data, sync, ttl, serverId)
            SELECT 
                id, 
                data, 
                sync, 
                CASE 
                    WHEN ttl IS NULL OR ttl = '' OR ttl GLOB '*[^0-9]*' THEN NULL 
                    ELSE CAST(ttl AS INTEGER) 
                END,
                serverId
            FROM _updateData
        """)
                // Step 3: Drop old table
                database.execSQL("DROP TABLE _updateData")
                // Step 4: Rename new table to original name
                database.execSQL("ALTER TABLE _updateData_temp RENAME TO _updateData")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    """
            CREATE TABLE IF NOT EXISTS `master` (
                `pId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `id` INTEGER NOT NULL,
                `data` TEXT,
                `refId` TEXT,
                `dt` INTEGER NOT NULL,
                `typ` TEXT
            )
        """
                )

                // A second row with the same (id, typ) pair now conflicts instead of duplicating.
                // The index name follows Room's index_<table>_<columns> pattern, so schema
                // validation finds it.
                database.execSQL(
                    """
            CREATE UNIQUE INDEX IF NOT EXISTS `index_master_id_typ` 
            ON `master` (`id`, `typ`)
        """
                )
            }
        }
        /**
         * Each ALTER adds a nullable sid with DEFAULT 0, so existing rows in all six tables get
         * sid 0. The old master index is dropped first; otherwise rows that share id and typ under
         * different sid values would still be rejected.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add `sid` to MediaFile table
                database.execSQL("ALTER TABLE MediaFile ADD COLUMN sid INTEGER DEFAULT 0")

                // Add `sid` to formFields table
                database.execSQL("ALTER TABLE formFields ADD COLUMN sid INTEGER DEFAULT 0")

                // Add `sid` to fieldoptions table
                database.execSQL("ALTER TABLE fieldoptions ADD COLUMN sid INTEGER DEFAULT 0")

                // Add `sid` to _updateData table
                database.execSQL("ALTER TABLE _updateData ADD COLUMN sid INTEGER DEFAULT 0")

                // Add `sid` to checkpointData table
                database.execSQL("ALTER TABLE checkpointData ADD COLUMN sid INTEGER DEFAULT 0")

                // Add `sid` to master table
                database.execSQL("ALTER TABLE master ADD COLUMN sid INTEGER DEFAULT 0")

                // Drop the old unique index on `master`
                database.execSQL("DROP INDEX IF EXISTS index_master_id_typ")

                // Create the new unique index on `master` including `sid`
                database.execSQL("CREATE UNIQUE INDEX index_master_id_typ_sid ON master(id, typ, sid)")
            }
        }
        /**
         * Returns the process-wide instance and builds it on the first call. Only callers that
         * find INSTANCE null take the lock.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the instance while this one waited for the lock.
                // In that case this returns that instance instead of building a second one.
                INSTANCE?.let { return it }
                // applicationContext keeps the singleton from holding on to an Activity. build()
                // does not open the file; the open and any migrations happen on first DAO access.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_database"
                ).addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7
                ).build()
                // INSTANCE is set only after build() returns, so other threads never see a partly
                // configured instance.
                INSTANCE = instance
                instance
            }
        }
    }
}
