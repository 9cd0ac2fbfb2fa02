/*
 * Holds one meter number together with its list of freeze-data strings, as a response entity.
 */
package com.ralbetro.aquasaasble.consumnet.entity.response

class ReadFreezeData(val meterNo : String,val dataList : List<String>)
