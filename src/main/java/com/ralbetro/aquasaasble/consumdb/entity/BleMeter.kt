/*
 * Defines one Room row per Bluetooth meter interaction, where readType tells which field group is
 * meaningful. Each secondary constructor fixes readType, fills its own group, leaves the rest
 * empty and, except the name-and-MAC one, stamps readTime from DateUtils.now(). Companion builders
 * turn a device or a MeterBasicInfo reading into rows, and a stored row back into MeterBasicInfo.
 */
package com.ralbetro.aquasaasble.consumdb.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ralbetro.appupdatelibrary.utils.DateUtils
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand
import com.ralbetro.serialportlibrary.ui.blue.BlueBean
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterBasicInfo

/**
 * 表的字段和含义定义。
 * 表名BleMeter
 */
@Entity(tableName = "BleMeter")
data class BleMeter(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,        //id

    var readType: Int = ExecuteCommand.BuildType.DEFAULT.typeValue, //抄表类型

    var bleName: String = "",   //蓝牙名称

    var bleMac: String = "",   //蓝牙mac

    var measureCode: String = "", //阀门计量码

    var calculateCode: String = "", //累计类型码

    var totalPurchase: String = "",           //累计购买量

    var totalUsed: String = "",           //累计使用量

    var totalSurplus: String = "",           //累计剩余量

    var curMonthUsed: String = "",           //当月累计使用量

    var rechargeToken: String = "",           //充值token

    var rechargeState: Int = 0,           //充值状态

    var dayFreezeRecord: String = "",           //日冻结记录

    var readTime: String = ""            //抄表时间
)
{
    /**
     * Connection record with readType DEFAULT; id 0 lets Room assign the key on insert.
     */
    constructor(
        bleName: String,
        bleMac: String
    ) : this(0, ExecuteCommand.BuildType.DEFAULT.typeValue, bleName, bleMac)

    /**
     * Seven positional empty strings cover measureCode through rechargeToken, then named arguments
     * set dayFreezeRecord and readTime, while rechargeState stays 0.
     */
    constructor(
        bleName: String,
        bleMac: String,
        dayFreezeRecord: String
    ) : this(
        0,
        ExecuteCommand.BuildType.DAY_FREEZE.typeValue,
        bleName, bleMac, "", "", "", "", "", "", "",dayFreezeRecord = dayFreezeRecord,
        readTime = DateUtils.now()
    )

    /**
     * Argument order matters: six empty strings cover measureCode to curMonthUsed, then come the
     * token, state, an empty freeze record and readTime.
     */
    constructor(
        bleName: String,
        bleMac: String,
        rechargeToken: String,
        rechargeState: Int
    ) : this(
        0,
        ExecuteCommand.BuildType.TOKEN.typeValue,
        bleName, bleMac, "", "", "", "", "", "",
        rechargeToken, rechargeState, "",
        DateUtils.now()
    )

    /**
     * Usage values are stored as given, with empty token, state 0 and empty freeze record.
     */
    constructor(
        bleName: String,
        bleMac: String,
        measureCode: String,
        calculateCode: String,
        totalPurchase: String,
        totalUsed: String,
        totalSurplus: String,
        curMonthUsed: String
    ) : this(
        0,
        ExecuteCommand.BuildType.METER_USED.typeValue,
        bleName, bleMac,
        measureCode,
        calculateCode,
        totalPurchase,
        totalUsed,
        totalSurplus,
        curMonthUsed,
        "", 0, "",
        DateUtils.now()
    )

    override fun toString(): String
    {
        // Text fields are single-quoted, so an empty value prints as '' while the totals print
        // unquoted.
        return "BleMeter(id=$id, readType=$readType, bleName='$bleName', bleMac='$bleMac', measureCode='$measureCode', calculateCode='$calculateCode', totalPurchase=$totalPurchase, totalUsed=$totalUsed, totalSurplus=$totalSurplus, curMonthUsed=$curMonthUsed, rechargeToken='$rechargeToken', rechargeState=$rechargeState, dayFreezeRecord='$dayFreezeRecord', readTime='$readTime')"
    }

    companion object
    {
        @JvmStatic
        fun buildByConnect(blueBean: BlueBean?): BleMeter
        {
            // Throws NullPointerException when blueBean is null; the device address becomes
            // bleMac.
            return BleMeter(
                blueBean!!.bleName,
                blueBean.bleAddress
            )
        }

        @JvmStatic
        fun buildByUsed(
            blueBean: BleMeter?,
            meter: MeterBasicInfo
        ): BleMeter
        {
            // Each missing reading field becomes an empty string, and the two codes are stored as
            // their hexCode text.
            return BleMeter(
                blueBean!!.bleName,
                blueBean.bleMac,
                if (meter.measureCode != null) meter.measureCode.hexCode else "",
                if (meter.calculateCode != null) meter.calculateCode.hexCode else "",
                if (meter.totalPurchase != null) meter.totalPurchase else "",
                if (meter.totalUsed != null) meter.totalUsed else "",
                if (meter.totalResidue != null) meter.totalResidue else "",
                if (meter.monthUsage != null) meter.monthUsage else ""
            )

        }

        @JvmStatic
        fun buildByHistory(meter: BleMeter?): MeterBasicInfo
        {
            // Restores only the four totals; a null row yields a MeterBasicInfo built from four
            // nulls.
            return MeterBasicInfo(
                meter?.totalPurchase,
                meter?.totalUsed,
                meter?.totalSurplus,
                meter?.curMonthUsed
            )
        }


    }
}
