/*
 * Three constants, NONE, SPACE and LINE, with no behaviour of their own.
 */
package com.ralbetro.serialportlibrary.armmanager.entity;

public enum SpaceType {
    NONE,SPACE,LINE;
}
