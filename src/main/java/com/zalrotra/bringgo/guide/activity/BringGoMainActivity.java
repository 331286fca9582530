/*
 * Runs a tabbed guide screen with three top tabs, and each tab switch rebuilds the screen by
 * replacing the content view. The first tab shows local HTML guide pages and downloadable PDF
 * manuals, the second checks whether the device can run the app, and the third is an FAQ list. The
 * region index and language code saved in SharedPreferences choose the pages, manual files,
 * device-list files and store pages. A device check runs as a chain: one AsyncTask fetches the
 * IOP-fail list, a Handler message starts a second task for the compatible list, and a final
 * message picks the outcome. Counters and flags carry state along that chain, so initValues must
 * reset them before each run.
 */
package com.zalrotra.bringgo.guide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.zalrotra.bringgo.guide.CustomAlertDialog;
import com.zalrotra.bringgo.guide.CustomListAlertDialog;
import com.zalrotra.bringgo.guide.DeviceListItem;
import com.zalrotra.bringgo.guide.FAQListItem;
import com.zalrotra.bringgo.guide.LogUtil;
import com.zalrotra.bringgo.guide.MarketData;
import com.zalrotra.bringgo.guide.MyClickable;
import com.zalrotra.bringgo.guide.R;
import com.zalrotra.bringgo.guide.opengl.GLSurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The PACKAGE_ region constants, NETWORK_ constants, the tab-count helpers and the selectFirstTab,
 * selectSecondTab, selectThirdTab and regionButtonClicked hooks used here are inherited from
 * EnActivity, which calls the hooks when its top tabs or region button are pressed.
 */
public class BringGoMainActivity extends EnActivity {
	/**
	 * Row indexes of the store list built for PACKAGE_CHN. They must follow the order in which the
	 * four MarketData rows are added, because getMarcketURL maps a clicked row back through them.
	 */
	private static final int POSITION_360_MARCKET = 0;
	private static final int POSITION_ANZHI = 1;
	private static final int POSITION_HIAPK = 2;
	private static final int POSITION_SAMSUNG_APPS = 3;
	/**
	 * Message code for mHandler. Together with LOADING_DIALOG_DISMISS, DOWNLOAD_LIST_FILE_FAILED,
	 * DOWNLOAD_IOPFAIL_LOAD_LIST_FINISH and DEVICE_CHECK_FROM_LIST_FINISH it must stay distinct
	 * (values 0 to 4), since handleMessage switches on them. Sharing 0 with
	 * DIALOG_DOWNLOAD_PROGRESS is harmless because that one is a dialog id.
	 */
	private static final int LOAD_GUIDE_WEB = 0;
	/**
	 * Asset URLs for the three guide web views. They are null until setHtmFiles fills them from
	 * the LANGUAGE preference, so onCreate calls it before any page loads.
	 */
	private String BRINGGO_GUIDE_HTM = null;
	private String BRINGGO_FUNCTION_HTM = null;
	private String BRINGGO_INSTALL_HTM = null;
	/**
	 * API level compared with Build.VERSION.SDK_INT in the fifth device check; level 10 or higher
	 * passes.
	 */
	private static final int MIN_SDK_VERSION = 10;
	/**
	 * Ids of the four guide sub-tabs, stored in mSubTabCount. Despite the names they are
	 * identifiers rather than counts, and loadWebAndSetUI and changeGuideSelectedTabUI branch on
	 * them.
	 */
	private static final int FUNCTION_SUBTAB_COUNT = 2;
	private static final int GUIDE_SUBTAB_COUNT = 1;
	private static final int INSTALL_SUBTAB_COUNT = 3;
	private static final int MANUAL_SUBTAB_COUNT = 4;
	private static final int LOADING_DIALOG_DISMISS = 1;
	/**
	 * Free bytes needed on the data partition. The check passes only when free space is strictly
	 * greater, so exactly 400,000,000 free bytes fails outside PACKAGE_KOR.
	 */
	private static final long REQUIRED_MEMORY_SIZE = 400000000;
	private static final long REQUIRED_MEMORY_SIZE_KOR = 5000000000L;
	/**
	 * Ids of the two sub-tabs on the device-check screen, stored in mDownloadSubTabCount.
	 */
	private static final int DOWNLOAD_SUBTAB_CHECK = 1;
	private static final int DOWNLOAD_SUBTAB_LIST = 2;
	private static final int DOWNLOAD_LIST_FILE_FAILED = 2;
	/**
	 * Number of local checks in CheckPossibleDevice. It sizes mIsPassed and mFailedReason, and
	 * only a device passing all five gets the success dialog.
	 */
	private static final int REQUIRED_PASS_COUNT = 5;
	private static final int DOWNLOAD_IOPFAIL_LOAD_LIST_FINISH = 3;
	private static final int DEVICE_CHECK_FROM_LIST_FINISH = 4;
	/**
	 * Number of FAQ entries. It sizes mFAQListItem and mIsListClicked and must match the number of
	 * pairs filled in setFAQDatumAndAddList, because that method adds every slot up to this count
	 * to the list.
	 */
	private static final int TOTAL_FAQ_COUNT = 22;
	/**
	 * Managed-dialog id passed to showDialog and dismissDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Pass or fail markers for the five checks, in the same order as mIsPassed slots 0 to 4:
	 * Bluetooth, OpenGL, free memory, data path, OS version.
	 */
	private ImageView mImageBlueToothCheck = null;
	private ImageView mImageOpenGLCheck = null;
	private ImageView mImageInternalMemoryCheck = null;
	private ImageView mImageDataPathCheck = null;
	private ImageView mImageAndroidOSVersionCheck = null;

	/**
	 * Views looked up from whichever layout is current. The tab callbacks replace the layout with
	 * setContentView, so initGuideViews or initDownloadViews reassigns them, and references from
	 * the other tab then point at views no longer on screen.
	 */
	private TextView mTextGuideTab = null;
	private TextView mTextFunctionTab = null;
	private TextView mTextInstallTab = null;
	private TextView mTextManualTab = null;
	private TextView mTextDeviceCheckTab = null;
	private TextView mTextDeviceListTab = null;
	private TextView mMoveText = null;
	private LinearLayout mManualButtonLinear = null;
	private LinearLayout mManualLinear = null;
	private LinearLayout mZalrotraInfoLinear = null;
	private LinearLayout mDeviceCheckLinear = null;
	private LinearLayout mDeviceListLinear = null;
	private LinearLayout mAlertLinear = null;
	private WebView mGuideWeb = null;
	private WebView mFunctionWeb = null;
	private WebView mInstallWeb = null;
	private ScrollView mScrollDownload = null;

	/**
	 * Five manual buttons, each a row with a flag image and a language label.
	 * setManualButtonTextAndButtonVisible fills and shows them per region, and mClickListener maps
	 * each one to a manual file.
	 */
	LinearLayout mBtnManualFirst = null;
	ImageView ivBtnManualFirst = null;
	TextView tvBtnManualFirst = null;

	LinearLayout mBtnManualSecond = null;
	ImageView ivBtnManualSecond = null;
	TextView tvBtnManualSecond = null;

	LinearLayout mBtnManualThird = null;
	ImageView ivBtnManualThird = null;
	TextView tvBtnManualThird = null;

	LinearLayout mBtnManualFourth = null;
	ImageView ivBtnManualFourth = null;
	TextView tvBtnManualFourth = null;

	LinearLayout mBtnManualFifth = null;
	ImageView ivBtnManualFifth = null;
	TextView tvBtnManualFifth = null;

	private Button mBtnCheckDevice = null;
	private Button mBtnDownlodBringGo = null;
	private Button mBtnCompatibleDevice = null;
	private Button mBtnInCompatibleDevice = null;
	/**
	 * mProgressDialog is replaced whenever a task creates a new one, and it is the dialog that the
	 * handler, the list tasks and the result paths dismiss. mManualDownloadDialog is the
	 * horizontal bar created in onCreateDialog.
	 */
	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mLoadingDialog = null;
	private ProgressDialog mManualDownloadDialog = null;

	/**
	 * Number of checks passed in the current run. initValues resets it, and onPostExecute compares
	 * it with REQUIRED_PASS_COUNT.
	 */
	private int mPassedCount = 0;
	/**
	 * Guide sub-tab currently shown. The click handler compares against it, so tapping the tab
	 * already shown does nothing.
	 */
	private int mSubTabCount = 0;
	private int mDownloadSubTabCount = 0;
	/**
	 * Line counts of the last downloaded compatible and IOP-fail files. getListCountFromFile adds
	 * to them instead of starting from zero, so they must be reset before each count; the counts
	 * then size the parsing arrays.
	 */
	private int mDeviceListCount = 0;
	private int mDeviceIOPFailListCount = 0;
	/**
	 * Open state of each FAQ row. The click handler keeps at most one entry true, and FAQAdapter
	 * shows an answer only for a true entry.
	 */
	private boolean[] mIsListClicked = null;
	/**
	 * Set from a background task when either list download throws. onPostExecute reads it to
	 * choose between parsing the list and posting the network error.
	 */
	private boolean mIsListFileDownloadFailed = false;
	/**
	 * Set when Build.MODEL matches an entry in the compatible list or the IOP-fail list. The
	 * DEVICE_CHECK_FROM_LIST_FINISH case tests support first, so a model found in both lists
	 * counts as supported.
	 */
	private boolean mIsDeviceSupport = false;
	private boolean mIsDeviceIOPFail = false;

	private FAQListItem[] mFAQListItem = null;
	private ArrayList<FAQListItem> mList = null;
	private GLSurfaceView mGLSurfaceView = null;

	private BluetoothAdapter mBTAdapter = null;
	/**
	 * Rows parsed from the last list file. Each download allocates one slot per line, so lines
	 * skipped for having fewer than three fields leave null slots at the end.
	 */
	private DeviceListItem[] mDeviceListItem = null;
	private String[] mSupportDeviceModelName = null;
	private String[] mIOPFailDeviceModelName = null;
	private String[] mFailedReason = null;
	/**
	 * Per-check results in the order Bluetooth, OpenGL, free memory, data path, OS version. The
	 * not-passed message numbers only the false entries.
	 */
	private boolean[] mIsPassed = null;
	private SharedPreferences mPreference = null;
	/**
	 * The app's external files directory with a trailing slash, so list file names can be joined
	 * to it by plain concatenation.
	 */
	private String mFilePath = null;
	/**
	 * Region-specific list file names chosen by setFileListData. Each name is used both for the
	 * remote file and for the local copy.
	 */
	private String mSupportFileName = null;
	private String mUnSupportFileName = null;
	private String mIOPFailFileName = null;

	private CustomAlertDialog mNetworkErrorDialog = null;
	private CustomAlertDialog mIOPFailDialog = null;
	private CustomAlertDialog mExitDialog = null;
	private CustomAlertDialog mLoadManualErrorDialog = null;
	private CustomAlertDialog mTestResultDialog = null;
	private CustomAlertDialog mNotPassedDialog = null;
	private CustomAlertDialog mNetworkNoneDialog = null;
	private CustomAlertDialog mDataNetworkDialog = null;

