// Stand-in for the design library's Snackbar: a dark bar with a message and an optional action,
// shown at the bottom of the window's content (or the top-most parent) for a while.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final TextView mMessageView;
    private final int mDuration;
    private Button mActionView;
    private Callback mCallback;
    private boolean mShown;
    private boolean mDismissed;
    private boolean mInAction;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            dismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(0xFF323232);
        mView.setPadding((int) (16 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
        mView.setMinimumHeight((int) (48 * density));
        mView.setElevation(6 * density);
        // Touches on the bar must not reach the views under it.
        mView.setClickable(true);

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setMaxLines(2);
        mMessageView.setText(text);
        mView.addView(mMessageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Makes a snackbar for the view; it will be shown in the window's content view when the view
     * lies inside it, otherwise in the view's top-most parent.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        // The design library also stops at a CoordinatorLayout, but this stub stops only at the
        // content view.
        ViewGroup parent = null;
        View current = view;
        while (current != null) {
            if (current instanceof ViewGroup) {
                parent = (ViewGroup) current;
                if (current.getId() == android.R.id.content) {
                    break;
                }
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * Adds an action button to the bar; clicking it runs the listener and dismisses the bar.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (mActionView == null) {
            mActionView = new Button(mView.getContext());
            mActionView.setBackgroundColor(Color.TRANSPARENT);
            mActionView.setTextColor(0xFF80CBC4);
            mView.addView(mActionView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mActionView.setText(text);
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dismiss() called from inside the listener also counts as the action.
                mInAction = true;
                try {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                } finally {
                    mInAction = false;
                }
                dismiss(Callback.DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    public Snackbar setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * The bar itself (a horizontal LinearLayout holding the message and the action button).
     */
    public View getView() {
        return mView;
    }

    /**
     * The design library routes bars through a manager that shows one at a time and dismisses the
     * older bar with DISMISS_EVENT_CONSECUTIVE. This stub shows each bar at once, so several can
     * be visible together and that event is never sent. It also has no slide-in animation, so
     * onShown runs right after the bar is added.
     */
    public void show() {
        if (mShown || mDismissed) {
            return;
        }
        mShown = true;
        if (mParent instanceof FrameLayout) {
            mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else if (mParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.addView(mView, params);
        } else {
            mParent.addView(mView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mCallback != null) {
            mCallback.onShown(this);
        }
        int duration = mDuration == LENGTH_SHORT ? SHORT_DURATION_MS
                : mDuration == LENGTH_LONG ? LONG_DURATION_MS : mDuration;
        mView.postDelayed(mTimeout, duration);
    }

    public void dismiss() {
        dismiss(mInAction ? Callback.DISMISS_EVENT_ACTION : Callback.DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        mView.removeCallbacks(mTimeout);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        if (mCallback != null) {
            mCallback.onDismissed(this, event);
        }
    }

    public abstract static class Callback {

        /**
         * This stub has no swipe handling, so DISMISS_EVENT_SWIPE is never sent, unlike the design
         * library inside a CoordinatorLayout.
         */
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        public void onDismissed(Snackbar snackbar, int event) {
        }

        public void onShown(Snackbar snackbar) {
        }
    }
}
