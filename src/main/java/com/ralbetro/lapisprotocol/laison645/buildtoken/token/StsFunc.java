package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import java.util.Arrays;

/**
 * Fixed-point helpers for token fields: decimal digit arrays, volume packed into 2 bytes, currency
 * packed into 3 bytes, and the volume decode.
 */
public class StsFunc {
    CommonCom commonCom =new CommonCom();
    BcdHex bcdHex=new BcdHex();
    CrcCalculater crcCalculater=new CrcCalculater();
    //this is the hex to bcd function
    public void f_hex_to_bcd2(byte []input,byte [] output){
        int[] aummy= new int[]{ 2, 12, 4, 5, 14, 13, 1, 6, 1, 8, 4, 0, 6, 13, 15, 9, 5, 0 };
        int[] bbummy= new int[]{ 2, 8, 5, 5, 5, 8, 1, 9, 6, 8, 3, 1, 8, 2, 5, 3, 6, 2, 7, 5 };

        // input is read from input[8] down, so input[8] supplies the most significant hex digits.
        for (char Byte=0;Byte<9;Byte++){
            aummy[2*Byte+1]=(input[8-Byte] & 0xFF)%16;
            aummy[2*Byte]=(input[8-Byte] & 0xFF)/16;
        }

        superStrToInt2(aummy,bbummy,(byte)18);


        for(char Byte=0;Byte<9;Byte++){
            // Output is packed BCD with the least significant pair first and the lower digit in
            // the low nibble.
            output[Byte]=(byte)(bbummy[2*Byte]+ ((bbummy[2*Byte+1])%10)*16);
        }
        bbummy[17]=bbummy[17]/10;
        output[9]=(byte)(bbummy[17]/10*16+bbummy[17]%10);
    }
    //converts hex digits to decimal digits
    public void superStrToInt2(int []aummy,int []aps,Byte wmax){
        // aummy holds wmax hex digits with the most significant first, and aps receives decimal
        // digits with the least significant first. Example: hex digits {1, 0} with wmax 2 give aps
        // {6, 1}, i.e. 16.
        for (char Byte=0;Byte<wmax;Byte++){
            aps[Byte]=0;
        }

        // Horner's method: each further hex digit multiplies the running decimal value by 16 and
        // is then added in.
        aps[0]=aummy[0];
        for (char Byte=1;Byte<wmax;Byte++){
            superMultiplication2(aps,aps,(char) 16,(char)Byte);
            superAdd2(aps,aps,(char)aummy[Byte],(char)Byte);
        }
    }

    //multiplies a decimal digit array by wmul
    public void superMultiplication2(int[] apds,int[] apdw, char wmul, char wmax){

        // apds and apdw may be the same array, as superStrToInt2 passes them; digits are
        // little-endian decimal, with wmax of them in use.
        for (char Byte=0;Byte<wmax;Byte++){
            apdw[Byte]=apds[Byte];
        }


        apdw[0]=apdw[0]*wmul;
        for (char Byte=1;Byte<wmax;Byte++){
            apdw[Byte]=apdw[Byte]*wmul;
            apdw[Byte]=apdw[Byte] + apdw[Byte-1]/((char)10);
            apdw[Byte-1]=apdw[Byte-1] %((char)10);
        }
        // The final carry goes into apdw[wmax], so apdw needs wmax+1 entries; that top digit may
        // exceed 9 until a later call covers it.
        apdw[wmax]=apdw[wmax-1]/((char)10);
        apdw[wmax-1]=apdw[wmax-1] % ((char)10);
    }

    //adds wps to a decimal digit array
    public void superAdd2(int[] apds,int[] apdw, char wps, char wmax){

        for (char Byte=0;Byte<wmax;Byte++){
            apdw[Byte]=apds[Byte];
        }


        // The loop runs through index wmax, so the carry out of the top digit lands in apdw[wmax]
        // and may leave it above 9.
        apdw[0]=apdw[0]+wps;
        for (char Byte=1;Byte<=wmax;Byte++){
            apdw[Byte]=apdw[Byte]+ (apdw[Byte-1])/((char)10);
            apdw[Byte-1]=apdw[Byte-1] % ((char)10);
        }
    }




