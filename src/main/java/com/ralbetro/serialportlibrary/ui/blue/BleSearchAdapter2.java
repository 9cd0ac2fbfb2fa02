/*
 * Shows scanned Bluetooth devices as a single kind of row, with no title handling in the layout
 * and no receive gate: every non-null bean given to addData is merged by name and address into
 * mData and sorted by RSSI, highest first. Filtering works as in BleSearchAdapter. mScreenInfo
 * holds the term, mData is what is shown, and mTotalData is the whole scan, merged through
 * BleSearchAdapter.addTotalData while a term is set. A connected bean is drawn highlighted with a
 * check mark, and a tap on any row goes out through OnItemClickListener.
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

public class BleSearchAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, load images and read colours.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<BlueBean> mData;
    private OnItemClickListener mItemClickListener;//item点击回调
    private List<BlueBean> mTotalData;
    /**
     * Current filter term; when it is non-blank, mData is a filtered subset of mTotalData.
     */
    private String mScreenInfo;

    public BleSearchAdapter2(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
        // Every view type, titles included, is drawn with the device row layout.
        return new ContentHolder(mInflater.inflate(R.layout.rc_ble_other_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BlueBean blueBean = mData.get(position);
        ContentHolder contentHolder = (ContentHolder) holder;
        contentHolder.tvBleName.setText(blueBean.getBleName());
        contentHolder.tvBleAddress.setText(blueBean.getBleAddress());
        boolean bleConnectStatus = blueBean.getConnectStatus();
        // Connected rows get the checked background, a white icon, white text and a visible
        // right-hand check; other rows get the normal background, a blue icon, a black name, a
        // grey address and no check.
        contentHolder.llContainer.setBackgroundResource(bleConnectStatus ? R.drawable.shape_ble_search_check_bg : R.drawable.shape_ble_search_normal_bg);
        setImgRes(contentHolder.ivBleLeftCheck, bleConnectStatus ? R.drawable.ic_ble_connect_white : R.drawable.ic_ble_connect_blue);
        contentHolder.tvBleName.setTextColor(mContext.getResources().getColor(bleConnectStatus ? R.color.colorWhite : R.color.colorBlack));
        contentHolder.tvBleAddress.setTextColor(mContext.getResources().getColor(bleConnectStatus ? R.color.colorWhite : R.color.color_999999));
        // The check image is loaded for every row; only its visibility follows the connection
        // status.
        setImgRes(contentHolder.ivBleRightCheck, R.drawable.ic_ble_checked);
        contentHolder.ivBleRightCheck.setVisibility(bleConnectStatus ? View.VISIBLE : View.GONE);
        contentHolder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // position is the one from this bind.
                mItemClickListener.onItemClick(position, blueBean);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Still taken from the bean, even though onCreateViewHolder uses one layout for every
        // type.
        return mData.get(position).getViewType();
    }

    /**
     * Holds one row's container, its two check icons, and its name and address texts.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private LinearLayout llContainer;
        public ImageView ivBleLeftCheck;
        private TextView tvBleName;
        private TextView tvBleAddress;
        public ImageView ivBleRightCheck;


        public ContentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            llContainer = itemView.findViewById(R.id.ll_container);
            ivBleLeftCheck = itemView.findViewById(R.id.iv_ble_left_check);
            tvBleName = itemView.findViewById(R.id.tv_ble_name);
            tvBleAddress = itemView.findViewById(R.id.tv_ble_address);
            ivBleRightCheck = itemView.findViewById(R.id.iv_ble_right_check);

        }
    }

    /**
     * Same filter rules as BleSearchAdapter: case-insensitive match on address or name, from the
     * whole scan (mTotalData), blank restores mTotalData. There is no title row to keep.
     */
    public void checkScreenData(String screenInfo) {
        mScreenInfo = screenInfo;
        if (StringUtils.isBlank(screenInfo)) {
            mData = mTotalData;
            notifyDataSetChanged();
        } else {
            // With a null or empty whole scan, the term is stored but the list is left as it is.
            if (mTotalData != null && mTotalData.size() > 0) {
                List<BlueBean> screenBlueData = new ArrayList<>();
                // Only BLE_CONTENT rows are tested, so a non-blank term drops any title bean from
                // the filtered list.
                for (BlueBean blueBean : mTotalData) {
                    if (blueBean.getViewType() == BlueBean.BLE_CONTENT) {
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
     * Loads a drawable resource through ImageUrlLoader.
     */
    private void setImgRes(ImageView imgView, int imgResId) {
        ImageUrlLoader.loadImage(mContext, imgView, imgResId);
    }

    /**
     * 清屏
     */
    public void clearData() {
        // Clears in place. Without a filter, mTotalData shares this list, so it is emptied as
        // well.
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * 添加一条数据
     */
    public void addData(BlueBean blueBean) {
        if (blueBean == null) return;
        // Unlike BleSearchAdapter, device beans are taken in with no receive switch.
        if (StringUtils.isNotBlank(mScreenInfo)) {
            if (!blueBean.isTitle()) {
                if (blueBean.getBleAddress().toUpperCase().contains(mScreenInfo.toUpperCase())
                        || blueBean.getBleName().toUpperCase().contains(mScreenInfo.toUpperCase())) {
                    addDataInfo(blueBean);
                } else {
                    // A non-matching device goes only into the whole scan and shows once the term
                    // no longer excludes it.
                    mTotalData = BleSearchAdapter.addTotalData(mTotalData, mData, blueBean);
                }
            } else {
                // A title bean is shown even while a filter is set.
                addDataInfo(blueBean);
            }
        } else {
            addDataInfo(blueBean);
        }
    }

    /**
     * Adds or updates one bean, then sorts by RSSI, highest first. With no filter, mTotalData then
     * points at the same list.
     */
    private void addDataInfo(BlueBean blueBean) {
        if (mData == null) {
            mData = new ArrayList<>();
            mData.add(blueBean);
        } else {
            //已经存在，就替换最新的广播信息
            BlueChoose blueChoose = query(blueBean);
            // A known bean is updated in place by rebuild; a new title goes first and a new device
            // last, and then the sort settles the order.
            if (blueChoose == null) {
                if (blueBean.isTitle()) {
                    mData.add(0, blueBean);
                } else {
                    mData.add(blueBean);
                }
            } else {
                blueChoose.getBlueBean().rebuild(blueBean);
            }
            // o2 - o1 sorts the highest RSSI first: -40 comes before -70.
            Collections.sort(mData, (o1, o2) -> o2.getBleRssi() - o1.getBleRssi());
        }
        if (StringUtils.isBlank(mScreenInfo)) {
            mTotalData = mData;
        } else {
            // With a filter, the same bean is also merged into the separate whole scan.
            mTotalData = BleSearchAdapter.addTotalData(mTotalData, mData, blueBean);
        }
        notifyDataSetChanged();
    }

    /**
     * 查询老数据
     */
    private BlueChoose query(BlueBean blueBean) {
        // Returns the index and bean of the first matching row (for a title, any title matches),
        // or null.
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
     * Last index of a row with this view type, or -1 when there is none or the list is null.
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
     * True if any row has this view type; false for a null or empty list.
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
     * Gets the bound position and bean of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, BlueBean blueBean);
    }

}
