/*
 * Base screen for a three-tab guide that applies a saved language to the app resources, inflates a
 * shared frame layout and swaps page layouts into one ViewStub slot through an overridden
 * setContentView. onCreate must run first: it reads the saved language, sets the locale before any
 * layout is inflated, loads the frame and binds the tab and button views that every other method
 * uses. Clicks on the three tab containers go through one listener to overridable hooks, and
 * changeSelectedTabUI repaints all three tabs for a given tab number. It also holds shared
 * constants: preference keys, tab numbers, network codes, list and manual file names, language
 * codes and region package numbers.
 */
package com.zalrotra.bringgo.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.LogUtil;
import com.zalrotra.bringgo.guide.R;

import java.util.Locale;

/**
 * The tab hooks and regionButtonClicked have empty bodies, so those clicks have no effect unless a
 * subclass overrides them; every view field stays null until onCreate has run initViews.
 */
public class EnActivity extends Activity{

	public static final String TAG = "Bring_Guide";
			
	public static final boolean LOG_VISIBILITY=false;	

	/**
	 * Keys into the preferences opened in onCreate and onResume; only the LANGUAGE key is read
	 * here, with an empty default that leaves the locale unchanged.
	 */
	public static final String PREFERENCE_ISFIRST = "IS_FIRST";
	public static final String PREFERENCE_LANGUAGE = "LANGUAGE";
	public static final String PREFERENCE_PACKAGE = "PACKAGE";
	

	public static final String IS_SUPPORT_DEVICE_LIST = "is_support_device_list";

	/**
	 * The network codes are not in speed order (none is 2, 4G is 3), so compare against the named
	 * constants rather than by size.
	 */
	public static final int NETWORK_3G = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_NONE = 2;
	public static final int NETWORK_4G = 3;
	
	/**
	 * Null means the ViewStub has not been inflated yet, which is what picks the branch taken in
	 * setContentView.
	 */
	private View mCurrentView = null;
	/**
	 * A ViewStub can be inflated only once, after which it is no longer in the view hierarchy, so
	 * later swaps go through mCurrentView instead.
	 */
	private ViewStub contents = null;

	private Button mBtnGoRegion = null;

	private LinearLayout mFirstLinear = null;
	private LinearLayout mSecondLinear = null;
	private LinearLayout mThirdLinear = null;

	private TextView mFirstTextView = null;
	private TextView mSecondTextView = null;
	private TextView mThirdTextView = null;

	private ImageView mFirstImageView = null;
	private ImageView mSecondImageView = null;
	private ImageView mThirdImageView = null;

	/**
	 * Tab numbers start at 1, matching the tests in changeSelectedTabUI; mTabCount starts at 0,
	 * which matches none of them.
	 */
	public static final int FIRST_TAB_COUNT = 1;
	public static final int SECOND_TAB_COUNT = 2;
	public static final int THIRD_TAB_COUNT = 3;
		
	public static final String MARCKET_ANZHI = "http://www.anzhi.com/soft_1056868.html";
	public static final String MARCKET_HIAPK = "http://apk.hiapk.com/html/2014/04/2553224.html";
	public static final String MARCKET_SAMSUNG_APPS = "http://samsungapps.sina.cn/topApps/topAppsDetail.as?productId=000000626409&srchClickURL=|@sn=SAPS|@qh=-567785571|@qid=SAPS.SRCH.CJK|@q=bringgo|@tot=1|@idx=0|@doc=G00015612755|@title=nil";
	public static final String MARCKET_360 = "http://zhushou.360.cn/detail/index/soft_id/743203?recrefer=SE_D_bringgo";
	
