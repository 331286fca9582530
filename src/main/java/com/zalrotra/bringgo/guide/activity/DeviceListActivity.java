/*
 * Downloads a region-specific, tab-separated device list from a server and saves it under the
 * app's external files directory. It parses the file into DeviceListItem rows and shows them in a
 * ListView with live, case-insensitive search. onCreate picks the file from the stored package
 * index and the intent flag, then starts an AsyncTask. The task downloads the file and sizes the
 * item array off the UI thread, then fills the list adapter on the UI thread. Each keystroke
 * rescans the saved file into mSearchHashMap, which the adapter reads to highlight matches. A
 * failed download posts a handler message whose dialog closes the screen.
 */
package com.zalrotra.bringgo.guide.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.CustomAlertDialog;
import com.zalrotra.bringgo.guide.DeviceListItem;
import com.zalrotra.bringgo.guide.LogUtil;
import com.zalrotra.bringgo.guide.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The PACKAGE_* constants are used unqualified and setLocale is called on EnActivity, so both come
 * from EnActivity or its supertypes.
 */
public class DeviceListActivity extends EnActivity {
	private static final String TAG = DeviceListActivity.class
			.getCanonicalName();

	// handler message
	private static final int DOWNLOAD_LIST_FILE_FAILED = 0;

	/**
	 * Key prefixes for mSearchHashMap, concatenated with a row index, e.g. the fourth match's
	 * phone name is stored under "HASH_SMARTPHONE3".
	 */
	private static final String HASH_MANUFACTURER = "HASH_MANUFACTURER";
	private static final String HASH_SMARTPHONE = "HASH_SMARTPHONE";
	private static final String HASH_MODEL = "HASH_MODEL";

	/**
	 * Line count of the downloaded file; getListCountFromFile adds to it rather than resetting it,
	 * and it sizes mDeviceListItem and bounds the first list fill.
	 */
	private int mDeviceListCount = 0;
	/**
	 * Number of matches found by the current search pass; onTextChanged zeroes it before and after
	 * each pass because putSearchedDataToHashMap keeps counting from its current value.
	 */
	private int mHashSize = 0;
	/**
	 * Region index read from preferences, defaulting to 0; it selects the list file name.
	 */
	private int mPackageIndex = 0;

	private String mFilePath = null;
	private String mListFileUrl = null; // Url
	private String mListFileName = null; // 파일 이름

	private boolean mIsSupportList = false; // 인텐트를 통해서 true가 오면 최신목록, false가
											// 오면 기종 확인 목록 (둘 다 파일로 내려옴)
	private boolean mIsListFileDownloadFailed = false;

	private ListView mDeviceListView = null;
	private LinearLayout mLinearSearch = null;
	private EditText mEditSearch = null;
	private TextView mFooterNoResult = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Allocated once per download at the file's line count, then replaced on each search by an
	 * array sized to the match count.
	 */
	private DeviceListItem[] mDeviceListItem = null; // txt 파일에서 받아온 기종
														// 리스트를 넣는 곳
	private ArrayList<DeviceListItem> mList = null; // DeviceListItem을 넣은 mList
	private DeviceListAdapter mDeviceListAdapter = null;
	/**
	 * Entries are only ever put, never removed, so keys above the current match count can hold
	 * rows from an earlier, longer result; the adapter asks only for positions below its count.
	 */
	private HashMap<String, String> mSearchHashMap = null;

	/**
	 * Becomes true on the first text change and is never set back, after which the adapter takes
	 * its text from mSearchHashMap instead of the item list.
	 */
	private boolean isSearched = false;

	private SharedPreferences mPreference = null;

	private CustomAlertDialog mNetworkErrorDialog = null;

	private TextView tvModelName;

