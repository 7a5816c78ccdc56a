/*
 * Implements _userDao on Room, storing _user rows with the columns id, mob, dutyId and
 * chkpointJson. The constructor builds three statement adapters (insert, delete, update), all
 * bound to the same RoomDatabase. Each write method runs its adapter inside an explicit
 * transaction through CoroutinesRoom.execute, so the caller suspends until the work commits or
 * fails. The two read methods bind a dutyId into a pooled RoomSQLiteQuery and read only the first
 * matching row, returning null when nothing matches. Each read closes its cursor and releases its
 * query in a finally block.
 */
package versionx.compose.guardtour.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import versionx.compose.guardtour.database.model._user;

@SuppressWarnings({"unchecked", "deprecation"})
public final class _userDao_Impl implements _userDao {
  // Shared by all three adapters and both queries, so every operation runs against the same
  // database and its transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<_user> __insertionAdapterOf_user;

  private final EntityDeletionOrUpdateAdapter<_user> __deletionAdapterOf_user;

  private final EntityDeletionOrUpdateAdapter<_user> __updateAdapterOf_user;

  public _userDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOf_user = new EntityInsertionAdapter<_user>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is inserted
        // without an explicit key. OR ABORT makes a constraint conflict abort the statement and
        // throw instead of replacing the row.
        return "INSERT OR ABORT INTO `_user` (`id`,`mob`,`dutyId`,`chkpointJson`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final _user entity) {
        // The bind indexes follow the column order in the INSERT text, so adding or reordering a
        // column means changing both together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getMob());
        statement.bindLong(3, entity.getDutyId());
        statement.bindString(4, entity.getChkpointJson());
      }
    };
    this.__deletionAdapterOf_user = new EntityDeletionOrUpdateAdapter<_user>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed entity play no part in
        // the delete.
        return "DELETE FROM `_user` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final _user entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOf_user = new EntityDeletionOrUpdateAdapter<_user>(__db) {
      @Override
      protected String createQuery() {
        // The id is bound twice, once as the new value and once in the WHERE clause, so the row is
        // found by the entity's current id and keeps that id.
        return "UPDATE OR ABORT `_user` SET `id` = ?,`mob` = ?,`dutyId` = ?,`chkpointJson` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final _user entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getMob());
        statement.bindLong(3, entity.getDutyId());
        statement.bindString(4, entity.getChkpointJson());
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final _user user, final Continuation<? super Unit> $completion) {
    // The true flag runs the Callable in Room's transaction context off the caller's thread, and
    // the Unit result reaches the suspended caller through $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOf_user.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final _user user, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _result = 0;
        __db.beginTransaction();
        try {
          // handle returns how many rows the DELETE removed. It returns 0 when no row has that id,
          // and the caller receives that count.
          _result += __deletionAdapterOf_user.handle(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final _user user, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of updated rows is discarded, so a caller cannot tell a missing id from a
          // successful update.
          __updateAdapterOf_user.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getChkpointJson(final int dutyId, final Continuation<? super String> $completion) {
    final String _sql = "select chkpointJson from _user where dutyId=?";
    // The query has one argument slot and comes from a shared pool. It has to be released after
    // use, which the finally block further down does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dutyId);
    // The signal lets Room cancel the running SQLite query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first row is read. If several rows share the dutyId, the rest are ignored,
          // and both an empty result and a NULL column give null.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getUserData(final int dutyId, final Continuation<? super _user> $completion) {
    final String _sql = "SELECT * FROM _user WHERE  dutyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dutyId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<_user>() {
      @Override
      public _user call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * returns the columns by name. getColumnIndexOrThrow throws if the table lacks
          // one of these four columns, rather than reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMob = CursorUtil.getColumnIndexOrThrow(_cursor, "mob");
          final int _cursorIndexOfDutyId = CursorUtil.getColumnIndexOrThrow(_cursor, "dutyId");
          final int _cursorIndexOfChkpointJson = CursorUtil.getColumnIndexOrThrow(_cursor, "chkpointJson");
          final _user _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMob;
            _tmpMob = _cursor.getString(_cursorIndexOfMob);
            final int _tmpDutyId;
            _tmpDutyId = _cursor.getInt(_cursorIndexOfDutyId);
            final String _tmpChkpointJson;
            _tmpChkpointJson = _cursor.getString(_cursorIndexOfChkpointJson);
            // Arguments go to the _user constructor in the order id, mob, dutyId, chkpointJson. No
            // match gives a null _user rather than an exception.
            _result = new _user(_tmpId,_tmpMob,_tmpDutyId,_tmpChkpointJson);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // An empty list means none of the queries or bindings here depend on type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