    // volume to two bytes, the top two bits of the second byte hold the block number
    public void volumeToBytes(double volume, byte []unitPrice){
        // Volume is taken in tenths and packed as a 14-bit count plus a 2-bit block number. Block
        // 0 stores tenths as they are below 16384; blocks 1 to 3 store the excess over the block's
        // start in steps of 10, 100 or 1000 tenths, rounded up.
        int []Pow10_Volume;
        Pow10_Volume=  new int[]{ 0, 10, 100, 1000, 10000 };
        int []Boundary_Volume;
        Boundary_Volume=new int[]{ 16384,
                16384 + 163840,
                16384 + 163840 + 1638400,
                16384 + 163840 + 1638400 + 16384000 };

        int value; //store volume data, *10 to keep one decimal
        int blockNum = 0; ////block number 1=10 2=100 3=1000

        // The cast truncates, so 1700.05 gives 17000 tenths.
        value =(int)( volume* 10);  //one decimals

        // Anything over 18201624 tenths is written as 0xFFFF, with no block bits added.
        if (value > 18201624) {
            ////value is too big, store 0xffff
            unitPrice[0]=(byte)0xff;
            unitPrice[1]=(byte)0xff;

        }
        else {
            if (value < 16384) {  ////store the value withouth any extra block

            }
            else if (value < 180223) {  ////store the value with the block of 10
                blockNum = 1;
                //rounding up to the closest 1 to multiply store
                value -= Boundary_Volume[0];
                // Example: 1700.0 gives 17000 tenths, which is 616 above 16384 and is stored as
                // (616 + 9) / 10 = 62; bytesToVolume reads it back as 1700.4.
                if (value > 0 && value < 10) {
                    value = (char) 1;
                }
                else {
                    value += Pow10_Volume[1] - 1;
                    value /= Pow10_Volume[1];
                }
            }
            else if (value < 1818623) {  ////store the value with the block of 100
                blockNum = 2;
                //rounding up to the closest 1 to multiply store
                value -= Boundary_Volume[0];
                // Values 1 to 99 tenths past the block-2 start of 180224 become 1; the start
                // itself becomes 0.
                if (value > (Boundary_Volume[1] - Boundary_Volume[0]) &&
                        value < (Boundary_Volume[1] - Boundary_Volume[0] + Pow10_Volume[2])) {
                    value = 1;
                }
                else {
                    value -= Boundary_Volume[1] - Boundary_Volume[0];
                    value += Pow10_Volume[2] - 1;
                    value /= Pow10_Volume[2];
                }
            }
            else {  ////store the value with the block of 1000
                blockNum = 3;
                //rounding up to the closest 1 to multiply store
                value -= Boundary_Volume[0];
                if (value > (Boundary_Volume[2] - Boundary_Volume[0]) &&
                        value < (Boundary_Volume[2] - Boundary_Volume[0] + Pow10_Volume[3])) {
                    value = 1;
                }
                else {
                    value -= Boundary_Volume[2] - Boundary_Volume[0];
                    value += Pow10_Volume[3] - 1;
                    value /= Pow10_Volume[3];
                }
            }
            commonCom.intTo2Bytes(value, unitPrice);

            //push block bits on unit price
            unitPrice[1] |= (byte) (blockNum << 6);
        }

    }


    //the credit currency will have 3 bytes in the TID, bit 19 is the sign
    // returns true if successful and false otherwise;
    public boolean creditCurrencyTo3Bytes(double creditCurrency, byte []output){
        //check: null pointer ,if it fails, return
        if(output==null) return false;
        // output needs at least 3 entries. These 0xFF bytes survive only if the check below
        // returns false, because Arrays.fill zeroes them otherwise.
        output[0]=-1;
        output[1]=-1;
        output[2]=-1;
        boolean FalgNegative=false;// Flag N, if NEG number then true, Bit 19
        if(creditCurrency<0) FalgNegative=true;
        else FalgNegative=false;

        double fabResult=Math.abs(creditCurrency);
        // Scales to units of 0.00001, and the 0.09 absorbs binary rounding before floor, so
        // 0.12345 gives 12345.
        double fiveDecimalPlacesValue=fabResult*100000.0+0.09;//a 5 decimal places
        if(fiveDecimalPlacesValue<0){
            return false;
        }
        double Unsigned16Bits=Math.floor(fiveDecimalPlacesValue);//a 16 bit value without E

        Arrays.fill(output, (byte)0);

        // Below 2^14 the units are stored directly with exponent 0, so 12345 stays 12345.
        if(Unsigned16Bits<16384){ //16384=0x4000=2^14
            commonCom.intTo2Bytes((int)Unsigned16Bits, output);
            //set bit19
            for(char Byte=0;Byte<output.length;Byte++){
                output[Byte]=commonCom.setBitValue(output[Byte], 19 - 8 * Byte, FalgNegative);
            }
            return true;

        }

        // Larger values become a 14-bit coefficient with E from bit 14 up. With E = 1, 20000 units
        // give a coefficient of ceil(3616 / 10) = 362 and a stored value of 362 + 16384 = 16746.
        int E = getExponenOfCurrency(Unsigned16Bits); //E is the exponent factor of 16Bits to fit in 2 byt
        double coefficientValue = Unsigned16Bits - calculateExponenValue_Currency(E); //coefficient value each part is calculated
        double coefficientValueFixed = fixMantissaValue_Currency(FalgNegative, E, coefficientValue);//nagetive or positive number
        //exponent E must be conversaion into byte value
        int ExponentValue=(int)coefficientValueFixed+( (int)E<<14);
        //after all value are handled ,then all value will be comvversationed for bytes
        commonCom.intTo3Bytes(ExponentValue, output, 0);

        //set bit19
        for(char Byte=0;Byte<output.length;Byte++){
            output[Byte]=commonCom.setBitValue(output[Byte], 19 - 8 * Byte, FalgNegative);
        }
        return true;
    }
    /**
     * Returns the first E in 1..30 whose Constant.BoundaryOfE_Currency entry minus 1 exceeds the
     * value. Returns 0 below 16384 or when no entry matches.
     */
    public int getExponenOfCurrency(double Volume){
        if (Volume < 16384) return 0;
        for (int i = 1; i < 31; i++){
            if (Volume < Constant.BoundaryOfE_Currency[i] - 1)
                return i;
        }
        return  0;
    }