	/**
	 * Manual chosen by the last button press. It is kept in a field because the mobile-data dialog
	 * starts the download later, and DownloadManualAsync reads it to name, check and open the
	 * local file.
	 */
	private String mManualFileName = null;
	/**
	 * Created on the main thread when the activity is constructed, so messages sent from a
	 * background task run handleMessage on the main thread, where web views and dialogs may be
	 * touched. It also chains the device-check tasks: each step ends by posting the message that
	 * starts the next one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// One of the list downloads failed. The error dialog's button finishes the activity.
			case DOWNLOAD_LIST_FILE_FAILED:
				setNetworkErrorDialog();
				break;

			// The IOP-fail list is parsed, so the compatible list is fetched next. The progress
			// dialog shown by the first task stays up until the second task ends.
			case DOWNLOAD_IOPFAIL_LOAD_LIST_FINISH:
				new DownloadSupportFileAndLoadListAsync().execute(null, null,
						null);
				break;

			// Both lists are parsed. For example, a model found only in the IOP-fail list gets the
			// notice dialog, and a model in neither list runs the five local checks.
			case DEVICE_CHECK_FROM_LIST_FINISH:
				LogUtil.e("DEVICE_CHECK_FROM_LIST_FINISH");
				if (mIsDeviceSupport) {
					new SupportDeviceAsync().execute(null, null, null);
				} else if (mIsDeviceIOPFail) {
					setIOPFailDialog();
				} else {
					// Disabled so a second check cannot start while this one runs.
					// mNotPassedListener, mTestResultPositive and mTestResultNegative enable it
					// again.
					mBtnCheckDevice.setEnabled(false);
					new CheckPossibleDevice().execute(null, null, null);
				}

				break;

			// Sent by AsyncGuideWebView. Loading all three pages here keeps the WebView calls on
			// the main thread, and the dismiss message is queued after them.
			case LOAD_GUIDE_WEB:
				LoadGuideWeb(mGuideWeb, BRINGGO_GUIDE_HTM);
				LoadGuideWeb(mFunctionWeb, BRINGGO_FUNCTION_HTM);
				LoadGuideWeb(mInstallWeb, BRINGGO_INSTALL_HTM);

				mHandler.sendEmptyMessage(LOADING_DIALOG_DISMISS);
				break;

			// Keeps the loading dialog up for another 1.5 seconds after the pages start loading,
			// then shows the manual button row. A new local handler posts the delay, and inside
			// this case its name hides the field.
			case LOADING_DIALOG_DISMISS:
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						mManualButtonLinear.setVisibility(View.VISIBLE);
					}
				}, 1500);
				break;

			}
		}
	};
	/**
	 * One listener shared by every clickable view on all the layouts. It switches on the view id,
	 * so the guide, manual and device-check layouts all route here.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// PACKAGE is the region index chosen on the locale screen; it picks the manual file
			// for each button. A button with no file for the current region does nothing. Third to
			// fifth buttons exist only for PACKAGE_EUR.
			int language_package = mPreference.getInt("PACKAGE", 0);

			switch (v.getId()) {
			case R.id.guide_tab:
				// Switching sub-tab loads its page, shows only its panel and scrolls to the top. A
				// tap on the sub-tab already shown is ignored.
				if (getSubTabCount() != GUIDE_SUBTAB_COUNT) {
					setSubTabCount(GUIDE_SUBTAB_COUNT);
					changeGuideSelectedTabUI(GUIDE_SUBTAB_COUNT);
					loadWebAndSetUI(GUIDE_SUBTAB_COUNT);

					mGuideWeb.scrollTo(0, 0);
				}
				break;
			case R.id.function_tab:
				if (getSubTabCount() != FUNCTION_SUBTAB_COUNT) {
					setSubTabCount(FUNCTION_SUBTAB_COUNT);
					changeGuideSelectedTabUI(FUNCTION_SUBTAB_COUNT);
					loadWebAndSetUI(FUNCTION_SUBTAB_COUNT);

					mFunctionWeb.scrollTo(0, 0);
				}
				break;
			case R.id.install_tab:
				if (getSubTabCount() != INSTALL_SUBTAB_COUNT) {
					setSubTabCount(INSTALL_SUBTAB_COUNT);
					changeGuideSelectedTabUI(INSTALL_SUBTAB_COUNT);
					loadWebAndSetUI(INSTALL_SUBTAB_COUNT);

					mInstallWeb.scrollTo(0, 0);
				}
				break;
			case R.id.manual_tab:
				if (getSubTabCount() != MANUAL_SUBTAB_COUNT) {
					setSubTabCount(MANUAL_SUBTAB_COUNT);
					changeGuideSelectedTabUI(MANUAL_SUBTAB_COUNT);
					loadWebAndSetUI(MANUAL_SUBTAB_COUNT);

					// The manual sub-tab loads no page. It shows the manual panel and labels and
					// shows the buttons for the saved region.
					setManualButtonTextAndButtonVisible();
				}
				break;
			// Each region has its own file names. The chosen name is appended to the download base
			// URL and is also used as the local file name.
			case R.id.btn_first:
				if (language_package == PACKAGE_KOR) {
					// KOREAN
					downloadManual("BringGo_KOR_KR_UserManual.pdf");
				} else if (language_package == PACKAGE_AUS) {
					// AUSTRALIA
					downloadManual("BringGo_AU_ENAU_UserManual.pdf");
				} else if (language_package == PACKAGE_BRA) {
					// BRAZIL
					downloadManual("BringGo_BRA_POBR_UserManual.pdf");
				} else if (language_package == PACKAGE_NAM) {
					// NORTH AMERICA
					downloadManual("BringGo_NAM_ENUS_UserManual.pdf");
				} else if (language_package == PACKAGE_EUR) {
					// EUROPE
					downloadManual("BringGo_EU_ENUK_UserManual.pdf");
				} else if (language_package == PACKAGE_THA) {
					downloadManual("BringGo_THI_THI_UserManual.pdf");
				} else if (language_package == PACKAGE_RUS) {
					downloadManual("BringGo_RUS_RU_UserManual.pdf");
				} else if (language_package == PACKAGE_MEX) {
					downloadManual("BringGo_MEX_ES_UserManual.pdf");
				} else if (language_package == PACKAGE_SAM) {
					// SAM_ES
					downloadManual("BringGo_SAM_ES_UserManual.pdf");
				} else if (language_package == PACKAGE_SAF) {
					// SAF_ENUK
					downloadManual("BringGo_SAF_ENUK_UserManual.pdf");
				} else if (language_package == PACKAGE_MEA) {
					downloadManual("BringGo_MIA_AR_UserManual.pdf");
				} else if (language_package == PACKAGE_CHN) {
					downloadManual("BringGo_CHN_CN_UserManual.pdf");
				}
				break;
			case R.id.btn_second:
				if (language_package == PACKAGE_KOR) {
					// KOREAN
					downloadManual("BringGo_KOR_ENUS_UserManual.pdf");
				} else if (language_package == PACKAGE_BRA) {
					// BRAZIL
					downloadManual("BringGo_BR_ENUK_UserManual.pdf");
				} else if (language_package == PACKAGE_EUR) {
					// EUROPE
					downloadManual("BringGo_EU_UserManual_DE.pdf");
				} else if (language_package == PACKAGE_THA) {
					downloadManual("BringGo_THI_ENUS_UserManual.pdf");
				} else if (language_package == PACKAGE_RUS) {
					downloadManual("BringGo_RUS_ENUK_UserManual.pdf");
				} else if (language_package == PACKAGE_MEX) {
					downloadManual("BringGo_MEX_ENUS_UserManual.pdf");
				} else if (language_package == PACKAGE_SAM) {
					// SAM_ES
					downloadManual("BringGo_SAM_ENUK_UserManual.pdf");
				} else if (language_package == PACKAGE_MEA) {
					downloadManual("BringGo_MIA_ENUS_UserManual.pdf");
				} else if (language_package == PACKAGE_CHN) {
					downloadManual("BringGo_CHN_ENUS_UserManual.pdf");
				}
				break;
			case R.id.btn_third:
				if (language_package == PACKAGE_EUR) {
					downloadManual("BringGo_EU_FR_UserManual.pdf");
				}
				break;
			case R.id.btn_fourth:
				if (language_package == PACKAGE_EUR) {
					downloadManual("BringGo_EU_ES_UserManual.pdf");
				}
				break;
			case R.id.btn_fifth:
				if (language_package == PACKAGE_EUR) {
					downloadManual("BringGo_EU_IT_UserManual_IT.pdf");
				}
				break;

			case R.id.device_check_tab:
				if (getDownloadSubTabCount() != DOWNLOAD_SUBTAB_CHECK) {
					setDownloadSubTabCount(DOWNLOAD_SUBTAB_CHECK);
					changeDownloadSelectedTabUI(DOWNLOAD_SUBTAB_CHECK);
				}
				break;
			case R.id.device_list_tab:
				if (getDownloadSubTabCount() != DOWNLOAD_SUBTAB_LIST) {
					setDownloadSubTabCount(DOWNLOAD_SUBTAB_LIST);
					changeDownloadSelectedTabUI(DOWNLOAD_SUBTAB_LIST);
				}

				break;
			// Clears the counters and flags left from an earlier run before the chained tasks
			// start. The line counts only accumulate, so skipping this would oversize the arrays.
			case R.id.btn_check_device:
				initValues();
				new DownloadIOPFailFileAndLoadListAsync().execute(null, null,
						null);
				break;
			case R.id.btn_bringgo_download:
				int preferencePackage = mPreference.getInt("PACKAGE", 0);
				// PACKAGE_EUR and PACKAGE_CHN choose between several store pages in a dialog; every other
				// region goes straight to its store page.
				if (preferencePackage == PACKAGE_EUR) {
					// Each row opens a store page with ACTION_VIEW. Row 0 is the first MarketData
					// added, so the order of list.add and the position test below must agree.
					CustomListAlertDialog marketAlertDialog = new CustomListAlertDialog(
							BringGoMainActivity.this);
					marketAlertDialog.setContentView(R.layout.custom_list_dialog);
					marketAlertDialog.dialogShow();

					ArrayList<MarketData> list = new ArrayList<MarketData>();
					MarketData market1 = new MarketData(
							R.drawable.app_icon_weurope, getResources()
									.getString(R.string.western_europe));
					MarketData market2 = new MarketData(
							R.drawable.app_icon_eeurope, getResources()
									.getString(R.string.eastern_europe));
					list.add(market1);
					list.add(market2);

					SelectMarketAdapter marcketAdapter = new SelectMarketAdapter(
							BringGoMainActivity.this, R.layout.marcket_row, list);
					ListView listView = (ListView) marketAlertDialog
							.findViewById(R.id.marcket_list);
					TextView textView = (TextView) marketAlertDialog
							.findViewById(R.id.dialog_title);
					textView.setText(getResources().getString(
							R.string.select_location));
					listView.setAdapter(marcketAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {
								// Western Europe
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("https://play.google.com/store/apps/details?id=gogo3.enwe"));
								startActivity(intent);
							} else {
								// Eastern Europe
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("https://play.google.com/store/apps/details?id=gogo3.enee"));
								startActivity(intent);
							}
							marketAlertDialog.dismiss();
						}
					});
				} else if (preferencePackage == PACKAGE_CHN) {
					// Four store rows, added in the order of the POSITION_ constants.
					// getMarcketURL turns the clicked row into its page address.
					LayoutInflater layout2 = getLayoutInflater();
					View view = layout2.inflate(R.layout.marcket_main, null);

					final AlertDialog marcketsAlertDialog = new AlertDialog.Builder(
							BringGoMainActivity.this).setTitle(
							getResources().getString(R.string.marckets)).setView(
							view).show();

					ArrayList<MarketData> list = new ArrayList<MarketData>();
					MarketData marcket1 = new MarketData(
							R.drawable.marcket_icon_360, getResources()
									.getString(R.string.marcket_name_360));
					MarketData marcket2 = new MarketData(
							R.drawable.marcket_icon_anzhi, getResources()
									.getString(R.string.marcket_name_anzhi));
					MarketData marcket3 = new MarketData(
							R.drawable.marcket_icon_hiapk, getResources()
									.getString(R.string.marcket_name_hiapk));
					MarketData marcket4 = new MarketData(
							R.drawable.marcket_icon_samsung_apps,
							getResources().getString(R.string.marcket_name_samsung_apps));
					
					list.add(marcket1);
					list.add(marcket2);
					list.add(marcket3);
					list.add(marcket4);

					MarcketAdapter marcketAdapter = new MarcketAdapter(
							BringGoMainActivity.this, R.layout.marcket_row, list);
					ListView listView = (ListView) view
							.findViewById(R.id.marcket_list);
					listView.setAdapter(marcketAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
	
							String url = getMarcketURL(position);
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
	
							marcketsAlertDialog.dismiss();
						}
					});
				} else {
					gotoGoogleMarket(preferencePackage, 0);
				}
				break;
			// Opens the device list screen. The boolean extra selects the compatible list here,
			// and the incompatible button below passes false.
			case R.id.btn_possible_device:
				Intent intent = new Intent(BringGoMainActivity.this,
						DeviceListActivity.class);
				intent.putExtra("is_support_device_list", true);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.btn_impossible_device:
				Intent unSupportIntent = new Intent(BringGoMainActivity.this,
						DeviceListActivity.class);
				unSupportIntent.putExtra("is_support_device_list", false);
				startActivity(unSupportIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			}
		}
	};

	/**
	 * Shows exactly one guide panel for the given sub-tab. The manual sub-tab shows the manual and
	 * info panels together and loads no page, and an unknown id changes nothing. Each web sub-tab
	 * reloads its page every time it is selected.
	 */
	private void loadWebAndSetUI(int currentSubTab) {
		if (currentSubTab == GUIDE_SUBTAB_COUNT) {
			LoadGuideWeb(mGuideWeb, BRINGGO_GUIDE_HTM);
			mGuideWeb.setVisibility(View.VISIBLE);
			mFunctionWeb.setVisibility(View.GONE);
			mInstallWeb.setVisibility(View.GONE);
			mManualLinear.setVisibility(View.GONE);
			mZalrotraInfoLinear.setVisibility(View.GONE);
		} else if (currentSubTab == FUNCTION_SUBTAB_COUNT) {
			LoadGuideWeb(mFunctionWeb, BRINGGO_FUNCTION_HTM);
			mGuideWeb.setVisibility(View.GONE);
			mFunctionWeb.setVisibility(View.VISIBLE);
			mInstallWeb.setVisibility(View.GONE);
			mManualLinear.setVisibility(View.GONE);
			mZalrotraInfoLinear.setVisibility(View.GONE);
		} else if (currentSubTab == INSTALL_SUBTAB_COUNT) {
			LoadGuideWeb(mInstallWeb, BRINGGO_INSTALL_HTM);
			mGuideWeb.setVisibility(View.GONE);
			mFunctionWeb.setVisibility(View.GONE);
			mInstallWeb.setVisibility(View.VISIBLE);
			mManualLinear.setVisibility(View.GONE);
			mZalrotraInfoLinear.setVisibility(View.GONE);
		} else if (currentSubTab == MANUAL_SUBTAB_COUNT) {
			mGuideWeb.setVisibility(View.GONE);
			mFunctionWeb.setVisibility(View.GONE);
			mInstallWeb.setVisibility(View.GONE);
			mManualLinear.setVisibility(View.VISIBLE);
			mZalrotraInfoLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the LANGUAGE preference to the three asset pages. "ko" uses the unsuffixed files and
	 * "pt" the _br files, and any other code, or an unset preference, falls back to the English
	 * pages.
	 */
	private void setHtmFiles() {
		String language = mPreference.getString("LANGUAGE", "");

		if (language.equals("zh")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_chn.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_chn.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_chn.htm";
		} else if (language.equals("ko")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install.htm";
		} else if (language.equals("en")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_eng.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_eng.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_eng.htm";
		} else if (language.equals("fr")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_fr.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_fr.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_fr.htm";
		} else if (language.equals("de")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_de.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_de.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_de.htm";
		} else if (language.equals("it")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_it.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_it.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_it.htm";
		} else if (language.equals("pt")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_br.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_br.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_br.htm";
		} else if (language.equals("es")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_es.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_es.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_es.htm";
		} else if (language.equals("ar")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_ar.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_ar.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_ar.htm";
		} else if (language.equals("ru")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_ru.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_ru.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_ru.htm";
		} else if (language.equals("th")) {
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_th.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_th.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_th.htm";
		} else { 			
			BRINGGO_GUIDE_HTM = "file:///android_asset/BringGo_guide_eng.htm";
			BRINGGO_FUNCTION_HTM = "file:///android_asset/BringGo_function_eng.htm";
			BRINGGO_INSTALL_HTM = "file:///android_asset/BringGo_install_eng.htm";
		}
	}

	/**
	 * Order matters here. Preferences must be read before the file names and page paths are
	 * chosen, initGuideViews must run before the sub-tab styling, and the pages load only after
	 * AsyncGuideWebView posts its message. If IS_FIRST has never been set true, the activity hands
	 * off to the region chooser and finishes, after doing the work above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPreference = getSharedPreferences("BringGo_Guide", MODE_PRIVATE);
		mFilePath = getExternalFilesDir(null).getAbsolutePath() + "/";

		setFileListData();
		setFirstTabText(R.string.first_tab);
		setSecondTabText(R.string.second_tab);
		setThirdTabText(R.string.third_tab);
		setRegionButtonText(R.string.region);

		setTabCount(FIRST_TAB_COUNT);
		changeSelectedTabUI(FIRST_TAB_COUNT);

		setHtmFiles();

		initGuideViews();
		setSubTabCount(GUIDE_SUBTAB_COUNT);
		changeGuideSelectedTabUI(GUIDE_SUBTAB_COUNT);
		mGuideWeb.scrollTo(0, 0);

		// Kept for the OpenGL check, which calls init on it.
		mGLSurfaceView = new GLSurfaceView(this);
		// Null when the device has no Bluetooth hardware, which is the only thing checkBlueTooth
		// tests.
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();

		new AsyncGuideWebView().execute(null, null, null);

		if (!mPreference.getBoolean("IS_FIRST", false)) {
			Intent intent = new Intent(this, SelectLocaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Dismisses any progress dialogs still open before the window goes away; a dialog left showing
	 * when its activity is destroyed leaks its window.
	 */
	@Override
	public void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Adapter for the region chooser rows. It reuses a recycled row view when one is given and
	 * only rebinds the icon and name. getItem returns the row's name, not its MarketData.
	 */
	public class SelectMarketAdapter extends BaseAdapter {
		Context context;
		ArrayList<MarketData> src;
		int layout;
		LayoutInflater inflater;

		public SelectMarketAdapter(Context context, int layout,
				ArrayList<MarketData> src) {
			this.context = context;
			this.src = src;
			this.layout = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return src.size();
		}

		@Override
		public Object getItem(int position) {
			return src.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}

			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.text);

			image.setImageResource(src.get(position).getIconId());
			text.setText(src.get(position).getName());

			return convertView;
		}
	}

