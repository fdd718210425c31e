/*
 * Shows a two-column grid of skins below two full-width header rows, plus whatever rows the base
 * load-more adapter adds. Row types are chosen by position: the base adapter's type wins when it
 * is non-negative, otherwise position 0 is the ad and activate-button row, position 1 is the title
 * and the rest are skins offset by the header count. Binding a skin cell tags its view with the
 * skin and its position, and the adapter, as the shared click listener, reads those tags to open
 * the installed skin or its URL. The header row sets up its ads, button animation and click
 * handling once, when its holder is created.
 */
package com.minovex.themelibrary.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.minovex.App;
import com.minovex.ads.AbsAd;
import com.minovex.ads.AdsManagerNew;
import com.minovex.ads.SimpleAdListener;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.SkinClickManager;
import com.minovex.themelibrary.common.ui.BaseLoadMoreAdapter;
import com.minovex.themelibrary.model.skin.Skin;
import com.minovex.themelibrary.ui.SplashActivity;
import com.minovex.themelibrary.util.CommonUtil;
import com.minovex.themelibrary.util.NumberUtil;
import com.minovex.themelibrary.util.SkinUtil;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;

import java.util.List;

@SuppressWarnings("unchecked")
public class SkinStoreAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

    /**
     * View type numbers for the rows built here; getItemViewType only uses them when the base
     * adapter returns a negative type, and TYPE_SKIN also decides which rows take a single grid
     * column.
     */
    protected final int TYPE_SKIN = 9980;
    protected final int TYPE_SCROLL_POSITION = 9970;
    protected final int TYPE_TITLE = 9960;
    protected final int TYPE_ADS = 9950;

    /**
     * Skins shown after the two header rows; while null, only the headers and the base adapter's
     * rows are counted. The list is held by reference, so changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    private List<Skin> items;

    private SkinClickManager mSkinClickManager;
    /**
     * Installs a vertical two-column grid on the given RecyclerView, so the calling code only has
     * to set this adapter on it.
     */
    public SkinStoreAdapter(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Skin cells take one of the two columns and every other row spans both, so
                // positions 2 and 3 sit side by side under the full-width title at position 1.
                return getItemViewType(position) == TYPE_SKIN ? 1 : layoutManager.getSpanCount();
            }
        });
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mSkinClickManager = new SkinClickManager();
    }

    @Override
    public int getItemCount() {
        // The total is base rows plus skins plus the two headers; with 10 skins and a base count
        // of 1 this gives 1 + 10 + 2 = 13.
        return super.getItemCount() + (items == null ? 0 : items.size()) + getHeaderCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_SCROLL_POSITION: {
                holder = new ScrollPositionHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_skin_scroll_position, parent, false));
            }
            break;
            case TYPE_TITLE: {
                holder = new TitleHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_skin_title, parent, false));
            }
            break;
            case TYPE_SKIN: {
                holder = new SkinHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_skin, parent, false));

            }
            break;
            default: {
                holder = super.onCreateViewHolder(parent, viewType);
            }
        }
        return holder;
    }

    public List<Skin> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // A negative base type means the base adapter does not claim the position; then 0 maps to
        // the header row, 1 to the title and every later position to a skin.
        viewType = viewType < 0 ? (position == 0 ? TYPE_SCROLL_POSITION : (position == 1 ? TYPE_TITLE : TYPE_SKIN )) : viewType;
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        switch (getItemViewType(position)) {
            case TYPE_TITLE: {

            }
            break;
            case TYPE_SCROLL_POSITION: {

            }
            break;
            case TYPE_SKIN: {
                // Subtracting the header count maps adapter position 2 to the first skin at index
                // 0.
                Skin skin = items.get(position - getHeaderCount());
                SkinHolder skinHolder = (SkinHolder) holder;

                skinHolder.skinName.setText(skin.getName());
                skinHolder.likeCount.setText(NumberUtil.numberToKString(skin.getLikeCount(), 10000));

                // The skin and its adapter position are stored as tags so the single onClick can
                // tell which cell was tapped without a listener per cell.
                skinHolder.itemView.setTag(skin);
                skinHolder.itemView.setTag(R.id.img, position);
                skinHolder.itemView.setOnClickListener(this);

                // Reset to the placeholder first so a recycled cell does not keep the previous
                // skin's picture while the new thumbnail loads.
                skinHolder.previewImage.setImageResource(R.drawable.ic_glide_holder_small);

                // The target is tied to the image view, so binding the cell again cancels a load
                // still running for the skin it showed before.
                Glide.with(context)
                        .load(skin.getThumbnail())
                        .into(new ViewTarget<ImageView, GlideDrawable>(skinHolder.previewImage) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The scale type is switched only when the real image arrives, so
                                // the placeholder keeps the scale type the layout gives it.
                                skinHolder.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                skinHolder.previewImage.setImageDrawable(resource);
                            }
                        });
            }
            break;
            // Only the footer type is passed to the base adapter for binding; other types not
            // handled above are left unbound.
            case TYPE_FOOT_VIEW: {
                super.onBindViewHolder(holder, position);
            }
            break;
        }
    }

    /**
     * Only stores the reference; the caller has to notify the adapter afterwards, as
     * SkinStoreFragment does.
     */
    public void setItems(List<Skin> items) {
        this.items = items;
    }

    /**
     * Fixed at two rows, the ad and button row and the title, which match positions 0 and 1 in
     * getItemViewType.
     */
    public int getHeaderCount() {
        return 2;
    }

    protected static class SkinHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;
        private TextView skinName;
        private TextView likeCount;

        public SkinHolder(View itemView) {
            super(itemView);
            previewImage = V.get(itemView, R.id.img);
            skinName = V.get(itemView, R.id.skinName);
            likeCount = V.get(itemView, R.id.likeCount);
        }
    }


    @Override
    public void onClick(View view) {
        // Only skin cells carry a Skin as their plain tag; a null tag makes the click do nothing.
        Skin skin = (Skin) view.getTag();
        if (skin != null) {
            AnalyzeUtil.sendEvent100Percent("home_theme_list_click", "packageName", BuildConfig.THEME_NAME);
            AnalyzeUtil.sendEvent100Percent("home_theme_list_click", "position", String.valueOf(view.getTag(R.id.img)));
            // Opens the skin app when it is installed and otherwise falls back to the skin's URL;
            // the click manager is told about the package in both cases.
            boolean isAppInstalled = SkinUtil.startIfInstalled(view.getContext(), skin.getPackageName());
            if (!isAppInstalled) {
                CommonUtil.jumpUrl(view.getContext(), skin.getUrl());
            }
            mSkinClickManager.click(skin.getPackageName(),null);
        }
    }

    protected static class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class ScrollPositionHolder extends RecyclerView.ViewHolder {

        /**
         * All ad and button setup runs here, so it happens each time a holder of this type is
         * created rather than on each bind.
         */
        public ScrollPositionHolder(View itemView) {
            super(itemView);
            Button btn = V.get(itemView, R.id.btn);
            ViewGroup adsContainer = V.get(itemView, R.id.ads_container);
            ViewGroup advanceAdsContainerUp = V.get(itemView, R.id.advance_ad_container);
            ViewGroup advanceAdsContainerDown = V.get(itemView, R.id.ads_container_down);

            // The button-position ad is attached whether or not the main app is installed.
            AdsManagerNew.attachAdView(itemView.getContext(), AdsManagerNew.POSITION_UP_BUTTON, adsContainer, new SimpleAdListener());

            // With the main app installed the lower image ad is used and the upper container
            // hidden; without it the upper ad is used, the lower container hidden and the button
            // shakes.
            if (CommonUtil.isAppInstalled(itemView.getContext(), BuildConfig.MAIN_PACKAGE_NAME)) {
                AdsManagerNew.attachAdView(itemView.getContext(), AdsManagerNew.POSITION_DOWN_IMAGE, advanceAdsContainerDown, new SimpleAdListener() {
                    @Override
                    public void onAdLoaded(AbsAd ad) {
                        super.onAdLoaded(ad);
                        // The container is made visible only once an ad has loaded.
                        advanceAdsContainerDown.setVisibility(View.VISIBLE);
                    }
                });
                advanceAdsContainerUp.setVisibility(View.GONE);
                btn.setBackgroundResource(R.drawable.btn_active_blue);
            } else {
                AdsManagerNew.attachAdView(itemView.getContext(), AdsManagerNew.POSITION_UP_IMAGE, advanceAdsContainerUp, new SimpleAdListener() {
                    @Override
                    public void onAdLoaded(AbsAd ad) {
                        super.onAdLoaded(ad);
                        advanceAdsContainerUp.setVisibility(View.VISIBLE);
                    }
                });


                // The first shake comes after 3 seconds; the runnable reposts itself, so the shake
                // then repeats every 6 seconds.
                btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn.startAnimation(AnimationUtils.loadAnimation(btn.getContext(), R.anim.shake));
                        btn.postDelayed(this, 6000);
                    }
                }, 3000);

                advanceAdsContainerDown.setVisibility(View.GONE);
            }
            ImageView imageView = V.get(itemView, R.id.image);
            // The image sends a banner event on top of the activate event that jumpHoroscopeApp
            // sends itself; the button sends only the latter.
            imageView.setOnClickListener(view -> {
                jumpHoroscopeApp(view);
                AnalyzeUtil.sendEvent100Percent("home_banner_click", "packageName", BuildConfig.THEME_NAME);
            });

            btn.setOnClickListener(view -> jumpHoroscopeApp(view));
        }

        /**
         * Starts the main app through an implicit intent whose action is the package prefix plus
         * the SkinUtil suffix, passing this app's package and the main package name, then finishes
         * the hosting activity if one can be found from the view. Any exception, such as no
         * activity matching the action, goes to the catch block.
         */
        private void jumpHoroscopeApp(View view) {
            try {
                AnalyzeUtil.sendEvent100Percent("home_activate_btn_click", "packageName", BuildConfig.THEME_NAME);
                Intent intent = new Intent();
                intent.putExtra(SkinUtil.PARAMS_KEY_SKIN_PKG_NAME, App.mContext.getPackageName());
                intent.putExtra(SkinUtil.PARAMS_KEY_MAIN_PKG_NAME, BuildConfig.MAIN_PACKAGE_NAME);
                intent.setAction(BuildConfig.PACKAGE_NAME_PREFIX + SkinUtil.PARAMS_KEY_ACTION_SUFFIX);
                view.getContext().startActivity(intent);
                // Finishing only happens after startActivity returns without throwing, so the
                // screen stays open when the main app cannot be launched.
                Activity activity = CommonUtil.getActivityFromView(view);
                if (activity != null) {
                    activity.finish();
                }
            } catch (Exception e) {
                // main app could not be started: offer it through the install dialog or the download url
                if (SplashActivity.showDownloadDialog) {
                    InstallMainAppDialog.newInstance(view.getContext()).show();
                } else {
                    CommonUtil.jumpUrl(view.getContext(), BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL);
                }
            }
        }
    }

    /**
     * The constructor casts the row's root view to ViewGroup, so a root that is not a ViewGroup
     * makes it throw ClassCastException.
     */
    protected static class AdsHolder extends RecyclerView.ViewHolder {

        private ViewGroup itemView;

        public AdsHolder(View itemView) {
            super(itemView);
            this.itemView = (ViewGroup) itemView;
        }
    }
    public void clearAd() {
    }
}
