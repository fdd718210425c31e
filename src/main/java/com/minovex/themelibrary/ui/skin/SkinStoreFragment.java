/*
 * Loads the skin list page by page and feeds it to the grid adapter. The base fragment asks for
 * the first or next page, doRequest records the offset and calls the manager, and results return
 * through the OnDataListener callbacks, which merge each page into one accumulated store, hand its
 * list to the adapter and toggle the load-more row. Each callback checks that the fragment is
 * still alive before touching views. Destroying the fragment releases the home ad views.
 */
package com.minovex.themelibrary.ui.skin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.ads.AdsManagerNew;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.SkinStoreManager;
import com.minovex.themelibrary.common.ui.BaseLoadDataFragment;
import com.minovex.themelibrary.model.skin.SkinStore;
import com.minovex.themelibrary.util.CommonUtil;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.DpPxUtil;
import com.minovex.util.GsonUtil;

public class SkinStoreFragment extends BaseLoadDataFragment implements AbsDataManager.OnDataListener {

    private SkinStoreManager mSkinStoreManager;
    private SkinStoreAdapter mAdapter;
    /**
     * Offset of the most recent request; 0 marks a first-page load when a failure is reported.
     */
    private int mOffset;
    /**
     * Accumulates every page received: the first result is kept as is and later ones are merged
     * into it.
     */
    private SkinStore mSkinStore;

    public SkinStoreFragment() {
    }

    public static SkinStoreFragment newInstance() {
        return new SkinStoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSkinStoreManager = new SkinStoreManager();
        AnalyzeUtil.sendEvent100Percent("home_show", "packageName", BuildConfig.THEME_NAME);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_skin, container, false);
        mRecyclerView = mRootView.findViewById(R.id.recyclerView);

        mAdapter = new SkinStoreAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SkinSpacingItemDecoration(DpPxUtil.dp2px(getContext(), 8)));
        setRecyclerView(mRecyclerView);
        return mRootView;
    }

    @Override
    protected void onRequestFirstPageData() {
        doRequest(0);
    }

    @Override
    protected void onRequestNextPageData() {
        if (mAdapter.getItems() != null) {
            // The next page starts after the skins already held, so 20 loaded skins give offset
            // 20; with no list yet nothing is requested.
            doRequest(mAdapter.getItems().size());
        }
    }

    private void doRequest(int offset) {
        mOffset = offset;
        mSkinStoreManager.getSkinList(BuildConfig.MAIN_PACKAGE_NAME, offset, this);
    }

    @Override
    protected boolean hasMore() {
        return mAdapter.hasLoadMore();
    }


    @Override
    public void onDataSuccess(String jsonString) {

        if (CommonUtil.fragmentIsAlive(this)) {
            SkinStore result = GsonUtil.fromJson(jsonString, SkinStore.class);
            if (result != null) {
                if (mSkinStore == null) {
                    mSkinStore = result;
                } else {
                    mSkinStore.merge(result);
                }
                // More pages remain while the merged list is shorter than the reported total, so
                // 20 of 45 keeps the load-more row shown.
                if (mSkinStore.getThemeList().size() < mSkinStore.getTotal()) {
                    mAdapter.showLoadMore();
                } else {
                    mAdapter.hideLoadMore();
                }
                mAdapter.setItems(mSkinStore.getThemeList());
                mAdapter.notifyDataSetChanged();
            }
            // The flag is true when the JSON could not be parsed, while the failure callbacks
            // below pass true only for a first-page request.
            handleRequestComplete(result == null);
        }
    }

    @Override
    public void onDataCancel(String error) {
        if (CommonUtil.fragmentIsAlive(this)) {
            showMessage(getString(R.string.network_error_message));
            handleRequestComplete(isLoadFirst());
        }
    }

    @Override
    public void onDataFailed(String message) {
        if (CommonUtil.fragmentIsAlive(this)) {
            showMessage(getString(R.string.network_error_message));
            handleRequestComplete(isLoadFirst());
        }
    }

    private boolean isLoadFirst() {
        return mOffset == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdsManagerNew.destroyInterAds();
        // clear the home ad views
        AdsManagerNew.clearAdView(AdsManagerNew.POSITION_DOWN_IMAGE);
        AdsManagerNew.clearAdView(AdsManagerNew.POSITION_UP_IMAGE);
        AdsManagerNew.clearAdView(AdsManagerNew.POSITION_UP_BUTTON);
        // clear the ad views of all supported positions
        for (int i=0;i<AdsManagerNew.SUPPORTED_POSITIONS.length;i++){
            AdsManagerNew.clearAdView(AdsManagerNew.SUPPORTED_POSITIONS[i]);
        }
    }
}