	public static final String MARKET_URL_NAM = "https://play.google.com/store/apps/details?id=gogo3.ennavcore2";
	public static final String MARKET_URL_KOR = "https://play.google.com/store/apps/details?id=gogo3.enko";
	public static final String MARKET_URL_EEU = "https://play.google.com/store/apps/details?id=gogo3.enee";
	public static final String MARKET_URL_WEU = "https://play.google.com/store/apps/details?id=gogo3.enwe";
	public static final String MARKET_URL_BRA = "https://play.google.com/store/apps/details?id=gogo3.enbr";
	public static final String MARKET_URL_AUS = "https://play.google.com/store/apps/details?id=gogo3.enau";
	public static final String MARKET_URL_RUS = "https://play.google.com/store/apps/details?id=gogo3.enru";
	public static final String MARKET_URL_THI = "https://play.google.com/store/apps/details?id=gogo3.enth";
	public static final String MARKET_URL_MEX = "https://play.google.com/store/apps/details?id=gogo3.enmx";
	public static final String MARKET_URL_SAM = "https://play.google.com/store/apps/details?id=gogo3.ensa";
	public static final String MARKET_URL_SAF = "https://play.google.com/store/apps/details?id=gogo3.enoa";
	public static final String MARKET_URL_MEA = "https://play.google.com/store/apps/details?id=gogo3.enme";
	

	/**
	 * The list file names that follow come in compatible and incompatible pairs sharing the same
	 * region suffix.
	 */
	public static final String FILE_DOWNLOAD_URL = "http://www.devicelists.example/iporder/DEVICEORDER/";
	public static final String UNSUPPORT_LIST_FILE_NAME_NA = "incompatible_devices_na.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_RU = "incompatible_devices_ru.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_EU = "incompatible_devices_eu.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_BR = "incompatible_devices_br.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_AU = "incompatible_devices_au.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_TH = "incompatible_devices_th.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_MX = "incompatible_devices_mx.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_SA = "incompatible_devices_sa.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_OA = "incompatible_devices_oa.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_KR = "incompatible_devices_kr.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_ME = "incompatible_devices_me.txt";
	public static final String UNSUPPORT_LIST_FILE_NAME_CN = "incompatible_devices_cn.txt";
	

	public static final String SUPPORT_LIST_FILE_NAME_NA = "compatible_devices_na.txt";
	public static final String SUPPORT_LIST_FILE_NAME_RU = "compatible_devices_ru.txt";
	public static final String SUPPORT_LIST_FILE_NAME_EU = "compatible_devices_eu.txt";
	public static final String SUPPORT_LIST_FILE_NAME_BR = "compatible_devices_br.txt";
	public static final String SUPPORT_LIST_FILE_NAME_AU = "compatible_devices_au.txt";
	public static final String SUPPORT_LIST_FILE_NAME_TH = "compatible_devices_th.txt";
	public static final String SUPPORT_LIST_FILE_NAME_MX = "compatible_devices_mx.txt";
	public static final String SUPPORT_LIST_FILE_NAME_SA = "compatible_devices_sa.txt";
	public static final String SUPPORT_LIST_FILE_NAME_OA = "compatible_devices_oa.txt";
	public static final String SUPPORT_LIST_FILE_NAME_KR = "compatible_devices_kr.txt";
	public static final String SUPPORT_LIST_FILE_NAME_ME = "compatible_devices_me.txt";
	public static final String SUPPORT_LIST_FILE_NAME_CN = "compatible_devices_cn.txt";
	

