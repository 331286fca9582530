/*
 * A Dialog whose content comes from R.layout.custom_dialog and is switched between a message view
 * and a list view, with either one button or a pair of buttons. The constructor looks up every
 * view, routes the three buttons to onClick, then applies the button count and the dialog type by
 * toggling visibility. onClick dispatches by view id to three empty hook methods, which run only
 * while a button still has this dialog as its listener. The setter methods replace those listeners
 * and change the texts, sizes and gravity of the views.
 */
package com.zalrotra.bringgo.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Custom Dialog
 */
public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Button counts and dialog types share the values 0 and 1, so swapped constructor arguments
     * still compile and are read as the other kind.
     */
    public static final int BUTTON_COUNT_ONE = 0;
    public static final int BUTTON_COUNT_TWO = 1;
    public static final int DIALOG_LIST_TYPE = 0;
    public static final int DIALOG_NORMAL_TYPE = 1;

    private Button mPositiveButton = null;
    private Button mNegativeButton = null;
    private Button mSingleButton = null;
    private TextView mTitleText = null;
    private TextView mMessageText = null;
    private ImageView mUpLine = null;
    private ImageView mBottomLine = null;
    private ListView mListView = null;
    private LinearLayout mSingleLinear = null;
    private LinearLayout mMultiLinear = null;

    public CustomAlertDialog(Context context, int buttonCount, int dialog_type) {
        super(context);
        // This must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background keeps the default dialog frame from showing around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog);

        mPositiveButton = (Button) findViewById(R.id.button_ok);
        mNegativeButton = (Button) findViewById(R.id.button_cancel);
        mSingleButton = (Button) findViewById(R.id.button_single);
        mTitleText = (TextView) findViewById(R.id.dialog_title);
        mMessageText = (TextView) findViewById(R.id.dialog_text);
        mUpLine = (ImageView) findViewById(R.id.up_line);
        mBottomLine = (ImageView) findViewById(R.id.bottom_line);
        mSingleLinear = (LinearLayout) findViewById(R.id.confirmation_single);
        mMultiLinear = (LinearLayout) findViewById(R.id.confirmation);
        
        mListView = (ListView) findViewById(R.id.marcket_list);

        // The hooks run through onClick until a caller sets its own listener on a button.
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        mSingleButton.setOnClickListener(this);

        // This runs before the type branch, so the list type can then hide both button rows. For
        // example, (BUTTON_COUNT_TWO, DIALOG_LIST_TYPE) first shows the pair row, then the list
        // branch hides it, and no buttons remain.
        setButtonCount(buttonCount);
        
        // Any other dialog_type changes nothing here, leaving the visibilities the layout
        // declares.
        if ( dialog_type == DIALOG_LIST_TYPE ) {
            mSingleLinear.setVisibility(View.GONE);
            mMultiLinear.setVisibility(View.GONE);
            mUpLine.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
            mMessageText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            
        } else if ( dialog_type == DIALOG_NORMAL_TYPE) {            
            setButtonCount(buttonCount);
            mUpLine.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
            mMessageText.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 버튼개수
     * 
     * @param buttonCount
     */
    public void setButtonCount(int buttonCount) {
        // A count other than the two constants leaves both button rows as they were.
        if (buttonCount == BUTTON_COUNT_ONE) {
            mSingleLinear.setVisibility(View.VISIBLE);
            mMultiLinear.setVisibility(View.GONE);
        } else if (buttonCount == BUTTON_COUNT_TWO) {
            mSingleLinear.setVisibility(View.GONE);
            mMultiLinear.setVisibility(View.VISIBLE);
        }
    }
        
    /**
     * 확인 버튼 리스너
     * 
     * @param listener
     */
    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        // This replaces the dialog as listener, so positiveButtonClicked no longer runs for this
        // button.
        mPositiveButton.setOnClickListener(listener);
    }

    /**
     * 취소버튼 리스너
     * 
     * @param listener
     */
    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        // After this call, negativeButtonClicked no longer runs for the cancel button.
        mNegativeButton.setOnClickListener(listener);
    }

    /**
     * 단순버튼 리스너 - 확인
     * 
     * @param listener
     */
    public void setSingleButtonOnClickListener(View.OnClickListener listener) {
        // After this call, singleButtonClicked no longer runs for the single button.
        mSingleButton.setOnClickListener(listener);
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

    /**
     * 타이틀을 안보이게한다.
     */
    public void removeDialogTitle() {
        mTitleText.setVisibility(View.GONE);
    }

    /**
     * 메세지 폰트 variable
     * 
     * @param config
     * @param fontSize
     * @param gravity
     */
    public void setMessageConfig(String config, float fontSize, int gravity) {
        mMessageText.setText(config);
        // setTextSize with a float takes scaled pixels, and gravity takes android.view.Gravity
        // flags.
        mMessageText.setTextSize(fontSize);
        mMessageText.setGravity(gravity);
    }

    /**
     * title 폰트 variable
     * 
     * @param config
     * @param fontSize
     * @param gravity
     */
    public void setTitleConfig(String config, float fontSize, int gravity) {
        mTitleText.setText(config);
        mTitleText.setTextSize(fontSize);
        mTitleText.setGravity(gravity);
    }

    /**
     * 단일버튼 text 변경
     * 
     * @param config
     */
    public void setSingleButtonConfig(String config) {
        mSingleButton.setText(config);
    }

    /**
     * 확인버튼 text 변경
     * 
     * @param config
     */
    public void setPositiveButtonConfig(String config) {
        mPositiveButton.setText(config);
    }

    /**
     * 취소버튼 text 변경
     * 
     * @param config
     */
    public void setNegativeButtonConfig(String config) {
        mNegativeButton.setText(config);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            positiveButtonClicked();

        } else if (v.getId() == R.id.button_cancel) {
            negativeButtonClicked();

        } else if (v.getId() == R.id.button_single) {
            singleButtonClicked();
        }
    }

    /**
     * Empty by default; a subclass can override it to react to the positive button.
     */
    public void positiveButtonClicked() {

    }

    public void negativeButtonClicked() {

    }

    public void singleButtonClicked() {

    }

}
