/*
 * Integer codes for setting up a serial link: port types, line settings, frame and command kinds,
 * and USB product IDs, each group paired with an IntDef annotation. Static helpers map between
 * port types and product IDs. They also derive the baud rate, the parity or a full parameter array
 * for a port type or USB device. The helpers keep no state, and unknown inputs fall to a default
 * branch instead of failing.
 */
package com.ralbetro.serialportlibrary.serialport.config;

import androidx.annotation.IntDef;

import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SerialPortConfig {
    //PortType
    public static final int PORT_NONE = 0;
    public static final int PORT_INFRARED = 1;
    public static final int PORT_HOLLEY = 2;
    public static final int PORT_JINYUMING = 3;
    public static final int PORT_LIERDA_DYNAMIC = 4;
    public static final int PORT_LIERDA_FIX = 5;
    public static final int PORT_BLE = 6;
    public static final int PORT_NB_IOT = 7;

    /**
     * SOURCE retention keeps this annotation out of class files, so only lint checks arguments
     * against the set and out-of-set ints are not rejected at runtime.
     */
    @IntDef({PORT_NONE, PORT_INFRARED, PORT_HOLLEY, PORT_JINYUMING, PORT_LIERDA_DYNAMIC, PORT_LIERDA_FIX, PORT_BLE, PORT_NB_IOT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PortType {
    }

    //BaudRate
    public static final int BAUD_RATE_1200 = 1200;
    public static final int BAUD_RATE_4800 = 4800;
    public static final int BAUD_RATE_9600 = 9600;
    /**
     * Holds 115200 despite the name, and is returned only for PORT_BLE.
     */
    public static final int BLE_BAUD_11520 = 115200;

    @IntDef({BAUD_RATE_1200, BAUD_RATE_4800, BAUD_RATE_9600, BLE_BAUD_11520
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaudRate {
    }

    //DataBits
    public static final int DATA_BITS5 = 5;
    public static final int DATA_BITS6 = 6;
    public static final int DATA_BITS7 = 7;
    public static final int DATA_BITS8 = 8;

    @IntDef({DATA_BITS5, DATA_BITS6, DATA_BITS7, DATA_BITS8
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataBits {
    }

    //StopBits
    public static final int STOP_BITS1 = 1;
    /**
     * The value 3 is not a stop-bit count, while STOP_BITS2 is 2, so callers must compare against
     * these constants rather than reading them as numbers of bits.
     */
    public static final int STOP_BITS15 = 3;
    public static final int STOP_BITS2 = 2;

    @IntDef({STOP_BITS1, STOP_BITS15, STOP_BITS2
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StopBits {
    }

    //Parity
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;

    @IntDef({PARITY_NONE, PARITY_ODD, PARITY_EVEN, PARITY_MARK, PARITY_SPACE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Parity {
    }

    //FlowControl
    public static final int FLOW_CONTROL_OFF = 0;
    public static final int FLOW_CONTROL_RTS_CTS = 1;
    public static final int FLOW_CONTROL_DSR_DTR = 2;
    public static final int FLOW_CONTROL_XON_XOFF = 3;

    @IntDef({FLOW_CONTROL_OFF, FLOW_CONTROL_RTS_CTS, FLOW_CONTROL_DSR_DTR, FLOW_CONTROL_XON_XOFF
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlowControl {
    }

    //LiasonFrameType
    public static final int PARER_TYPE_DEFAULT = 1;
    public static final int PARER_TYPE_GATE_DATA = 2;
    public static final int PARER_TYPE_RECHARGE = 3;
    public static final int PARER_TYPE_SYNCHRONIZING = 4;

    @IntDef({PARER_TYPE_DEFAULT, PARER_TYPE_GATE_DATA, PARER_TYPE_RECHARGE, PARER_TYPE_SYNCHRONIZING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiasonFrameType {
    }

    //Product ID
    public static final int PRODUCT_ID_NONE = -10000;
    /**
     * These are matched against UsbSerialDevice.getPid() in getSerialPortParams and are produced
     * by getProductId from a port type.
     */
    public static final int PRODUCT_ID_INFRARED = 0x7523;
    public static final int PRODUCT_ID_LIERDA = 0xEA60;
    public static final int PRODUCT_ID_JINYUMING = 0x2303;
    public static final int PRODUCT_ID_NB = 123321123;

    @IntDef({PRODUCT_ID_NONE, PRODUCT_ID_INFRARED, PRODUCT_ID_LIERDA, PRODUCT_ID_JINYUMING, PRODUCT_ID_NB
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductId {
    }

    //JinYuMing Type
    public static final int JINYUMING_TYPE_READ_DATA = 1;
    public static final int JINYUMING_TYPE_READ_SPECIAL_DATA = 2;
    public static final int JINYUMING_TYPE_READ_ADDRESS = 3;
    public static final int JINYUMING_TYPE_WRITE_DATA = 4;
    public static final int JINYUMING_TYPE_WRITE_ADDRESS = 5;

    @IntDef({JINYUMING_TYPE_READ_DATA, JINYUMING_TYPE_READ_SPECIAL_DATA, JINYUMING_TYPE_READ_ADDRESS, JINYUMING_TYPE_WRITE_DATA, JINYUMING_TYPE_WRITE_ADDRESS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface JinYuMingType {
    }


    /**
     * Index layout of the array built by getSerialPortParams: five slots for rate, data bits, stop
     * bits, parity and flow control in that order.
     */
    public static final int SERIAL_PARAMS_SIZE = 5;
    public static final int RATE = 0;
    public static final int DATA_BIT = 1;
    public static final int STOP_BIT = 2;
    public static final int PARITY = 3;
    public static final int FLOW_CONTROL = 4;

    /**
     * PORT_HOLLEY and PORT_BLE have no case and fall to PRODUCT_ID_NONE, along with any unlisted
     * value. PORT_INFRARED and PORT_NB_IOT share one ID.
     */
    public static int getProductId(@PortType int portType) {
        switch (portType) {
            case PORT_NONE:
            default:
                return PRODUCT_ID_NONE;
            case PORT_INFRARED:
            case PORT_NB_IOT:
                return PRODUCT_ID_INFRARED;
            case PORT_JINYUMING:
                return PRODUCT_ID_JINYUMING;
            case PORT_LIERDA_DYNAMIC:
            case PORT_LIERDA_FIX:
                return PRODUCT_ID_LIERDA;
        }
    }

    /**
     * Only a partial inverse of getProductId. PORT_INFRARED maps to its ID and back to
     * PORT_NB_IOT, PORT_LIERDA_FIX comes back as PORT_LIERDA_DYNAMIC, and PRODUCT_ID_NB has no
     * case, so it yields PORT_NONE.
     */
    @PortType
    public static int getPortType(int productId) {
        switch (productId) {
            case SerialPortConfig.PRODUCT_ID_INFRARED:
                return SerialPortConfig.PORT_NB_IOT;
            case SerialPortConfig.PRODUCT_ID_JINYUMING:
                return PORT_JINYUMING;
            case SerialPortConfig.PRODUCT_ID_LIERDA:
                return PORT_LIERDA_DYNAMIC;
            case SerialPortConfig.PRODUCT_ID_NONE:
            default:
                return PORT_NONE;
        }
    }


    /**
     * Starts every device at 8 data bits, 1 stop bit, no parity and no flow control, then lets the
     * PID override the rate and, for one device, the parity. For example, PRODUCT_ID_INFRARED
     * gives {1200, 8, 1, 2, 0}. A null device returns null instead of an array.
     */
    public static int[] getSerialPortParams(UsbSerialDevice usbSerialDevice) {
        if (usbSerialDevice == null) return null;
        int[] params = new int[SERIAL_PARAMS_SIZE];
        params[DATA_BIT] = DATA_BITS8;
        params[STOP_BIT] = STOP_BITS1;
        params[PARITY] = PARITY_NONE;
        params[FLOW_CONTROL] = FLOW_CONTROL_OFF;
        switch (usbSerialDevice.getPid()) {
            case PRODUCT_ID_INFRARED:
                params[RATE] = BAUD_RATE_1200;
                params[PARITY] = PARITY_EVEN;
                break;
            case PRODUCT_ID_LIERDA:
                params[RATE] = BAUD_RATE_4800;
                break;
            case PRODUCT_ID_JINYUMING:
                params[RATE] = BAUD_RATE_9600;
                break;
            // Unknown PIDs, including PRODUCT_ID_NB and PRODUCT_ID_NONE, get the same 9600 rate as
            // PRODUCT_ID_JINYUMING.
            default:
                params[RATE] = BAUD_RATE_9600;
                break;
        }
        return params;
    }

    /**
     * Unlisted port types, PORT_NONE among them, default to 4800 here, while an unknown PID in
     * getSerialPortParams defaults to 9600.
     */
    public static int getBaudRate(@SerialPortConfig.PortType int portType) {
        switch (portType) {
            case SerialPortConfig.PORT_INFRARED:
                return BAUD_RATE_1200;
            case SerialPortConfig.PORT_HOLLEY:
                return BAUD_RATE_9600;
            case SerialPortConfig.PORT_JINYUMING:
                return BAUD_RATE_9600;
            case SerialPortConfig.PORT_LIERDA_DYNAMIC:
                return BAUD_RATE_4800;
            case SerialPortConfig.PORT_LIERDA_FIX:
                return BAUD_RATE_4800;
            case SerialPortConfig.PORT_BLE:
                return BLE_BAUD_11520;
            case SerialPortConfig.PORT_NB_IOT:
                return BAUD_RATE_9600;
            default:
                return BAUD_RATE_4800;
        }
    }

    /**
     * Only PORT_INFRARED gets even parity, matching the parity that getSerialPortParams sets for
     * PRODUCT_ID_INFRARED. Every other value returns PARITY_NONE.
     */
    public static int getParity(@PortType int portType) {
        switch (portType) {
            case SerialPortConfig.PORT_INFRARED:
                return PARITY_EVEN;
            case SerialPortConfig.PORT_HOLLEY:
            case SerialPortConfig.PORT_JINYUMING:
            case SerialPortConfig.PORT_LIERDA_DYNAMIC:
            case SerialPortConfig.PORT_LIERDA_FIX:
            case SerialPortConfig.PORT_BLE:
            case SerialPortConfig.PORT_NB_IOT:
            default:
                return PARITY_NONE;
        }
    }
}
