/*
 * Wraps a DIEntity with an integer item type so that a multi-type RecyclerView adapter from the
 * BaseRecyclerViewAdapterHelper library can pick a row layout from getItemType. The type can be
 * changed after creation through setItemType. Equality ignores the type and compares only the
 * wrapped DI strings.
 */
package com.ralbetro.serialportlibrary.ui.customization.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 包装DI类,用于RecyclerView的多类型展示
 */
public class DIChannel implements MultiItemEntity, Serializable {

    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;
    private int itemType;//列表内容的数据类型
    private DIEntity diEntity;//DI实体


    public DIChannel(int itemType) {
        this.itemType = itemType;
    }

    public DIChannel(int itemType, DIEntity diEntity) {
        this.itemType = itemType;
        this.diEntity = diEntity;
    }


    public void setDiEntity(DIEntity diEntity) {
        this.diEntity = diEntity;
    }

    public DIEntity getDiEntity() {
        return diEntity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "DIChannel{" +
                "itemType=" + itemType +
                ", diEntity=" + diEntity +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DIChannel)){
            return false;
        }
        // Both channels must hold a DIEntity whose di is set. The same DI stored under TYPE_MY and
        // under TYPE_OTHER still compares equal.
        return  ((DIChannel)obj).getDiEntity().getDi().equals(this.getDiEntity().getDi());
    }
}
