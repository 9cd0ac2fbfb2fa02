/*
 * Empty class with no fields or methods.
 */
package com.ralbetro.lapisprotocol.laison645.frame.config;

public class SysConfigService {
}
