/*
 * Keeps a flat list of DIResult rows for a RecyclerView. Type-0 rows are DI titles wrapping a
 * DIChannel, and type-1 rows hold a parsed frame placed right after its title. setDIData adds or
 * removes titles. setStartDICommand and setResultData turn a title's progress bar on and off, and
 * setResultData also passes the command to an IDIOperateModel. showParseFrame inserts the result
 * row for a frame, and binding of result rows is delegated to the same model. Every change calls
 * notifyDataSetChanged, which redraws the whole list.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIChannel;
import com.ralbetro.serialportlibrary.ui.customization.entity.DIResult;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter.DIOperateModelImpl;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter.IDIOperateModel;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter.IDIOperateView;

import java.util.ArrayList;
import java.util.List;

public class DIResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IDIOperateView {

    private Context mContext;
    private List<DIResult> mData;
    private LayoutInflater mInflater;

    private ShowParseFrameListener mParseFrameListener;
    private IDIOperateModel mDIOperateModel;

    public DIResultAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // The model is given this adapter as its IDIOperateView, so it can reach showParseFrame
        // and getContext.
        mDIOperateModel = new DIOperateModelImpl(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void setDIData(boolean isAdd, DIChannel diChannel) {
        if (diChannel == null)
            return;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // type 0: DI title row, type 1: parsed result row
        DIResult<DIChannel> diResult = new DIResult(0, diChannel);
        // Duplicates are found through DIResult equality. A title that compares equal to an
        // existing row is not added twice, and removal only goes ahead when one is found.
        if (isAdd) {
            if (!mData.contains(diResult)) {
                mData.add(diResult);
                notifyDataSetChanged();
            }
        } else {
            //Remove
            if (mData.contains(diResult)) {
                // The row is found by the channel's DI string. Only rows wrapping a DIChannel are
                // compared, so result rows never match.
                int index = queryResultIndex(diChannel.getDiEntity().getDi());
                if (index == -1)
                    return;
                mData.remove(index);
                notifyDataSetChanged();
                // Removing the title moves the next row to the same index. If that row is a
                // result, it is the title's result and is removed too. Every result row that
                // follows the title is removed.
                while (index < mData.size() && mData.get(index).getType() == 1) {
                    mData.remove(index);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setDIData(List<DIChannel> checkedUids) {
        // A null or empty list removes every row, titles and results alike. A non-empty list only
        // adds missing titles and never removes titles that are absent from it.
        if (checkedUids == null || checkedUids.size() < 1) {
            mData = null;
            notifyDataSetChanged();
            return;
        }
        for (DIChannel checkedUid : checkedUids) {
            setDIData(true, checkedUid);
        }
    }

    public void setStartDICommand(ExecuteCommand command) {
        if (command == null)
            return;
        String di = command.getDi();
        setUIProgress(di, true);
    }

    public void setResultData(ParseCommand parseCommand) {
        // The title's spinner is hidden before parsing, so it stops whether or not the parse
        // produces a result row.
        setUIProgress(parseCommand.getDi(), false);
        mDIOperateModel.parse(parseCommand);
    }

    /**
     * Only title rows carry a progress flag. A DI with no title in the list is ignored.
     */
    private void setUIProgress(String di, boolean hasShowProgress) {
        int index = queryResultIndex(di);
        if (index == -1)
            return;
        DIResult diResult = mData.get(index);
        if (diResult.getType() == 0) {
            diResult.setHasShowProgress(hasShowProgress);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every result row one at a time, scanning again from the start after each removal,
     * and keeps titles and their progress flags. For example, rows T,R,T,R become T,T after two
     * passes.
     */
    public void setClearResultData() {
        while (queryResultIndex() != -1) {
            //Remove old result
            int index = queryResultIndex();
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types match DIResult types: 0 inflates the title layout, and any other value
        // inflates the result layout.
        if (viewType == 0) {
            return new TitleHolder(mInflater.inflate(R.layout.rc_di_title_layout, parent, false));
        } else {
            return new ResultHolder(mInflater.inflate(R.layout.rc_di_content_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        DIResult diResult = mData.get(position);
        if (viewType == 0) {
            TitleHolder titleHolder = (TitleHolder) holder;
            DIChannel diChannel = (DIChannel) diResult.getData();
            titleHolder.tvDi.setText(diChannel.getDiEntity().getDi());
            titleHolder.tvDiDes.setText(diChannel.getDiEntity().getDiDes());
            boolean hasShowProgress = diResult.isHasShowProgress();
            titleHolder.pb.setVisibility(hasShowProgress ? View.VISIBLE : View.GONE);
        } else {
            ResultHolder resultHolder = (ResultHolder) holder;
            // Result rows hold the parsed frame as their data, and filling their views is left to
            // the model.
            mDIOperateModel.setParseResult(resultHolder.llResult,
                    resultHolder.tvResult,
                    resultHolder.llHexResult,
                    resultHolder.tvHexResult, diResult.getData());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads mData without a null check. getItemCount reports 0 while mData is null, so no
        // position is requested then.
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void showParseFrame(AbstractFrame parse) {
        if (parse == null) {
            return;
        }
        // The frame's DI finds its title row. A frame whose title is no longer listed is dropped,
        // and the listener is not called.
        int index = queryResultIndex(parse.getDi());
        if (index == -1)
            return;
        // The new result goes directly after its title and pushes any older result for that DI
        // down, so the newest comes first. With the title at 2 and an older result at 3, the new
        // row goes to 3 and the older one moves to 4.
        int addIndex = index + 1;
        mData.add(addIndex, new DIResult(1, parse));
        if (mParseFrameListener != null) {
            mParseFrameListener.showAddIndex(addIndex);
        }
        notifyDataSetChanged();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView tvDi, tvDiDes;
        ProgressBar pb;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvDi = itemView.findViewById(R.id.tv_di);
            tvDiDes = itemView.findViewById(R.id.tv_des);
            pb = itemView.findViewById(R.id.pb);
        }
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        LinearLayout llResult, llHexResult;
        TextView tvResult, tvHexResult;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            llResult = itemView.findViewById(R.id.ll_result);
            llHexResult = itemView.findViewById(R.id.ll_hex_result);
            tvResult = itemView.findViewById(R.id.tv_execute_result);
            tvHexResult = itemView.findViewById(R.id.tv_hex_result);
        }
    }

    private int queryResultIndex(String di) {
        if (mData == null)
            return -1;
        return getIndex(di);
    }

    /**
     * Calls equals on di, so di must not be null. The first matching channel row wins.
     */
    private int getIndex(String di) {
        for (int i = 0; i < mData.size(); i++) {
            DIResult diResult = mData.get(i);
            Object data = diResult.getData();
            if (data instanceof DIChannel) {
                if (di.equals(((DIChannel) data).getDiEntity().getDi())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first result row, or -1 when there is no list or no result row.
     */
    private int queryResultIndex() {
        int index = -1;
        if (mData == null)
            return index;
        for (int i = 0; i < mData.size(); i++) {
            DIResult diResult = mData.get(i);
            if (diResult.getType() == 1) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setParseFrameListener(ShowParseFrameListener parseFrameListener) {
        this.mParseFrameListener = parseFrameListener;
    }

    public void clearRecords() {

    }

    /**
     * Receives the position of each result row inserted by showParseFrame, before the list is
     * refreshed.
     */
    public interface ShowParseFrameListener {
        void showAddIndex(int addIndex);
    }

}
