// Stand-in for material-dialogs' MaterialDialog: an android.app.Dialog showing a custom view
// on a light (Theme.LIGHT) or dark (Theme.DARK) background.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class MaterialDialog extends Dialog {

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog
                : android.R.style.Theme_Material_Light_Dialog);
        // This stub shows only the custom view: there is no title, content text or action buttons,
        // which the real MaterialDialog can show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(builder.context);
        root.setBackgroundColor(builder.theme == Theme.DARK
                ? Color.parseColor("#424242") : Color.WHITE);
        if (builder.customView != null) {
            ViewGroup.LayoutParams matchWidth = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(builder.context);
                scroll.addView(builder.customView, matchWidth);
                root.addView(scroll, matchWidth);
            } else {
                root.addView(builder.customView, matchWidth);
            }
        }
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    public static class Builder {

        private final Context context;
        private Theme theme = Theme.LIGHT;
        private View customView;
        private boolean wrapInScrollView;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
