/*
 * Wraps a light MaterialDialog built from the install layout, whose text names the main app.
 * Create it with newInstance, then call show. A tap on the button or on the preview image
 * dismisses it, opens the main app's download URL and logs a click event. Dismissing drops the
 * dialog, so each instance is shown only once.
 */
package com.minovex.themelibrary.ui.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.util.CommonUtil;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;

public class InstallMainAppDialog  implements View.OnClickListener{


    private MaterialDialog                 mMaterialDialog;


    public static InstallMainAppDialog newInstance(Context context) {
        InstallMainAppDialog downloadDlg = new InstallMainAppDialog();
        downloadDlg.initDialogLayout(context);
        return downloadDlg;
    }

    private void initDialogLayout(Context cxt) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(cxt).inflate(R.layout.dialog_install_main_app, null);

        // Tapping outside cancels without going through onClick, so no click event is sent in that
        // case.
        mMaterialDialog = new MaterialDialog.Builder(cxt)
                .theme(Theme.LIGHT)
                .customView(viewGroup, false)
                .canceledOnTouchOutside(true)
                .build();
        TextView tvDetail = V.get(viewGroup,R.id.details);
        // The detail string is a format whose argument is the main app's name string.
        tvDetail.setText(viewGroup.getResources().getString(R.string.tip_dialog_download,viewGroup.getResources().getString(R.string.main_app_name)));
        Button button = V.get(viewGroup,R.id.btn);
        ImageView imageView = V.get(viewGroup,R.id.preview);

        button.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    /**
     * The show event is logged only when a dialog still exists, so a dismissed instance logs
     * nothing.
     */
    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
            AnalyzeUtil.sendEvent100Percent("home_horoscope_download_show","packageName",BuildConfig.THEME_NAME);
        }
    }

    private void dismiss() {
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        // Nulled so that show and dismiss become no-ops after the first dismissal.
        mMaterialDialog = null;
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The button and the preview both land here with the same action, so the view id is not
        // checked.
        dismiss();
        CommonUtil.jumpUrl(v.getContext(),BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL);
        AnalyzeUtil.sendEvent100Percent("home_horoscope_download_click","packageName",BuildConfig.THEME_NAME);

    }
}
