/*
 * Room database implementation backed by a single table, ble_meter, at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to registered callbacks. The helper is then built by the
 * configured SQLite open helper factory. The invalidation tracker observes only ble_meter,
 * clearAllTables empties it, and createBleMeterDao hands out one shared DAO instance bound to this
 * database.
 */
package com.ralbetro.aquasaasble.consumdb.helper;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ralbetro.aquasaasble.consumdb.dao.BleMeterDao;
import com.ralbetro.aquasaasble.consumdb.dao.BleMeterDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SaasBleDataBase_Impl extends SaasBleDataBase {
  // Volatile so the double-checked lazy initialisation in createBleMeterDao publishes a fully
  // built DAO to other threads.
  private volatile BleMeterDao _bleMeterDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(
      @NonNull DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Every column is NOT NULL, and the amounts and codes are stored as TEXT rather than
            // numbers, so entity fields must never be null when inserted.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_meter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `read_type` INTEGER NOT NULL, `ble_name` TEXT NOT NULL, `ble_mac` TEXT NOT NULL, `measure_code` TEXT NOT NULL, `calculate_code` TEXT NOT NULL, `total_purchase` TEXT NOT NULL, `total_used` TEXT NOT NULL, `total_surplus` TEXT NOT NULL, `cur_month_used` TEXT NOT NULL, `recharge_token` TEXT NOT NULL, `recharge_state` INTEGER NOT NULL, `day_freeze_record` TEXT NOT NULL, `read_time` TEXT NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Stores the identity hash in row 42 of room_master_table; it must equal the first
            // hash string passed to RoomOpenHelper below, or later opens will not treat the schema
            // as matching.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4efc699ef195261bcd80bf54ec143489')");
          }

          @Override
          public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
            // Used when a destructive migration discards data; callbacks are told only after the
            // table is gone.
            _db.execSQL("DROP TABLE IF EXISTS `ble_meter`");
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          @Override
          protected void onCreate(@NonNull SupportSQLiteDatabase _db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(@NonNull SupportSQLiteDatabase _db) {
            // The database reference and invalidation tracker are set up before user onOpen
            // callbacks run, so those callbacks can already issue queries that notify observers.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          @Override
          public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
            // Full-text-search sync triggers are dropped before migrating so they cannot interfere
            // with migration statements.
            DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
          }

          @Override
          @NonNull
          protected RoomOpenHelper.ValidationResult onValidateSchema(
              @NonNull SupportSQLiteDatabase _db) {
            // Expected schema: 14 columns, id as primary key position 1 and all others 0, every
            // column not-null, no defaults, no foreign keys and no indices.
            final HashMap<String, TableInfo.Column> _columnsBleMeter = new HashMap<String, TableInfo.Column>(14);
            _columnsBleMeter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("read_type", new TableInfo.Column("read_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("ble_name", new TableInfo.Column("ble_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("ble_mac", new TableInfo.Column("ble_mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("measure_code", new TableInfo.Column("measure_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("calculate_code", new TableInfo.Column("calculate_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("total_purchase", new TableInfo.Column("total_purchase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("total_used", new TableInfo.Column("total_used", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("total_surplus", new TableInfo.Column("total_surplus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("cur_month_used", new TableInfo.Column("cur_month_used", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("recharge_token", new TableInfo.Column("recharge_token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("recharge_state", new TableInfo.Column("recharge_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("day_freeze_record", new TableInfo.Column("day_freeze_record", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBleMeter.put("read_time", new TableInfo.Column("read_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBleMeter = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBleMeter = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoBleMeter = new TableInfo("ble_meter", _columnsBleMeter, _foreignKeysBleMeter, _indicesBleMeter);
            final TableInfo _existingBleMeter = TableInfo.read(_db, "ble_meter");
            // Any difference from the table actually read from disk, such as a missing column or a
            // changed type, fails validation with both descriptions in the message.
            if (!_infoBleMeter.equals(_existingBleMeter)) {
              return new RoomOpenHelper.ValidationResult(false, "ble_meter(com.ralbetro.aquasaasble.consumdb.entity.BleMeter).\n"
                      + " Expected:\n" + _infoBleMeter + "\n"
                      + " Found:\n" + _existingBleMeter);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "4efc699ef195261bcd80bf54ec143489", "741d69c40423bc7268039fd0e8504095");
    // The open helper gets the database name from the Room configuration and this delegate as its
    // callback, so all create/open/migrate events pass through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are declared, so invalidation notifications cover ble_meter
    // alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ble_meter");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since the delete, checkpoint and VACUUM below
    // block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ble_meter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after the transaction ends, so they run even if
      // the delete failed. VACUUM is skipped while an outer transaction is still open, because
      // SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is mapped to the type converter classes it declares, so Room can check that they
    // were supplied.
    _typeConvertersMap.put(BleMeterDao.class, BleMeterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BleMeterDao createBleMeterDao() {
    // Fast path without locking; only the first callers enter the synchronized block, and the
    // re-check there guarantees a single BleMeterDao_Impl per database.
    if (_bleMeterDao != null) {
      return _bleMeterDao;
    } else {
      synchronized(this) {
        if(_bleMeterDao == null) {
          _bleMeterDao = new BleMeterDao_Impl(this);
        }
        return _bleMeterDao;
      }
    }
  }
}
