/*
 * Describes one row of a meter read/write list: a section title, a normal content row, or an
 * emergency row, as marked by showType. Each row holds icon and text resource ids, the DI to run,
 * its SpaceType, whether it is being read or written, the value to write, the reply frame and an
 * execute flag. The short constructors each fix the row kind and default the rest. The class is
 * Parcelable with a fixed field order. copy() makes a new row whose writeValue is reformatted by
 * resetTimeWriteValue.
 */
package com.ralbetro.serialportlibrary.armmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;

public class ReadAndWriteBean implements Parcelable {
    /**
     * Values for showType: the title-row and content-row constructors set QUOTA_TITLE and
     * QUOTA_CONTENT, and the emergency constructor sets EMERGENCY.
     */
    public static final int QUOTA_TITLE = 0;
    public static final int QUOTA_CONTENT = 1;
    public static final int EMERGENCY = 2;

    public static final Creator<ReadAndWriteBean> CREATOR = new Creator<ReadAndWriteBean>() {
        @Override
        public ReadAndWriteBean createFromParcel(Parcel in) {
            return new ReadAndWriteBean(in);
        }

        @Override
        public ReadAndWriteBean[] newArray(int size) {
            return new ReadAndWriteBean[size];
        }
    };

    public enum DataType {
        NONE,
        READ,
        WRITE,
    }

    public enum QuotaTitleType {
        EMERGENCY,
        SWITCH,
        DAILY,
        MONTHLY
    }

    private int iconRes;
    private int textRes;
    private QuotaTitleType titleType;
    private String executeDI;
    private SpaceType spaceType;
    private int showType;
    private DataType dataType;
    private String writeValue;
    private LaisonResultFrame parseFrame;
    /**
     * Defaults to false, and the Parcel stores it as one byte.
     */
    private boolean execute = false;

    public ReadAndWriteBean() {
    }

    /**
     * Reads fields in the same order as writeToParcel. -1 maps back to null for each enum, and any
     * non-zero byte reads as true.
     */
    protected ReadAndWriteBean(Parcel in) {
        iconRes = in.readInt();
        textRes = in.readInt();
        int tmpQuotaTitleType = in.readInt();
        titleType = tmpQuotaTitleType == -1 ? null : QuotaTitleType.values()[tmpQuotaTitleType];
        executeDI = in.readString();
        int tmpSpaceType = in.readInt();
        spaceType = tmpSpaceType == -1 ? null : SpaceType.values()[tmpSpaceType];
        showType = in.readInt();
        int tmpDataType = in.readInt();
        dataType = tmpDataType == -1 ? null : DataType.values()[tmpDataType];
        writeValue = in.readString();
        parseFrame = in.readParcelable(LaisonResultFrame.class.getClassLoader());
        execute = in.readByte() != 0;
    }

    /**
     * A content row starts with no data type, no write value and no reply frame.
     */
    public ReadAndWriteBean(int iconRes, int textRes, QuotaTitleType quotaTitleType, String executeDI, SpaceType spaceType) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.titleType = quotaTitleType;
        this.executeDI = executeDI;
        this.spaceType = spaceType;
        this.showType = QUOTA_CONTENT;
        this.dataType = DataType.NONE;
        this.parseFrame = null;
    }

    /**
     * A title row has no icon (-1), an empty DI and SpaceType.NONE.
     */
    public ReadAndWriteBean(int textRes, QuotaTitleType quotaTitleType) {
        this.iconRes = -1;
        this.textRes = textRes;
        this.titleType = quotaTitleType;
        this.executeDI = "";
        this.spaceType = SpaceType.NONE;
        this.showType = QUOTA_TITLE;
        this.dataType = DataType.NONE;
        this.parseFrame = null;
        this.execute = false;
    }

    /**
     * An emergency row leaves titleType, writeValue and parseFrame null.
     */
    public ReadAndWriteBean(int iconRes, int textRes, String executeDI, SpaceType spaceType) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.executeDI = executeDI;
        this.spaceType = spaceType;
        this.showType = EMERGENCY;
        this.dataType = DataType.NONE;
    }

    /**
     * Sets every field as given, and copy() relies on it.
     */
    public ReadAndWriteBean(int iconRes, int textRes, QuotaTitleType titleType, String executeDI,
                            SpaceType spaceType, int showType, DataType dataType, String writeValue,
                            LaisonResultFrame parseFrame, boolean execute) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.titleType = titleType;
        this.executeDI = executeDI;
        this.spaceType = spaceType;
        this.showType = showType;
        this.dataType = dataType;
        this.writeValue = writeValue;
        this.parseFrame = parseFrame;
        this.execute = execute;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public QuotaTitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(QuotaTitleType quotaTitleType) {
        this.titleType = quotaTitleType;
    }

    public String getExecuteDI() {
        return executeDI;
    }

    public void setExecuteDI(String executeDI) {
        this.executeDI = executeDI;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getWriteValue() {
        return writeValue;
    }

    public void setWriteValue(String writeValue) {
        this.writeValue = writeValue;
    }

    public LaisonResultFrame getParseFrame() {
        return parseFrame;
    }

    public void setParseFrame(LaisonResultFrame parseFrame) {
        this.parseFrame = parseFrame;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    @Override
    public String toString() {
        return "ReadAndWriteBean{" +
                "iconRes=" + iconRes +
                ", textRes=" + textRes +
                ", titleType=" + titleType +
                ", executeDI='" + executeDI + '\'' +
                ", spaceType=" + spaceType +
                ", showType=" + showType +
                ", dataType=" + dataType +
                ", writeValue='" + writeValue + '\'' +
                ", parseFrame=" + parseFrame +
                ", execute=" + execute +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconRes);
        dest.writeInt(textRes);
        dest.writeInt(this.titleType == null ? -1 : this.titleType.ordinal());
        dest.writeString(executeDI);
        dest.writeInt(this.spaceType == null ? -1 : this.spaceType.ordinal());
        dest.writeInt(showType);
        dest.writeInt(this.dataType == null ? -1 : this.dataType.ordinal());
        dest.writeString(writeValue);
        dest.writeParcelable(parseFrame, flags);
        // The boolean is written as a byte because it is read back with readByte.
        dest.writeByte((byte) (execute ? 1 : 0));
    }

    /**
     * The new object shares the same parseFrame reference. Its writeValue differs from this one
     * whenever the original contains a space, '/', '-' or ':'.
     */
    public ReadAndWriteBean copy() {
        return new ReadAndWriteBean(
                iconRes,
                textRes,
                titleType,
                executeDI,
                spaceType,
                showType,
                dataType,
                resetTimeWriteValue(writeValue),
                parseFrame,
                execute
        );
    }

    /**
     * A null value stays null, and a value without any separator is returned unchanged.
     */
    private String resetTimeWriteValue(String wv) {
        if (wv == null) {
            return null;
        }
        if (wv.contains(" ")) {
            // Spaces, slashes and hyphens are all turned into ':' so that the value is split on a
            // single separator. For example, "10 20-30" becomes "10:20:30".
            wv = wv.replaceAll(" ", ":");
        }
        if (wv.contains("/")) {
            wv = wv.replaceAll("/", ":");
        }
        if (wv.contains("-")) {
            wv = wv.replaceAll("-", ":");
        }
        if (wv.contains(":")) {
            // The parts are passed to HexDataUtils.reversalStrings; "10:20:30" is split into "10",
            // "20" and "30" first.
            wv = HexDataUtils.reversalStrings(wv.split(":"));
        }
        return wv;
    }
}
