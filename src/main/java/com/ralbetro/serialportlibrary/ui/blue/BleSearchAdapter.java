/*
 * Keeps the Bluetooth search list for a RecyclerView. Scanned beans come in through addData, are
 * merged by name and address into the list on screen, and are sorted by RSSI, highest first. A
 * filter term set by checkScreenData decides which of them are shown. Two lists are shared state:
 * mData backs every count, type and bind, while mTotalData holds the whole scan, and the two are
 * the same list object whenever no filter is set. A title bean, matched by type alone, carries the
 * switch state, taps on the switch or a device row go out through the two listener interfaces, and
 * BleSearchAdapter2 also calls the static addTotalData merge.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one title row with the Bluetooth switch, followed by scanned devices. mData is the list on
 * screen; mTotalData is the whole scan and is put back when the filter is cleared.
 */
public class BleSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Activity both inflates rows and is passed to ImageUrlLoader for every image.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private OnBlueEnableListener mEnableListener;//蓝牙功能开关回调
    private List<BlueBean> mData;
    private OnItemClickListener mItemClickListener;//item点击回调
    private List<BlueBean> mTotalData;
    /**
     * Current filter term; while it is non-blank, mData is a filtered subset and new beans are
     * also merged into mTotalData separately.
     */
    private String mScreenInfo;
    /**
     * Gate for device beans in addData: it starts false, so only title beans are taken in until
     * setReceiveState(true) is called.
     */
    private boolean mReceive;//接收广播的开关状态

    public BleSearchAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置功能开关回调
     */
    public void setEnableListener(OnBlueEnableListener listener) {
        // Only one listener is held; a later call replaces it, and with null a tap on the switch
        // does nothing.
        mEnableListener = listener;
    }

    /**
     * 设置实体点击回调
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than BLE_TITLE gets the device row layout.
        if (viewType == BlueBean.BLE_TITLE) {
            return new TitleHolder(mInflater.inflate(R.layout.rc_ble_title_item, parent, false));
        }
        return new ContentHolder(mInflater.inflate(R.layout.rc_ble_other_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BlueBean blueBean = mData.get(position);
        // The type icon is worked out for every row, though only device rows use it.
        int typeDraw = BleResUtils.buildBleType(blueBean.getBleType());
        int viewType = getItemViewType(position);
        if (viewType == BlueBean.BLE_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            final boolean bleEnable = blueBean.isBleEnable();
            ImageView ivSwitch = titleHolder.switchEnable;
            ImageUrlLoader.loadImage(mContext, ivSwitch, bleEnable ? R.drawable.ic_switch_open : R.drawable.ic_switch_close);
            titleHolder.llDevice.setVisibility(bleEnable ? View.VISIBLE : View.GONE);
            titleHolder.deviceName.setText(bleEnable ? blueBean.getDeviceName() : "");
            // The click asks for the opposite of the state this row was bound with; the bean is
            // not changed here, so the listener decides what follows.
            ivSwitch.setOnClickListener(v -> setEnableOperate(!bleEnable));
        } else {
            ContentHolder contentHolder = (ContentHolder) holder;
            ImageUrlLoader.loadImage(mContext, contentHolder.ivBleType, typeDraw);
            contentHolder.tvBleName.setText(blueBean.getBleName());
            int rssi = blueBean.getBleRssi();
            // Only a zero or negative RSSI shows the strength icon; a bean left at the default 127
            // hides it.
            boolean showRssi = rssi <= 0;
            contentHolder.ivBleRssi.setVisibility(showRssi ? View.VISIBLE : View.GONE);
            ImageUrlLoader.loadImage(mContext, contentHolder.ivBleRssi, BleResUtils.buildBleRssi(rssi));
            contentHolder.tvBleAddress.setText(blueBean.getBleAddress());
            boolean bleConnectStatus = blueBean.getConnectStatus();
            // The status text is visible only when connected, so the Disconnect string is set but
            // not seen.
            contentHolder.tvConnectStatus.setVisibility(bleConnectStatus ? View.VISIBLE : View.GONE);
            contentHolder.tvConnectStatus.setText(bleConnectStatus ? R.string.Connected : R.string.Disconnect);
            contentHolder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    // position is the one captured at this bind, and blueBean is the row's own
                    // object.
                    mItemClickListener.onItemClick(position, blueBean);
                }
            });
        }
    }

    /**
     * 蓝牙功能操作
     */
    private void setEnableOperate(boolean enable) {
        if (mEnableListener != null) {
            mEnableListener.onEnable(enable);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the bean, so a title bean anywhere in mData is drawn as a title
        // row.
        return mData.get(position).getViewType();
    }

    /**
     * Holds the switch image, the device name text and its container in the title row.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {

        private ImageView switchEnable;
        private TextView deviceName;
        private LinearLayout llDevice;

        public TitleHolder(View itemView) {
            super(itemView);
            switchEnable = itemView.findViewById(R.id.switch_enable);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            llDevice = itemView.findViewById(R.id.ll_device);
        }
    }

    /**
     * Holds the views of one scanned-device row, looked up once when the holder is made.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private LinearLayout llContainer;
        private ImageView ivBleType;
        private TextView tvBleName;
        private ImageView ivBleRssi;
        private TextView tvConnectStatus;
        private TextView tvBleAddress;

        public ContentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            llContainer = itemView.findViewById(R.id.ll_container);
            ivBleType = itemView.findViewById(R.id.iv_ble_type);
            tvBleName = itemView.findViewById(R.id.tv_ble_name);
            ivBleRssi = itemView.findViewById(R.id.iv_ble_rssi);
            tvConnectStatus = itemView.findViewById(R.id.tv_connect_status);
            tvBleAddress = itemView.findViewById(R.id.tv_ble_address);
        }
    }

    /**
     * Filters by case-insensitive substring on address or name. Each term filters the whole scan,
     * mTotalData, so a changed term does not narrow the previous result. A blank term puts back
     * mTotalData.
     */
    public void checkScreenData(String screenInfo) {
        mScreenInfo = screenInfo;
        if (StringUtils.isBlank(screenInfo)) {
            mData = mTotalData;
            notifyDataSetChanged();
        } else {
            // With a null or empty whole scan, a non-blank term leaves the shown list as it is,
            // though the term is still stored for addData.
            if (mTotalData != null && mTotalData.size() > 0) {
                List<BlueBean> screenBlueData = new ArrayList<>();
                // The first element of the whole scan is kept at the top without filtering; titles
                // are inserted at index 0 and sort first with their default RSSI of 127.
                BlueBean blueBeanTitle = mTotalData.get(0);
                screenBlueData.add(blueBeanTitle);
                for (BlueBean blueBean : mTotalData) {
                    if (blueBean.getViewType() == BlueBean.BLE_CONTENT) {
                        // Both sides are upper-cased, so term "ab" matches an address containing
                        // "AB", and term "23" matches name "1234".
                        if (blueBean.getBleAddress().toUpperCase().contains(screenInfo.toUpperCase())
                                || blueBean.getBleName().toUpperCase().contains(screenInfo.toUpperCase())) {
                            screenBlueData.add(blueBean);
                        }
                    }
                }
                mData = screenBlueData;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Controls whether addData takes in device beans; title beans are taken in either way.
     */
    public void setReceiveState(boolean receive) {
        this.mReceive = receive;
    }

    /**
     * 主动操作打开的连接状态
     */
    public void operateBle(BlueBean blueBean) {
        if (blueBean == null) return;
        if (mData == null) mData = new ArrayList<>();
        // Clears in place, so with no filter mTotalData, being the same list, loses the whole scan
        // too; with a filter, mTotalData keeps it.
        mData.clear();
        mData.add(blueBean);
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据
     */
    public void addData(BlueBean blueBean) {
        if (blueBean == null) return;
        // Title beans pass regardless of mReceive; device beans need mReceive set to true.
        if (blueBean.isTitle() || mReceive) {
            if (StringUtils.isNotBlank(mScreenInfo)) {
                if (!blueBean.isTitle()) {
                    if (blueBean.getBleAddress().toUpperCase().contains(mScreenInfo.toUpperCase())
                            || blueBean.getBleName().toUpperCase().contains(mScreenInfo.toUpperCase())) {
                        addDataInfo(blueBean);
                    } else {
                        // A device that does not match the current term is kept only in the whole
                        // scan, so it shows once the term is cleared or changed to one it matches.
                        mTotalData = addTotalData(mTotalData, mData, blueBean);
                    }
                } else {
                    addDataInfo(blueBean);
                }
            } else {
                addDataInfo(blueBean);
            }
        }
    }

    private void addDataInfo(BlueBean blueBean) {
        // The first bean creates the list and skips both the lookup and the sort.
        if (mData == null) {
            mData = new ArrayList<>();
            mData.add(blueBean);
        } else {
            //已经存在，就替换最新的广播信息
            BlueChoose blueChoose = query(blueBean);
            // A known bean (same exact name and address, or any title when the new bean is a
            // title) is updated in place by rebuild, so the row object stays the same; a new title
            // goes to the front and a new device to the end.
            if (blueChoose == null) {
                if (blueBean.isTitle()) {
                    mData.add(0, blueBean);
                } else {
                    mData.add(blueBean);
                }
            } else {
                blueChoose.getBlueBean().rebuild(blueBean);
            }
            // The comparator o2 - o1 gives descending order: for -50 and -80 it returns -30, so
            // -50 comes first, and a title's 127 stays at the top.
            Collections.sort(mData, (o1, o2) -> o2.getBleRssi() - o1.getBleRssi());
        }
        if (StringUtils.isBlank(mScreenInfo)) {
            // With no filter, the whole scan becomes the same list object as the one on screen.
            mTotalData = mData;
        } else {
            mTotalData = addTotalData(mTotalData, mData, blueBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores a bean in the whole scan while a filter shows only part of it, updating the stored
     * copy if there is one, then sorts by RSSI, highest first. The whole scan is copied first
     * when it is still the list on screen. Both search adapters keep their scan this way.
     *
     * @return the whole scan
     */
    static List<BlueBean> addTotalData(List<BlueBean> totalData, List<BlueBean> shownData, BlueBean blueBean) {
        if (totalData == null || totalData == shownData) {
            totalData = shownData == null ? new ArrayList<>() : new ArrayList<>(shownData);
        }
        BlueBean found = null;
        for (BlueBean oldBean : totalData) {
            // Same matching as query: a title matches by type alone, and a device by exact,
            // case-sensitive name and address.
            if (oldBean.getViewType() == blueBean.getViewType() && (blueBean.isTitle()
                    || (blueBean.getBleName().equals(oldBean.getBleName())
                    && blueBean.getBleAddress().equals(oldBean.getBleAddress())))) {
                found = oldBean;
                break;
            }
        }
        if (found != null) {
            // An update changes the fields of the stored object, which can be the same object
            // shown in the filtered list.
            found.rebuild(blueBean);
        } else if (blueBean.isTitle()) {
            totalData.add(0, blueBean);
        } else {
            totalData.add(blueBean);
        }
        Collections.sort(totalData, (o1, o2) -> o2.getBleRssi() - o1.getBleRssi());
        return totalData;
    }

    /**
     * 通知刷新连接状态
     */
    public void updateConnectState(String connectAddress, boolean connected) {
        // Only mData is searched, so a device hidden by the current filter is not updated.
        if (mData == null || connectAddress == null) {
            return;
        }
        BlueChoose blueChoose = null;
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            BlueBean blueBean = mData.get(i);
            if (blueBean.isTitle()) {
                continue;
            }
            // The address match ignores case, unlike the merge in query; the first device row with
            // that address wins.
            if (connectAddress.equalsIgnoreCase(blueBean.getBleAddress())) {
                blueChoose = new BlueChoose(i, mData.get(i));
                break;
            }
        }
        if (blueChoose != null) {
            index = blueChoose.getIndex();
        }
        if (index != -1) {
            mData.get(index).setConnectStatus(connected);
            // Only the changed row is rebound.
            notifyItemChanged(index);
        }
    }

    /**
     * 查询老数据
     */
    private BlueChoose query(BlueBean blueBean) {
        // Returns the row index and bean, or null when there is no match or either input is null.
        if (blueBean == null) return null;
        if (mData == null) return null;
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            final BlueBean oldBean = mData.get(i);
            if (blueBean.getViewType() == oldBean.getViewType()) {
                if (blueBean.isTitle()) {//为标题时，取第一条标题
                    index = i;
                    break;
                } else {
                    if (blueBean.getBleName().equals(oldBean.getBleName())
                            && blueBean.getBleAddress().equals(oldBean.getBleAddress())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if (index == -1) return null;
        return new BlueChoose(index, mData.get(index));
    }

    /**
     * Index of the last row with this view type, or -1 when the list is null or has none.
     */
    private int queryLastIndex(int viewType) {
        if (mData == null) return -1;
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (viewType == mData.get(i).getViewType()) {
                index = i;
            }
        }
        return index;
    }

    /**
     * True when at least one row has this view type; false for a null or empty list.
     */
    private boolean queryViewType(int viewType) {
        boolean is = false;
        if (mData == null || mData.size() < 1) {
            return is;
        }
        for (BlueBean bean : mData) {
            if (bean.getViewType() == viewType) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Receives the bound position and bean of a tapped device row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, BlueBean blueBean);
    }

    /**
     * 蓝牙功能开关回调
     */
    public interface OnBlueEnableListener {
        /**
         * enable is true when the switch was tapped while bound as closed.
         */
        void onEnable(boolean enable);
    }
}
