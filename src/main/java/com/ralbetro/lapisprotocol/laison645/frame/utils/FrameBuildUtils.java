/*
 * Helpers that build DI identifiers and frames for the 645 protocol, and look up the data lengths
 * those identifiers carry. DI lengths come from the shared LaisonDIConstants.AllDIFrames map.
 * Event and freeze DIs are assembled as hex strings from a leading code plus encoded parameters,
 * and batches of LaisonFrame objects are created or given a common meter address.
 */
package com.ralbetro.lapisprotocol.laison645.frame.utils;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import java.util.List;
import java.util.Map;

public class FrameBuildUtils {
	
	
	/**
	 * 计算DI所对应的长度
	 * @param di 数据标识
	 * @return
	 */
	public static int calculateCorrespondingLength(String di){
		// Returns -1 for a null DI, a DI that is not 8 characters, or a DI absent from the map, so
		// callers must treat -1 as unknown.
		if(di==null) return -1;
		if(di.length()!=8) return -1;
		
		Map<String, LaisonDIConstants.DIDetail> diInfoMap = LaisonDIConstants.AllDIFrames;
		if(diInfoMap.containsKey(di)){
			LaisonDIConstants.DIDetail diDetail = diInfoMap.get(di);
			return diDetail.getDiLength();
		}
		return -1;
	}
	
	/**
	 * 构建对应的报文
	 * @param meterAddress 设备地址
	 * @param infos 一串DI数据信息
	 * @return
	 */
	public static LaisonFrame[] buildDiFrames(String meterAddress,String[] infos){
		// Creates one frame per entry, all with the same meter address, keeping the order of
		// infos; null or empty input gives null.
		if(infos==null||infos.length<1){
			return null;
		}
		 LaisonFrame laisonFrame = null;
		LaisonFrame[] diFrames=new LaisonFrame[infos.length];
		for (int i = 0; i < infos.length; i++) {
			laisonFrame = new LaisonFrame(meterAddress, infos[i]);
			diFrames[i]=laisonFrame;
		}
		return diFrames;
	}
	
	/**构建读取事件记录数据标识---DI3:DI2:DI1
	 * @param diNum 数据对应事件号码
	 * @param eventPointer 事件记录开始指针
	 * @return
	 */
	public static String buildReadEventRecordDI(byte diNum,int eventPointer){
		String returnStr="";
		// The string is "05", then the event number as hex, then the hex of the two bytes produced
		// by HexDataUtils.intBytes_2 for the pointer.
		returnStr+="05"+DataFormatProcessor.byteToHexString(diNum);
		returnStr+=DataFormatProcessor.bytesToHexString(HexDataUtils.intBytes_2(eventPointer));
		return returnStr;
	}

	/**
	 * 根据nnmmddhh构建冻结DI标识
	 * @param source 源nnmmddhh
	 * @return DI04xxmmdd
	 */
	public static String buildFreezeRecordDI(String source){
		if(source==null||source.length()<8){
			return "";
		}
		// Drops the first pair (nn) and keeps mm, dd and hh, each forced to two characters, so
		// "01021530" becomes "04021530".
		return "04"+buildString(source.substring(2,4))+buildString(source.substring(4,6))+
				buildString(source.substring(6,8));
	}
	
	private static String buildString(String str){
		if (str == null || str.length() < 1) {
			return "";
		} else if (str.length() == 1) {
			return "0" + str;
		} else {
			// Keeps only the last two characters, so "123" becomes "23"; a single character is
			// zero-padded.
			return str.substring(str.length() - 2, str.length());
		}
	}
    /**
     * 生成后四位模块通信地址
     * @param modularId 十二位模块ID
     * @return
     */
   public static byte[] buildModularData(String modularId){
	   if(modularId==null){
			return null;
		}
		
		// An ID that is not 12 characters is passed through LS645ProtocolBase.formatMeterAddress,
		// and null is returned if the result is still not 12 characters.
		if(modularId.length()!=12){
			modularId=LS645ProtocolBase.formatMeterAddress(modularId);
		}
		
		if(modularId==null||modularId.length()!=12){
			return null;
		}
		
		// The first byte is always 0x30, and the next three come from the last six characters of
		// the ID taken two at a time, so "123456789012" uses "78", "90" and "12".
		byte[] result=new byte[4];
		result[0]=0x30;
		result[1]=DataFormatProcessor.hexstringToByte(modularId.substring(6,8));
		result[2]=DataFormatProcessor.hexstringToByte(modularId.substring(8,10));
		result[3]=DataFormatProcessor.hexstringToByte(modularId.substring(10,12));
		
		return result;
	}
    /** 给未赋值的表地址进行统一赋值
     * @param meterAddress 表地址
     * @param frames 帧集合
     * @return 
     */
   public static List<LaisonFrame> setParam(String  meterAddress, List<LaisonFrame> frames)
   {
   	if(meterAddress==null||frames==null||frames.size()<1){
   		return null;
   	}
   	for(AbstractFrame als:frames)
   	{
   		// Only frames whose address is an empty string are assigned; frames that already have an
   		// address keep it. The same list object is returned.
   		if(!als.getMeterAddress().equals(""))
   		{
   			continue;
   		}
   		als.setMeterAddress(meterAddress);
   	}
   	return  frames;
   }
   
   /**
    * 根据数据标识返回记录长度
    * @param diBytes 
    * @return
    */
   public static int parseRecordLengthFromDiType(byte[] diBytes){
	   /*
	    * 其中记录长度为：
				00 00 00 34	2个字节
				04 00 00 88	14*2=28个字节
				05 02 02 FF	5个字节
				05 07 01 FF	14个字节
	    */
	   int recordLength=0;
	   if(diBytes==null){
		   return 0;
	   }
	   
	   if(diBytes.length!=4){
		   return 0;
	   }
	   
	   // The DI bytes arrive lowest byte first, so index 3 is the leading DI3 byte and index 2 is
	   // DI2.
	   byte firstByte = diBytes[3];
	   DataFormatProcessor.bytesToHexStringWithSpace(diBytes);
	   
	   if(firstByte==0x04){
		   recordLength=28;
	   }else if(firstByte==0x05){
		   byte da0byte = diBytes[2];
		   if(da0byte==0x07){
			   recordLength=14;
		   }else if(da0byte==-127){
			   recordLength=13;
		   }else if(da0byte==0x08){
			   recordLength=7;
		   }else{
			   recordLength=5;
		   }
	   }else if(firstByte==0x06){
		   byte da0Byte=diBytes[2];
		   if(da0Byte==0x7){
			   recordLength=4;
		   }else if(da0Byte==0x2){
			   recordLength=2;
		   }
	   }else if(firstByte==0x34){
		   recordLength=2;
	   }
	   return recordLength;
   }
   
   /**
    * 构建指定日零时冻结数据标识
    * @param lastDay
    * @return
    */
   public static String buildAppointDayFreezeDI(int lastDay){
	   // Values below 1 are raised to 1, then the two bytes from intBytes_2 are hex-encoded with
	   // the true flag and appended to "3400".
	   if(lastDay<1){
		   lastDay=1;
	   }
	   byte[] integerBytes2 = HexDataUtils.intBytes_2(lastDay);
	   return "3400"+DataFormatProcessor.bytesToHexString(integerBytes2,true);
   }
   
   
}