	private boolean mHasModelColumn = false;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread where the dialog may be shown.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_LIST_FILE_FAILED:
				setNetworkErrorDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dismissing the error dialog also finishes the activity, since there is no list to show after
	 * a failed download.
	 */
	View.OnClickListener mSingleNetworkListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mNetworkErrorDialog.dismiss();
			finish();
		}
	};

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		// True selects the compatible_devices_* file, which has a model column; false selects
		// incompatible_devices_*, which has none.
		mIsSupportList = getIntent().getBooleanExtra(
				"is_support_device_list", false);
		mPreference = getSharedPreferences("BringGo_Guide",
				MODE_PRIVATE);
		mPackageIndex = mPreference.getInt("PACKAGE",
				0);

		// mHasModelColumn follows mIsSupportList. It marks that rows carry a third model-name
		// column, and it drives parsing, search and model-column visibility.
		if (mIsSupportList) {
			mHasModelColumn = true;
			// If the index matches none of the regions, mListFileName stays null and the URL and
			// local path end with the text "null".
			if (mPackageIndex == PACKAGE_KOR) {
				mListFileName = "compatible_devices_kr.txt";
			} else if (mPackageIndex == PACKAGE_AUS) {
				mListFileName = "compatible_devices_au.txt";
			} else if (mPackageIndex == PACKAGE_BRA) {
				mListFileName = "compatible_devices_br.txt";
			} else if (mPackageIndex == PACKAGE_NAM) {
				mListFileName = "compatible_devices_na.txt";
			} else if (mPackageIndex == PACKAGE_EUR) {
				mListFileName = "compatible_devices_eu.txt";
			} else if (mPackageIndex == PACKAGE_THA) {
				mListFileName = "compatible_devices_th.txt";
			} else if (mPackageIndex == PACKAGE_RUS) {
				mListFileName = "compatible_devices_ru.txt";
			} else if (mPackageIndex == PACKAGE_MEX) {
				mListFileName = "compatible_devices_mx.txt";
			} else if (mPackageIndex == PACKAGE_SAM) {
				mListFileName = "compatible_devices_sa.txt";
			} else if (mPackageIndex == PACKAGE_SAF) {
				mListFileName = "compatible_devices_oa.txt";
			} else if (mPackageIndex == PACKAGE_MEA) {
				mListFileName = "compatible_devices_me.txt";
			} else if (mPackageIndex == PACKAGE_CHN) {
				mListFileName = "compatible_devices_cn.txt";
			}
		} else {
			mHasModelColumn = false;
			if (mPackageIndex == PACKAGE_KOR) {
				mListFileName = "incompatible_devices_kr.txt";
			} else if (mPackageIndex == PACKAGE_AUS) {
				mListFileName = "incompatible_devices_au.txt";
			} else if (mPackageIndex == PACKAGE_BRA) {
				mListFileName = "incompatible_devices_br.txt";
			} else if (mPackageIndex == PACKAGE_NAM) {
				mListFileName = "incompatible_devices_na.txt";
			} else if (mPackageIndex == PACKAGE_EUR) {
				mListFileName = "incompatible_devices_eu.txt";
			} else if (mPackageIndex == PACKAGE_THA) {
				mListFileName = "incompatible_devices_th.txt";
			} else if (mPackageIndex == PACKAGE_RUS) {
				mListFileName = "incompatible_devices_ru.txt";
			} else if (mPackageIndex == PACKAGE_MEX) {
				mListFileName = "incompatible_devices_mx.txt";
			} else if (mPackageIndex == PACKAGE_SAM) {
				mListFileName = "incompatible_devices_sa.txt";
			} else if (mPackageIndex == PACKAGE_SAF) {
				mListFileName = "incompatible_devices_oa.txt";
			} else if (mPackageIndex == PACKAGE_MEA) {
				mListFileName = "incompatible_devices_me.txt";
			} else if (mPackageIndex == PACKAGE_CHN) {
				mListFileName = "incompatible_devices_cn.txt";
			}
		}

		// The same file name is used for the remote path and the local copy, so both stay in step.
		mListFileUrl = "http://www.devicelist.example/iporder/DEVICEORDER/"
				+ mListFileName;

		initViews();
		mSearchHashMap = new HashMap<String, String>();

		// A trailing slash is appended because every later path is built by concatenating this
		// prefix with the file name.
		mFilePath = getExternalFilesDir(null).getAbsolutePath() + "/";
		// initViews and the hash map must already exist here, since onPostExecute uses the
		// ListView and typing uses the map.
		new DownloadFileAndLoadListAsync().execute(null, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.e("DeviceListActivity onResume");
		// Re-reads the stored language on every resume so a change made on another screen applies
		// when returning.
		mPreference = getSharedPreferences("BringGo_Guide",
				MODE_PRIVATE);
		EnActivity.setLocale(this,
				mPreference.getString("LANGUAGE", ""));
	}

	/*
	 * 모든 뷰를 초기화한다.
	 */
	private void initViews() {

		// edit 선언
		mFooterNoResult = (TextView) getLayoutInflater().inflate(
				R.layout.list_footer_noresult, null);
		mDeviceListView = (ListView) findViewById(R.id.lv_device);
		mLinearSearch = (LinearLayout) findViewById(R.id.linear_search);
		tvModelName = (TextView) findViewById(R.id.tvModel);
		mEditSearch = (EditText) findViewById(R.id.edit_search);
		// The watcher field is initialised at construction, before onCreate, so it is non-null
		// when registered here.
		mEditSearch.addTextChangedListener(watcher);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {

				case EditorInfo.IME_ACTION_DONE:
					// 완료 버튼이 눌러졌을 때 키보드 내리기
					imm.hideSoftInputFromWindow(
							mEditSearch.getWindowToken(), 0);
					break;
				default:
					break;
				}
				// Returning false leaves the editor action to the default handling after the
				// keyboard is hidden.
				return false;
			}
		};

		mEditSearch.setOnEditorActionListener(searchListener);
	}

	// 네트워크 에러 발생시 종료
	private void setNetworkErrorDialog() {
		// One-button dialog; its button runs mSingleNetworkListener, which closes the screen.
		mNetworkErrorDialog = new CustomAlertDialog(this,
				CustomAlertDialog.BUTTON_COUNT_ONE, CustomAlertDialog.DIALOG_NORMAL_TYPE);
		mNetworkErrorDialog.setTitleConfig(
				this.getResources().getString(R.string.notice), 17.0F,
				Gravity.CENTER);
		mNetworkErrorDialog
				.setMessageConfig(this.getResources().getString(
						R.string.network_error), 13.0F, Gravity.CENTER);
		mNetworkErrorDialog.setSingleButtonConfig(this
				.getResources().getString(R.string.confirm));
		mNetworkErrorDialog
				.setSingleButtonOnClickListener(mSingleNetworkListener);
		mNetworkErrorDialog.dialogShow();
	}

	/*
	 * 텍스트 입력시 실시간으로 내용을 검색하기 위해서 파일을 참조해서 검색어에 해당하는 항목을
	 * mSearchHashMap과 DeviceListItem에 업데이트 한다. 파일은 tab으로 구분되어 있다.
	 * (manufacturer, phone_name, 지원 목록이면 model_name)
	 */
	private void putSearchedDataToHashMap() {
		// Drops the previous result array; a new one is built after the scan, or it stays null if
		// the file is missing.
		if (mDeviceListItem != null) {
			mDeviceListItem = null;
		}

		String searchWord = mEditSearch.getText().toString();

		// Rereads the saved download on every keystroke rather than filtering the in-memory list.
		File file = new File(mFilePath + mListFileName);

		String[] listInfo;

		try {
			Scanner scanner = new Scanner(file);

			// hasNext() is token based, so trailing whitespace-only lines end the loop instead of
			// being read.
			while (scanner.hasNext()) {
				listInfo = scanner.nextLine().split("\t");
				if (searchWord.length() != 0) {
					// Only the manufacturer and phone-name columns are matched; e.g. typing "gal"
					// matches a row whose phone name is "Galaxy S10", in any letter case.
					if (listInfo[0].toLowerCase().contains(
							searchWord.toLowerCase())
							|| (listInfo[1].toLowerCase()
									.contains(searchWord.toLowerCase()))) {
						// Matches are stored under consecutive indexes 0..mHashSize-1, so a
						// match's index equals its later list position.
						mSearchHashMap.put(HASH_MANUFACTURER + mHashSize,
								listInfo[0]); // 제조사
						mSearchHashMap.put(HASH_SMARTPHONE + mHashSize,
								listInfo[1]); // 핸드폰 이름
						if (mHasModelColumn) {
							mSearchHashMap.put(HASH_MODEL + mHashSize,
									listInfo[2]); // 모델명
						}
						mHashSize++;
					}
				} else {
					// An empty search word copies every row, restoring the full list.
					mSearchHashMap.put(HASH_MANUFACTURER + mHashSize,
							listInfo[0]); // 제조사
					mSearchHashMap.put(HASH_SMARTPHONE + mHashSize,
							listInfo[1]); // 핸드폰 이름
					if (mHasModelColumn) {
						mSearchHashMap.put(HASH_MODEL + mHashSize,
								listInfo[2]); // 모델명
					}
					mHashSize++;
				}
			}
			scanner.close();

			// Without a model column no HASH_MODEL key exists, so the third constructor argument
			// here is null, unlike the "" passed in loadDataFromFile.
			mDeviceListItem = new DeviceListItem[mHashSize];

			for (int i = 0; i < mHashSize; i++) {
				mDeviceListItem[i] = new DeviceListItem(
						mSearchHashMap.get(HASH_MANUFACTURER + i),
						mSearchHashMap.get(HASH_SMARTPHONE + i),
						mSearchHashMap.get(HASH_MODEL + i));
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * 텍스트 변경되는것을 관찰해서 변경될 때 마다 리스트를 새로하기 때문에 자원을 초기화 시켜야 한다. mDeviceListItem은
	 * null로 만들고 mHashSize는 0으로 초기화한다.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			isSearched = true;
			if (mHashSize != 0) {
				mHashSize = 0;
			}
			// 검색에 해당하는 리스트를 보이게 한다.
			putSearchedDataToHashMap();

			// 검색 결과가 없을 때 (mHashSize == 0) 안내 문구를 보인다.
			if ((mEditSearch.getText().toString().length() != 0)) {
				if (mHashSize == 0) {
					if (mDeviceListView.getFooterViewsCount() < 1) {
						mDeviceListView.addFooterView(mFooterNoResult);
					}
				} else {
					mDeviceListView.removeFooterView(mFooterNoResult);
				}
			} else {
				if (mDeviceListView.getFooterViewsCount() == 1) {
					mDeviceListView.removeFooterView(mFooterNoResult);
				}
			}
			// Copies the match array into a fresh list, then zeroes mHashSize so the next
			// keystroke starts counting from 0.
			mList = new ArrayList<DeviceListItem>();

			for (int i = 0; i < mHashSize; i++) {
				mList.add(mDeviceListItem[i]);
			}
			mHashSize = 0;
			// A new adapter is set on every change; its positions line up with the mSearchHashMap
			// indexes written in this pass.
			mDeviceListAdapter = new DeviceListAdapter(
					DeviceListActivity.this, R.layout.device_list_item,
					mList);
			mDeviceListView.setAdapter(mDeviceListAdapter);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/*
	 * LIST 파일 다운로드, 파일 읽기를 비동기 식으로 처리한다.
	 */
	private class DownloadFileAndLoadListAsync extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The progress dialog comes from a static helper on BringGoMainActivity and stays up
			// until onPostExecute.
			mProgressDialog = BringGoMainActivity
					.createProgressDialog(DeviceListActivity.this);
			mProgressDialog.show();
			super.onPreExecute();
		}

		/*
		 * 파일을 다운로드 한다.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Network and file I/O run here, off the UI thread; only an IOException marks the
				// download as failed.
				downloadListFileFromServer(mListFileUrl, mListFileName,
						mFilePath);
			} catch (IOException e1) {
				mIsListFileDownloadFailed = true;
				e1.printStackTrace();
			}
			return null;
		}

		// 로딩 화면을 종료하고 다운로드가 실패했다면 에러 다이얼로그 노출, 성공했다면 기종 list 업데이트
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the ListView can be updated directly.
			mProgressDialog.dismiss();

			if (!mIsListFileDownloadFailed) {
				// Fills the array that downloadListFileFromServer allocated; the loop below is
				// bounded by the counted line total.
				loadDataFromFile(mFilePath);
				mList = new ArrayList<DeviceListItem>();
				for (int i = 0; i < mDeviceListCount; i++) {
					mList.add(mDeviceListItem[i]);
				}

				mDeviceListAdapter = new DeviceListAdapter(
						DeviceListActivity.this,
						R.layout.device_list_item, mList);
				mDeviceListView.setAdapter(mDeviceListAdapter);
			} else {
				// Routes the failure through mHandler, which shows the network error dialog.
				mHandler.sendEmptyMessage(DOWNLOAD_LIST_FILE_FAILED);
			}
		}
	}

	/**
	 * When isSearched is true, getView ignores the src items and reads the same position from
	 * mSearchHashMap, relying on both having been built in the same pass.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		Context context;
		ArrayList<DeviceListItem> src;
		int layout;
		LayoutInflater inflater;

		public DeviceListAdapter(Context context, int layout,
				ArrayList<DeviceListItem> src) {
			this.context = context;
			this.src = src;
			this.layout = layout;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return src.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's model name string rather than the DeviceListItem itself.
			return src.get(position).getModelName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row view when the ListView supplies one, inflating only when
			// needed.
			if (convertView == null) {
				convertView = inflater.inflate(layout, parent, false);
			}
			TextView manufacturer = (TextView) convertView
					.findViewById(R.id.tv_manufacturer);
			TextView phoneName = (TextView) convertView
					.findViewById(R.id.tv_device);
			TextView modelName = (TextView) convertView
					.findViewById(R.id.tv_model);
			
			// Also toggles the activity's model-column header on every row bind, keeping the
			// header in step with the row cells.
			if (mHasModelColumn) {
				modelName.setVisibility(View.VISIBLE);
				tvModelName.setVisibility(View.VISIBLE);
			} else {
				modelName.setVisibility(View.INVISIBLE);
				tvModelName.setVisibility(View.INVISIBLE);
			}			
		

			// Before any typing, the text comes straight from the DeviceListItem objects.
			if (!isSearched) {
				manufacturer.setText(src.get(position).getManufacturer());
				phoneName.setText(src.get(position).getPhoneName());
				if (mHasModelColumn) {
					modelName.setText(src.get(position).getModelName());
				}
			} else {
				String editWord = mEditSearch.getText().toString();
				if (editWord.length() != 0) {
					// A column is highlighted only if it contains the search word; the markup
					// built by insertColorToIndexWords is turned into styled text by
					// Html.fromHtml.
					if (mSearchHashMap.get(HASH_MANUFACTURER + position)
							.toLowerCase().contains(editWord.toLowerCase())) {
						manufacturer
								.setText(Html.fromHtml(insertColorToIndexWords(
										mSearchHashMap.get(HASH_MANUFACTURER
												+ position),
										mEditSearch.getText().toString())));
					} else {
						manufacturer.setText(mSearchHashMap
								.get(HASH_MANUFACTURER + position));
					}
					if (mSearchHashMap.get(HASH_SMARTPHONE + position)
							.toLowerCase().contains(editWord.toLowerCase())) {
						phoneName
								.setText(Html.fromHtml(insertColorToIndexWords(
										mSearchHashMap.get(HASH_SMARTPHONE
												+ position),
										mEditSearch.getText().toString())));
					} else {
						phoneName.setText(mSearchHashMap.get(HASH_SMARTPHONE
								+ position));
					}
					
					// The model column is highlighted when it contains the word, even though the
					// search itself never matches on it.
					if (mHasModelColumn) {
					if (mSearchHashMap.get(HASH_MODEL+ position)
							.toLowerCase().contains(editWord.toLowerCase())) {
							modelName
									.setText(Html.fromHtml(insertColorToIndexWords(
											mSearchHashMap.get(HASH_MODEL
													+ position),
											mEditSearch.getText().toString())));
						} else {
							modelName.setText(mSearchHashMap.get(HASH_MODEL
									+ position));
						}
					}
				} else {
					// After the field is cleared, rows show the unhighlighted map values written
					// by the full-list pass.
					manufacturer.setText(mSearchHashMap.get(HASH_MANUFACTURER
							+ position));
					phoneName.setText(mSearchHashMap.get(HASH_SMARTPHONE
							+ position));
					if (mHasModelColumn) {
						modelName.setText(mSearchHashMap.get(HASH_MODEL
								+ position));
					}
				}
			}

			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog so it does not outlive the activity if it is destroyed
		// mid-download.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	// 뒤로가기 버튼 누를 시 종료한다.
	@Override
	public void onBackPressed() {
		// Finishes with a slide-out animation toward the right.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// 디바이스 리스트에서 검색어와 일치하는 부분의 색을 바꿔서 기입하기 위한 함수
	private String insertColorToIndexWords(String full_word, String edit_word) {
		// Builds HTML that wraps each case-insensitive occurrence of edit_word in a red font tag,
		// keeping the original letter case. E.g. "Galaxy Tab" with "a" gives G, red a, l, red a,
		// xy T, red a, b. Every plain and matched piece is HTML-escaped before being appended.
		// Callers only reach here with a non-empty search word, which the loop relies on to
		// advance.
		StringBuilder stringBuilder = new StringBuilder();
		String insert_word;
		int index = 0;

		// Each pass consumes the text up to and including the match; the loop stops once no match
		// remains in the rest.
		while (index >= 0) {
			index = full_word.toLowerCase().indexOf(edit_word.toLowerCase());

			if (index >= 0) {
				if (full_word.substring(0, index).length() != 0) {
					stringBuilder.append(TextUtils.htmlEncode(full_word.substring(0, index)));
				}
				insert_word = "<font color='#EE0000'>" + TextUtils.htmlEncode(full_word.substring(index,
						edit_word.length() + index)) + "</font>";
				stringBuilder.append(insert_word);
			} else {
				if (full_word.length() != 0) {
					stringBuilder.append(TextUtils.htmlEncode(full_word));
				}
			}
			if (index >= 0) {
				full_word = full_word.substring(edit_word.length() + index,
						full_word.length());
			}
		}
		return stringBuilder.toString();
	}

	// 서버에서 기종 목록 파일을 받아 저장하고, 줄 수만큼 mDeviceListItem을 만든다.
	private void downloadListFileFromServer(String url_path, String fileName,
			String file_path) throws IOException {
		RandomAccessFile output = null;
		InputStream input = null;
	

		try {
			File file = new File(file_path + fileName);
			// Deletes any earlier copy and recreates an empty file, so each download replaces the
			// previous list.
			if (file.exists()) {
				file.delete();
			}
			
			if (!file.exists()) {
				file.createNewFile();
			}


			output = new RandomAccessFile(file.getAbsolutePath(), "rw");
			// The file was just recreated, so its length is 0 and the seek places writing at the
			// start.
			long fileSize = output.length();
			output.seek(fileSize);

			URL url = new URL(url_path);
			URLConnection conn = url.openConnection();
			HttpURLConnection httpurl = (HttpURLConnection) conn;
			httpurl.setRequestMethod("GET");
			httpurl.connect();
			int responseCode = httpurl.getResponseCode();
			// Any non-200 response is turned into an IOException, which doInBackground records as
			// a failed download.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = httpurl.getInputStream();
			} else {
				throw new IOException("Unexpected response code: " + responseCode);
			}
			byte[] data = new byte[1024];
			int count;

			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.close();
			input.close();

			// The return value is not used; the count accumulates in mDeviceListCount, which sizes
			// the array next.
			getListCountFromFile(file_path + fileName);

			mDeviceListItem = new DeviceListItem[mDeviceListCount];

		} finally {

			// Closes both streams on the error path too, swallowing close errors so the original
			// exception still propagates.
			if (output != null)
				try {
					output.close();
				} catch (IOException e2) {
				}
			if (input != null)
				try {
					input.close();
				} catch (IOException e2) {
				}
		}
	}

	/*
	 * 파일에서 정보를 읽어서 mDeviceListItem에 저장한다.
	 */
	private void loadDataFromFile(String filePath) {
		// Reads the saved file line by line into mDeviceListItem, which must already be allocated
		// at the file's line count.
		File file = new File(filePath + mListFileName);
		Log.d(TAG, "[loadDataFromFile] filePath = " + filePath
				+ mListFileName);
		String[] listInfo;
		try {
			// Index of the next array slot; it advances once per line read.
			int arrayCount = 0;
			Scanner scanner = new Scanner(file);
            
			while (scanner.hasNext()) {
				// Columns are tab-separated. Compatible lists (mHasModelColumn true) need at least
				// three fields per line, the others at least two, or the index below throws.
				listInfo = scanner.nextLine().split("\t"); 

				// Rows without a model column get "" as the model name, so getItem never returns
				// null for them.
				if (mHasModelColumn) {
					mDeviceListItem[arrayCount] = new DeviceListItem(
							listInfo[0], listInfo[1], listInfo[2]);
				} else {
					mDeviceListItem[arrayCount] = new DeviceListItem(
							listInfo[0], listInfo[1], "");
				}
				arrayCount++;
			}
			scanner.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * txt 파일 한 줄 한 줄 읽어서 count해서 카운트로 전화기 종류를 나타낸다. 이 값은
	 * DeviceListItem의 길이로 만들 때 사용된다.
	 */
	private int getListCountFromFile(String filePath) {
		// Counts lines with readLine and adds each one to mDeviceListCount, e.g. a 3-line file
		// adds 3; on an IOException it returns 0 but leaves lines already counted in the field.
		boolean hasMore = true;
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			while (hasMore) {
				if (bufferedReader.readLine() != null) {
					hasMore = true;
					mDeviceListCount++;
				} else {
					hasMore = false;
				}
			}
			fileReader.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return mDeviceListCount;
	}

	@Override
	public void regionButtonClicked() {
		// Opens the region selector, bringing an existing instance forward through
		// REORDER_TO_FRONT, and closes this screen.
		Intent intent = new Intent(this, SelectLocaleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
