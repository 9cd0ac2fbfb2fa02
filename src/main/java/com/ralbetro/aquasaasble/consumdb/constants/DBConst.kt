/*
 * Holds the file names of two databases and their schema version as compile-time constants.
 */
package com.ralbetro.aquasaasble.consumdb.constants

/**
 * 数据库常量
 */
class DBConst
{
    companion object
    {
        /**
         * 数据库名
         */
        const val DB_NAME: String = "saas_ble.db"

        /**
         * 数据库名
         */
        const val SP_DB_NAME: String = "saas_sp.db"

        /**
         * 数据库版本。每次更新都要修改版本号
         */
        const val DB_VERSION: Int = 1
    }
}
