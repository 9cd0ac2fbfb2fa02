/*
 * Keeps process-wide state in one singleton, here only the last day freeze data, which clear
 * resets to null.
 */
package com.ralbetro.aquasaasble.global

import com.ralbetro.aquasaasble.consumnet.entity.response.ReadFreezeData

class GlobalDataUtils private constructor() {

    /**
     * The holder is created when this nested object is first initialized, so every read of
     * instance returns the same object.
     */
    object InstanceHelper {
        val holder = GlobalDataUtils()
    }

    companion object {
        @JvmStatic
        val instance: GlobalDataUtils
            get() = InstanceHelper.holder
    }

    var dayFreezeList: ReadFreezeData? = null

    fun clear() {
        instance.dayFreezeList = null
    }
}
