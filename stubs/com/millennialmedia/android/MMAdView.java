// Stand-in for the ad banner (no ad service is rebuilt): a plain coloured banner that says it holds an ad.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView {

    public MMAdView(Context context, String adId) {
        super(context);
        setText("Publicité");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFCC66);
        setPadding(8, 16, 8, 16);
    }
}
