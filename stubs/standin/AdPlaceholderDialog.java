// Part of the ad service stand-ins (not a real SDK): the plain full-screen placeholder that the
// stand-in interstitials of both ad services show, "Ad" with a "Close" button that dismisses it.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdPlaceholderDialog extends Dialog {

    public AdPlaceholderDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
        root.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        setContentView(root);
        setCancelable(true);
    }
}
