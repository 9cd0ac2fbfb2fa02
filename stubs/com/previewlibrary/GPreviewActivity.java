/*
 * Stand-in for the preview library's preview screen (com.previewlibrary.GPreviewActivity), which no
 * registry serves. It shows the images it is started with full screen, one page each (swiped sideways),
 * loaded through the IZoomMediaLoader registered with ZoomMediaLoader (GIFs through displayGifImage),
 * with a spinner until each image arrives. The position is marked by dots (type "Dot") or by "n/total"
 * (type "Number"), for a single image only when single-show-type is set. With single fling a tap
 * closes the screen; with drag, pulling the image down by a quarter of the screen closes it. The
 * duration (ms) fades the screen in; 0 opens and closes it without animation.
 * A builder starts it with the KEY_* extras below; the images are IThumbViewInfo parcelables.
 */
package com.previewlibrary;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;
import java.util.Locale;

public class GPreviewActivity extends FragmentActivity {
    /** ArrayList of IThumbViewInfo. */
    public static final String KEY_IMAGE_PATHS = "imagePaths";
    public static final String KEY_POSITION = "position";
    /** "Dot" or "Number". */
    public static final String KEY_TYPE = "type";
    public static final String KEY_SINGLE_FLING = "isSingleFling";
    public static final String KEY_SINGLE_SHOW_TYPE = "isSingleShowType";
    public static final String KEY_DRAG = "isDrag";
    public static final String KEY_DURATION = "duration";

    private ArrayList<IThumbViewInfo> images;
    private TextView numberIndicator;
    private LinearLayout dotIndicator;
    private int duration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(KEY_IMAGE_PATHS);
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        boolean dots = !"Number".equals(getIntent().getStringExtra(KEY_TYPE));
        boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        boolean drag = getIntent().getBooleanExtra(KEY_DRAG, false);
        boolean singleShowType = getIntent().getBooleanExtra(KEY_SINGLE_SHOW_TYPE, false);
        duration = getIntent().getIntExtra(KEY_DURATION, 300);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = dp(24);
        boolean showIndicator = images.size() > 1 || (singleShowType && images.size() == 1);
        if (dots) {
            dotIndicator = new LinearLayout(this);
            for (int i = 0; i < images.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
                lp.leftMargin = lp.rightMargin = dp(4);
                dotIndicator.addView(new View(this), lp);
            }
            dotIndicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            root.addView(dotIndicator, bottom);
        } else {
            numberIndicator = new TextView(this);
            numberIndicator.setTextColor(Color.WHITE);
            numberIndicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            root.addView(numberIndicator, bottom);
        }
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return PhotoFragment.newInstance(images.get(i).getUrl(), singleFling, drag);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                markPosition(i);
            }
        });
        int start = Math.max(0, Math.min(position, images.size() - 1));
        pager.setCurrentItem(start, false);
        markPosition(start);

        // Only the whole screen fades in here. The library's own preview instead grows the tapped
        // thumbnail into place from its on-screen bounds, which this IThumbViewInfo does not
        // carry.
        if (duration > 0) {
            root.setAlpha(0f);
            root.animate().alpha(1f).setDuration(duration).start();
        } else {
            overridePendingTransition(0, 0);
        }
    }

    private void markPosition(int position) {
        if (numberIndicator != null) {
            numberIndicator.setText(String.format(Locale.ROOT, "%d/%d", position + 1, images.size()));
        }
        if (dotIndicator != null) {
            for (int i = 0; i < dotIndicator.getChildCount(); i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == position ? Color.WHITE : Color.GRAY);
                dotIndicator.getChildAt(i).setBackground(dot);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (duration <= 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** One preview page. */
    public static class PhotoFragment extends Fragment {
        private static final String KEY_URL = "url";

        static PhotoFragment newInstance(String url, boolean singleFling, boolean drag) {
            Bundle args = new Bundle();
            args.putString(KEY_URL, url);
            args.putBoolean(KEY_SINGLE_FLING, singleFling);
            args.putBoolean(KEY_DRAG, drag);
            PhotoFragment fragment = new PhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
            Bundle args = requireArguments();
            String url = args.getString(KEY_URL);
            FrameLayout page = new FrameLayout(requireContext());
            // This is a plain ImageView fitted to the page, so pages here cannot be pinch-zoomed
            // or panned, unlike the library's preview pages, which zoom.
            ImageView imageView = new ImageView(requireContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progress = new ProgressBar(requireContext());
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progress.setVisibility(View.GONE);
                    if (errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            };
            if (url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, target);
            } else {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, target);
            }

            if (args.getBoolean(KEY_SINGLE_FLING)) {
                imageView.setOnClickListener(v -> requireActivity().finish());
            }
            if (args.getBoolean(KEY_DRAG)) {
                enableDragToClose(page, imageView);
            }
            return page;
        }

        @SuppressLint("ClickableViewAccessibility")
        private void enableDragToClose(View page, ImageView imageView) {
            float[] downY = new float[1];
            imageView.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY[0] = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - downY[0];
                        if (dy > 0) {
                            v.setTranslationY(dy);
                            page.setAlpha(1f - Math.min(0.7f, dy / page.getHeight()));
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (v.getTranslationY() > page.getHeight() / 4f) {
                            requireActivity().finish();
                            return true;
                        }
                        boolean dragged = v.getTranslationY() > 0;
                        v.animate().translationY(0).setDuration(150).start();
                        page.setAlpha(1f);
                        return dragged;
                    default:
                        return false;
                }
            });
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }
    }
}
