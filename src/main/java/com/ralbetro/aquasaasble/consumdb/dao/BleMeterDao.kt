/*
 * Room generates the implementation of these BleMeter table operations; each call except the
 * LiveData one returns on its calling thread.
 */
package com.ralbetro.aquasaasble.consumdb.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralbetro.aquasaasble.consumdb.entity.BleMeter

/**
 * 数据访问层，用于操作数据库
 */
@Dao
interface BleMeterDao
{
    @Query("SELECT * FROM BleMeter ")
    fun getBleMeters(): List<BleMeter>

    // Paged read in id order: offest rows are skipped and up to rows returned, so offest 20 and
    // rows 10 gives the third page of ten.
    @Query("SELECT * FROM BleMeter ORDER BY id limit :offest,:rows")
    fun getLiveBleMeters(offest: Int, rows: Int): LiveData<List<BleMeter>>

    // Returns null when no row has this id.
    @Query("SELECT * FROM BleMeter WHERE id =:id")
    fun findBleMeterById(id: Int): BleMeter?

    @Query("SELECT * FROM BleMeter WHERE readType =:readType LIMIT 1")
    fun findOneMeterRecord(readType: Int): BleMeter?

    @Query("SELECT * FROM BleMeter WHERE readType =:readType AND  bleMac =:meterMac LIMIT 1")
    fun findOneMeterReadRecord(readType: Int, meterMac: String?): BleMeter?

    @Insert
    fun insertBleMeter(vararg bleMeters: BleMeter)

    @Update
    fun updateBleMeter(vararg bleMeters: BleMeter)

    @Delete
    fun deleteBleMeter(vararg bleMeters: BleMeter)

    // Clears every row without needing entity arguments.
    @Query("DELETE FROM BleMeter")
    fun deleteAll()

}
