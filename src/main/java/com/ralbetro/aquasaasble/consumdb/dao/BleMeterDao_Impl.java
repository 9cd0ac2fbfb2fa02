/*
 * Stores and reads `BleMeter` rows in the `ble_meter` table of a Room database. The constructor
 * builds one insert adapter, one update adapter and one delete adapter, plus a shared statement
 * that empties the table; all of them bind fields in the same fourteen-column order. Every write
 * method runs inside its own transaction, so a batch lands or rolls back as a whole. The plain
 * read methods run a pooled query and turn each cursor row into a `BleMeter`. They return null
 * when a single-row lookup finds nothing. The paged read wraps the same mapping in a `LiveData`
 * that re-queries whenever `ble_meter` changes.
 */
package com.ralbetro.aquasaasble.consumdb.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbetro.aquasaasble.consumdb.entity.BleMeter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `BleMeterDao` over one `RoomDatabase`. It holds no per-call state beyond the reusable
 * adapters and shared statement built once in the constructor, so every method can be called
 * repeatedly with the same instance. Column names in the SQL strings and the bind and read order
 * must stay in step with the `BleMeter` fields: id, read type, name, mac, the two codes, the four
 * usage strings, token, state, freeze record and read time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BleMeterDao_Impl implements BleMeterDao {
  // Database every query and transaction goes through; the adapters below are bound to this same
  // instance.
  private final RoomDatabase __db;

  // Reusable INSERT adapter for `insertBleMeter`; it compiles its SQL once and binds each entity's
  // fields into it.
  private final EntityInsertionAdapter<BleMeter> __insertionAdapterOfBleMeter;

  // Reusable DELETE adapter for `deleteBleMeter`; it matches rows by id only.
  private final EntityDeletionOrUpdateAdapter<BleMeter> __deletionAdapterOfBleMeter;

  // Reusable UPDATE adapter for `updateBleMeter`; it rewrites every column of the row whose id
  // matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<BleMeter> __updateAdapterOfBleMeter;

  // Pooled `DELETE FROM ble_meter` statement; callers must pair each `acquire` with a `release`,
  // as `deleteAll` does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all four statement helpers against the given database, so a single instance serves
  // every DAO call.
  public BleMeterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: `createQuery` supplies the SQL once, and `bind` fills the fourteen
    // placeholders for each entity being inserted.
    this.__insertionAdapterOfBleMeter = new EntityInsertionAdapter<BleMeter>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL so SQLite assigns the next row id; any other
        // id is inserted as given. OR ABORT makes a clash, such as an existing id, throw instead
        // of replacing the row.
        return "INSERT OR ABORT INTO `ble_meter` (`id`,`read_type`,`ble_name`,`ble_mac`,`measure_code`,`calculate_code`,`total_purchase`,`total_used`,`total_surplus`,`cur_month_used`,`recharge_token`,`recharge_state`,`day_freeze_record`,`read_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleMeter value) {
        // Placeholder 1 feeds the `nullif`. For example, id 0 becomes NULL and receives a fresh
        // key, while id 12 is stored as 12 and aborts if a row 12 already exists.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReadType());
        // Each String field is checked first so that a null becomes SQL NULL through `bindNull`;
        // `bindString` is only given non-null text. The same pattern repeats for every nullable
        // column below.
        if (value.getBleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBleName());
        }
        if (value.getBleMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBleMac());
        }
        if (value.getMeasureCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMeasureCode());
        }
        if (value.getCalculateCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCalculateCode());
        }
        if (value.getTotalPurchase() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTotalPurchase());
        }
        if (value.getTotalUsed() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTotalUsed());
        }
        if (value.getTotalSurplus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTotalSurplus());
        }
        if (value.getCurMonthUsed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurMonthUsed());
        }
        if (value.getRechargeToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRechargeToken());
        }
        // The recharge state is a primitive int, so it always binds as a number and can never be
        // NULL.
        stmt.bindLong(12, value.getRechargeState());
        if (value.getDayFreezeRecord() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDayFreezeRecord());
        }
        if (value.getReadTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReadTime());
        }
      }
    };
    // Delete adapter: only the id is bound, so every other field of the passed entity is ignored
    // when matching.
    this.__deletionAdapterOfBleMeter = new EntityDeletionOrUpdateAdapter<BleMeter>(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row deletes nothing and raises no error.
        return "DELETE FROM `ble_meter` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleMeter value) {
        // Binds the single `WHERE id = ?` placeholder.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: it binds all fourteen column values and then the id a second time for the
    // WHERE clause.
    this.__updateAdapterOfBleMeter = new EntityDeletionOrUpdateAdapter<BleMeter>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes `id` itself. Placeholder 15 selects the row, and OR ABORT makes a
        // constraint clash throw.
        return "UPDATE OR ABORT `ble_meter` SET `id` = ?,`read_type` = ?,`ble_name` = ?,`ble_mac` = ?,`measure_code` = ?,`calculate_code` = ?,`total_purchase` = ?,`total_used` = ?,`total_surplus` = ?,`cur_month_used` = ?,`recharge_token` = ?,`recharge_state` = ?,`day_freeze_record` = ?,`read_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleMeter value) {
        // Placeholders 1 to 14 use the same order and null handling as the insert adapter.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReadType());
        if (value.getBleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBleName());
        }
        if (value.getBleMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBleMac());
        }
        if (value.getMeasureCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMeasureCode());
        }
        if (value.getCalculateCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCalculateCode());
        }
        if (value.getTotalPurchase() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTotalPurchase());
        }
        if (value.getTotalUsed() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTotalUsed());
        }
        if (value.getTotalSurplus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTotalSurplus());
        }
        if (value.getCurMonthUsed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurMonthUsed());
        }
        if (value.getRechargeToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRechargeToken());
        }
        stmt.bindLong(12, value.getRechargeState());
        if (value.getDayFreezeRecord() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDayFreezeRecord());
        }
        if (value.getReadTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReadTime());
        }
        // Placeholder 15 is the same id as placeholder 1, so the row is found and keeps its key.
        // For example, an entity with id 5 rewrites row 5 only, and if no row 5 exists nothing
        // changes.
        stmt.bindLong(15, value.getId());
      }
    };
    // Shared statement that clears the whole table. It is compiled lazily and reused between
    // `acquire` and `release` instead of being rebuilt on each call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in `ble_meter` is removed.
        final String _query = "DELETE FROM ble_meter";
        return _query;
      }
    };
  }

  // Inserts every given meter in one transaction. If any insert throws, for example on a duplicate
  // non-zero id, `setTransactionSuccessful` is skipped and `endTransaction` rolls back the rows
  // already written in this call. An empty array commits an empty transaction.
  @Override
  public void insertBleMeter(BleMeter... bleMeters) {
    // Guards against being called from inside a suspending transaction, where a blocking DAO call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the adapter's compiled INSERT once per array element, in array order.
      __insertionAdapterOfBleMeter.insert(bleMeters);
      // Marks the transaction for commit; reaching this line means every insert succeeded.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether the line above ran. Being in `finally`, it runs
      // even when an insert throws.
      __db.endTransaction();
    }
  }

  // Deletes each given meter by id in one transaction. The affected-row count from
  // `handleMultiple` is discarded, so callers cannot tell whether any id matched.
  @Override
  public void deleteBleMeter(BleMeter... bleMeters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the compiled DELETE once per entity. A failure part-way rolls back the earlier
      // deletes because the commit flag is never set.
      __deletionAdapterOfBleMeter.handleMultiple(bleMeters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each given meter by id in one transaction. Entities whose id has no row are skipped
  // silently, and the update count is discarded.
  @Override
  public void updateBleMeter(BleMeter... bleMeters) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the compiled UPDATE once per entity. Any exception prevents the commit and undoes
      // the earlier updates in this batch.
      __updateAdapterOfBleMeter.handleMultiple(bleMeters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table in a single statement inside a transaction and returns nothing about how
  // many rows were removed.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts. It must be handed back in the
    // `finally` below, or the next `acquire` would have to build a fresh one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // `executeUpdateDelete` runs the DELETE and returns a row count, which is ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after `endTransaction`, so the statement is returned whether the delete
      // committed or threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every stored meter row as a new list, newest `read_time` first. An empty table gives
  // an empty list, never null.
  @Override
  public List<BleMeter> getBleMeters() {
    // SQLite treats NULL as the smallest value, so under DESC any rows with a null `read_time`
    // come last.
    final String _sql = "SELECT * FROM ble_meter ORDER BY read_time DESC";
    // Takes a pooled query object sized for zero arguments. It is given back in the `finally`
    // block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query synchronously on the calling thread; `false` keeps the live cursor rather
    // than a copy, and there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws at
      // this point instead of returning a wrong value per row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfMeasureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "measure_code");
      final int _cursorIndexOfCalculateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_code");
      final int _cursorIndexOfTotalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "total_purchase");
      final int _cursorIndexOfTotalUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_used");
      final int _cursorIndexOfTotalSurplus = CursorUtil.getColumnIndexOrThrow(_cursor, "total_surplus");
      final int _cursorIndexOfCurMonthUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "cur_month_used");
      final int _cursorIndexOfRechargeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_token");
      final int _cursorIndexOfRechargeState = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_state");
      final int _cursorIndexOfDayFreezeRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "day_freeze_record");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      // Sizes the list to the cursor's row count so it does not grow while being filled.
      final List<BleMeter> _result = new ArrayList<BleMeter>(_cursor.getCount());
      // `moveToNext` starts before the first row, so an empty result skips the loop entirely.
      while(_cursor.moveToNext()) {
        final BleMeter _item;
        final int _tmpId;
        // The id and read type are read as ints with no null check, unlike the String columns.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRType;
        _tmpRType = _cursor.getInt(_cursorIndexOfRType);
        final String _tmpBleName;
        // The String columns check `isNull` first so that a stored NULL comes back as a Java null,
        // distinct from an empty string.
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBleName = null;
        } else {
          _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        final String _tmpMeasureCode;
        if (_cursor.isNull(_cursorIndexOfMeasureCode)) {
          _tmpMeasureCode = null;
        } else {
          _tmpMeasureCode = _cursor.getString(_cursorIndexOfMeasureCode);
        }
        final String _tmpCalculateCode;
        if (_cursor.isNull(_cursorIndexOfCalculateCode)) {
          _tmpCalculateCode = null;
        } else {
          _tmpCalculateCode = _cursor.getString(_cursorIndexOfCalculateCode);
        }
        final String _tmpTotalPurchase;
        if (_cursor.isNull(_cursorIndexOfTotalPurchase)) {
          _tmpTotalPurchase = null;
        } else {
          _tmpTotalPurchase = _cursor.getString(_cursorIndexOfTotalPurchase);
        }
        final String _tmpTotalUsed;
        if (_cursor.isNull(_cursorIndexOfTotalUsed)) {
          _tmpTotalUsed = null;
        } else {
          _tmpTotalUsed = _cursor.getString(_cursorIndexOfTotalUsed);
        }
        final String _tmpTotalSurplus;
        if (_cursor.isNull(_cursorIndexOfTotalSurplus)) {
          _tmpTotalSurplus = null;
        } else {
          _tmpTotalSurplus = _cursor.getString(_cursorIndexOfTotalSurplus);
        }
        final String _tmpCurMonthUsed;
        if (_cursor.isNull(_cursorIndexOfCurMonthUsed)) {
          _tmpCurMonthUsed = null;
        } else {
          _tmpCurMonthUsed = _cursor.getString(_cursorIndexOfCurMonthUsed);
        }
        final String _tmpRechargeToken;
        if (_cursor.isNull(_cursorIndexOfRechargeToken)) {
          _tmpRechargeToken = null;
        } else {
          _tmpRechargeToken = _cursor.getString(_cursorIndexOfRechargeToken);
        }
        final int _tmpRechargeState;
        // The recharge state is read as an int to match the primitive field it was written from.
        _tmpRechargeState = _cursor.getInt(_cursorIndexOfRechargeState);
        final String _tmpDayFreezeRecord;
        if (_cursor.isNull(_cursorIndexOfDayFreezeRecord)) {
          _tmpDayFreezeRecord = null;
        } else {
          _tmpDayFreezeRecord = _cursor.getString(_cursorIndexOfDayFreezeRecord);
        }
        final String _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
        }
        // Constructor arguments follow the same column order used when binding, so reordering
        // either side would swap field values.
        _item = new BleMeter(_tmpId,_tmpRType,_tmpBleName,_tmpBleMac,_tmpMeasureCode,_tmpCalculateCode,_tmpTotalPurchase,_tmpTotalUsed,_tmpTotalSurplus,_tmpCurMonthUsed,_tmpRechargeToken,_tmpRechargeState,_tmpDayFreezeRecord,_tmpReadTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released; both happen even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single newest row, by `read_time`, whose `read_type` equals the argument, or null
  // if none matches.
  @Override
  public BleMeter findOneMeterRecord(final int queryReadType) {
    // `LIMIT 1` after `ORDER BY read_time DESC` keeps only the top row. For example, rows of type
    // 2 read at "a" and "b" would return the "b" row, since "b" sorts after "a".
    final String _sql = "SELECT * FROM ble_meter WHERE read_type =?  ORDER BY read_time DESC LIMIT 1";
    // The pooled query is sized for one argument, which is bound as a long at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryReadType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfMeasureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "measure_code");
      final int _cursorIndexOfCalculateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_code");
      final int _cursorIndexOfTotalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "total_purchase");
      final int _cursorIndexOfTotalUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_used");
      final int _cursorIndexOfTotalSurplus = CursorUtil.getColumnIndexOrThrow(_cursor, "total_surplus");
      final int _cursorIndexOfCurMonthUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "cur_month_used");
      final int _cursorIndexOfRechargeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_token");
      final int _cursorIndexOfRechargeState = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_state");
      final int _cursorIndexOfDayFreezeRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "day_freeze_record");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final BleMeter _result;
      // `moveToFirst` returns false on an empty result, and that case falls through to the null
      // return.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRType;
        _tmpRType = _cursor.getInt(_cursorIndexOfRType);
        final String _tmpBleName;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBleName = null;
        } else {
          _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        final String _tmpMeasureCode;
        if (_cursor.isNull(_cursorIndexOfMeasureCode)) {
          _tmpMeasureCode = null;
        } else {
          _tmpMeasureCode = _cursor.getString(_cursorIndexOfMeasureCode);
        }
        final String _tmpCalculateCode;
        if (_cursor.isNull(_cursorIndexOfCalculateCode)) {
          _tmpCalculateCode = null;
        } else {
          _tmpCalculateCode = _cursor.getString(_cursorIndexOfCalculateCode);
        }
        final String _tmpTotalPurchase;
        if (_cursor.isNull(_cursorIndexOfTotalPurchase)) {
          _tmpTotalPurchase = null;
        } else {
          _tmpTotalPurchase = _cursor.getString(_cursorIndexOfTotalPurchase);
        }
        final String _tmpTotalUsed;
        if (_cursor.isNull(_cursorIndexOfTotalUsed)) {
          _tmpTotalUsed = null;
        } else {
          _tmpTotalUsed = _cursor.getString(_cursorIndexOfTotalUsed);
        }
        final String _tmpTotalSurplus;
        if (_cursor.isNull(_cursorIndexOfTotalSurplus)) {
          _tmpTotalSurplus = null;
        } else {
          _tmpTotalSurplus = _cursor.getString(_cursorIndexOfTotalSurplus);
        }
        final String _tmpCurMonthUsed;
        if (_cursor.isNull(_cursorIndexOfCurMonthUsed)) {
          _tmpCurMonthUsed = null;
        } else {
          _tmpCurMonthUsed = _cursor.getString(_cursorIndexOfCurMonthUsed);
        }
        final String _tmpRechargeToken;
        if (_cursor.isNull(_cursorIndexOfRechargeToken)) {
          _tmpRechargeToken = null;
        } else {
          _tmpRechargeToken = _cursor.getString(_cursorIndexOfRechargeToken);
        }
        final int _tmpRechargeState;
        _tmpRechargeState = _cursor.getInt(_cursorIndexOfRechargeState);
        final String _tmpDayFreezeRecord;
        if (_cursor.isNull(_cursorIndexOfDayFreezeRecord)) {
          _tmpDayFreezeRecord = null;
        } else {
          _tmpDayFreezeRecord = _cursor.getString(_cursorIndexOfDayFreezeRecord);
        }
        final String _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
        }
        _result = new BleMeter(_tmpId,_tmpRType,_tmpBleName,_tmpBleMac,_tmpMeasureCode,_tmpCalculateCode,_tmpTotalPurchase,_tmpTotalUsed,_tmpTotalSurplus,_tmpCurMonthUsed,_tmpRechargeToken,_tmpRechargeState,_tmpDayFreezeRecord,_tmpReadTime);
      } else {
        // No matching row yields null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest row matching both the read type and the given mac, or null. A null mac
  // binds SQL NULL, and since `ble_mac = NULL` is never true in SQL, that call finds no row and
  // returns null.
  @Override
  public BleMeter findOneMeterReadRecord(final int queryReadType, final String queryBleMac) {
    // Both conditions must hold; ties on `read_time` are broken by SQLite's own row order, because
    // no second sort key is given.
    final String _sql = "SELECT * FROM ble_meter WHERE read_type =? AND ble_mac = ?  ORDER BY read_time DESC LIMIT 1";
    // Two arguments: index 1 is the read type and index 2 is the mac, bound in that order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queryReadType);
    _argIndex = 2;
    // A null mac cannot go through `bindString`, so it is bound as NULL instead.
    if (queryBleMac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryBleMac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfMeasureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "measure_code");
      final int _cursorIndexOfCalculateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_code");
      final int _cursorIndexOfTotalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "total_purchase");
      final int _cursorIndexOfTotalUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_used");
      final int _cursorIndexOfTotalSurplus = CursorUtil.getColumnIndexOrThrow(_cursor, "total_surplus");
      final int _cursorIndexOfCurMonthUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "cur_month_used");
      final int _cursorIndexOfRechargeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_token");
      final int _cursorIndexOfRechargeState = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_state");
      final int _cursorIndexOfDayFreezeRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "day_freeze_record");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final BleMeter _result;
      // Only the first row is mapped; `LIMIT 1` ensures there is at most one.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRType;
        _tmpRType = _cursor.getInt(_cursorIndexOfRType);
        final String _tmpBleName;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBleName = null;
        } else {
          _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        final String _tmpMeasureCode;
        if (_cursor.isNull(_cursorIndexOfMeasureCode)) {
          _tmpMeasureCode = null;
        } else {
          _tmpMeasureCode = _cursor.getString(_cursorIndexOfMeasureCode);
        }
        final String _tmpCalculateCode;
        if (_cursor.isNull(_cursorIndexOfCalculateCode)) {
          _tmpCalculateCode = null;
        } else {
          _tmpCalculateCode = _cursor.getString(_cursorIndexOfCalculateCode);
        }
        final String _tmpTotalPurchase;
        if (_cursor.isNull(_cursorIndexOfTotalPurchase)) {
          _tmpTotalPurchase = null;
        } else {
          _tmpTotalPurchase = _cursor.getString(_cursorIndexOfTotalPurchase);
        }
        final String _tmpTotalUsed;
        if (_cursor.isNull(_cursorIndexOfTotalUsed)) {
          _tmpTotalUsed = null;
        } else {
          _tmpTotalUsed = _cursor.getString(_cursorIndexOfTotalUsed);
        }
        final String _tmpTotalSurplus;
        if (_cursor.isNull(_cursorIndexOfTotalSurplus)) {
          _tmpTotalSurplus = null;
        } else {
          _tmpTotalSurplus = _cursor.getString(_cursorIndexOfTotalSurplus);
        }
        final String _tmpCurMonthUsed;
        if (_cursor.isNull(_cursorIndexOfCurMonthUsed)) {
          _tmpCurMonthUsed = null;
        } else {
          _tmpCurMonthUsed = _cursor.getString(_cursorIndexOfCurMonthUsed);
        }
        final String _tmpRechargeToken;
        if (_cursor.isNull(_cursorIndexOfRechargeToken)) {
          _tmpRechargeToken = null;
        } else {
          _tmpRechargeToken = _cursor.getString(_cursorIndexOfRechargeToken);
        }
        final int _tmpRechargeState;
        _tmpRechargeState = _cursor.getInt(_cursorIndexOfRechargeState);
        final String _tmpDayFreezeRecord;
        if (_cursor.isNull(_cursorIndexOfDayFreezeRecord)) {
          _tmpDayFreezeRecord = null;
        } else {
          _tmpDayFreezeRecord = _cursor.getString(_cursorIndexOfDayFreezeRecord);
        }
        final String _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
        }
        _result = new BleMeter(_tmpId,_tmpRType,_tmpBleName,_tmpBleMac,_tmpMeasureCode,_tmpCalculateCode,_tmpTotalPurchase,_tmpTotalUsed,_tmpTotalSurplus,_tmpCurMonthUsed,_tmpRechargeToken,_tmpRechargeState,_tmpDayFreezeRecord,_tmpReadTime);
      } else {
        // Reached when no row has this type and mac.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by exact id and returns null when that id is absent. Only the first row is
  // read, so should several rows share the id, just one of them is returned.
  @Override
  public BleMeter findBleMeterById(final int queryId) {
    final String _sql = "SELECT * FROM ble_meter WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding; there is no range check, so an id that was
    // never stored simply returns null.
    _statement.bindLong(_argIndex, queryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
      final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
      final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
      final int _cursorIndexOfMeasureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "measure_code");
      final int _cursorIndexOfCalculateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_code");
      final int _cursorIndexOfTotalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "total_purchase");
      final int _cursorIndexOfTotalUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_used");
      final int _cursorIndexOfTotalSurplus = CursorUtil.getColumnIndexOrThrow(_cursor, "total_surplus");
      final int _cursorIndexOfCurMonthUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "cur_month_used");
      final int _cursorIndexOfRechargeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_token");
      final int _cursorIndexOfRechargeState = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_state");
      final int _cursorIndexOfDayFreezeRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "day_freeze_record");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
      final BleMeter _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRType;
        _tmpRType = _cursor.getInt(_cursorIndexOfRType);
        final String _tmpBleName;
        if (_cursor.isNull(_cursorIndexOfBleName)) {
          _tmpBleName = null;
        } else {
          _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
        }
        final String _tmpBleMac;
        if (_cursor.isNull(_cursorIndexOfBleMac)) {
          _tmpBleMac = null;
        } else {
          _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        }
        final String _tmpMeasureCode;
        if (_cursor.isNull(_cursorIndexOfMeasureCode)) {
          _tmpMeasureCode = null;
        } else {
          _tmpMeasureCode = _cursor.getString(_cursorIndexOfMeasureCode);
        }
        final String _tmpCalculateCode;
        if (_cursor.isNull(_cursorIndexOfCalculateCode)) {
          _tmpCalculateCode = null;
        } else {
          _tmpCalculateCode = _cursor.getString(_cursorIndexOfCalculateCode);
        }
        final String _tmpTotalPurchase;
        if (_cursor.isNull(_cursorIndexOfTotalPurchase)) {
          _tmpTotalPurchase = null;
        } else {
          _tmpTotalPurchase = _cursor.getString(_cursorIndexOfTotalPurchase);
        }
        final String _tmpTotalUsed;
        if (_cursor.isNull(_cursorIndexOfTotalUsed)) {
          _tmpTotalUsed = null;
        } else {
          _tmpTotalUsed = _cursor.getString(_cursorIndexOfTotalUsed);
        }
        final String _tmpTotalSurplus;
        if (_cursor.isNull(_cursorIndexOfTotalSurplus)) {
          _tmpTotalSurplus = null;
        } else {
          _tmpTotalSurplus = _cursor.getString(_cursorIndexOfTotalSurplus);
        }
        final String _tmpCurMonthUsed;
        if (_cursor.isNull(_cursorIndexOfCurMonthUsed)) {
          _tmpCurMonthUsed = null;
        } else {
          _tmpCurMonthUsed = _cursor.getString(_cursorIndexOfCurMonthUsed);
        }
        final String _tmpRechargeToken;
        if (_cursor.isNull(_cursorIndexOfRechargeToken)) {
          _tmpRechargeToken = null;
        } else {
          _tmpRechargeToken = _cursor.getString(_cursorIndexOfRechargeToken);
        }
        final int _tmpRechargeState;
        _tmpRechargeState = _cursor.getInt(_cursorIndexOfRechargeState);
        final String _tmpDayFreezeRecord;
        if (_cursor.isNull(_cursorIndexOfDayFreezeRecord)) {
          _tmpDayFreezeRecord = null;
        } else {
          _tmpDayFreezeRecord = _cursor.getString(_cursorIndexOfDayFreezeRecord);
        }
        final String _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
        }
        _result = new BleMeter(_tmpId,_tmpRType,_tmpBleName,_tmpBleMac,_tmpMeasureCode,_tmpCalculateCode,_tmpTotalPurchase,_tmpTotalUsed,_tmpTotalSurplus,_tmpCurMonthUsed,_tmpRechargeToken,_tmpRechargeState,_tmpDayFreezeRecord,_tmpReadTime);
      } else {
        // Absent id gives null, matching the other single-row lookups.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a `LiveData` holding one page of rows, newest `read_time` first. In SQLite, `LIMIT
  // ?,?` reads the first value as a row offset and the second as a count, so `pageIndex` is an
  // offset, not a page number. For example, (20, 10) yields rows 21 to 30, while (2, 10) skips
  // only 2 rows.
  @Override
  public LiveData<List<BleMeter>> getLiveBleMeters(final int pageIndex, final int pageSize) {
    final String _sql = "SELECT * FROM ble_meter  ORDER BY read_time DESC LIMIT ?,?";
    // The query object is bound once here and kept for the whole life of the `LiveData`, so every
    // re-query uses the same offset and size.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageIndex);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    // The tracker re-runs the callable whenever `ble_meter` is invalidated by a write. `false`
    // means the query is not wrapped in a transaction. The callable runs off the calling thread
    // when the `LiveData` is active, not during this method.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ble_meter"}, false, new Callable<List<BleMeter>>() {
      @Override
      public List<BleMeter> call() throws Exception {
        // This is the same query object on every run, so it is not released after each pass; only
        // the cursor is closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRType = CursorUtil.getColumnIndexOrThrow(_cursor, "read_type");
          final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_name");
          final int _cursorIndexOfBleMac = CursorUtil.getColumnIndexOrThrow(_cursor, "ble_mac");
          final int _cursorIndexOfMeasureCode = CursorUtil.getColumnIndexOrThrow(_cursor, "measure_code");
          final int _cursorIndexOfCalculateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "calculate_code");
          final int _cursorIndexOfTotalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "total_purchase");
          final int _cursorIndexOfTotalUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_used");
          final int _cursorIndexOfTotalSurplus = CursorUtil.getColumnIndexOrThrow(_cursor, "total_surplus");
          final int _cursorIndexOfCurMonthUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "cur_month_used");
          final int _cursorIndexOfRechargeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_token");
          final int _cursorIndexOfRechargeState = CursorUtil.getColumnIndexOrThrow(_cursor, "recharge_state");
          final int _cursorIndexOfDayFreezeRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "day_freeze_record");
          final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "read_time");
          // A fresh list is built on each recomputation, so observers receive a new instance after
          // every change to the table.
          final List<BleMeter> _result = new ArrayList<BleMeter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BleMeter _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpRType;
            _tmpRType = _cursor.getInt(_cursorIndexOfRType);
            final String _tmpBleName;
            if (_cursor.isNull(_cursorIndexOfBleName)) {
              _tmpBleName = null;
            } else {
              _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
            }
            final String _tmpBleMac;
            if (_cursor.isNull(_cursorIndexOfBleMac)) {
              _tmpBleMac = null;
            } else {
              _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
            }
            final String _tmpMeasureCode;
            if (_cursor.isNull(_cursorIndexOfMeasureCode)) {
              _tmpMeasureCode = null;
            } else {
              _tmpMeasureCode = _cursor.getString(_cursorIndexOfMeasureCode);
            }
            final String _tmpCalculateCode;
            if (_cursor.isNull(_cursorIndexOfCalculateCode)) {
              _tmpCalculateCode = null;
            } else {
              _tmpCalculateCode = _cursor.getString(_cursorIndexOfCalculateCode);
            }
            final String _tmpTotalPurchase;
            if (_cursor.isNull(_cursorIndexOfTotalPurchase)) {
              _tmpTotalPurchase = null;
            } else {
              _tmpTotalPurchase = _cursor.getString(_cursorIndexOfTotalPurchase);
            }
            final String _tmpTotalUsed;
            if (_cursor.isNull(_cursorIndexOfTotalUsed)) {
              _tmpTotalUsed = null;
            } else {
              _tmpTotalUsed = _cursor.getString(_cursorIndexOfTotalUsed);
            }
            final String _tmpTotalSurplus;
            if (_cursor.isNull(_cursorIndexOfTotalSurplus)) {
              _tmpTotalSurplus = null;
            } else {
              _tmpTotalSurplus = _cursor.getString(_cursorIndexOfTotalSurplus);
            }
            final String _tmpCurMonthUsed;
            if (_cursor.isNull(_cursorIndexOfCurMonthUsed)) {
              _tmpCurMonthUsed = null;
            } else {
              _tmpCurMonthUsed = _cursor.getString(_cursorIndexOfCurMonthUsed);
            }
            final String _tmpRechargeToken;
            if (_cursor.isNull(_cursorIndexOfRechargeToken)) {
              _tmpRechargeToken = null;
            } else {
              _tmpRechargeToken = _cursor.getString(_cursorIndexOfRechargeToken);
            }
            final int _tmpRechargeState;
            _tmpRechargeState = _cursor.getInt(_cursorIndexOfRechargeState);
            final String _tmpDayFreezeRecord;
            if (_cursor.isNull(_cursorIndexOfDayFreezeRecord)) {
              _tmpDayFreezeRecord = null;
            } else {
              _tmpDayFreezeRecord = _cursor.getString(_cursorIndexOfDayFreezeRecord);
            }
            final String _tmpReadTime;
            if (_cursor.isNull(_cursorIndexOfReadTime)) {
              _tmpReadTime = null;
            } else {
              _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
            }
            // Same fourteen-argument mapping as the synchronous reads, in the same column order.
            _item = new BleMeter(_tmpId,_tmpRType,_tmpBleName,_tmpBleMac,_tmpMeasureCode,_tmpCalculateCode,_tmpTotalPurchase,_tmpTotalUsed,_tmpTotalSurplus,_tmpCurMonthUsed,_tmpRechargeToken,_tmpRechargeState,_tmpDayFreezeRecord,_tmpReadTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing only the cursor leaves the bound statement usable for the next
          // invalidation-triggered run.
          _cursor.close();
        }
      }

      // Returns the pooled query object once this callable is garbage collected, which is the only
      // place it is released.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to an int or a String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
