/*
 * Declares the Room schema at version 1, with BleMeter as its only entity, and gives out one
 * BleMeterDao per database instance.
 */
package com.ralbetro.aquasaasble.consumdb.helper

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ralbetro.aquasaasble.consumdb.dao.BleMeterDao
import com.ralbetro.aquasaasble.consumdb.entity.BleMeter

@Database(
    entities = [
        BleMeter::class,

    ],
    version = 1,
    exportSchema = false
)
abstract class SaasBleDataBase : RoomDatabase() {

    /**
     * Lazy, so the Room-generated createBleMeterDao runs once per instance and later reads get the
     * same DAO.
     */
    val bleMeterDao : BleMeterDao by lazy {
        createBleMeterDao()
    }

    abstract fun createBleMeterDao():BleMeterDao

}
