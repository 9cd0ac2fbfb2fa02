/*
 * Fills a RecyclerView with one banner row followed by one row per AboutRes item. Position 0 is
 * always view type 0, the banner. Every later position is type 1 and maps to mData at position
 * minus one, so the item count is the list size plus one and the banner shows even with no data.
 * Clicks leave through two optional listeners: the banner's back icon calls OnFinishListener, and
 * a list row calls OnItemClickListener with its item's about type.
 */
package com.ralbetro.appupdatelibrary.compayinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.constants.AboutRes;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.LanguageUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<AboutRes> mData;
    private OnFinishListener mFinishListener;
    private OnItemClickListener onItemClickListener;

    public AboutAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list reference and rebinds every row, including the banner.
     */
    public void setData(List<AboutRes> data) {
        mData = data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 gets the list-row layout, matching getItemViewType.
        if(viewType != 0){
            return new ListHolder(mInflater.inflate(R.layout.rc_setting_content_item, parent, false));
        }
        return new BannerHolder(mInflater.inflate(R.layout.rc_about_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) != 0){
            // Shifted by one because position 0 is the banner; for example, position 3 binds
            // mData.get(2).
            AboutRes res = mData.get(position-1);
            ListHolder listHolder = (ListHolder) holder;
            View viewSpace = listHolder.viewSpace;
            View viewLine = listHolder.viewLine;
            // Each spacing mode sets both views explicitly because holders are recycled and would
            // otherwise keep the visibility of an earlier item.
            switch (res.getSpaceEnum()) {
                case SPACE_LINE:
                    viewSpace.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    break;
                case SPACE:
                    viewSpace.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.GONE);
                    break;
                case LINE:
                    viewSpace.setVisibility(View.GONE);
                    viewLine.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewSpace.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                    break;
            }
            Glide.with(mContext).load(res.getIconRes()).into(listHolder.ivTitle);
            listHolder.tvTitle.setText(res.getTextRes());
            listHolder.tvValue.setText(res.getValue());
            // The arrow icon is mirrored for right-to-left locales.
            ImageUrlLoader.loadImage(mContext, listHolder.ivEnter, LanguageUtils.isRightToLeftCounty() ? R.drawable.ic_enter_ar : R.drawable.ic_enter);
            // The listener is rebuilt on each bind so it captures this row's item, and clicks do
            // nothing while no listener is set.
            listHolder.itemView.setOnClickListener(view -> {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(res.getAboutType());
                }
            });
        } else {
            BannerHolder bannerHolder = (BannerHolder) holder;
            Banner banner = bannerHolder.banner;
            // 设置样式,里面有很多种样式可以自己都看看效果
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            // The banner is fully reconfigured on each bind of position 0, with every image handed
            // to ImageUrlLoader's large-image loader.
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    ImageUrlLoader.loadLargeImage(context, imageView, path);
                }
            });
            // 设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            // 设置图片集合
            banner.update(AboutRes.getBannerRes(mContext, 0), AboutRes.getBannerRes(mContext, 1));
            // The back icon is mirrored for right-to-left locales, like the row arrows.
            ImageUrlLoader.loadImage(mContext, bannerHolder.ivFinish, LanguageUtils.isRightToLeftCounty() ? R.drawable.ic_back_white_rl : R.drawable.ic_back_white);
            bannerHolder.ivFinish.setOnClickListener(view -> {
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: three items give four rows, and a null list still gives one row for the banner.
        int itemSize = 0;
        if (mData == null) {
            itemSize = 0;
        } else {
            itemSize = mData.size();
        }
        itemSize += 1;
        return itemSize;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Looks up each row's subviews once at creation so binding does not search the layout again.
     */
    private static class ListHolder extends RecyclerView.ViewHolder {
        View itemView;
        View viewSpace;
        ImageView ivTitle;
        TextView tvTitle;
        TextView tvValue;
        ImageView ivEnter;
        View viewLine;

        ListHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewSpace = itemView.findViewById(R.id.view_space);
            ivTitle = itemView.findViewById(R.id.iv_icon_title);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
            ivEnter = itemView.findViewById(R.id.iv_enter);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

    private static class BannerHolder extends RecyclerView.ViewHolder {

        Banner banner;
        ImageView ivFinish;

        BannerHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.bannerView);
            ivFinish = itemView.findViewById(R.id.iv_finish);
        }
    }

    /**
     * Invoked when the banner's back icon is tapped.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        mFinishListener = finishListener;
    }

    /**
     * Receives the tapped row's AboutRes about type, not its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int clickType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
