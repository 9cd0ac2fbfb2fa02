/*
 * Screen for reading chosen data identifiers (DIs) from a meter: the selected DIs loaded from
 * LocalDataUtils appear in DIAdapter, ticks there feed DIResultAdapter, and the read button builds
 * read commands for the ticked DIs, whose progress and parsed results come back through the
 * base-class show callbacks into DIResultAdapter. A dialog lets the user reorder the selected list
 * and move DIs between the selected and unselected lists; its callbacks edit mSelectedDis and
 * mUnselectedDis in place, and both are persisted when it closes. initEvent relies on the lists
 * loaded in initData, and setUi locks the controls while a read runs.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetro.appupdatelibrary.widget.TopImageBottomTextLayout;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnChannelDragListener;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.rescource.LocalDataUtils;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.DIAdapter;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.DIResultAdapter;
import com.ralbetro.serialportlibrary.ui.dialog.ChannelFragment;
import com.ralbetro.serialportlibrary.ui.frame.BaseCommonFrameUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;

import java.util.ArrayList;
import java.util.List;

public class DIOperateActivity extends BaseCommonFrameUsbActivity implements View.OnClickListener, DIAdapter.OnDiCheckListener, DIResultAdapter.ShowParseFrameListener {
    private RecyclerView rcDis;
    private TopImageBottomTextLayout checkAllLayout, cancelAll, moreDis;
    private RecyclerView rcResult;
    private TopImageBottomTextLayout llReadLayout;

    private DIAdapter mDiAdapter;
    private DIResultAdapter mDiResultAdapter;
    /**
     * Shared with ChannelFragment and DIAdapter as the same list objects, so edits in the dialog
     * show up in the adapter after notifyDataSetChanged.
     */
    private List<DIChannel> mSelectedDis, mUnselectedDis;
    private String mUsedDI;
    /**
     * True when at least one DI is ticked, so the check-all button then clears all ticks; false
     * only when none is ticked, so it selects all.
     */
    private boolean mSelectAll = false;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_di_operate;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rcDis = findViewById(R.id.rc_dis);
        checkAllLayout = findViewById(R.id.ll_check_all);
        cancelAll = findViewById(R.id.ll_cancel_all);
        moreDis = findViewById(R.id.ll_more_dis);

        rcResult = findViewById(R.id.rc_result);
        llReadLayout = findViewById(R.id.btn_execute);
    }

    @Override
    protected void initData() {
        super.initData();
        // Either list is null when its stored string is empty; the selected one then starts as
        // an empty list.
        mSelectedDis = LocalDataUtils.queryDIChannels(true);
        if (mSelectedDis == null) mSelectedDis = new ArrayList<>();
        mUnselectedDis = LocalDataUtils.queryDIChannels(false);
        // A DI obtained from getDI is made sure to be in the selected list and pre-ticked in
        // initEvent.
        mUsedDI = getDI();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setCenterText(R.string.ReadParam);

        llReadLayout.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        cancelAll.setOnClickListener(this);
        moreDis.setOnClickListener(this);

        // Runs before the adapter is built because rebuildDIs may replace the mSelectedDis
        // reference.
        if (mUsedDI != null) rebuildDIs(mUsedDI);

        rcDis.setLayoutManager(new LinearLayoutManager(this));
        mDiAdapter = new DIAdapter(this, mSelectedDis);
        rcDis.setAdapter(mDiAdapter);
        mDiAdapter.setOnDiCheckListener(this);

        mDiResultAdapter = new DIResultAdapter(this);
        rcResult.setLayoutManager(new LinearLayoutManager(this));
        rcResult.setAdapter(mDiResultAdapter);
        mDiResultAdapter.setParseFrameListener(this);

        if(mUsedDI != null){
            // Ticks the used DI; getSelectDIChannel returns null if that DI was in neither list.
            mDiAdapter.selectOne(LocalDataUtils.getSelectDIChannel(mSelectedDis,mUsedDI));
        }
    }

    @Override
    public void onCheck(boolean firstCheck, int index, DIChannel channel) {
        rcDis.smoothScrollToPosition(index);
        mDiResultAdapter.setDIData(firstCheck, channel);
    }

    @Override
    public void showAddIndex(int addIndex) {
        // Position 0 is not scrolled to; any later position brings the new result row into view.
        if (addIndex > 0) rcResult.scrollToPosition(addIndex);
    }

    @Override
    public void onCheckStatus(boolean selectAll, int diSize) {
        // Both the all-ticked and partly-ticked states set mSelectAll true and differ only in the
        // icon and colour shown.
        if (selectAll) {
            mSelectAll = true;
            setCheckLayout(R.drawable.ic_ccheck_all, R.color.colorPrimary);
        } else if (diSize > 0) {
            mSelectAll = true;
            setCheckLayout(R.drawable.ic_check_not_all, R.color.colorPrimaryLight);
        } else {
            mSelectAll = false;
            setCheckLayout(R.drawable.ic_cancel_all, R.color.color515151);

        }
        // The result list is rebuilt from the currently ticked channels after every tick change.
        mDiResultAdapter.setDIData(mDiAdapter.getCheckDIChannels());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_check_all) {
            if (mSelectAll)
                mDiAdapter.clearAll();
            else
                mDiAdapter.selectAll();
        } else if (id == R.id.ll_cancel_all) {
            mDiResultAdapter.setClearResultData();
        } else if (id == R.id.ll_more_dis) {
            // 需要传入目前已加入的/没有加入的index集合
            executeAddMoreDIs();
        } else if (id == R.id.btn_execute) {
            executeRead();
        }
    }

    private void setCheckLayout(int resIcon, int resColor) {
        setCheckLayout(checkAllLayout, resIcon, resColor, null);
    }

    private void setCheckLayout(TopImageBottomTextLayout layout, int resIcon, int resColor, Object info) {
        layout.setImageIcon(resIcon);
        layout.setTextColor(getResColor(resColor));
        if(info != null) layout.setTextInfo(info);
    }

    private void executeRead() {
        String meterAddress = getMeterAddress();
        // The address passes if it equals the default address string or is digits only, e.g.
        // "000012345678" passes and "12a4" fails; the toast then asks for a Bluetooth connection
        // on a BLE port and for an address otherwise.
        if (!meterAddress.equals(getResStr(R.string.DefaultAddress)) && !meterAddress.matches("\\d+")) {
            showToast(UsbSerialManager.getManager().isBlePort() ? R.string.PleaseConnectBlue : R.string.PleaseInputMeterAddress);
            return;
        }

        List<String> checkDis = mDiAdapter.getCheckDIs();
        if (checkDis == null || checkDis.size() < 1) {
            showToast(R.string.PleaseSelectOneIndex);
            return;
        }
        // Controls are locked before the commands start; showCommandTaskComplete or a lost
        // connection unlocks them.
        setUi(true);
        executeOperateCommand(CommonFrameBuilder.buildReadDICommands(meterAddress, checkDis));
    }

    private void executeAddMoreDIs() {
        ChannelFragment channelDialog = ChannelFragment.newInstance(mSelectedDis, mUnselectedDis);
        channelDialog.show(getSupportFragmentManager(), "dis");
        channelDialog.setOnChannelListener(new OnChannelDragListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) { //上移下
                if (mSelectedDis != null) {
                    // Takes the item out and reinserts it, e.g. moving 0 to 2 in [A,B,C] gives
                    // [B,C,A].
                    DIChannel remove = mSelectedDis.get(fromPosition);
                    mSelectedDis.remove(fromPosition);
                    mSelectedDis.add(toPosition, remove);
                }
            }

            @Override
            public void onMoveToMyChannel(int starPosition, int endPosition) {
                if (mSelectedDis == null || mUnselectedDis == null) return;
                if (starPosition < 0 || endPosition < 0) return;
                if (starPosition > mUnselectedDis.size() - 1) return;
                // The DI is taken from the unselected list before the insert position in the
                // selected list is checked.
                DIChannel remove = mUnselectedDis.remove(starPosition);

                if (mSelectedDis.size() <= (endPosition - 1)) return;
                mSelectedDis.add(endPosition, remove);
            }

            @Override
            public void onMoveToOtherChannel(int starPosition, int endPosition) {//添加到下面
                if (mUnselectedDis == null || mSelectedDis == null) return;

                // Moves a DI from the selected list into the unselected list at the position the
                // dialog reports.
                DIChannel remove = mSelectedDis.remove(starPosition);
                mUnselectedDis.add(endPosition, remove);
            }

            @Override
            public void onStarDrag(BaseViewHolder viewHolder) {//开始拖动

            }
        });

        channelDialog.setOnDismissListener(dialog -> {
            // Persisting on dismiss saves every reorder and move made while the dialog was open.
            LocalDataUtils.saveDIChannels(mSelectedDis, mUnselectedDis);
            // The ticks are kept by row position, which the editor may have changed.
            if (mDiAdapter != null) mDiAdapter.clearAll();
            if (mDiAdapter != null) mDiAdapter.notifyDataSetChanged();
        });

    }

    @Override
    protected void showStartDICommand(ExecuteCommand command) {
        mDiResultAdapter.setStartDICommand(command);
    }

    @Override
    protected void showCommandStartBuild() {
        super.showCommandStartBuild();
    }

    @Override
    public void showCommandParseResult(ParseCommand commandParse) {
        mDiResultAdapter.setResultData(commandParse);
    }

    @Override
    public void showCommandTaskComplete() {
        setUi(false);
    }

    @Override
    protected void showCommandBuildComplete() {
        mDiResultAdapter.setClearResultData();
    }

    private void setUi(boolean isStart) {
        llReadLayout.setEnabled(!isStart);
        // While running the read button is disabled and shows the stop icon in red with the Stop
        // label; otherwise it shows the start icon and Start.
        setCheckLayout(llReadLayout, isStart ? R.drawable.ic_stop : R.drawable.ic_start, isStart ? R.color.color_D81E06 : R.color.colorPrimary, isStart ? R.string.Stop : R.string.Start);

        // The title field, the right-hand title controls, the list buttons and row clicks are all
        // locked together so nothing changes the selection during a read.
        etUsbTitle.setEnabled(!isStart);

        flRightStart.setEnabled(!isStart);
        ivRightEnd.setEnabled(!isStart);

        checkAllLayout.setEnabled(!isStart);
        cancelAll.setEnabled(!isStart);
        moreDis.setEnabled(!isStart);

        mDiAdapter.setCanClick(!isStart);
    }

    private void rebuildDIs(String index) {
        // If the DI is already selected nothing changes; otherwise saveDIChannel moves it from the
        // unselected list to the end of the selected list and persists both.
        DIChannel channel = LocalDataUtils.getSelectDIChannel(mSelectedDis, index);
        if (channel == null) {
            Object[] objects = LocalDataUtils.saveDIChannel(index, mSelectedDis, mUnselectedDis);
            // A null result, when the DI is in neither list, keeps the current lists.
            if (objects != null && objects.length == 2) {
                mSelectedDis = (List<DIChannel>) objects[0];
                mUnselectedDis = (List<DIChannel>) objects[1];
            }
        }
    }

    @Override
    protected void showConnectStatus(boolean connectSuccess) {
        super.showConnectStatus(connectSuccess);
        // On disconnect, running threads are stopped and the screen returns to its idle state,
        // unless the activity is already finishing.
        if (!connectSuccess) {
            if (isFinishing()) return;
            AMRManager.getManager().finishedAllThread();
            setStartRead(false);
            setUi(false);
        }
    }
}