    /**
     * Start of exponent E's range: 16384 * (1 + 10 + ... + 10^(E-1)), so E = 2 gives 180224.
     */
    public double calculateExponenValue_Currency(int exponent){
        double value = 0.0;
        if (exponent < 1)
            return 0.0;
        for (int i = 0; i < exponent; i++)
            value += Math.pow(10, i) * 16384;
        return value;
    }

    /**
     * Positive values round the coefficient up and negative ones round it down; in both cases a
     * small positive remainder gives at least 1.
     */
    public double fixMantissaValue_Currency(boolean IsNegation, int Exponent, double Mantissa){
        if (IsNegation) 			 return fixMantissaValue_Currency_Negative(Exponent, Mantissa);
        else      				 return fixMantissaValue_Currency_Positive(Exponent, Mantissa);
    }



    /**
     * Floor division by 10^E. Gives 0 for E below 1, gives 1 for a remainder between 0 and 10^E,
     * and clamps negative results to 0.
     */
    public double fixMantissaValue_Currency_Negative(int Exponent, double Mantissa){
        double doubleValue = 0.0;
        double mantissa = 0.0;
        if (Exponent < 1) return 0.0;
        doubleValue = Math.pow(10, Exponent);
        if (Mantissa > 0 && Mantissa < doubleValue)
            mantissa = 1;
        else
            mantissa = (Mantissa) / doubleValue;


        if (mantissa < 0)
            mantissa = 0;//if the mantissa less than zero ,let its value is 0

        return Math.floor(mantissa);

    }

    /**
     * Ceiling division by 10^E, e.g. E = 1 and 3616 give 362. Gives 0 for E below 1 and clamps
     * negative results to 0.
     */
    public double  fixMantissaValue_Currency_Positive(int Exponent, double Mantissa){
        double doubleValue = 0.0;
        double mantissa = 0.0;
        if (Exponent < 1) return 0.0;
        doubleValue = Math.pow(10, Exponent);
        if (Mantissa > 0 && Mantissa < doubleValue)
            mantissa = 1;//set a coeffecient
        else
            mantissa = (Mantissa + doubleValue - 1) / doubleValue;


        if (mantissa < 0)
            mantissa = 0;//if the mantissa less than zero ,let its value is 0

        return Math.floor(mantissa);

    }




    //////VOLUME_TIPPING DATA
    public float bytesToVolume(byte []ConsumedVolume, int index){

        //restore the volume value
        int MeterOverflowBits=ConsumedVolume[index+1]>>6;//the firsrt two bits
        // The shift keeps the byte's sign extension, so the mask is needed to get 0 to 3.
        MeterOverflowBits = MeterOverflowBits & 0x03;
        // Byte index gives the low 8 bits and the low 6 bits of index+1 give the high bits, for a
        // 14-bit count.
        int volume =  (ConsumedVolume[index + 0] & 0xff) + ((ConsumedVolume[index + 1]&0x3f)<< 8);//0x3f 0b 0011 1111 //6 bits

        // Each block adds back its start in tenths and scales the count by 10, 100 or 1000,
        // reversing volumeToBytes.
        switch (MeterOverflowBits)
        {

            case 1 :
                volume = volume * 10 + 16384 ;//1 digit
                break;

            case 2:
                volume = volume * 100 + 16384 + 163840 ;
                break;

            case 3:
                volume = volume * 1000 + 16384 + 163840 + 1638400 ;
                break;

            default://<16384
                break;
        }
        // The count is in tenths; the result is in volume units.
        return volume * 0.1f;
    }



}