	/**
	 * Manual file names, one per region and language pair; some regions have only an English
	 * entry.
	 */
	public static final String MANUAL_NAM_ENGLISH = "BringGo_NAM_ENUS_UserManual.pdf";
	public static final String MANUAL_EU_ENGLISH = "BringGo_EU_ENUK_UserManual.pdf";
	public static final String MANUAL_EU_GERMAN = "BringGo_EU_UserManual_DE.pdf";
	public static final String MANUAL_EU_FRANCH = "BringGo_EU_FR_UserManual.pdf";
	public static final String MANUAL_EU_SPANISH = "BringGo_EU_ES_UserManual.pdf";
	public static final String MANUAL_EU_ITALIAN = "BringGo_EU_IT_UserManual_IT.pdf";
	public static final String MANUAL_BRA_ENGLISH = "BringGo_BR_ENUK_UserManual.pdf";
	public static final String MANUAL_BRA_PORTUGUESE = "BringGo_BRA_POBR_UserManual.pdf";
	public static final String MANUAL_SAM_ENGLISH = "BringGo_SAM_ENUK_UserManual.pdf";
	public static final String MANUAL_SAF_ENGLISH = "BringGo_SAF_ENUK_UserManual.pdf";
	public static final String MANUAL_AUS_ENGLISH = "BringGo_AU_ENAU_UserManual.pdf";
	public static final String MANUAL_THI_ENGLISH = "BringGo_THI_ENUS_UserManual.pdf";
	public static final String MANUAL_THI_THAILAND = "BringGo_THI_THI_UserManual.pdf";
	public static final String MANUAL_MEX_ENGLISH = "BringGo_MEX_ENUS_UserManual.pdf";
	public static final String MANUAL_MEX_SPANISH = "BringGo_MEX_ES_UserManual.pdf";
	public static final String MANUAL_SAM_SPANISH = "BringGo_SAM_ES_UserManual.pdf";
	public static final String MANUAL_KOR_ENGLISH = "BringGo_KOR_ENUS_UserManual.pdf";
	public static final String MANUAL_KOR_KOREAN = "BringGo_KOR_KR_UserManual.pdf";
	public static final String MANUAL_RUS_ENGLISH = "BringGo_RUS_ENUK_UserManual.pdf";
	public static final String MANUAL_RUS_RUSSIAN = "BringGo_RUS_RU_UserManual.pdf";
	public static final String MANUAL_MIA_ENGLISH = "BringGo_MIA_ENUS_UserManual.pdf";
	public static final String MANUAL_MIA_ARABIC = "BringGo_MIA_AR_UserManual.pdf";
	
	public static final String MANUAL_FOR_CHINEASE = "BringGo_CHN_CN_UserManual.pdf";
	

	/**
	 * Two-letter language codes, the form setLocale passes to the Locale constructor.
	 */
	public static final String LANGUAGE_ENGLISH = "en";
	public static final String LANGUAGE_GERMANY = "de";
	public static final String LANGUAGE_FRANCH = "fr";
	public static final String LANGUAGE_SPANISH = "es";
	public static final String LANGUAGE_ITALY = "it";
	public static final String LANGUAGE_PORTUGISH = "pt";
	public static final String LANGUAGE_KOREAN = "ko";
	public static final String LANGUAGE_RUSSIAN = "ru";
	public static final String LANGUAGE_THAI = "th";
	public static final String LANGUAGE_CHINESE = "zh";
	public static final String LANGUAGE_ARABIC = "ar";
	
	
	/**
	 * Region package numbers run consecutively from 0 to 11 with no gaps or repeats.
	 */
	public static final int PACKAGE_KOR = 0;
	public static final int PACKAGE_NAM = 1;
	public static final int PACKAGE_EUR = 2;
	public static final int PACKAGE_BRA = 3;
	public static final int PACKAGE_AUS = 4;
	public static final int PACKAGE_THA = 5;
	public static final int PACKAGE_RUS = 6;
	public static final int PACKAGE_MEX = 7;
	public static final int PACKAGE_SAM = 8;
	public static final int PACKAGE_SAF = 9;
	public static final int PACKAGE_MEA = 10;
	public static final int PACKAGE_CHN = 11;
	

	private int mTabCount = 0;

	private SharedPreferences mPreference = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// This file name must match wherever `LANGUAGE` is written.
		mPreference = getSharedPreferences("BringGo_Guide", MODE_PRIVATE);
		// The locale must be set before the layout is inflated on the next line so the inflated
		// views pick up strings for the saved language.
		setLocale(this, mPreference.getString(EnActivity.PREFERENCE_LANGUAGE, ""));	

		// Calls the base version on purpose: the override below needs contents, which can only be
		// found after this layout exists, so calling it here would dereference a null ViewStub.
		super.setContentView(R.layout.enactivity_main);

