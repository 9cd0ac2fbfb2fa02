/*
 * Request body that pairs one meter number with its daily freeze entries. The list is stored as
 * passed, not copied.
 */
package com.ralbetro.aquasaasble.consumnet.entity.require;

import java.util.List;

/**
 * 上传日冻结数据的请求体: 表号及其各日冻结量
 */
public class FreezeData {

    private String meterNo;
    private List<FreezeInfo> infos;

    public FreezeData(String meterNo, List<FreezeInfo> infos) {
        this.meterNo = meterNo;
        this.infos = infos;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public List<FreezeInfo> getInfos() {
        return infos;
    }
}
