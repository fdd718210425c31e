/*
 * Shows a lock-screen style preview with the current time and date, a back icon and a bottom bar.
 * Tapping the root toggles both bars off screen and back. The back icon returns the host pager to
 * its first page. The lock-screen area opens the main app through an implicit intent, or prompts
 * an update, install or download when that cannot happen. onViewCreated wires views first, then
 * text, then animators that target those views.
 */
package com.minovex.themelibrary.ui.skin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovex.App;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.BaseFragment;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.themelibrary.ui.SplashActivity;
import com.minovex.themelibrary.util.CommonUtil;
import com.minovex.themelibrary.util.SkinUtil;
import com.minovex.themelibrary.util.TimeUtils;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SkinShowFragment extends BaseFragment implements View.OnClickListener {




    private View              mIcBack,mBottomView,mOpenLockScreenView;
    private ObjectAnimator    mBackTranslateYAnimator,mBottomTranslateYAnimator,mBackTranslateYAnimatorBack,
                              mBottomTranslateYAnimatorBack;
    /**
     * Used both as the slide distance in pixels and as the animation length in milliseconds.
     */
    private  final  static  int      ANIMATOR_TRANSLATE_Y_VALUE = 200;
    private  View mRootView;






    public static SkinShowFragment newInstance() {
        return new SkinShowFragment();
      }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_skin_show, container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because the animators capture mIcBack and mBottomView when
        // they are created.
        initViews();
        initTimeAndDateUi();
        initObjectAnimator();
    }

    /**
     * The forward pair slides the back icon up and the bottom bar down by 200. The back pair
     * returns both to 0.
     */
    private void initObjectAnimator(){
        mBackTranslateYAnimator = ObjectAnimator.ofFloat(mIcBack,"translationY",0,-ANIMATOR_TRANSLATE_Y_VALUE);
        mBackTranslateYAnimator.setDuration(ANIMATOR_TRANSLATE_Y_VALUE);

        mBottomTranslateYAnimator = ObjectAnimator.ofFloat(mBottomView,"translationY",0,ANIMATOR_TRANSLATE_Y_VALUE);
        mBottomTranslateYAnimator.setDuration(ANIMATOR_TRANSLATE_Y_VALUE);

        mBackTranslateYAnimatorBack = ObjectAnimator.ofFloat(mIcBack,"translationY",-ANIMATOR_TRANSLATE_Y_VALUE,0);
        mBackTranslateYAnimatorBack.setDuration(ANIMATOR_TRANSLATE_Y_VALUE);

        mBottomTranslateYAnimatorBack = ObjectAnimator.ofFloat(mBottomView,"translationY",ANIMATOR_TRANSLATE_Y_VALUE,0);
        mBottomTranslateYAnimatorBack.setDuration(ANIMATOR_TRANSLATE_Y_VALUE);
    }

    private void initTimeAndDateUi() {

        TextView tvTime = V.get(mRootView, R.id.screen_time);
        TextView tvDate = V.get(mRootView, R.id.screen_date);

        // Set once when the view is created and not refreshed afterwards.
        tvTime.setText(TimeUtils.getHourString(System.currentTimeMillis()));

        Calendar c = GregorianCalendar.getInstance();
        // Abbreviated weekday, two-digit day and full month name, in the device locale.
        DateFormat df = new SimpleDateFormat("EE, dd MMMM", Locale.getDefault());

        tvDate.setText(df.format(c.getTime()));
    }

    private void initViews(){
        mIcBack = V.get(mRootView, R.id.ic_back);
        mBottomView = V.get(mRootView, R.id.bottom_container);
        mOpenLockScreenView = V.get(mRootView, R.id.lock_screen_container);
        mIcBack.setOnClickListener(this);
        // The root reaches onClick under the case for R.id.root_view, so the layout's root must
        // carry that id.
        mRootView.setOnClickListener(this);
        mOpenLockScreenView.setOnClickListener(this);
    }
    private void startTranslate(){
        // Exact float checks mean only the two rest positions react. At 0 and 0 the bars hide. At
        // -200 and 200 they return. A tap during an animation matches neither and is ignored.
        if (mIcBack.getTranslationY() == 0 && mBottomView.getTranslationY() == 0){
            mBackTranslateYAnimator.start();
            mBottomTranslateYAnimator.start();
        }
        if (mIcBack.getTranslationY() == -ANIMATOR_TRANSLATE_Y_VALUE && mBottomView.getTranslationY() == ANIMATOR_TRANSLATE_Y_VALUE){
            mBackTranslateYAnimatorBack.start();
            mBottomTranslateYAnimatorBack.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // Assumes the host activity is a CommonActivity.
                ViewPager viewPager = ((CommonActivity)getActivity()).getMainViewPage();
                if (viewPager != null){
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.root_view:
                startTranslate();
                break;
            case R.id.lock_screen_container:


                // Only an installed main app older than the minimum version code gets the update
                // message. A missing app, or one new enough, goes to the launch attempt, which
                // falls back to install handling on failure.
                if (CommonUtil.isAppInstalled(getContext(), BuildConfig.MAIN_PACKAGE_NAME)
                        && CommonUtil.getAppVersinCode(getContext(),BuildConfig.MAIN_PACKAGE_NAME) < SkinUtil.MINCODE_HOROSCOPE_WITH_CHANGE_LOCKSCEEN){
                    Snackbar.make(mRootView,"You need to update your Horoscope App",Snackbar.LENGTH_LONG).show();
                }else {
                    startJumpHoroscopeApp();
                }
                break;
        }
    }

    /**
     * Builds an implicit intent whose action is the package prefix plus a fixed suffix, with
     * extras naming this skin package and the main package. The host activity finishes after a
     * successful launch.
     */
    private void startJumpHoroscopeApp(){
        try {
            AnalyzeUtil.sendEvent100Percent("home_activate_btn_click","packageName",BuildConfig.THEME_NAME);
            Intent intent = new Intent();
            intent.putExtra(SkinUtil.KEY_IS_OPEN_LOCKSCREEN, true);
            intent.putExtra(SkinUtil.PARAMS_KEY_SKIN_PKG_NAME, App.mContext.getPackageName());
            intent.putExtra(SkinUtil.PARAMS_KEY_MAIN_PKG_NAME, BuildConfig.MAIN_PACKAGE_NAME);
            intent.setAction(BuildConfig.PACKAGE_NAME_PREFIX + SkinUtil.PARAMS_KEY_ACTION_SUFFIX);


            Activity activity = getActivity();
            activity.startActivity(intent);
            activity.finish();
        }catch (Exception e){
            // Any exception, such as no activity handling the action, lands here. The splash's
            // remote flag picks the dialog or a direct jump to the download URL.
            if (SplashActivity.showDownloadDialog){
                InstallMainAppDialog.newInstance(getContext()).show();
            }else{
                CommonUtil.jumpUrl(getContext(), BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL);
            }

        }

    }
}