		contents = (ViewStub) findViewById(R.id.contents);

		// Must follow the layout inflation above; before it, findViewById returns null and setting
		// listeners on those views would throw.
		initViews();	

	}
	
	/**
	 * Changes both the process default locale and the given context's resource configuration. A
	 * null language throws NullPointerException at the length check, and an empty one changes
	 * nothing. For example, with "de" the default becomes German and later resource lookups
	 * through this context return German strings where the app provides them.
	 */
	public static void setLocale(Context context, String language) {
		
		LogUtil.e("EnActivity locale -> " + language);
		
		if(language.length() > 0) {
			// 설정한 언어로 변경하기 위해 Locale 객체를 생성
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			
			// 위에서 지정한 언어로 설정을 변경
			Configuration config = new Configuration();
			config.locale = locale;
			// Text already on screen is not redrawn; only resources loaded after this call use the
			// new locale.
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Replaces only the page area inside the frame loaded in onCreate, so it must not be called
	 * before onCreate has found contents.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if(mCurrentView == null){
			// First call: the stub inflates the layout in its own place and returns the new view,
			// which becomes the current page.
			contents.setLayoutResource(layoutResID);
			mCurrentView = contents.inflate();			
		}else{
			// Later calls: the stub is gone, so the old page is removed from its parent and the
			// newly inflated one is added to that same parent.
			ViewGroup pView = (ViewGroup)mCurrentView.getParent();
			pView.removeView(mCurrentView);
			mCurrentView = getLayoutInflater().inflate(layoutResID, null);
			pView.addView(mCurrentView);		
		}
	}

	/**
	 * All three tab containers share mClickListener, which tells them apart by view id.
	 */
	private void initViews(){

		mBtnGoRegion = (Button)findViewById(R.id.btn_go_region);

		mFirstLinear = (LinearLayout)findViewById(R.id.firstTab_Linear);
		mSecondLinear = (LinearLayout)findViewById(R.id.secondTab_Linear);
		mThirdLinear = (LinearLayout)findViewById(R.id.thirdTab_Linear);

		mFirstTextView = (TextView)findViewById(R.id.firstTab_Text);
		mSecondTextView = (TextView)findViewById(R.id.secondTab_Text);
		mThirdTextView = (TextView)findViewById(R.id.thirdTab_Text);

		mFirstImageView = (ImageView)findViewById(R.id.firstTab_Image);
		mSecondImageView = (ImageView)findViewById(R.id.secondTab_Image);
		mThirdImageView = (ImageView)findViewById(R.id.thirdTab_Image);

		mFirstLinear.setOnClickListener(mClickListener);
		mSecondLinear.setOnClickListener(mClickListener);
		mThirdLinear.setOnClickListener(mClickListener);

		mFirstLinear.setClickable(true);
		mSecondLinear.setClickable(true);
		mThirdLinear.setClickable(true);	

	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("onResume in EnActivity");
		
		// Reapplied on every resume, so a language saved while this screen was in the background
		// affects resources loaded from here on.
		mPreference = getSharedPreferences("BringGo_Guide", MODE_PRIVATE);
		setLocale(this, mPreference.getString(EnActivity.PREFERENCE_LANGUAGE, ""));
	}

	/**
	 * Only stores the number; it does not repaint the tabs, which needs a separate
	 * changeSelectedTabUI call.
	 */
	public void setTabCount(int tabCount){
		mTabCount = tabCount;
	}

	public int getTabCount(){
		return mTabCount;
	}

	/**
	 * Replaces any listener already set on the region button; it works only after onCreate,
	 * because the button field is null before that.
	 */
	public void setLeftButtonOnClickListener(android.view.View.OnClickListener l){
		mBtnGoRegion.setOnClickListener(l);
	}

	/**
	 * Only the region button id leads to regionButtonClicked; any other view id is ignored.
	 */
	public void onClick(View v) {

		if(v.getId() == R.id.btn_go_region){
			regionButtonClicked();
		}
	}

	public void regionButtonClicked() {}	

	/**
	 * Ids other than the three tab containers fall through the switch and do nothing.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.firstTab_Linear:
				selectFirstTab();;
				break;
			case R.id.secondTab_Linear:
				selectSecondTab();
				break;
			case R.id.thirdTab_Linear:
				selectThirdTab();
				break;
			}
		}
	};

	public void selectFirstTab() {}
	public void selectSecondTab() {}
	public void selectThirdTab() {}

	/**
	 * Paints the tab numbered count as selected and the other two as normal; a value outside 1 to
	 * 3 leaves the tabs as they are. For example, with count 2 the second container gets
	 * download_sel, its icon gets icon_download_sel and its text gets main_exe, while the first
	 * and third tabs get their normal drawables and main_nml. It does not update mTabCount.
	 */
	public void changeSelectedTabUI(int count){

		if(count == FIRST_TAB_COUNT){
			mFirstLinear.setBackgroundResource(R.drawable.intro_sel);
			mSecondLinear.setBackgroundResource(R.drawable.download_nml);
			mThirdLinear.setBackgroundResource(R.drawable.faq_nml);
			// The first icon uses icon_intro in all three branches, so only the first tab's
			// container and text color show whether it is selected.
			mFirstImageView.setBackgroundResource(R.drawable.icon_intro);
			mSecondImageView.setBackgroundResource(R.drawable.icon_download_nml);
			mThirdImageView.setBackgroundResource(R.drawable.icon_qna_nml);
			mFirstTextView.setTextColor(getResources().getColor(R.color.main_exe));
			mSecondTextView.setTextColor(getResources().getColor(R.color.main_nml));
			mThirdTextView.setTextColor(getResources().getColor(R.color.main_nml));
		}else if(count == SECOND_TAB_COUNT){
			mFirstLinear.setBackgroundResource(R.drawable.intro_nml);
			mSecondLinear.setBackgroundResource(R.drawable.download_sel);
			mThirdLinear.setBackgroundResource(R.drawable.faq_nml);
			mFirstImageView.setBackgroundResource(R.drawable.icon_intro);
			mSecondImageView.setBackgroundResource(R.drawable.icon_download_sel);
			mThirdImageView.setBackgroundResource(R.drawable.icon_qna_nml);
			mFirstTextView.setTextColor(getResources().getColor(R.color.main_nml));
			mSecondTextView.setTextColor(getResources().getColor(R.color.main_exe));
			mThirdTextView.setTextColor(getResources().getColor(R.color.main_nml));
		}else if(count == THIRD_TAB_COUNT){
			mFirstLinear.setBackgroundResource(R.drawable.intro_nml);
			mSecondLinear.setBackgroundResource(R.drawable.download_nml);
			mThirdLinear.setBackgroundResource(R.drawable.faq_sel);
			mFirstImageView.setBackgroundResource(R.drawable.icon_intro);
			mSecondImageView.setBackgroundResource(R.drawable.icon_download_nml);
			mThirdImageView.setBackgroundResource(R.drawable.icon_qna_sel);
			mFirstTextView.setTextColor(getResources().getColor(R.color.main_nml));
			mSecondTextView.setTextColor(getResources().getColor(R.color.main_nml));
			mThirdTextView.setTextColor(getResources().getColor(R.color.main_exe));
		}		
	}

	/**
	 * These setters take a string resource id that is resolved in the locale in force at the time
	 * of the call, and they need onCreate to have run so the view fields are set.
	 */
	public void setFirstTabText(int resID){
		mFirstTextView.setText(resID);
	}
	public void setSecondTabText(int resID){
		mSecondTextView.setText(resID);
	}
	public void setThirdTabText(int resID){
		mThirdTextView.setText(resID);
	}
	public void setRegionButtonText(int resID){
		mBtnGoRegion.setText(resID);
	}
}
