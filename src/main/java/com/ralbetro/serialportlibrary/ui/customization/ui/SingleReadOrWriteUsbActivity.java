/*
 * An Android screen that reads or writes one meter data identifier (DI), or a sequence of DIs,
 * over a USB serial link through the base activity's command pipeline. The DI comes from a
 * WriteBean in the launching intent, or otherwise from getDI(). A combined DI string is split into
 * mSelectDIs. Read sends a read frame at once. Set first opens an input dialog chosen by the DI's
 * type, then sends a write frame carrying the entered value. Each completed command advances
 * mCurrentIndex and issues the next DI until the list runs out, and all results are appended to
 * one text view. For DIs that DiBuildUtils flags, a measure-and-calculate frame is sent first, and
 * mIsAddCode makes that frame's completion only close the waiting dialog.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants.DIDetail.DIType;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ReadAndWriteBean;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.ui.blue.WriteBean;
import com.ralbetro.serialportlibrary.ui.customization.rescource.DIConstant;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.TimeEventAdapter;
import com.ralbetro.serialportlibrary.ui.dialog.AsciiDataDialog;
import com.ralbetro.serialportlibrary.ui.dialog.QuotaAndEmergencyDialog;
import com.ralbetro.serialportlibrary.ui.frame.BaseCommonFrameUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.utils.DiBuildUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.TimerBuildUtils;

import java.io.Serializable;
import java.util.Calendar;

public class SingleReadOrWriteUsbActivity extends BaseCommonFrameUsbActivity implements TimeEventAdapter.OnShowDataSizeListener {

    /**
     * Also serves as the intent extra key, both in openWriteActivity and when initData reads the
     * extra back.
     */
    private static final String TAG = SingleReadOrWriteUsbActivity.class.getSimpleName();

    /**
     * The DI being executed. In sequence mode, executeCommandTask and operateDiffDI overwrite it
     * with single entries from mSelectDIs, so after a run it holds the last DI sent, not the
     * combined string.
     */
    private String mSelectDI;
    //多个DI
    private String[] mSelectDIs = null;

    //写入值
    private String mSetValue;
    /**
     * Non-null only when the intent carried a WriteBean. When it is set, its description resource
     * is used for the title.
     */
    private WriteBean mWriteBean = null;
    /**
     * Carries the executed DI and the title resource into the quota dialog.
     */
    private ReadAndWriteBean mReadAndWriteBean;

    private QuotaAndEmergencyDialog mQuotaEmergencyDailog;
    private AsciiDataDialog mAsciiDataDialog;

    private TimeEventAdapter mTimeAdapter;

    /**
     * Position in mSelectDIs. clearMoreDis resets it to 0 and showCommandTaskComplete advances it.
     * It is left equal to the array length after a run, so clearMoreDis must run before the next
     * read or write.
     */
    private int mCurrentIndex = 0;
    /**
     * Collects "DI :  value" lines in sequence mode, one line per completed DI.
     */
    private StringBuilder mSb = new StringBuilder();

    TextView tvDiRes;
    TextView tvResult;
    Button btnRead;
    Button btnSet;
    ListView lvFrame;
    ImageView ivClearFrame;

    public static void openWriteActivity(final Context context, final WriteBean mWriteBean) {
        Intent intent = new Intent(context, SingleReadOrWriteUsbActivity.class);
        intent.putExtra(TAG, mWriteBean);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_single_readorwrite;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvDiRes = (TextView) findViewById(R.id.tv_di_res);
        tvResult = (TextView) findViewById(R.id.tv_result);
        btnRead = (Button) findViewById(R.id.btn_read);
        btnSet = (Button) findViewById(R.id.btn_set);
        lvFrame = (ListView) findViewById(R.id.lv_frame);
        //一键清除
        ivClearFrame = (ImageView) findViewById(R.id.iv_clear_frame);
    }

    @Override
    protected void initData() {
        super.initData();
        // Default DI from the base class, replaced below when a WriteBean is present.
        mSelectDI = getDI();
        Serializable mSerializable = getIntent().getSerializableExtra(TAG);
        if (mSerializable != null && mSerializable instanceof WriteBean) {
            mWriteBean = (WriteBean) mSerializable;
            if (mWriteBean.isSingleDi()) {
                mSelectDI = mWriteBean.getDis();
            } else {
                String[] addressList = DiBuildUtils.getDis(mWriteBean.getDis());
                // mSelectDI keeps the whole combined string for the description and the DI label.
                // mSelectDIs is set only when splitting yields at least one entry; otherwise it
                // stays null and the screen behaves as a single-DI screen.
                mSelectDI = mWriteBean.getDis();
                if (addressList != null && addressList.length > 0) {
                    mSelectDIs = addressList;
                }
            }
        }
        mReadAndWriteBean = new ReadAndWriteBean();
        mReadAndWriteBean.setExecuteDI(mSelectDI);

        int mTextRes;
        if (mWriteBean != null) {
            mTextRes = mWriteBean.getDiDes();
        } else {
            mTextRes = DIConstant.getDIDes(mSelectDI);
        }

        mReadAndWriteBean.setTextRes(mTextRes);
        setCenterText(mTextRes);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //di
        tvDiRes.setText(buildDIDes(mSelectDI));
        //adapter
        mTimeAdapter = new TimeEventAdapter(this);
        lvFrame.setAdapter(mTimeAdapter);
        mTimeAdapter.setShowDataSizeListener(this);

        // Clearing the adapter reports a size through onShowDataSize, which hides this icon again.
        ivClearFrame.setOnClickListener(v -> mTimeAdapter.clear());
        //read and set
        btnRead.setOnClickListener(v -> {
            if (!canExecute()) return;
            clearMoreDis();
            // 1 selects a read frame; any other value selects a write frame that uses mSetValue.
            executeCommandTask(1);
        });

        btnSet.setOnClickListener(v -> {
            if (!canExecute()) return;
            clearMoreDis();
            operateDiffDI();
        });
    }

    /**
     * 不同的输入
     */
    private void operateDiffDI() {
        // With several DIs, the dialog type is decided by the first DI only. The single value
        // entered is then written to every DI in turn, because executeCommandTask reuses mSetValue
        // for each index.
        if (mSelectDIs != null && mSelectDIs.length > 0) {
            mSelectDI = mSelectDIs[0];
        }
        DIType mDIType = LaisonDIConstants.getDIType(mSelectDI);
        // A DI with no known type is written at once with an empty value, and no dialog is shown.
        if (mDIType == null) {
            mSetValue = "";
            executeCommandTask(2);
            return;
        }

        switch (mDIType) {
            case HEX_STR:
            case HEX_STR_LOWFIRST:
            case HEX_VALUE:
            case HEX_SET_NONE:
            case HEX_VOLUME:
            case HEX_CURRENCY:
            case HEX_BILLING_DATA:
                openQuotaDialog();
                break;
            case ASCII_STR:
            case ASCII_STR_IP:
            case ASCII_STR_PORT:
                openAsciiDialog(mDIType);
                break;
            // Every type not listed above is treated as a date or time and gets the picker.
            default:
                openTimeDialog(mDIType);
                break;
        }
    }

    /**
     * 定额或紧急事件
     */
    private void openQuotaDialog() {
        // The dialog and its listener are created once and reused. Later opens only refresh the
        // bean, and confirming triggers a write.
        if (mQuotaEmergencyDailog == null) {
            mQuotaEmergencyDailog = new QuotaAndEmergencyDialog(this, DisplayUtil.getWidth(this), mReadAndWriteBean);
            mQuotaEmergencyDailog.setOnValueGetListener(mBean -> {
                mSetValue = mBean.getWriteValue();
                executeCommandTask(2);
            });
        } else {
            mQuotaEmergencyDailog.setValue(mReadAndWriteBean);
        }
        mQuotaEmergencyDailog.show();
    }

    /**
     * ASCII码
     *
     * @param diType di类型
     */
    private void openAsciiDialog(DIType diType) {
        // Built once with the DI current at that moment. Later opens pass only the new type
        // through setValue.
        if (mAsciiDataDialog == null) {
            mAsciiDataDialog = new AsciiDataDialog(this, DisplayUtil.getWidth(this), diType, mSelectDI);
            mAsciiDataDialog.setOnValueGetListener(value -> {
                mSetValue = value;
                executeCommandTask(2);
            });
        } else {
            mAsciiDataDialog.setValue(diType);
        }
        mAsciiDataDialog.show();
    }

    /**
     * 日期时间
     *
     * @param diType di类型
     */
    private void openTimeDialog(DIType diType) {
        Calendar mStartDate = Calendar.getInstance();
        // The picker allows dates from five years before today to five years after today. getMonth
        // counts 1 to 12; Calendar counts months from 0.
        mStartDate.set(DateUtils.getYear(-5), DateUtils.getMonth() - 1, DateUtils.getDay());

        Calendar mEndDate = Calendar.getInstance();
        mEndDate.set(DateUtils.getYear(5), DateUtils.getMonth() - 1, DateUtils.getDay());

        // The picked date is turned into a frame value according to the DI type before the write
        // is sent.
        TimePickerBuilder mBuilder = new TimePickerBuilder(this, (date, v) -> {
            mSetValue = TimerBuildUtils.buildFrameDate(date, diType);
            executeCommandTask(2);
        });
        // The picker's fields come from the DI type. It starts at the current time and stays
        // within the range set above.
        mBuilder.setType(TimerBuildUtils.buildTimeStyle(diType))
                .setCancelText(getStringRes(R.string.Cancel))
                .setSubmitText(getStringRes(R.string.Confirm))
                .setTitleText(getStringRes(R.string.SelectTime))
                .isCyclic(false).setRangDate(mStartDate, mEndDate).setBgColor(getResColor(R.color.colorBG))
                .setDate(Calendar.getInstance())
                .setLabel(getStringRes(R.string.Year), getStringRes(R.string.Month),
                        getStringRes(R.string.Day), getStringRes(R.string.Hour),
                        getStringRes(R.string.Minute), getStringRes(R.string.Second))
                .isDialog(false)
                .build().show();
    }

    /**
     * 执行
     *
     * @param mExecuteType 操作类型
     */
    private void executeCommandTask(int mExecuteType) {
        if (isFinishing()) return;
        String mMeterAddress = getMeterAddress();
        // Stored so that showCommandTaskComplete can repeat the same operation for the next DI.
        this.mExecuteType = mExecuteType;
        boolean mIsRead = mExecuteType == 1;
        if (mSelectDIs != null) {
            mSelectDI = mSelectDIs[mCurrentIndex];
        }
        // A write frame encodes the value with the decimal parameter cached in
        // MeterParameterUtils, which may be null if no parameters have been fetched.
        executeOperateCommand(mIsRead ? CommonFrameBuilder.buildReadCommand(mMeterAddress, mSelectDI) :
                CommonFrameBuilder.buildWriteCommand(mMeterAddress, mSelectDI, mSetValue, MeterParameterUtils.getParameter().getDecimalParameter()));
    }

    /**
     * 解析结果
     *
     * @param mParseResult
     */
    @Override
    public void showCommandParseResult(ParseCommand mParseResult) {
        if (mParseResult == null || mParseResult.getResultFrame() == null) {
            setTextResult(getResStr(R.string.Error));
            return;
        }
        // If the frame cannot be parsed as a single-DI frame, nothing is shown for this result.
        LaisonDIFrame mResultFrame = FrameParser.parseSingleDIFrame(mParseResult.getResultFrame());
        if (mResultFrame != null) {
            // For DIs that need calculation parameters, a missing decimal parameter gives Error
            // even if a value was parsed. Other DIs show Error only when the value is null.
            boolean flag = DiBuildUtils.checkNeedAddCalculateCode(mResultFrame.getDi(), null);
            DecimalParameter mParameter = MeterParameterUtils.getParameter().getDecimalParameter();
            Object value = HexDataUtils.parseReadValueByDI(mResultFrame.getDi(), mResultFrame.getAreaData(), mParameter);
            if (flag) {
                if (mParameter != null) {
                    if (value != null) {
                        setTextResult(value.toString());
                    } else {
                        setTextResult(getResStr(R.string.Error));
                    }
                } else {
                    setTextResult(getResStr(R.string.Error));
                }
            } else {
                if (value != null) {
                    setTextResult(value.toString());
                } else {
                    setTextResult(getResStr(R.string.Error));
                }
            }
        }
    }

    /**
     * 显示解析数据
     */
    private void setTextResult(String value) {
        if (isFinishing()) return;
        // The newline is added after the text is set, so the view never ends with a blank line.
        // Example with DIs A and B: first "A :  v1", then "A :  v1\nB :  v2".
        if (mSelectDIs != null) {
            mSb.append(mSelectDI).append(" :  ").append(value);
            tvResult.setText(mSb.toString());
            mSb.append("\n");
        } else {
            tvResult.setText(value);
        }
    }

    /**
     * 是否可以执行
     *
     * @return true or false
     */
    private boolean canExecute() {
        //设备是否连接
        if (!UsbSerialManager.getManager().usbPortConnect()) {
            // The checks run in this order: USB connection, then meter address, then whether the
            // base class reports a task still running. The first failure shows its toast and
            // blocks the command.
            showToast(R.string.NoUsefulDevice);
            return false;
        }

        if (TextUtils.isEmpty(getMeterAddress())) {
            showToast(R.string.PleaseInputMeterAddress);
            return false;
        }

        if (startRead()) {
            showToast(R.string.PleaseWaitTaskComplete);
            return false;
        }
        return true;
    }

    /**
     * Runs before every read or write. It restarts the DI sequence at index 0 and empties the
     * result buffer.
     */
    private void clearMoreDis() {
        if (isFinishing()) return;
        if (mSelectDIs != null) {
            mCurrentIndex = 0;
        }
        mSb.delete(0, mSb.length());
        tvResult.setText("");
    }

    /**
     * 收到指令数据
     *
     * @param mCommandData
     */
    @Override
    protected void onReceiveCommandCache(TimerEvent mCommandData) {
        super.onReceiveCommandCache(mCommandData);
        // Each frame event is appended, and the list scrolls to the newest entry.
        mTimeAdapter.addData(mCommandData);
        lvFrame.setSelection(mTimeAdapter.getCount());
    }

    @Override
    public void showCommandTaskComplete() {
        // Completion of the parameter-fetch frame only closes the waiting dialog. It neither shows
        // a result nor advances the DI sequence.
        if (mIsAddCode) {
            mIsAddCode = false;
            hideWaitingDialog();
            return;
        }

        if (mSelectDIs != null) {
            // Example with 3 DIs: indexes 1 and 2 are issued after the first and second
            // completions, and the third completion reaches 3 and stops.
            mCurrentIndex++;
            if (mCurrentIndex >= mSelectDIs.length) return;
            executeCommandTask(mExecuteType);
        }
    }

    @Override
    protected void showCommandStartBuild() {
    }

    /**
     * 是否显示一键清除
     *
     * @param mSize
     */
    @Override
    public void onShowDataSize(int mSize) {
        // The clear icon is shown only while the frame list has at least one entry.
        ivClearFrame.setVisibility(mSize < 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取到蓝牙UUID
     *
     * @param mBlueBean 蓝牙Bean
     */
    @Override
    protected void showConnectBlueUUID(BlueBean mBlueBean) {
        super.showConnectBlueUUID(mBlueBean);
        // On a reported Bluetooth connection, the device's BLE name is passed as the address used
        // to compare against the cached parameters.
        if (mBlueBean.getConnectStatus()) {
            checkAddCalMeasureCode(mBlueBean.getBleName());
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume. When no USB device is connected, canExecute in
        // executeAddCalculateCode shows its toast.
        super.onResume();
        //检查是否需要获取表计参数
        checkAddCalMeasureCode(getMeterAddress());
    }

    /**
     * 检查是否需要获取表计参数
     *
     * @param mAddress mAddress
     */
    private void checkAddCalMeasureCode(String mAddress) {
        if (!DiBuildUtils.checkNeedAddCalculateCode(mSelectDI, mSelectDIs)) {
            return;
        }
        // Parameters are fetched again when none are cached, when the cached decimal parameter is
        // null, or when the cached meter address differs from mAddress. Example: cached "A", asked
        // for "B", so a fetch is sent.
        String mBuildMeterAddress = MeterParameterUtils.getParameter().getMeterAddress();
        if (StringUtils.isNotBlank(mBuildMeterAddress)) {
            if (MeterParameterUtils.getParameter().getDecimalParameter() == null || !mBuildMeterAddress.equals(mAddress)) {
                executeAddCalculateCode(mAddress);
            }
        } else {
            executeAddCalculateCode(mAddress);
        }
    }

    /**
     * Set just before the measure-and-calculate frame is sent, and cleared by
     * showCommandTaskComplete. It separates that frame's completion from a read or write
     * completion.
     */
    private boolean mIsAddCode = false;

    /**
     * 读取表计参数
     *
     * @param mAddress
     */
    private void executeAddCalculateCode(String mAddress) {
        if (!canExecute()) {
            return;
        }
        // The waiting dialog stays open until showCommandTaskComplete sees mIsAddCode.
        showWaitingDialog(R.string.GetMeterParam);
        mIsAddCode = true;
        executeOperateCommand(CommonFrameBuilder.buildMeasureAndCalculateFrame(mAddress));
    }

    /**
     * 设置DI描述
     *
     * @param mDi di
     * @return di+di描述
     */
    private String buildDIDes(String mDi) {
        int mDes = DIConstant.getDIDes(mDi);
        // -1 means there is no description resource, so only the raw DI is shown. Otherwise the
        // label reads "DI | description".
        if (mDes == -1) {
            return mDi;
        }
        return mDi + " | " + getStringRes(mDes);
    }

    /**
     * 是否连接状态
     *
     * @param mConnect
     */
    @Override
    protected void showConnectStatus(boolean mConnect) {
        super.showConnectStatus(mConnect);
        if (!mConnect) {
            // On disconnect, all AMR threads stop and the read flag is cleared, so canExecute does
            // not keep refusing with "please wait" once a device is back.
            AMRManager.getManager().finishedAllThread();
            setStartRead(false);
        }
    }
}
