/*
 * Builds the app's one Room database on first use from an Application saved earlier. It registers
 * a migration from version 1 to 2 and a creation callback that replays those migrations on a
 * brand-new database file.
 */
package com.ralbetro.aquasaasble.consumdb.helper

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DBManager {

    private val MIGRATIONS = arrayOf(
        Migration1
    )

    private object Migration1 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
        }
    }

    // Runs every migration on a freshly created database
    private object CreateCallBack : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            MIGRATIONS.map {
                it.migrate(db)
            }
        }
    }

    private lateinit var application: Application

    fun saveApplication(application: Application) {
        DBManager.application = application
    }

    /**
     * This is built on first read and shared after that. Reading it before saveApplication has run
     * throws UninitializedPropertyAccessException, because the builder needs the lateinit
     * application.
     */
    val db by lazy {
        Room.databaseBuilder(
            application.applicationContext,
            SaasBleDataBase::class.java,
            "saas_ble.db"
        ).addCallback(DBManager.CreateCallBack).addMigrations(*MIGRATIONS).build()
    }

}
