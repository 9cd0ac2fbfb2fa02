/*
 * Wraps the BleMeter DAO of DBManager's database and swallows every exception. A failed add does
 * nothing, and a failed lookup returns null.
 */
package com.ralbetro.aquasaasble.consumdb.repository

import com.ralbetro.aquasaasble.consumdb.entity.BleMeter
import com.ralbetro.aquasaasble.consumdb.helper.DBManager
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils

class BleMeterRepository {

    fun add(bleMeter: BleMeter) {
        try {
            DBManager.db.bleMeterDao.insertBleMeter(bleMeter)
        } catch (e: Exception) {

        }
    }

    fun findOneMeterReadRecord(readType: Int, meterMac: String?): BleMeter? {
        try {
            val findOneMeterReadRecord =
                DBManager.db.bleMeterDao.findOneMeterReadRecord(readType, meterMac)
            // When no stored record matches, this falls back to the Bluetooth device held by
            // SimpleDBUtils. It builds a BleMeter from that device only if its bleAddress equals
            // meterMac. Otherwise it returns the null result.
            if(findOneMeterReadRecord == null) {
                val blueDevice = SimpleDBUtils.getBlueDevice()
                return if(blueDevice != null && blueDevice.bleAddress == meterMac) {
                    BleMeter.buildByConnect(blueDevice)
                } else {
                    findOneMeterReadRecord
                }
            }
            return findOneMeterReadRecord
        } catch (e: Exception) {

        }
        return null
    }

}
