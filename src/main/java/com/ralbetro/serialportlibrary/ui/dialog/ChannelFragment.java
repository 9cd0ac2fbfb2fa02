/*
 * Shows a full-screen, slide-in grid of DI commands split into two sections, selected and other,
 * where items can be dragged and new ones added. newInstance stores both lists in the arguments;
 * onViewCreated reads them back, and processLogic builds one flat list for ChannelAdapter: a
 * header, the selected items, a second header, then the unselected items. Drag callbacks from the
 * adapter move items in that flat list and report adjusted positions to OnChannelListener. An
 * added command rebuilds the whole list, and dismissal is forwarded to an optional external
 * listener.
 */
package com.ralbetro.serialportlibrary.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.customization.callback.ItemDragHelperCallBack;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnAddCommandListener;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnChannelDragListener;
import com.ralbetro.serialportlibrary.ui.customization.callback.OnChannelListener;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIEntity;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.ChannelAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends DialogFragment implements
        OnChannelDragListener, OnAddCommandListener, View.OnClickListener {
    public static final String DATA_SELECTED = "dataSelected_1";
    public static final String DATA_UNSELECTED = "dataUnselected_1";

    /**
     * This is the flat adapter list. The positions passed to the drag callbacks index into it,
     * with the first header at 0.
     */
    private List<DIChannel> mDatas = new ArrayList<>();
    private List<DIChannel> mSelectedDatas;
    private List<DIChannel> mUnselectedDatas;
    private ChannelAdapter mAdapter;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private RecyclerView mRecyclerView;
    private ItemTouchHelper mHelper;

    private OnChannelListener mOnChannelListener;

    public void setOnChannelListener(OnChannelListener listener) {
        mOnChannelListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with SplashTheme sets the dialog window's look; the slide animation is
        // applied to that window in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SplashTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.DialogSlideAnim);
            }
        }

        return inflater.inflate(R.layout.dialog_channel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.icon_collapse).setOnClickListener(this);
        getArgumentsData();
        processLogic();
    }

    public static ChannelFragment newInstance(List<DIChannel> selectedDatas, List<DIChannel> unselectedDatas) {
        ChannelFragment channelFragment = new ChannelFragment();
        Bundle bundle = new Bundle();
        // The casts require list implementations that are Serializable, such as ArrayList.
        // getArgumentsData reads both keys from getArguments, so the fragment should be created
        // through this method.
        bundle.putSerializable(DATA_SELECTED, (Serializable) selectedDatas);
        bundle.putSerializable(DATA_UNSELECTED, (Serializable) unselectedDatas);
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    private void setDataType(List<DIChannel> list, int type) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setItemType(type);
        }
    }

    private void getArgumentsData() {
        mSelectedDatas = (List<DIChannel>) getArguments().getSerializable(DATA_SELECTED);
        mUnselectedDatas = (List<DIChannel>) getArguments().getSerializable(DATA_UNSELECTED);
    }

    private void processLogic() {
        // item types: 1/2 section headers, 3 selected commands, 4 other commands
        setDataType(mSelectedDatas, 3);
        setDataType(mUnselectedDatas, 4);
        mDatas.add(new DIChannel(1, new DIEntity(getContext().getResources().getString(R.string.CommandNormal))));
        if (mSelectedDatas != null) {
            mDatas.addAll(mSelectedDatas);
        }
        mDatas.add(new DIChannel(2, new DIEntity(getContext().getResources().getString(R.string.CommandRe))));
        if (mUnselectedDatas != null) {
            mDatas.addAll(mUnselectedDatas);
        }
        mAdapter = new ChannelAdapter(getContext(), mDatas);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // The grid has 4 columns. Commands take one cell each, so four fit per row, while
                // headers and any other type span the whole row.
                return (type == 3 || type == 4) ? 1 : 4;
            }
        });
        ItemDragHelperCallBack callBack = new ItemDragHelperCallBack(this);
        // processLogic runs again after each added command. The old helper is detached first so
        // that two helpers never handle touches on the same RecyclerView.
        if (mHelper != null) {
            mHelper.attachToRecyclerView(null);
        }
        mHelper = new ItemTouchHelper(callBack);
        mAdapter.setOnChannelDragListener(this);
        mAdapter.setOnAddCommandListener(this);
        mHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }


    @Override
    public void onStarDrag(BaseViewHolder holder) {
        mHelper.startDrag(holder);
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        if (mOnChannelListener != null) {
            // Both positions drop 1 for the first header. This callback reports before the list is
            // moved, whereas the two section-change callbacks move first and then report.
            mOnChannelListener.onItemMove(starPos - 1, endPos - 1);
        }
        onMove(starPos, endPos);

    }

    /**
     * Removing and then inserting at endPos shifts the items between the two positions by one. For
     * example, moving 1 to 3 in [H,a,b,c] removes a to give [H,b,c], then inserts it to give
     * [H,b,c,a].
     */
    private void onMove(int starPos, int endPos) {
        DIChannel starChannel = mDatas.get(starPos);
        mDatas.remove(starPos);
        mDatas.add(endPos, starChannel);
        mAdapter.notifyItemMoved(starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            // The start position drops the header and the selected-section size reported by the
            // adapter, making it an index in the other section; the end position drops only the
            // first header.
            mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(), endPos - 1);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            // Here the start position drops only the first header, while the end position drops
            // both headers and the selected-section size.
            mOnChannelListener.onMoveToOtherChannel(starPos - 1, endPos - 2 - mAdapter.getMyChannelSize());
        }
    }

    @Override
    public void onAddCommand(DIChannel diChannel) {
        // A null channel, as AddDIDialog passes on cancel, is ignored.
        if (diChannel == null) {
            return;
        }
        // Adding needs the list read from the arguments; without it the call does nothing.
        if (mSelectedDatas != null) {
            if (!canAdd(diChannel)) {
                Toast.makeText(getContext(), R.string.YouHadAddDI, Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter and flat list are emptied so that processLogic can rebuild them from
            // scratch, with the new item placed at the end of the selected section.
            if (mAdapter != null) {
                mAdapter.clearData();
                mAdapter = null;
            }
            if (mDatas != null) {
                mDatas.clear();
            }
            mSelectedDatas.add(diChannel);
            processLogic();
        }
    }

    /***
     * 检查时候已经添加过DI
     */
    private boolean canAdd(DIChannel diChannel) {
        // Returns true only when both lists exist and neither already holds the same DI string, so
        // a null unselected list blocks every add.
        if (diChannel != null && mSelectedDatas != null && mUnselectedDatas != null) {
            if (canAddCommand(mSelectedDatas, diChannel) && canAddCommand(mUnselectedDatas, diChannel)) {
                return true;
            }
        }
        return false;
    }

    private boolean canAddCommand(List<DIChannel> list, DIChannel diChannel) {
        if (diChannel == null || list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            // Items match only when their DI strings are exactly equal.
            if (list.get(i).getDiEntity().getDi().equals(diChannel.getDiEntity().getDi())) {
                return false;
            }
        }
        return true;
    }
}
