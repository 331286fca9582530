package com.zalrotra.bringgo.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Custom List Dialog
 */
public class CustomListAlertDialog extends Dialog {

    /**
     * Callers set their own list layout (custom_list_dialog) after construction, so the window
     * feature is requested here, before any content is added.
     */
    public CustomListAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Dialog Show
     */
    public void dialogShow() {
        show();
    }

    /**
     * Dialog dismiss
     */
    public void dialogDismiss() {
        dismiss();
    }
}
