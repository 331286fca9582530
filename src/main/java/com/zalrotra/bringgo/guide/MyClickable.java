package com.zalrotra.bringgo.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span in an FAQ answer
 */
public class MyClickable extends ClickableSpan {
    private Context mContext = null;
    private String mUrl = null;

    public MyClickable(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /**
     * Opens the link in whatever app handles it.
     */
    @Override
    public void onClick(View widget) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
    }
}