	/**
	 * Same row binding as SelectMarketAdapter, used for the store list shown in a plain
	 * AlertDialog.
	 */
	public class MarcketAdapter extends BaseAdapter {
		Context context;
		ArrayList<MarketData> src;
		int layout;
		LayoutInflater inflater;

		public MarcketAdapter(Context context, int layout,
				ArrayList<MarketData> src) {
			this.context = context;
			this.src = src;
			this.layout = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return src.size();
		}

		@Override
		public Object getItem(int position) {
			return src.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}

			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.text);

			image.setImageResource(src.get(position).getIconId());
			text.setText(src.get(position).getName());

			return convertView;
		}
	}

	/**
	 * Returns to the region chooser and finishes this activity, so nothing built from the old
	 * PACKAGE and LANGUAGE preferences stays on screen.
	 */
	@Override
	public void regionButtonClicked() {
		Intent intent = new Intent(this, SelectLocaleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Back asks for confirmation instead of closing; only the dialog's yes button finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		setExitDialog();
	}

	/**
	 * Tab switches replace the whole content view, so the guide views are looked up again and the
	 * pages reloaded through AsyncGuideWebView. Selecting the tab already shown does nothing.
	 */
	@Override
	public void selectFirstTab() {
		if (getTabCount() != FIRST_TAB_COUNT) {
			setContentView(R.layout.activity_main);

			setTabCount(FIRST_TAB_COUNT);
			changeSelectedTabUI(FIRST_TAB_COUNT);

			initGuideViews();
			setSubTabCount(GUIDE_SUBTAB_COUNT);
			changeGuideSelectedTabUI(GUIDE_SUBTAB_COUNT);
			mGuideWeb.scrollTo(0, 0);
			new AsyncGuideWebView().execute(null, null, null);
		}
	}

	/**
	 * Rebuilds the device-check screen from its layout with the download button disabled; results
	 * from an earlier check are not restored.
	 */
	@Override
	public void selectSecondTab() {
		if (getTabCount() != SECOND_TAB_COUNT) {
			setContentView(R.layout.activity_download);

			setTabCount(SECOND_TAB_COUNT);
			changeSelectedTabUI(SECOND_TAB_COUNT);

			initDownloadViews();
			setDownloadSubTabCount(DOWNLOAD_SUBTAB_CHECK);
			changeDownloadSelectedTabUI(DOWNLOAD_SUBTAB_CHECK);
		}
	}
	
	/**
	 * Builds the FAQ list each time the tab is entered, with every answer collapsed.
	 */
	@Override
	public void selectThirdTab() {
		if (getTabCount() != THIRD_TAB_COUNT) {
			setContentView(R.layout.activity_faq);
			
			setTabCount(THIRD_TAB_COUNT);
			changeSelectedTabUI(THIRD_TAB_COUNT);
			
			mIsListClicked = new boolean[TOTAL_FAQ_COUNT];
			for (int i = 0; i < TOTAL_FAQ_COUNT; i++) {
				mIsListClicked[i] = false;
			}
			
			mFAQListItem = new FAQListItem[TOTAL_FAQ_COUNT];
			mList = new ArrayList<FAQListItem>();
			// The adapter holds mList itself, so filling the list before setAdapter is enough for
			// the rows to appear.
			final FAQAdapter faqAdapter = new FAQAdapter(this, R.layout.faq_list_item, mList);
			final ListView faqList = (ListView) findViewById(R.id.lv_faq);
			
			setFAQDatumAndAddList();
			
			faqList.setAdapter(faqAdapter);
			faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
					// Finds the open row: position ends as the last true index, or 0 when no row
					// is open. For example, with nothing open, tapping row 3 opens it, and tapping
					// row 3 again closes it. With row 3 open, tapping row 5 closes 3 and opens 5.
					// Tapping row 0 with nothing open takes the same-position branch, where
					// isClickedItemExist being false opens it.
					int position = 0;
					boolean isClickedItemExist = false;
					for (int i = 0; i < TOTAL_FAQ_COUNT; i++) {
						if (mIsListClicked[i]) {
							isClickedItemExist = true;
							position = i;
						}
					}
					
					if (position != clickedPosition) {
						mIsListClicked[position] = false;
						mIsListClicked[clickedPosition] = true;
					} else {						
						if (!isClickedItemExist) {
							mIsListClicked[clickedPosition] = true;
						} else {
							mIsListClicked[clickedPosition] = false;	
						}
					}
					
					faqAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void setSubTabCount(int tab_count) {
		mSubTabCount = tab_count;
	}

	private int getSubTabCount() {
		return mSubTabCount;
	}

	private void setDownloadSubTabCount(int tab_count) {
		mDownloadSubTabCount = tab_count;
	}

	private int getDownloadSubTabCount() {
		return mDownloadSubTabCount;
	}

	/**
	 * Must run after setContentView(R.layout.activity_main), because findViewById only sees the
	 * current layout. It rebinds every guide field and attaches mClickListener to the tabs and
	 * manual buttons.
	 */
	private void initGuideViews() {
		mTextGuideTab = (TextView) findViewById(R.id.guide_tab);
		mTextFunctionTab = (TextView) findViewById(R.id.function_tab);
		mTextInstallTab = (TextView) findViewById(R.id.install_tab);
		mTextManualTab = (TextView) findViewById(R.id.manual_tab);
		mManualButtonLinear = (LinearLayout) findViewById(R.id.linear_manual_btn);
		mManualLinear = (LinearLayout) findViewById(R.id.manual_linear);
		mZalrotraInfoLinear = (LinearLayout) findViewById(R.id.zalrotra_info_linear);
		mGuideWeb = (WebView) findViewById(R.id.web_guide);
		mFunctionWeb = (WebView) findViewById(R.id.web_function);
		mInstallWeb = (WebView) findViewById(R.id.web_install);

		mBtnManualFirst = (LinearLayout) findViewById(R.id.btn_first);
		ivBtnManualFirst = (ImageView) findViewById(R.id.btn_first_flag);
		tvBtnManualFirst = (TextView) findViewById(R.id.btn_first_name);

		mBtnManualSecond = (LinearLayout) findViewById(R.id.btn_second);
		ivBtnManualSecond = (ImageView) findViewById(R.id.btn_second_flag);
		tvBtnManualSecond = (TextView) findViewById(R.id.btn_second_name);

		mBtnManualThird = (LinearLayout) findViewById(R.id.btn_third);
		ivBtnManualThird = (ImageView) findViewById(R.id.btn_third_flag);
		tvBtnManualThird = (TextView) findViewById(R.id.btn_third_name);
		
		mBtnManualFourth = (LinearLayout) findViewById(R.id.btn_fourth);
		ivBtnManualFourth = (ImageView) findViewById(R.id.btn_fourth_flag);
		tvBtnManualFourth = (TextView) findViewById(R.id.btn_fourth_name);
		
		mBtnManualFifth = (LinearLayout) findViewById(R.id.btn_fifth);
		ivBtnManualFifth = (ImageView) findViewById(R.id.btn_fifth_flag);
		tvBtnManualFifth = (TextView) findViewById(R.id.btn_fifth_name);

		mTextGuideTab.setOnClickListener(mClickListener);
		mTextFunctionTab.setOnClickListener(mClickListener);
		mTextInstallTab.setOnClickListener(mClickListener);
		mTextManualTab.setOnClickListener(mClickListener);
		mBtnManualFirst.setOnClickListener(mClickListener);
		mBtnManualSecond.setOnClickListener(mClickListener);
		mBtnManualThird.setOnClickListener(mClickListener);
		mBtnManualFourth.setOnClickListener(mClickListener);
		mBtnManualFifth.setOnClickListener(mClickListener);
	}

	/**
	 * Styling only: the chosen tab gets its selected background and the sub_exe text colour, and
	 * the other three get their normal look. Panel visibility is set separately in
	 * loadWebAndSetUI.
	 */
	public void changeGuideSelectedTabUI(int subTabCount) {
		if (subTabCount == GUIDE_SUBTAB_COUNT) {
			mTextGuideTab.setBackgroundResource(R.drawable.a_bar_sel);
			mTextFunctionTab.setBackgroundResource(R.drawable.b_bar_nml);
			mTextInstallTab.setBackgroundResource(R.drawable.c_nml);
			mTextManualTab.setBackgroundResource(R.drawable.d_nml);

			mTextGuideTab.setTextColor(getResources().getColor(R.color.sub_exe));
			mTextFunctionTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextInstallTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextManualTab.setTextColor(getResources().getColor(R.color.sub_nml));
		} else if (subTabCount == FUNCTION_SUBTAB_COUNT) {
			mTextGuideTab.setBackgroundResource(R.drawable.a_bar_nml);
			mTextFunctionTab.setBackgroundResource(R.drawable.b_bar_sel);
			mTextInstallTab.setBackgroundResource(R.drawable.c_nml);
			mTextManualTab.setBackgroundResource(R.drawable.d_nml);

			mTextGuideTab.setTextColor(getResources().getColor(R.color.sub_nml));
			mTextFunctionTab.setTextColor(getResources().getColor(
					R.color.sub_exe));
			mTextInstallTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextManualTab.setTextColor(getResources().getColor(R.color.sub_nml));

		} else if (subTabCount == INSTALL_SUBTAB_COUNT) {
			mTextGuideTab.setBackgroundResource(R.drawable.a_bar_nml);
			mTextFunctionTab.setBackgroundResource(R.drawable.b_bar_nml);
			mTextInstallTab.setBackgroundResource(R.drawable.c_sel);
			mTextManualTab.setBackgroundResource(R.drawable.d_nml);
			
			mTextGuideTab.setTextColor(getResources().getColor(R.color.sub_nml));
			mTextFunctionTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextInstallTab.setTextColor(getResources().getColor(
					R.color.sub_exe));
			mTextManualTab.setTextColor(getResources().getColor(R.color.sub_nml));
			
		} else if (subTabCount == MANUAL_SUBTAB_COUNT) {
			mTextGuideTab.setBackgroundResource(R.drawable.a_bar_nml);
			mTextFunctionTab.setBackgroundResource(R.drawable.b_bar_nml);
			mTextInstallTab.setBackgroundResource(R.drawable.c_nml);
			mTextManualTab.setBackgroundResource(R.drawable.d_sel);

			mTextGuideTab.setTextColor(getResources().getColor(R.color.sub_nml));
			mTextFunctionTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextInstallTab.setTextColor(getResources().getColor(R.color.sub_nml));
			mTextManualTab.setTextColor(getResources().getColor(R.color.sub_exe));
		}
	}

	/**
	 * Styles the two device-check sub-tabs and shows the matching panel. The alert row is visible
	 * only together with the check panel.
	 */
	private void changeDownloadSelectedTabUI(int subTabCount) {
		if (subTabCount == DOWNLOAD_SUBTAB_CHECK) {
			mTextDeviceCheckTab
					.setBackgroundResource(R.drawable.checking_tab_sel);
			mTextDeviceListTab
					.setBackgroundResource(R.drawable.compatible_list_nml);

			mTextDeviceCheckTab.setTextColor(getResources().getColor(
					R.color.sub_exe));
			mTextDeviceListTab.setTextColor(getResources().getColor(
					R.color.sub_nml));

			mAlertLinear.setVisibility(View.VISIBLE);
			mDeviceCheckLinear.setVisibility(View.VISIBLE);
			mDeviceListLinear.setVisibility(View.GONE);

		} else if (subTabCount == DOWNLOAD_SUBTAB_LIST) {
			mTextDeviceCheckTab
					.setBackgroundResource(R.drawable.checking_tab_nml);
			mTextDeviceListTab
					.setBackgroundResource(R.drawable.compatible_list_sel);

			mTextDeviceCheckTab.setTextColor(getResources().getColor(
					R.color.sub_nml));
			mTextDeviceListTab.setTextColor(getResources().getColor(
					R.color.sub_exe));

			mAlertLinear.setVisibility(View.GONE);
			mDeviceCheckLinear.setVisibility(View.GONE);
			mDeviceListLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the view up for fit-to-width pages with pinch zoom, then starts loading the URL.
	 * Built-in zoom is on, and the on-screen zoom buttons are hidden through reflection: by hiding
	 * the zoom controller's container before Honeycomb, and by calling
	 * setDisplayZoomControls(false) afterwards. A reflection failure is only printed, so the page
	 * still loads, with the buttons showing.
	 */
	private void LoadGuideWeb(WebView webview, String pageURL) {
		webview.setFocusable(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webview.setInitialScale(95);
		webview.getSettings().setUseWideViewPort(true); 

		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				ZoomButtonsController zoom_controll = (ZoomButtonsController) webview
						.getClass().getMethod("getZoomButtonsController")
						.invoke(webview);
				zoom_controll.getContainer().setVisibility(View.GONE);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			try {
				webview.getSettings().getClass()
						.getMethod("setDisplayZoomControls", boolean.class)
						.invoke(webview.getSettings(), false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		webview.loadUrl(pageURL);
	}

	/**
	 * PACKAGE_EUR and PACKAGE_CHN are not handled here because the caller shows a chooser for them.
	 * listCheckedPosition is not read.
	 */
	private void gotoGoogleMarket(int package_index, int listCheckedPosition) {
		String marketUrl = null;
		if (package_index == PACKAGE_KOR) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enko";

		} else if (package_index == PACKAGE_NAM) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.ennavcore2";

		} else if (package_index == PACKAGE_BRA) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enbr";

		} else if (package_index == PACKAGE_AUS) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enau";

		} else if (package_index == PACKAGE_THA) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enth";

		} else if (package_index == PACKAGE_RUS) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enru";

		} else if (package_index == PACKAGE_MEX) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enmx";

		} else if (package_index == PACKAGE_SAM) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.ensa";

		} else if (package_index == PACKAGE_SAF) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enoa";

		} else if (package_index == PACKAGE_MEA) {
			marketUrl = "https://play.google.com/store/apps/details?id=gogo3.enme";

		}

		// ACTION_VIEW on the store URL lets the system pick a store app or a browser to open it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketUrl));
		startActivity(intent);
	}

	/**
	 * getLeft and getTop are relative to the text's parent, so the scroll lands on the text when
	 * that parent is the scroll view's content.
	 */
	private void setScrollPosition(TextView text, ScrollView scroll) {
		int x = text.getLeft();
		int y = text.getTop();

		scroll.smoothScrollTo(x, y);
	}

	/**
	 * Binds the device-check layout and starts with the download button disabled and greyed out.
	 * Only SupportDeviceAsync or the success dialog's yes button enables it.
	 */
	private void initDownloadViews() {
		mScrollDownload = (ScrollView) findViewById(R.id.download_scroll_checkdevice);
		mTextDeviceCheckTab = (TextView) findViewById(R.id.device_check_tab);
		mTextDeviceListTab = (TextView) findViewById(R.id.device_list_tab); 
		mMoveText = (TextView) findViewById(R.id.move_text);
		mDeviceCheckLinear = (LinearLayout) findViewById(R.id.device_check_linear);
		mDeviceListLinear = (LinearLayout) findViewById(R.id.device_list_linear);

		mAlertLinear = (LinearLayout) findViewById(R.id.linear_alert);
		mImageBlueToothCheck = (ImageView) findViewById(R.id.iv_bluetooth_check);
		mImageOpenGLCheck = (ImageView) findViewById(R.id.iv_opengl_check);
		mImageInternalMemoryCheck = (ImageView) findViewById(R.id.iv_internal_memory_check);
		mImageDataPathCheck = (ImageView) findViewById(R.id.iv_data_path_check);
		mImageAndroidOSVersionCheck = (ImageView) findViewById(R.id.iv_os_version_check);
		mBtnCheckDevice = (Button) findViewById(R.id.btn_check_device);
		mBtnDownlodBringGo = (Button) findViewById(R.id.btn_bringgo_download);
		mBtnCompatibleDevice = (Button) findViewById(R.id.btn_possible_device);
		mBtnInCompatibleDevice = (Button) findViewById(R.id.btn_impossible_device);
		mBtnDownlodBringGo.setEnabled(false);

		mBtnDownlodBringGo.setBackgroundResource(R.drawable.toggle_downloading_inact);

		mTextDeviceCheckTab.setOnClickListener(mClickListener);
		mTextDeviceListTab.setOnClickListener(mClickListener);
		mBtnCheckDevice.setOnClickListener(mClickListener);
		mBtnDownlodBringGo.setOnClickListener(mClickListener);
		mBtnCompatibleDevice.setOnClickListener(mClickListener);
		mBtnInCompatibleDevice.setOnClickListener(mClickListener);
	}

	/**
	 * Reset for a new check run. The line counters must start at zero because getListCountFromFile
	 * only adds to them.
	 */
	private void initValues() {
		mDeviceListCount = 0;
		mDeviceIOPFailListCount = 0;
		mIsListFileDownloadFailed = false;
		mIsDeviceSupport = false;
		mIsDeviceIOPFail = false;
		mPassedCount = 0;
	}

	/**
	 * Index i holds the reason shown when mIsPassed[i] is false, so the order must follow the
	 * checks in CheckPossibleDevice.
	 */
	private void setFailText() {
		mFailedReason = new String[REQUIRED_PASS_COUNT];
		mFailedReason[0] = getResources().getString(
				R.string.fail_reason_1);
		mFailedReason[1] = getResources().getString(
				R.string.fail_reason_2);
		mFailedReason[2] = getResources().getString(
				R.string.fail_reason_3);
		mFailedReason[3] = getResources().getString(
				R.string.fail_reason_4);
		mFailedReason[4] = getResources().getString(
				R.string.fail_reason_5);
	}

	/**
	 * Passes when the device has a Bluetooth adapter at all; whether Bluetooth is switched on is
	 * not tested.
	 */
	private boolean checkBlueTooth() {
		boolean isDeviceSupportBluetooth = true;
		if (mBTAdapter == null) {
			isDeviceSupportBluetooth = false;
		}
		return isDeviceSupportBluetooth;
	}

	private boolean checkOpenGLInit() {
		boolean isOpenGLInit = mGLSurfaceView.init();
		return isOpenGLInit;
	}

	/**
	 * Passes only when the app's external files directory is both writable and readable.
	 */
	private boolean checkDataPath() {
		String filePath = getExternalFilesDir(null).getAbsolutePath();
		File file = new File(filePath);
		boolean isDataPathWriteableAndReadable = true;

		if (file.canWrite() && file.canRead()) {
			isDataPathWriteableAndReadable = true;
		} else {
			isDataPathWriteableAndReadable = false;
		}

		return isDataPathWriteableAndReadable;
	}

	private boolean checkAndroidOSVersion(int min_sdk_version) {
		boolean isOSVersionPossible = true;

		if (android.os.Build.VERSION.SDK_INT >= min_sdk_version) {
			isOSVersionPossible = true;
		} else {
			isOSVersionPossible = false;
		}

		return isOSVersionPossible;
	}

	/**
	 * Requires free space strictly greater than the region's requirement from
	 * getRequiredMemorySize.
	 */
	private boolean checkInternalMemorySize() {
		boolean isAvailableInternalMemorySize = true;

		if (getInternalMemorySize() > getRequiredMemorySize()) {
			isAvailableInternalMemorySize = true;
		} else {
			isAvailableInternalMemorySize = false;
		}

		return isAvailableInternalMemorySize;
	}

	/**
	 * Free bytes on the data partition, computed as available blocks times block size. Both are
	 * longs, so large partitions do not overflow. For example, 120,000 blocks of 4,096 bytes give
	 * 491,520,000, which is enough outside PACKAGE_KOR.
	 */
	private long getInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Replaces the local copy of one list file with the server's, then counts its lines and
	 * allocates mDeviceListItem with one slot per line. A non-200 response or an I/O error escapes
	 * as IOException, which the calling task turns into mIsListFileDownloadFailed. The finally
	 * block closes both streams in case the copy stopped early; closing an already closed stream
	 * has no effect.
	 */
	private void downloadListFileFromServer(String file_url, String file_name,
			String file_path, boolean isIOPFailFile) throws IOException {
		RandomAccessFile output = null;
		InputStream input = null;
		try {
			File file = new File(file_path + file_name);
			if (file.exists()) {
				file.delete();
			}

			if (!file.exists()) {
				file.createNewFile();
			}

			// The file was just recreated empty, so its length is 0 and the seek leaves writing at
			// the start.
			output = new RandomAccessFile(file.getAbsolutePath(), "rw");
			long fileSize = output.length();
			output.seek(fileSize);
			URL url = new URL(file_url);
			URLConnection conn = url.openConnection();
			HttpURLConnection httpurl = (HttpURLConnection) conn;
			httpurl.setRequestMethod("GET");
			httpurl.connect();

			if (httpurl.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = httpurl.getInputStream();
			} else {
				throw new IOException("Unexpected response code: "
						+ httpurl.getResponseCode());
			}

			byte data[] = new byte[1024];
			int count;

			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.close();
			input.close();

			// Which counter grows depends on isIOPFailFile. The array allocated for the IOP-fail
			// list here is replaced when the compatible list is downloaded next.
			getListCountFromFile(file_path + file_name, isIOPFailFile);
			if (isIOPFailFile) {
				mDeviceListItem = new DeviceListItem[mDeviceIOPFailListCount];
			} else {
				mDeviceListItem = new DeviceListItem[mDeviceListCount];
			}
			
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				// ignored
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Counts every line, including short ones that parsing later skips, by adding to the chosen
	 * field. For example, with the counter at 0, a 40-line file leaves it at 40; a second run
	 * without a reset would reach 80. It returns the field's value, or 0 if reading fails, even
	 * when the counter has already grown.
	 */
	private int getListCountFromFile(String filePath,
			boolean isIOPfailFile) {
		boolean isLineExist = false;
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			isLineExist = true;
			while (isLineExist) {
				if (bufferedReader.readLine() != null) {
					isLineExist = true;
					if (isIOPfailFile) {
						mDeviceIOPFailListCount++;
					} else {
						mDeviceListCount++;
					}
				} else {
					isLineExist = false;
				}
			}

			fileReader.close();
			bufferedReader.close();
			if (isIOPfailFile) {
				return mDeviceIOPFailListCount;
			} else {
				return mDeviceListCount;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Rereads the file and collects the third tab-separated field of each line that has at least
	 * three fields, into an array sized by the line count, then sets the matching device flag. For
	 * example, a line with fields a, b and m1 stores m1. If the file is missing, the flag is left
	 * unchanged.
	 */
	private void loadModelNameFromFile(String file_path, String file_name,
			boolean isIOPFailFile) {
		File file = new File(file_path + file_name);
		if (isIOPFailFile) {
			mIOPFailDeviceModelName = new String[mDeviceIOPFailListCount];
		} else {
			mSupportDeviceModelName = new String[mDeviceListCount];
		}

		int arrayCount = 0;
		try {
			Scanner sc = new Scanner(file);
			while (sc.hasNext()) {
				String[] listInfo = sc.nextLine().split("\t");
				if (listInfo.length < 3) {
					continue;
				}
				int capacity = isIOPFailFile ? mIOPFailDeviceModelName.length
						: mSupportDeviceModelName.length;
				// Stops at the array's size, so a file that grew after it was counted cannot
				// overflow the array.
				if (arrayCount >= capacity) {
					break;
				}
				if (isIOPFailFile) {
					mIOPFailDeviceModelName[arrayCount] = listInfo[2];
				} else {

					mSupportDeviceModelName[arrayCount] = listInfo[2];
				}
				arrayCount++;
			}
			sc.close();

			if (isIOPFailFile) {
				mIsDeviceIOPFail = isMyDeviceContain(mIOPFailDeviceModelName);
			} else {
				mIsDeviceSupport = isMyDeviceContain(mSupportDeviceModelName);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tests whether Build.MODEL contains each entry as a substring, so an entry matches any model
	 * name that includes it; for example, entry X100 matches model X100F. Null slots left by
	 * skipped short lines are passed over.
	 */
	private boolean isMyDeviceContain(String[] model_names) {
		boolean isMyDeviceSupport = false;
		String myDeviceModelName = Build.MODEL;

		for (int i = 0; i < model_names.length; i++) {
			if (model_names[i] != null
					&& myDeviceModelName.contains(model_names[i])) {
				isMyDeviceSupport = true;
			}
		}

		return isMyDeviceSupport;
	}

	public class FAQAdapter extends BaseAdapter {
		Context context;
		ArrayList<FAQListItem> src;
		int layout;
		LayoutInflater inflater;

		public FAQAdapter(Context context, int layout,
				ArrayList<FAQListItem> src) {
			this.context = context;
			this.src = src;
			this.layout = layout;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return src.size();
		}

		@Override
		public Object getItem(int position) {
			return src.get(position).getAnswer();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}

			TextView question = (TextView) convertView.findViewById(R.id.tv_faq_question);
			TextView answer = (TextView) convertView.findViewById(R.id.tv_faq_answer);

			question.setText(src.get(position).getQuestion());
			String answerStr = src.get(position).getAnswer();
			
			// LinkMovementMethod lets the clickable span receive taps. Setting the text as
			// SPANNABLE makes the cast to Spannable below hold.
			answer.setMovementMethod(LinkMovementMethod.getInstance());   
			answer.setText(answerStr, TextView.BufferType.SPANNABLE); 
			
			Spannable spans = (Spannable) answer.getText();
			
			if (answerStr.contains("http://")) {
				int startIndex = answerStr.indexOf("http://");
				int endIndex = 0;
				String resultSubString = answerStr.substring(startIndex);
				if (resultSubString.contains(".com") && resultSubString.contains(".html")) {
					endIndex = resultSubString.indexOf(".html") + ".html".length();
				} else if (resultSubString.contains(".com") && !resultSubString.contains(".html")) {
					endIndex = resultSubString.indexOf(".com/") + ".com/".length();
				}
				
			     MyClickable clickable = new MyClickable(BringGoMainActivity.this, resultSubString.substring(0, endIndex));
			     spans.setSpan(clickable, startIndex, endIndex + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if (mIsListClicked[position]) {
				answer.setVisibility(View.VISIBLE);
				question.setTextColor(getResources().getColor(R.color.faq_black));
			} else {
				answer.setVisibility(View.GONE);
				question.setTextColor(getResources().getColor(R.color.faq_gray));
			}
			
			// Keeps the answer from taking focus, so taps on the row still reach the list's item
			// click listener.
			answer.setFocusable(false);
			return convertView;
		}
	}
	
	/**
	 * Fills the 22 entries from string resources in order and appends them to mList, which the
	 * adapter already holds.
	 */
	private void setFAQDatumAndAddList() {
		mFAQListItem[0] = new FAQListItem(getString(R.string.faq_question_1), getString(R.string.faq_answer_1));
		mFAQListItem[1] = new FAQListItem(getString(R.string.faq_question_2), getString(R.string.faq_answer_2));
		mFAQListItem[2] = new FAQListItem(getString(R.string.faq_question_3), getString(R.string.faq_answer_3));
		mFAQListItem[3] = new FAQListItem(getString(R.string.faq_question_4), getString(R.string.faq_answer_4));
		mFAQListItem[4] = new FAQListItem(getString(R.string.faq_question_5), getString(R.string.faq_answer_5));
		mFAQListItem[5] = new FAQListItem(getString(R.string.faq_question_6), getString(R.string.faq_answer_6));
		mFAQListItem[6] = new FAQListItem(getString(R.string.faq_question_7), getString(R.string.faq_answer_7));
		mFAQListItem[7] = new FAQListItem(getString(R.string.faq_question_8), getString(R.string.faq_answer_8));
		mFAQListItem[8] = new FAQListItem(getString(R.string.faq_question_9), getString(R.string.faq_answer_9));
		mFAQListItem[9] = new FAQListItem(getString(R.string.faq_question_10), getString(R.string.faq_answer_10));
		mFAQListItem[10] = new FAQListItem(getString(R.string.faq_question_11), getString(R.string.faq_answer_11));
		mFAQListItem[11] = new FAQListItem(getString(R.string.faq_question_12), getString(R.string.faq_answer_12));
		mFAQListItem[12] = new FAQListItem(getString(R.string.faq_question_13), getString(R.string.faq_answer_13));
		mFAQListItem[13] = new FAQListItem(getString(R.string.faq_question_14), getString(R.string.faq_answer_14));
		mFAQListItem[14] = new FAQListItem(getString(R.string.faq_question_15), getString(R.string.faq_answer_15));
		mFAQListItem[15] = new FAQListItem(getString(R.string.faq_question_16), getString(R.string.faq_answer_16));
		mFAQListItem[16] = new FAQListItem(getString(R.string.faq_question_17), getString(R.string.faq_answer_17));
		mFAQListItem[17] = new FAQListItem(getString(R.string.faq_question_18), getString(R.string.faq_answer_18));
		mFAQListItem[18] = new FAQListItem(getString(R.string.faq_question_19), getString(R.string.faq_answer_19));
		mFAQListItem[19] = new FAQListItem(getString(R.string.faq_question_20), getString(R.string.faq_answer_20));
		mFAQListItem[20] = new FAQListItem(getString(R.string.faq_question_21), getString(R.string.faq_answer_21));
		mFAQListItem[21] = new FAQListItem(getString(R.string.faq_question_22), getString(R.string.faq_answer_22));
		
		for (int i = 0; i < TOTAL_FAQ_COUNT; i++) {
			mList.add(mFAQListItem[i]);
		}		
	}

	/**
	 * Picks the three list file names from the PACKAGE region index. It runs only in onCreate, so
	 * a region change takes effect when the activity is created again.
	 */
	private void setFileListData() {
		int package_index = mPreference.getInt("PACKAGE", 0);

		if (package_index == PACKAGE_KOR) {
			// KOREAN
			mSupportFileName = "compatible_devices_kr.txt";
			mUnSupportFileName = "incompatible_devices_kr.txt";
			mIOPFailFileName = "iop_fail_kr.txt";
		} else if (package_index == PACKAGE_AUS) {
			// AUSTRALIA
			mSupportFileName = "compatible_devices_au.txt";
			mUnSupportFileName = "incompatible_devices_au.txt";
			mIOPFailFileName = "iop_fail_au.txt";
		} else if (package_index == PACKAGE_BRA) {
			// BRAZIL
			mSupportFileName = "compatible_devices_br.txt";
			mUnSupportFileName = "incompatible_devices_br.txt";
			mIOPFailFileName = "iop_fail_br.txt";
		} else if (package_index == PACKAGE_NAM) {
			// NORTH AMERICA
			mSupportFileName = "compatible_devices_na.txt";
			mUnSupportFileName = "incompatible_devices_na.txt";
			mIOPFailFileName = "iop_fail_na.txt";
		} else if (package_index == PACKAGE_EUR) {
			// EUROPE
			mSupportFileName = "compatible_devices_eu.txt";
			mUnSupportFileName = "incompatible_devices_eu.txt";
			mIOPFailFileName = "iop_fail_eu.txt";
		} else if (package_index == PACKAGE_MEA) {
			// Middle East
			mSupportFileName = "compatible_devices_me.txt";
			mUnSupportFileName = "incompatible_devices_me.txt";
			mIOPFailFileName = "iop_fail_me.txt";
		} else if (package_index == PACKAGE_THA) {
			// Thailand
			mSupportFileName = "compatible_devices_th.txt";
			mUnSupportFileName = "incompatible_devices_th.txt";
			mIOPFailFileName = "iop_fail_th.txt";
		} else if (package_index == PACKAGE_MEX) {
			// Mexico
			mSupportFileName = "compatible_devices_mx.txt";
			mUnSupportFileName = "incompatible_devices_mx.txt";
			mIOPFailFileName = "iop_fail_mx.txt";
		} else if (package_index == PACKAGE_RUS) {
			// Russia
			mSupportFileName = "compatible_devices_ru.txt";
			mUnSupportFileName = "incompatible_devices_ru.txt";
			mIOPFailFileName = "iop_fail_ru.txt";
		} else if (package_index == PACKAGE_SAF) {
			mSupportFileName = "compatible_devices_oa.txt";
			mUnSupportFileName = "incompatible_devices_oa.txt";
			mIOPFailFileName = "iop_fail_oa.txt";
		} else if (package_index == PACKAGE_SAM) {
			// South America
			mSupportFileName = "compatible_devices_sa.txt";
			mUnSupportFileName = "incompatible_devices_sa.txt";
			mIOPFailFileName = "iop_fail_sa.txt";
		} else if (package_index == PACKAGE_CHN) {
			// China
			mSupportFileName = "compatible_devices_cn.txt";
			mUnSupportFileName = "incompatible_devices_cn.txt";
			mIOPFailFileName = "iop_fail_cn.txt";
		}
	}

	/**
	 * Parses the chosen list file into mDeviceListItem: each line with at least three
	 * tab-separated fields becomes one item built from its first three fields, shorter lines are
	 * skipped, and filling stops at the array's end. It then passes the same file to
	 * loadModelNameFromFile, which sets the device flag. A missing file skips both steps.
	 */
	private void loadDataFromFile(String file_path, boolean isIOPFailFile) {
		File file = null;

		if (isIOPFailFile) {
			file = new File(file_path + mIOPFailFileName);
		} else {
			file = new File(file_path + mSupportFileName);
		}

		try {
			int arrayCount = 0;
			Scanner sc = new Scanner(file);
			while (sc.hasNext()) {
				String[] listInfo = sc.nextLine().split("\t");
				if (listInfo.length < 3) {
					continue;
				}
				if (mDeviceListItem == null
						|| arrayCount >= mDeviceListItem.length) {
					break;
				}

				mDeviceListItem[arrayCount] = new DeviceListItem(listInfo[0],
						listInfo[1], listInfo[2]);

				arrayCount++;
			}
			sc.close();

			String fileName;
			if (isIOPFailFile) {
				fileName = mIOPFailFileName;
			} else {
				fileName = mSupportFileName;
			}

			loadModelNameFromFile(file_path, fileName, isIOPFailFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button count and flags follow the manual files mapped in mClickListener; only PACKAGE_EUR shows
	 * all five buttons.
	 */
	private void setManualButtonTextAndButtonVisible() {
		int packageIndex = mPreference.getInt("PACKAGE", 0);

		if (packageIndex == PACKAGE_KOR) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_korea);
			tvBtnManualFirst.setText(R.string.korean);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);

		} else if (packageIndex == PACKAGE_AUS) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.GONE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_australia);
			tvBtnManualFirst.setText(R.string.english);

		} else if (packageIndex == PACKAGE_BRA) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_brazil);
			tvBtnManualFirst.setText(R.string.portuguese);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);

		} else if (packageIndex == PACKAGE_NAM) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.GONE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_usa);
			tvBtnManualFirst.setText(R.string.english);

		} else if (packageIndex == PACKAGE_EUR) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.VISIBLE);
			mBtnManualFourth.setVisibility(View.VISIBLE);
			mBtnManualFifth.setVisibility(View.VISIBLE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_unitedkingdom);
			tvBtnManualFirst.setText(R.string.english);
			ivBtnManualSecond.setImageResource(R.drawable.flag_germany);
			tvBtnManualSecond.setText(R.string.german);
			ivBtnManualThird.setImageResource(R.drawable.flag_france);
			tvBtnManualThird.setText(R.string.french);
			ivBtnManualFourth.setImageResource(R.drawable.flag_spain);
			tvBtnManualFourth.setText(R.string.spanish);
			ivBtnManualFifth.setImageResource(R.drawable.flag_italy);
			tvBtnManualFifth.setText(R.string.italian);

		} else if (packageIndex == PACKAGE_THA) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_thailand);
			tvBtnManualFirst.setText(R.string.thailand);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);

		} else if (packageIndex == PACKAGE_MEX) {
			// MEXICO
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_mexico);
			tvBtnManualFirst.setText(R.string.spanish);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);

		} else if (packageIndex == PACKAGE_RUS) {
			// RUSSIA
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_russia);
			tvBtnManualFirst.setText(R.string.russia);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);

		} else if (packageIndex == PACKAGE_SAF) {
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.GONE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_unitedkingdom);
			tvBtnManualFirst.setText(R.string.english); 
		} else if (packageIndex == PACKAGE_SAM) {
			// LATIN AMERICA
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_spain);
			tvBtnManualFirst.setText(R.string.spanish);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);
		} else if (packageIndex == PACKAGE_MEA) {
			// Middle East
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_arab_league);
			tvBtnManualFirst.setText(R.string.arabic);
			ivBtnManualSecond.setImageResource(R.drawable.flag_unitedkingdom);
			tvBtnManualSecond.setText(R.string.english);
		} else if (packageIndex == PACKAGE_CHN) {
			// Chinease
			mBtnManualFirst.setVisibility(View.VISIBLE);
			mBtnManualSecond.setVisibility(View.VISIBLE);
			mBtnManualThird.setVisibility(View.GONE);
			mBtnManualFourth.setVisibility(View.GONE);
			mBtnManualFifth.setVisibility(View.GONE);

			ivBtnManualFirst.setImageResource(R.drawable.flag_china);
			tvBtnManualFirst.setText(R.string.chinease);
			ivBtnManualSecond.setImageResource(R.drawable.flag_usa);
			tvBtnManualSecond.setText(R.string.english);
		}
	}

	/**
	 * Shows the loading dialog on the main thread, then only posts LOAD_GUIDE_WEB. The pages load
	 * in the handler on the main thread, and the dialog is dismissed from there after a delay.
	 */
	private class AsyncGuideWebView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = createProgressDialog(BringGoMainActivity.this);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			mHandler.sendEmptyMessage(LOAD_GUIDE_WEB);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Second step of the check. It downloads the compatible list in the background, then on the
	 * main thread dismisses the progress dialog and either parses the list and posts
	 * DEVICE_CHECK_FROM_LIST_FINISH or posts the download failure.
	 */
	private class DownloadSupportFileAndLoadListAsync extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				downloadListFileFromServer(
						"http://downloads.example/iporder/DEVICEORDER/"
								+ mSupportFileName, mSupportFileName,
						mFilePath, false);
			} catch (IOException e) {
				mIsListFileDownloadFailed = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			if (!mIsListFileDownloadFailed) {
				loadDataFromFile(mFilePath, false);
				mHandler.sendEmptyMessage(DEVICE_CHECK_FROM_LIST_FINISH);
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_LIST_FILE_FAILED);
			}
		}
	}

	/**
	 * First step of the check. It shows the progress dialog and downloads the IOP-fail list; on
	 * success it parses the list and posts DOWNLOAD_IOPFAIL_LOAD_LIST_FINISH, so the handler
	 * starts the second step.
	 */
	private class DownloadIOPFailFileAndLoadListAsync extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = createProgressDialog(BringGoMainActivity.this);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				downloadListFileFromServer(
						"http://downloads.example/iporder/DEVICEORDER/"
								+ mIOPFailFileName, mIOPFailFileName, mFilePath,
						true);
			} catch (IOException e) {
				mIsListFileDownloadFailed = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!mIsListFileDownloadFailed) {
				loadDataFromFile(mFilePath, true);
				// Reset after parsing, because the count has already sized the arrays and the next
				// check must count from zero.
				mDeviceIOPFailListCount = 0;
				mHandler.sendEmptyMessage(DOWNLOAD_IOPFAIL_LOAD_LIST_FINISH);
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_LIST_FILE_FAILED);
			}
		}
	}

	/**
	 * Used for a model on the compatible list: it marks all five checks passed without running
	 * them, enables the download button and scrolls to the text beside it.
	 */
	private class SupportDeviceAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mImageBlueToothCheck.setBackgroundResource(R.drawable.button_pass);
					mImageOpenGLCheck.setBackgroundResource(R.drawable.button_pass);
					mImageInternalMemoryCheck.setBackgroundResource(R.drawable.button_pass);
					mImageDataPathCheck.setBackgroundResource(R.drawable.button_pass);
					mImageAndroidOSVersionCheck.setBackgroundResource(R.drawable.button_pass);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mBtnDownlodBringGo.setBackgroundResource(R.drawable.downloading_toggle);
			mBtnDownlodBringGo.setEnabled(true);
			setScrollPosition(mMoveText, mScrollDownload);

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Runs the five checks in the background. Each result goes into mIsPassed and mPassedCount,
	 * and each marker change is posted to the main thread. AsyncTask makes these writes visible to
	 * onPostExecute, which shows the success dialog when all five pass and a numbered list of
	 * failed checks otherwise.
	 */
	private class CheckPossibleDevice extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mIsPassed = new boolean[REQUIRED_PASS_COUNT];
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			if (checkBlueTooth()) {
				mIsPassed[0] = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageBlueToothCheck
								.setBackgroundResource(R.drawable.button_pass);
					}
				});
				mPassedCount++;
			} else {
				mIsPassed[0] = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageBlueToothCheck
								.setBackgroundResource(R.drawable.button_fail);
					}
				});
			}

			if (checkOpenGLInit()) {
				mIsPassed[1] = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageOpenGLCheck
								.setBackgroundResource(R.drawable.button_pass);
					}
				});
				mPassedCount++;
			} else {
				mIsPassed[1] = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageOpenGLCheck
								.setBackgroundResource(R.drawable.button_fail);
					}
				});
			}

			if (checkInternalMemorySize()) {
				mIsPassed[2] = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageInternalMemoryCheck
								.setBackgroundResource(R.drawable.button_pass);
					}
				});
				mPassedCount++;
			} else {
				mIsPassed[2] = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageInternalMemoryCheck
								.setBackgroundResource(R.drawable.button_fail);
					}
				});
			}

			if (checkDataPath()) {
				mIsPassed[3] = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageDataPathCheck
								.setBackgroundResource(R.drawable.button_pass);
					}
				});
				mPassedCount++;
			} else {
				mIsPassed[3] = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageDataPathCheck
								.setBackgroundResource(R.drawable.button_fail);
					}
				});
			}

			if (checkAndroidOSVersion(MIN_SDK_VERSION)) {
				mIsPassed[4] = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageAndroidOSVersionCheck
								.setBackgroundResource(R.drawable.button_pass);
					}
				});
				mPassedCount++;
			} else {
				mIsPassed[4] = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageAndroidOSVersionCheck
								.setBackgroundResource(R.drawable.button_fail);
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// For example, if only OpenGL and the data path fail, the message is the fail_reason
			// text, a blank line, then "1. " with fail_reason_2 and "2. " with fail_reason_4, and
			// the download button stays disabled.
			if (mPassedCount != REQUIRED_PASS_COUNT) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				mBtnDownlodBringGo.setBackgroundResource(R.drawable.toggle_downloading_inact);
				mBtnDownlodBringGo.setEnabled(false);
				StringBuilder stringBuilder = new StringBuilder();
				int index = 0;
				setFailText();
				stringBuilder.append(getResources().getString(
						R.string.fail_reason));
				stringBuilder.append("\n\n");

				for (int i = 0; i < REQUIRED_PASS_COUNT; i++) {
					if (!mIsPassed[i]) {
						index++; 
						stringBuilder.append(String.valueOf(index) + ". "
								+ mFailedReason[i] + "\n");
					}
				}
				String result_message = stringBuilder.toString();
				setNotPassedAlertDialog(result_message);
			} else {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				setTestResultDialog();
			}
		}
	}

	/**
	 * Shown when a list download fails. Its button closes the dialog and finishes the activity.
	 */
	private void setNetworkErrorDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mNetworkErrorDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mNetworkErrorDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mNetworkErrorDialog.setMessageConfig(
				getResources().getString(R.string.network_error), 13,
				Gravity.CENTER);
		mNetworkErrorDialog.setSingleButtonConfig(getResources().getString(
				R.string.confirm));
		mNetworkErrorDialog.setSingleButtonOnClickListener(mSingleNetworkListener);
		mNetworkErrorDialog.dialogShow();
	}

	/**
	 * Shown when the model is on the IOP-fail list. The button only closes the dialog, and the
	 * download button stays disabled.
	 */
	private void setIOPFailDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		mIOPFailDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mIOPFailDialog.setTitleConfig(
				getResources().getString(R.string.connection_test_result_title),
				13, Gravity.CENTER);
		mIOPFailDialog.setMessageConfig(
				getResources().getString(R.string.connection_test_result_iop_fail),
				13, Gravity.CENTER);
		mIOPFailDialog.setSingleButtonConfig(getResources().getString(
				R.string.confirm));
		mIOPFailDialog
				.setSingleButtonOnClickListener(mIOPFailListener);
		mIOPFailDialog.dialogShow();
	}

	View.OnClickListener mSingleNetworkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mNetworkErrorDialog.dismiss();
			finish();
		}
	};
	
	View.OnClickListener mIOPFailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mIOPFailDialog.dialogDismiss();
		}
	};

	/**
	 * Asks before downloading over mobile data or another non-Wi-Fi network. Yes starts
	 * DownloadManualAsync for mManualFileName, and no just closes the dialog.
	 */
	private void setDataNetworkDialog() {
		mDataNetworkDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_TWO, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mDataNetworkDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mDataNetworkDialog.setMessageConfig(
				getResources().getString(R.string.connect3gmsg), 13,
				Gravity.CENTER);
		mDataNetworkDialog.setPositiveButtonConfig(getResources().getString(
				R.string.yes));
		mDataNetworkDialog.setNegativeButtonConfig(getResources().getString(
				R.string.no));
		mDataNetworkDialog.setPositiveButtonOnClickListener(mDataNetworkPositive);
		mDataNetworkDialog.setNegativeButtonOnClickListener(mDataNetworkNegative);
		mDataNetworkDialog.dialogShow();
	}
	
	View.OnClickListener mDataNetworkPositive = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new DownloadManualAsync().execute("http://downloads.example/iporder/DEVICEORDER/"
					+ mManualFileName);
			mDataNetworkDialog.dialogDismiss();
		}
	};
	
	View.OnClickListener mDataNetworkNegative = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDataNetworkDialog.dialogDismiss();
		}
	};
	
	/**
	 * Shown when no network is active. It cannot be cancelled, so its button is the only way to
	 * close it.
	 */
	private void setNoneNetworkDialog() {
		mNetworkNoneDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mNetworkNoneDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mNetworkNoneDialog.setMessageConfig(
				getResources().getString(R.string.network_error), 13,
				Gravity.CENTER);
		mNetworkNoneDialog.setSingleButtonConfig(getResources().getString(
				R.string.confirm));
		mNetworkNoneDialog.setSingleButtonOnClickListener(mNetworkNoneListener);
		mNetworkNoneDialog.setCancelable(false); 
		mNetworkNoneDialog.dialogShow();
	}
	
	View.OnClickListener mNetworkNoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mNetworkNoneDialog.dialogDismiss();
		}
	};

	/**
	 * Shows the numbered list of failed checks. It cannot be cancelled, and its button is what
	 * enables the check button again.
	 */
	private void setNotPassedAlertDialog(String message) {
		mNotPassedDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mNotPassedDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mNotPassedDialog.setMessageConfig(message, 13, Gravity.CENTER);
		mNotPassedDialog.setSingleButtonConfig(getResources().getString(
				R.string.confirm));
		mNotPassedDialog.setSingleButtonOnClickListener(mNotPassedListener);
		mNotPassedDialog.setCancelable(false); 
		mNotPassedDialog.dialogShow();
	}
	
	View.OnClickListener mNotPassedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mNotPassedDialog.dialogDismiss();
			mBtnCheckDevice.setEnabled(true);
		}
	};

	/**
	 * Confirms leaving the screen. Yes finishes the activity, and no only closes the dialog.
	 */
	private void setExitDialog() {
		mExitDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_TWO, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mExitDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mExitDialog.setMessageConfig(
				getResources().getString(R.string.exit_message), 13,
				Gravity.CENTER);
		mExitDialog.setPositiveButtonConfig(getResources().getString(
				R.string.yes));
		mExitDialog.setNegativeButtonConfig(getResources().getString(
				R.string.no));
		mExitDialog.setPositiveButtonOnClickListener(mExitPositive);
		mExitDialog.setNegativeButtonOnClickListener(mExitNegative);
		mExitDialog.dialogShow();
	}
	
	View.OnClickListener mExitPositive = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	View.OnClickListener mExitNegative = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mExitDialog.dialogDismiss();
		}
	};
	
	/**
	 * Shown when all five checks pass. Yes enables the download button and scrolls to it, no
	 * leaves it disabled, and both enable the check button again.
	 */
	private void setTestResultDialog() {
		mTestResultDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_TWO, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mTestResultDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mTestResultDialog.setMessageConfig(
				getResources().getString(R.string.test_result_message), 13,
				Gravity.CENTER);
		mTestResultDialog.setCancelable(false);
		mTestResultDialog.setPositiveButtonConfig(getResources().getString(
				R.string.yes));
		mTestResultDialog.setNegativeButtonConfig(getResources().getString(
				R.string.no));
		mTestResultDialog.setPositiveButtonOnClickListener(mTestResultPositive);
		mTestResultDialog.setNegativeButtonOnClickListener(mTestResultNegative);
		mTestResultDialog.dialogShow();
	}
	
	View.OnClickListener mTestResultPositive = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBtnDownlodBringGo.setBackgroundResource(R.drawable.downloading_toggle);
			mBtnDownlodBringGo.setEnabled(true);
			setScrollPosition(mMoveText, mScrollDownload);

			mTestResultDialog.dialogDismiss();
			mBtnCheckDevice.setEnabled(true);
		}
	};
	
	View.OnClickListener mTestResultNegative = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mTestResultDialog.dialogDismiss();
			mBtnCheckDevice.setEnabled(true);
		}
	};
	
	/**
	 * Shown when no manual file exists after the download. Its button finishes the activity.
	 */
	private void setLoadManualError() {
		mLoadManualErrorDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mLoadManualErrorDialog.setTitleConfig(
				getResources().getString(R.string.notice), 17,
				Gravity.CENTER);
		mLoadManualErrorDialog.setMessageConfig(
				getResources().getString(R.string.load_manual_error_message), 13,
				Gravity.CENTER);
		mLoadManualErrorDialog.setSingleButtonConfig(getResources().getString(
				R.string.confirm));
		mLoadManualErrorDialog.setSingleButtonOnClickListener(mLoadManualErrorListener);
		mLoadManualErrorDialog.setCancelable(false); 
		mLoadManualErrorDialog.dialogShow();
	}
	
	View.OnClickListener mLoadManualErrorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoadManualErrorDialog.dialogDismiss();
			finish();
		}
	};
	
	/**
	 * Shows the dialog first so it is built, then sets the custom progress layout in place of the
	 * default one. If the activity's window is gone, show throws BadTokenException; it is caught
	 * and the unshown dialog is still returned. The user cannot cancel the dialog.
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

		dialog.setCancelable(false);
		dialog.setContentView(R.layout.progress_dialog);
		return dialog;
	}

	/**
	 * Returns NETWORK_3G for mobile data, NETWORK_WIFI for Wi-Fi, NETWORK_NONE for no active
	 * network, and NETWORK_4G for WiMAX or any other type, because the default case keeps the
	 * initial NETWORK_4G.
	 */
	public int getNetworkInfo() {
		int result = NETWORK_4G;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null) {
            switch(networkInfo.getType()) {    
	            case ConnectivityManager.TYPE_MOBILE:    
	                    result = NETWORK_3G;                
	                    break;    
	            case ConnectivityManager.TYPE_WIFI:    
	                    result = NETWORK_WIFI;                
	                    break;    
	            case ConnectivityManager.TYPE_WIMAX:    
	                    result = NETWORK_4G;                
	                    break;    
	            default :    
	                    break;    
            }    
        }else {    
            result = NETWORK_NONE;    
        }
        return result;
	}
	
	/**
	 * Stores the name first, then branches on the network: mobile or other types ask before
	 * downloading, Wi-Fi downloads at once, and no network shows a notice and downloads nothing.
	 */
	private void downloadManual(String fileName) {
		int networkType = getNetworkInfo();
		
		if (networkType == NETWORK_3G || networkType == NETWORK_4G) { // mobile or other network
			mManualFileName = fileName;
			setDataNetworkDialog();
		} else if (networkType == NETWORK_WIFI) { // wifi
			mManualFileName = fileName;
			new DownloadManualAsync().execute("http://downloads.example/iporder/DEVICEORDER/"
					+ mManualFileName);
		} else {
			setNoneNetworkDialog();
		}
	}

	/**
	 * Builds the horizontal progress bar for the manual download. Managed dialogs are created once
	 * and reused by later showDialog calls, so mManualDownloadDialog keeps pointing at the dialog
	 * that onProgressUpdate updates.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mManualDownloadDialog = new ProgressDialog(this);
			mManualDownloadDialog.setMessage(getResources().getString(R.string.downloading));
			mManualDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mManualDownloadDialog.setCancelable(false);
			mManualDownloadDialog.show();
			return mManualDownloadDialog;
		default:
			return null;
		}
	}
	
	/**
	 * Downloads a manual over HTTP into the app's external files directory under mManualFileName,
	 * reporting percent progress, then opens it with a PDF viewer. Success is judged by whether
	 * the file exists afterwards, which is why the catch block deletes it.
	 */
	private class DownloadManualAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... file_url) {
			RandomAccessFile output = null;
			InputStream input = null;
			try {
				File	file = new File(getExternalFilesDir(null).getAbsolutePath() + "/" + mManualFileName);
				if (file.exists()) {
					file.delete();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				output = new RandomAccessFile(file.getAbsolutePath(), "rw");
				long fileSize = output.length();
				output.seek(fileSize);
				URL url = new URL(file_url[0]);
				URLConnection conn = url.openConnection();
				HttpURLConnection httpurl = (HttpURLConnection) conn;
				httpurl.setRequestMethod("GET");
				httpurl.connect();
				if (httpurl.getResponseCode() == HttpURLConnection.HTTP_OK) {
					input = httpurl.getInputStream();
				} else {
					throw new IOException("Unexpected response code: "
							+ httpurl.getResponseCode());
				}

				// getContentLength returns -1 when the server sends no length, and in that case no
				// progress is reported.
				int lenghtOfFile = conn.getContentLength();
				byte data[] = new byte[1024];
				int count;
				int total = 0;
				
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					
					if (lenghtOfFile > 0) {
						// Multiplied as a long so large files do not overflow int; 30,000,000
						// bytes times 100 is already past the int range. For example, 512,000 of
						// 2,048,000 bytes gives 25.
						publishProgress("" + (int) ((long) total * 100 / lenghtOfFile));
					}
				}

				output.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed download leaves no file, so onPostExecute shows the error dialog.
				new File(getExternalFilesDir(null).getAbsolutePath() + "/" + mManualFileName).delete();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
				}
			}
			return null;
		}
	    
	    @Override
	    protected void onProgressUpdate(String... progress) {
	    	// Progress arrives as a string and is parsed back to the percent value for the bar.
	    	mManualDownloadDialog.setProgress(Integer.parseInt(progress[0]));
	    }
	    
	    @Override
	    protected void onPostExecute(String unused) {
	    	File	file = new File(getExternalFilesDir(null).getAbsolutePath() + "/" + mManualFileName);
	    	if (file.exists()) {
	    		 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				 startActivity(intent);
	    	} else {
	    		setLoadManualError();
	    	}
	    	
	        // Hides the managed progress dialog whether or not the download succeeded.
	        dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	    }
	}

	/**
	 * PACKAGE_KOR needs 5,000,000,000 bytes free; every other value, including unknown ones, needs
	 * 400,000,000.
	 */
	private long getRequiredMemorySize() { 
		long requiredMemory = 0;

		int package_index = mPreference.getInt("PACKAGE", 0);

		if (package_index == PACKAGE_KOR) {
			// KOREAN
			requiredMemory = REQUIRED_MEMORY_SIZE_KOR;
		} else {
			requiredMemory = REQUIRED_MEMORY_SIZE;
		}

		return requiredMemory;
	}
	
	/**
	 * Maps a row of the PACKAGE_CHN store list to its page address through the POSITION_
	 * constants; any other position gives null.
	 */
	private String getMarcketURL(int position) {
		String url = null;
		
    	if (position == POSITION_360_MARCKET) {
    		url = "http://zhushou.360.cn/detail/index/soft_id/743203?recrefer=SE_D_bringgo"; 
    	} else if (position == POSITION_ANZHI) {
    		url = "http://www.anzhi.com/soft_1056868.html"; 
    	} else if (position == POSITION_HIAPK) {
    		url = "http://apk.hiapk.com/html/2014/04/2553224.html";
    	} else if (position == POSITION_SAMSUNG_APPS) {
    		url = "http://samsungapps.sina.cn/topApps/topAppsDetail.as?productId=000000626409&srchClickURL=|@sn=SAPS|@qh=-567785571|@qid=SAPS.SRCH.CJK|@q=bringgo|@tot=1|@idx=0|@doc=G00015612755|@title=nil";
    	}
    	
    	return url;
    }
}
