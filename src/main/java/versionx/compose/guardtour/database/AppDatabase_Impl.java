/*
 * Implements the app's SQLite schema on top of Room and hands out the data-access objects that
 * read and write it. When the database is first opened, createOpenHelper supplies a delegate that
 * creates ten tables plus Room's bookkeeping table. On later opens the delegate checks each
 * table's live shape against the expected columns and indexes before use, and after a destructive
 * migration it drops and recreates them. createInvalidationTracker registers the same ten table
 * names so that observers are told about writes, and clearAllTables empties them inside one
 * transaction. Each DAO accessor builds its implementation once on first use and then returns that
 * same instance to every caller.
 */
package versionx.compose.guardtour.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import versionx.compose.guardtour.database.dao.CheckpointDao;
import versionx.compose.guardtour.database.dao.CheckpointDao_Impl;
import versionx.compose.guardtour.database.dao.CheckpointDataDao;
import versionx.compose.guardtour.database.dao.CheckpointDataDao_Impl;
import versionx.compose.guardtour.database.dao.ChkptLogDao;
import versionx.compose.guardtour.database.dao.ChkptLogDao_Impl;
import versionx.compose.guardtour.database.dao.DutyDao;
import versionx.compose.guardtour.database.dao.DutyDao_Impl;
import versionx.compose.guardtour.database.dao.FieldDao;
import versionx.compose.guardtour.database.dao.FieldDao_Impl;
import versionx.compose.guardtour.database.dao.FieldOptionDao;
import versionx.compose.guardtour.database.dao.FieldOptionDao_Impl;
import versionx.compose.guardtour.database.dao.FileDao;
import versionx.compose.guardtour.database.dao.FileDao_Impl;
import versionx.compose.guardtour.database.dao._updateDataDao;
import versionx.compose.guardtour.database.dao._updateDataDao_Impl;
import versionx.compose.guardtour.database.dao._userDao;
import versionx.compose.guardtour.database.dao._userDao_Impl;
import versionx.compose.guardtour.database.dao.masterDao;
import versionx.compose.guardtour.database.dao.masterDao_Impl;

