/*
 * Console entry point that prints bytesToHexString of intToBytes4(108), from DataFormatProcessor,
 * to standard output.
 */
package com.ralbetro.lapisprotocol.laison645.utils;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

public class Test {
	public static void main(String[] args) {
	    System.out.println(DataFormatProcessor.bytesToHexString(DataFormatProcessor.intToBytes4(108)));
	}
}