/**
 * Concrete database class. Every DAO it creates receives this instance, so all of them share one
 * open helper, one transaction state and one invalidation tracker.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its accessor. It is volatile so that
   * the unlocked first read in the accessor sees a fully built object once another thread has
   * published it.
   */
  private volatile FileDao _fileDao;

  private volatile DutyDao _dutyDao;

  private volatile CheckpointDao _checkpointDao;

  private volatile FieldDao _fieldDao;

  private volatile FieldOptionDao _fieldOptionDao;

  private volatile ChkptLogDao _chkptLogDao;

  /**
   * Holds the DAO for the _updateData table. The field name differs from its type name only in the
   * case of its first letter, and updateDataDao() is its accessor.
   */
  private volatile _updateDataDao _UpdateDataDao;

  private volatile CheckpointDataDao _checkpointDataDao;

  private volatile _userDao _UserDao;

  private volatile masterDao _masterDao;

  /**
   * Wraps the schema callbacks below in a RoomOpenHelper and asks the configured factory for the
   * platform helper. No database file is opened here; the callbacks run later, on the first call
   * to getWritableDatabase or getReadableDatabase.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 7 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file. For a new file it calls createAllTables; for an older file it
    // runs the registered migrations, or falls back to dropAllTables followed by createAllTables
    // if destructive fallback is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      // Runs on a database that has no schema yet. Every statement uses IF NOT EXISTS, so a table
      // that is already present is left as it is rather than causing an error.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // MediaFile uses an AUTOINCREMENT id, so SQLite never reuses the id of a deleted row.
        // localPath, storagePath, imageTyp and sid are the only columns here that may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MediaFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `incidentId` INTEGER NOT NULL, `serverIncidentId` INTEGER NOT NULL, `typ` TEXT NOT NULL, `fieldId` TEXT NOT NULL, `localPath` TEXT, `storagePath` TEXT, `dt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `imageTyp` TEXT, `sid` INTEGER)");
        // duty_logs stores the rows behind the Duty entity named in the validation message. Unlike
        // Checkpoint.isSelected, isSelected here is NOT NULL, so an insert must always give it a
        // value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `duty_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dutyId` INTEGER NOT NULL, `gap` INTEGER NOT NULL, `etm` TEXT NOT NULL, `stm` TEXT NOT NULL, `nm` TEXT NOT NULL, `rnd` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `locNm` TEXT, `locId` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Checkpoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dutyId` INTEGER NOT NULL, `chkptId` INTEGER NOT NULL, `nm` TEXT NOT NULL, `ord` INTEGER NOT NULL, `isSelected` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `formFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `formId` TEXT NOT NULL, `data` TEXT, `sid` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FieldOptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fieldKey` TEXT NOT NULL, `data` TEXT, `sid` INTEGER)");
        // This table's key column is localId, not id. The separate serverId column is NOT NULL, so
        // a value has to be written even before the row has been synced.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CheckPointLogs` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chkptId` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `dutyId` INTEGER NOT NULL, `jsonData` TEXT, `dt` INTEGER NOT NULL, `sync` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_updateData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `sync` INTEGER NOT NULL, `ttl` INTEGER, `serverId` INTEGER NOT NULL, `sid` INTEGER)");
        // Unlike the other tables, checkpointData declares its key in a separate PRIMARY KEY
        // clause and does not use AUTOINCREMENT, so SQLite keeps no sequence counter for this
        // table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `checkpointData` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, `sid` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mob` TEXT NOT NULL, `dutyId` INTEGER NOT NULL, `chkpointJson` TEXT NOT NULL)");
        // master keys its rows on the surrogate pId. The id column is an ordinary value that is
        // deduplicated through the unique index that follows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `master` (`pId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `data` TEXT, `refId` TEXT, `dt` INTEGER NOT NULL, `typ` TEXT, `sid` INTEGER)");
        // The unique index rejects a second row with the same id, typ and sid. SQLite treats NULLs
        // as distinct in unique indexes, so two rows with id 5 and a null typ or sid never
        // conflict, while two rows with id 5, typ "a" and sid 1 do.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_master_id_typ_sid` ON `master` (`id`, `typ`, `sid`)");
        // Room's bookkeeping table holds one row under the fixed id 42. Its identity_hash is read
        // back on later opens to decide whether the schema in the file matches this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77f1e022fa941b09e194d57b28cdee2e')");
      }

      // Wipes every table and its data. This is the destructive path taken when no migration
      // covers the version change, and createAllTables then rebuilds the empty schema.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `MediaFile`");
        db.execSQL("DROP TABLE IF EXISTS `duty_logs`");
        db.execSQL("DROP TABLE IF EXISTS `Checkpoint`");
        db.execSQL("DROP TABLE IF EXISTS `formFields`");
        db.execSQL("DROP TABLE IF EXISTS `FieldOptions`");
        db.execSQL("DROP TABLE IF EXISTS `CheckPointLogs`");
        db.execSQL("DROP TABLE IF EXISTS `_updateData`");
        db.execSQL("DROP TABLE IF EXISTS `checkpointData`");
        db.execSQL("DROP TABLE IF EXISTS `_user`");
        db.execSQL("DROP TABLE IF EXISTS `master`");
        // mCallbacks is null when the builder registered no callbacks. Each registered callback is
        // told after all ten tables are gone, so a callback cannot see any leftover data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables, for a newly created file. Registered callbacks get the
      // chance to seed data into the empty tables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is initialised and before the callbacks run,
        // because both work through this database handle.
        mDatabase = db;
        // Installs the tracker's bookkeeping on this connection so that later writes to the tables
        // registered in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes any full-text-search sync triggers before migrations touch the tables. The schema
      // in this class declares no FTS tables, so in practice there is nothing to drop.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs restoring after a migration, since onPreMigrate has nothing to undo for this
      // schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks each table in turn and returns at the first mismatch, so the message only ever
      // names one table. A failed result makes RoomOpenHelper refuse to open the database instead
      // of letting DAOs run against a shape they do not expect.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The Column arguments are name, SQL type affinity, not-null flag, position in the primary
        // key (0 if not part of it), default value, and the source of the definition. For example,
        // "id", "INTEGER", true, 1 describes a NOT NULL column that is the first and only key
        // column. The map's initial capacity of 11 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(11);
        _columnsMediaFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("incidentId", new TableInfo.Column("incidentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("serverIncidentId", new TableInfo.Column("serverIncidentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("typ", new TableInfo.Column("typ", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("fieldId", new TableInfo.Column("fieldId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("storagePath", new TableInfo.Column("storagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("dt", new TableInfo.Column("dt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("imageTyp", new TableInfo.Column("imageTyp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaFile.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the live table must also have none; an extra index
        // added by hand would fail this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaFile = new TableInfo("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        final TableInfo _existingMediaFile = TableInfo.read(db, "MediaFile");
        // Equality covers the table name, every column's type, nullability and key position, the
        // foreign keys and the indexes. A change to any one of these, such as making dt nullable,
        // fails validation.
        if (!_infoMediaFile.equals(_existingMediaFile)) {
          // The message names both the table and the Java entity class, then prints the expected
          // and found definitions so that the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "MediaFile(versionx.compose.guardtour.database.model.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        // Ten columns here match the ten in the CREATE statement for duty_logs. Adding a column to
        // one without adding it to the other would fail this check on every open.
        final HashMap<String, TableInfo.Column> _columnsDutyLogs = new HashMap<String, TableInfo.Column>(10);
        _columnsDutyLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("dutyId", new TableInfo.Column("dutyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("gap", new TableInfo.Column("gap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("etm", new TableInfo.Column("etm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("stm", new TableInfo.Column("stm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("nm", new TableInfo.Column("nm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("rnd", new TableInfo.Column("rnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("locNm", new TableInfo.Column("locNm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDutyLogs.put("locId", new TableInfo.Column("locId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDutyLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDutyLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDutyLogs = new TableInfo("duty_logs", _columnsDutyLogs, _foreignKeysDutyLogs, _indicesDutyLogs);
        final TableInfo _existingDutyLogs = TableInfo.read(db, "duty_logs");
        if (!_infoDutyLogs.equals(_existingDutyLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "duty_logs(versionx.compose.guardtour.database.model.Duty).\n"
                  + " Expected:\n" + _infoDutyLogs + "\n"
                  + " Found:\n" + _existingDutyLogs);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckpoint = new HashMap<String, TableInfo.Column>(6);
        _columnsCheckpoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpoint.put("dutyId", new TableInfo.Column("dutyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpoint.put("chkptId", new TableInfo.Column("chkptId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpoint.put("nm", new TableInfo.Column("nm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpoint.put("ord", new TableInfo.Column("ord", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isSelected is the only nullable column in Checkpoint, which matches the CREATE
        // statement. Changing either one alone breaks validation.
        _columnsCheckpoint.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpoint = new TableInfo("Checkpoint", _columnsCheckpoint, _foreignKeysCheckpoint, _indicesCheckpoint);
        final TableInfo _existingCheckpoint = TableInfo.read(db, "Checkpoint");
        if (!_infoCheckpoint.equals(_existingCheckpoint)) {
          return new RoomOpenHelper.ValidationResult(false, "Checkpoint(versionx.compose.guardtour.database.model.Checkpoint).\n"
                  + " Expected:\n" + _infoCheckpoint + "\n"
                  + " Found:\n" + _existingCheckpoint);
        }
        final HashMap<String, TableInfo.Column> _columnsFormFields = new HashMap<String, TableInfo.Column>(4);
        _columnsFormFields.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFields.put("formId", new TableInfo.Column("formId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFields.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFormFields.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormFields = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormFields = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormFields = new TableInfo("formFields", _columnsFormFields, _foreignKeysFormFields, _indicesFormFields);
        final TableInfo _existingFormFields = TableInfo.read(db, "formFields");
        if (!_infoFormFields.equals(_existingFormFields)) {
          return new RoomOpenHelper.ValidationResult(false, "formFields(versionx.compose.guardtour.database.model.formFields).\n"
                  + " Expected:\n" + _infoFormFields + "\n"
                  + " Found:\n" + _existingFormFields);
        }
        final HashMap<String, TableInfo.Column> _columnsFieldOptions = new HashMap<String, TableInfo.Column>(4);
        _columnsFieldOptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldOptions.put("fieldKey", new TableInfo.Column("fieldKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldOptions.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldOptions.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFieldOptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFieldOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFieldOptions = new TableInfo("FieldOptions", _columnsFieldOptions, _foreignKeysFieldOptions, _indicesFieldOptions);
        final TableInfo _existingFieldOptions = TableInfo.read(db, "FieldOptions");
        if (!_infoFieldOptions.equals(_existingFieldOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "FieldOptions(versionx.compose.guardtour.database.model.FieldOptions).\n"
                  + " Expected:\n" + _infoFieldOptions + "\n"
                  + " Found:\n" + _existingFieldOptions);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckPointLogs = new HashMap<String, TableInfo.Column>(7);
        // The primary key position of 1 sits on localId, matching this table's CREATE statement,
        // which keys on localId rather than id.
        _columnsCheckPointLogs.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckPointLogs.put("chkptId", new TableInfo.Column("chkptId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckPointLogs.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckPointLogs.put("dutyId", new TableInfo.Column("dutyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckPointLogs.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckPointLogs.put("dt", new TableInfo.Column("dt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In this table sync is nullable, while in MediaFile and _updateData it is NOT NULL, so
        // each DAO has to treat this column differently.
        _columnsCheckPointLogs.put("sync", new TableInfo.Column("sync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckPointLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckPointLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckPointLogs = new TableInfo("CheckPointLogs", _columnsCheckPointLogs, _foreignKeysCheckPointLogs, _indicesCheckPointLogs);
        final TableInfo _existingCheckPointLogs = TableInfo.read(db, "CheckPointLogs");
        if (!_infoCheckPointLogs.equals(_existingCheckPointLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "CheckPointLogs(versionx.compose.guardtour.database.model.CheckPointLogs).\n"
                  + " Expected:\n" + _infoCheckPointLogs + "\n"
                  + " Found:\n" + _existingCheckPointLogs);
        }
        final HashMap<String, TableInfo.Column> _columns_updateData = new HashMap<String, TableInfo.Column>(6);
        _columns_updateData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_updateData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sync and serverId are NOT NULL in _updateData, so inserts must give them values, whereas
        // data, ttl and sid may be left null.
        _columns_updateData.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_updateData.put("ttl", new TableInfo.Column("ttl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_updateData.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_updateData.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_updateData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_updateData = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_updateData = new TableInfo("_updateData", _columns_updateData, _foreignKeys_updateData, _indices_updateData);
        final TableInfo _existing_updateData = TableInfo.read(db, "_updateData");
        if (!_info_updateData.equals(_existing_updateData)) {
          return new RoomOpenHelper.ValidationResult(false, "_updateData(versionx.compose.guardtour.database.model._updateData).\n"
                  + " Expected:\n" + _info_updateData + "\n"
                  + " Found:\n" + _existing_updateData);
        }
        // Expects id as the single key column with no AUTOINCREMENT. The check covers column shape
        // and key position, so the missing AUTOINCREMENT does not by itself cause a mismatch.
        final HashMap<String, TableInfo.Column> _columnsCheckpointData = new HashMap<String, TableInfo.Column>(3);
        _columnsCheckpointData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpointData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckpointData.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpointData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpointData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpointData = new TableInfo("checkpointData", _columnsCheckpointData, _foreignKeysCheckpointData, _indicesCheckpointData);
        final TableInfo _existingCheckpointData = TableInfo.read(db, "checkpointData");
        if (!_infoCheckpointData.equals(_existingCheckpointData)) {
          return new RoomOpenHelper.ValidationResult(false, "checkpointData(versionx.compose.guardtour.database.model.CheckpointData).\n"
                  + " Expected:\n" + _infoCheckpointData + "\n"
                  + " Found:\n" + _existingCheckpointData);
        }
        // In _user every column is NOT NULL, including chkpointJson, so an empty row cannot be
        // inserted.
        final HashMap<String, TableInfo.Column> _columns_user = new HashMap<String, TableInfo.Column>(4);
        _columns_user.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_user.put("mob", new TableInfo.Column("mob", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_user.put("dutyId", new TableInfo.Column("dutyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_user.put("chkpointJson", new TableInfo.Column("chkpointJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys_user = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices_user = new HashSet<TableInfo.Index>(0);
        final TableInfo _info_user = new TableInfo("_user", _columns_user, _foreignKeys_user, _indices_user);
        final TableInfo _existing_user = TableInfo.read(db, "_user");
        if (!_info_user.equals(_existing_user)) {
          return new RoomOpenHelper.ValidationResult(false, "_user(versionx.compose.guardtour.database.model._user).\n"
                  + " Expected:\n" + _info_user + "\n"
                  + " Found:\n" + _existing_user);
        }
        // Key position 1 is on pId. The id column is an ordinary NOT NULL column that is only made
        // unique through the index declared below.
        final HashMap<String, TableInfo.Column> _columnsMaster = new HashMap<String, TableInfo.Column>(7);
        _columnsMaster.put("pId", new TableInfo.Column("pId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("dt", new TableInfo.Column("dt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("typ", new TableInfo.Column("typ", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMaster.put("sid", new TableInfo.Column("sid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaster = new HashSet<TableInfo.ForeignKey>(0);
        // master is the only table here with an expected index. Its capacity of 1 matches the
        // single unique index.
        final HashSet<TableInfo.Index> _indicesMaster = new HashSet<TableInfo.Index>(1);
        // The Index arguments are name, unique flag, column list and sort orders. The live index
        // must match all four; for example, an index on (typ, id, sid) or one that is not unique
        // would fail validation.
        _indicesMaster.add(new TableInfo.Index("index_master_id_typ_sid", true, Arrays.asList("id", "typ", "sid"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoMaster = new TableInfo("master", _columnsMaster, _foreignKeysMaster, _indicesMaster);
        final TableInfo _existingMaster = TableInfo.read(db, "master");
        if (!_infoMaster.equals(_existingMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "master(versionx.compose.guardtour.database.model.master).\n"
                  + " Expected:\n" + _infoMaster + "\n"
                  + " Found:\n" + _existingMaster);
        }
        // Reached only when all ten tables have matched, which lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "77f1e022fa941b09e194d57b28cdee2e", "9aca675caea4865294aff17fcc5311b2");
    // The two string constants passed just above are the identity hash, which is the same value
    // written into room_master_table, and a legacy hash. RoomOpenHelper compares the stored row
    // with these to detect schema changes. The configuration here passes the database name from
    // the Room config; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the Room configuration, so a different SQLite implementation can be
    // plugged in without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every table that DAO queries can observe. No FTS shadow tables or views exist, so both
   * maps are empty. A table missing from this list would never notify observers when it changes.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaFile","duty_logs","Checkpoint","formFields","FieldOptions","CheckPointLogs","_updateData","checkpointData","_user","master");
  }

  /**
   * Deletes every row while keeping the schema and the room_master_table row, so the next open
   * still passes the identity check.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM can block for a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back all of them, leaving every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaFile`");
      _db.execSQL("DELETE FROM `duty_logs`");
      _db.execSQL("DELETE FROM `Checkpoint`");
      _db.execSQL("DELETE FROM `formFields`");
      _db.execSQL("DELETE FROM `FieldOptions`");
      _db.execSQL("DELETE FROM `CheckPointLogs`");
      _db.execSQL("DELETE FROM `_updateData`");
      _db.execSQL("DELETE FROM `checkpointData`");
      _db.execSQL("DELETE FROM `_user`");
      _db.execSQL("DELETE FROM `master`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether the deletes committed or rolled back. It first forces write-ahead-log pages
      // into the main file so that VACUUM can reclaim the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller is still in an outer transaction,
      // the compaction is skipped and only the deletes (once that outer transaction commits) take
      // effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. Room checks
   * this map against the converters supplied to the builder, so a missing converter is reported
   * when the database is built rather than at query time.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FileDao.class, FileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DutyDao.class, DutyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckpointDao.class, CheckpointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FieldDao.class, FieldDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FieldOptionDao.class, FieldOptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChkptLogDao.class, ChkptLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(_updateDataDao.class, _updateDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckpointDataDao.class, CheckpointDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(_userDao.class, _userDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(masterDao.class, masterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No automatic migration specs are used, so an empty set is returned.
   */
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No automatic migrations are defined. Moving from an older schema version therefore depends on
   * migrations added through the builder or on destructive fallback.
   */
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked locking: the unlocked read is the fast path once the DAO exists. The second
   * null check inside the lock stops two threads that both saw null from each building an
   * instance, so all callers share one DAO.
   */
  @Override
  public FileDao fileDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public DutyDao dutyDao() {
    if (_dutyDao != null) {
      return _dutyDao;
    } else {
      synchronized(this) {
        if(_dutyDao == null) {
          _dutyDao = new DutyDao_Impl(this);
        }
        return _dutyDao;
      }
    }
  }

  /**
   * This accessor is named chkptDao but returns the CheckpointDao kept in _checkpointDao, built
   * the same way as fileDao.
   */
  @Override
  public CheckpointDao chkptDao() {
    if (_checkpointDao != null) {
      return _checkpointDao;
    } else {
      synchronized(this) {
        if(_checkpointDao == null) {
          _checkpointDao = new CheckpointDao_Impl(this);
        }
        return _checkpointDao;
      }
    }
  }

  @Override
  public FieldDao fieldDao() {
    if (_fieldDao != null) {
      return _fieldDao;
    } else {
      synchronized(this) {
        if(_fieldDao == null) {
          _fieldDao = new FieldDao_Impl(this);
        }
        return _fieldDao;
      }
    }
  }

  @Override
  public FieldOptionDao fieldOptionDao() {
    if (_fieldOptionDao != null) {
      return _fieldOptionDao;
    } else {
      synchronized(this) {
        if(_fieldOptionDao == null) {
          _fieldOptionDao = new FieldOptionDao_Impl(this);
        }
        return _fieldOptionDao;
      }
    }
  }

  @Override
  public ChkptLogDao chkptLogDao() {
    if (_chkptLogDao != null) {
      return _chkptLogDao;
    } else {
      synchronized(this) {
        if(_chkptLogDao == null) {
          _chkptLogDao = new ChkptLogDao_Impl(this);
        }
        return _chkptLogDao;
      }
    }
  }

  /**
   * Returns the lazily built _updateDataDao from the _UpdateDataDao field, using the same locking
   * pattern as the other accessors.
   */
  @Override
  public _updateDataDao updateDataDao() {
    if (_UpdateDataDao != null) {
      return _UpdateDataDao;
    } else {
      synchronized(this) {
        if(_UpdateDataDao == null) {
          _UpdateDataDao = new _updateDataDao_Impl(this);
        }
        return _UpdateDataDao;
      }
    }
  }

  /**
   * The accessor has the same name as its return type, CheckpointDataDao. It caches its instance
   * in _checkpointDataDao.
   */
  @Override
  public CheckpointDataDao CheckpointDataDao() {
    if (_checkpointDataDao != null) {
      return _checkpointDataDao;
    } else {
      synchronized(this) {
        if(_checkpointDataDao == null) {
          _checkpointDataDao = new CheckpointDataDao_Impl(this);
        }
        return _checkpointDataDao;
      }
    }
  }

  @Override
  public _userDao userDao() {
    if (_UserDao != null) {
      return _UserDao;
    } else {
      synchronized(this) {
        if(_UserDao == null) {
          _UserDao = new _userDao_Impl(this);
        }
        return _UserDao;
      }
    }
  }

  /**
   * This is the last lazily built DAO. It serves the master table, whose unique index on id, typ
   * and sid decides which rows can coexist there.
   */
  @Override
  public masterDao masterDao() {
    if (_masterDao != null) {
      return _masterDao;
    } else {
      synchronized(this) {
        if(_masterDao == null) {
          _masterDao = new masterDao_Impl(this);
        }
        return _masterDao;
      }
    }
  }
}
