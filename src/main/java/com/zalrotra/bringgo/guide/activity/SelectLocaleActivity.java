/*
 * Lets the user pick a map region and then a language, and stores both before handing over to the
 * main screen. onCreate fills a grid from getItems through the inner Adapter. A tap reaches
 * onItemClick, which turns the grid position into a package number for createListPopup. That
 * method fills a list dialog through SelectLocaleAdapter, and a row tap calls LanguageSetting to
 * apply and store the language code, then writes IS_FIRST and PACKAGE and starts
 * BringGoMainActivity. The pref field is the state the steps share: every handler writes through
 * it, and onBackPressed reads IS_FIRST from it to choose between the exit dialog and the main
 * screen.
 */
package com.zalrotra.bringgo.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.CustomAlertDialog;
import com.zalrotra.bringgo.guide.CustomListAlertDialog;
import com.zalrotra.bringgo.guide.LanguageData;
import com.zalrotra.bringgo.guide.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Region picker shown as a grid. Picking a region opens a language list for that region's package.
 * The chosen language code, the package number and IS_FIRST=true are then committed to the
 * BringGo_Guide preferences before BringGoMainActivity is started. The Aus/NZ tile (PACKAGE_AUS)
 * skips the list and selects English directly.
 */
public class SelectLocaleActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Set by initViews. It must be non-null before onCreate attaches the click listener and posts
     * the adapter, or those calls throw.
     */
    private GridView mGridView;
    /**
     * Opened in onCreate and fetched again in onResume. LanguageSetting and the three edit helpers
     * write through it, and onBackPressed reads IS_FIRST from it.
     */
    private SharedPreferences pref = null;
    /**
     * Holds the dialog built by setExitDialog so that mExitNegative dismisses that same instance.
     * It stays null until the first back press that shows the dialog.
     */
    private CustomAlertDialog exitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same file name is read again in onResume and by the language handlers.
        pref = getSharedPreferences("BringGo_Guide", MODE_PRIVATE);

        // Must run before initViews, because findViewById only finds views of the layout inflated
        // here.
        setContentView(R.layout.activity_select_locale);

        initViews();

        // Built once and captured by the Runnable below. Its order fixes the positions that
        // onItemClick receives.
        final ArrayList<CountryBtn> items = getItems();
        // The listener is this activity, so every tile tap lands in onItemClick with the tapped
        // position.
        mGridView.setOnItemClickListener(this);
        // Posting queues the adapter on the main thread, so it is set only after onCreate has
        // returned. Until then the grid has no adapter and shows no tiles. Each run of onCreate
        // wraps a fresh item list in a new Adapter.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                Adapter adapter = new Adapter(items);
                mGridView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetched again on every resume, including the first one right after onCreate.
        pref = getSharedPreferences("BringGo_Guide", MODE_PRIVATE);

        // Hands the stored code to EnActivity.setLocale. When LANGUAGE has never been saved,
        // getString returns its default, so the empty string is passed.
        EnActivity.setLocale(this, pref.getString("LANGUAGE", ""));
    }

    @Override
    public void onBackPressed() {
        // In this file IS_FIRST is only ever written as true, and only once a language or package
        // has been chosen. While it is still false, back asks whether to leave instead of moving
        // on.
        if (!pref.getBoolean("IS_FIRST", false)) {
            setExitDialog();
        } else {
            // Once a package has been chosen, back acts like a finished selection: the main screen
            // comes forward and this screen closes, and no preference is written.
            Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
            // REORDER_TO_FRONT brings an existing BringGoMainActivity in this task to the top
            // instead of stacking a second copy. If none exists, a new one starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            SelectLocaleActivity.this.finish();

            // Called right after startActivity and finish, so the slide animations replace the
            // default transition for this switch.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // Maps the grid position of a region to its language package
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid position to package number. Each case must follow the order in getItems: position 4
        // (Korea) opens PACKAGE_KOR (Korean/English), and position 0 (Europe) opens PACKAGE_EUR.
        // Positions outside 0–11 do nothing.
        switch (position) {
            case 0:
                createListPopup(EnActivity.PACKAGE_EUR);
                break;
            case 1:
                createListPopup(EnActivity.PACKAGE_BRA);
                break;
            case 2:
                createListPopup(EnActivity.PACKAGE_NAM);
                break;
            // Position 3 (Aus/NZ) maps to PACKAGE_AUS, which shows no list and applies English at
            // once.
            case 3:
                createListPopup(EnActivity.PACKAGE_AUS);
                break;
            case 4:
                createListPopup(EnActivity.PACKAGE_KOR);
                break;
            case 5:
                createListPopup(EnActivity.PACKAGE_CHN);
                break;
            case 6:
                createListPopup(EnActivity.PACKAGE_SAM);
                break;
            case 7:
                createListPopup(EnActivity.PACKAGE_RUS);
                break;
            case 8:
                createListPopup(EnActivity.PACKAGE_MEX);
                break;
            case 9:
                createListPopup(EnActivity.PACKAGE_MEA);
                break;
            case 10:
                createListPopup(EnActivity.PACKAGE_SAF);
                break;
            case 11:
                createListPopup(EnActivity.PACKAGE_THA);
                break;
        }
    }

    /**
     * Relies on setContentView having inflated activity_select_locale. If the id were absent,
     * mGridView would be null and onCreate would fail at setOnItemClickListener.
     */
    private void initViews() {
        mGridView = (GridView) findViewById(R.id.gridView_items);
    }

    /**
     * Each edit helper opens its own editor and commits at once. A handler that calls three of
     * them therefore makes three separate writes. commit is synchronous, so every value is stored
     * before the handler goes on to start BringGoMainActivity.
     */
    private void editBooleanPreferencesValue(SharedPreferences pref, String key,
                                             boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Used here only for the PACKAGE key, with one of the EnActivity package constants as the
     * value.
     */
    private void editIntPreferencesValue(SharedPreferences pref, String key,
                                         int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Called only from LanguageSetting, to store the LANGUAGE key.
     */
    private void editStringPreferencesValue(SharedPreferences pref, String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Builds a new two-button dialog on every call and replaces the earlier exitDialog reference.
     * The title is sized 17 and the message 13, both centred. What happens next is decided by the
     * two listeners below.
     */
    private void setExitDialog() {
        exitDialog = new CustomAlertDialog(this, CustomAlertDialog.BUTTON_COUNT_TWO,
                CustomAlertDialog.DIALOG_NORMAL_TYPE);
        exitDialog.setTitleConfig(getResources().getString(R.string.notice), 17f, Gravity.CENTER);
        exitDialog.setMessageConfig(getResources().getString(R.string.exit_message), 13f, Gravity.CENTER);
        exitDialog.setPositiveButtonConfig(getResources().getString(R.string.yes));
        exitDialog.setNegativeButtonConfig(getResources().getString(R.string.no));
        exitDialog.setPositiveButtonOnClickListener(mExitPositive);
        exitDialog.setNegativeButtonOnClickListener(mExitNegative);

        exitDialog.dialogShow();
    }


    /**
     * Yes closes this screen without writing any preference, so IS_FIRST keeps the value it had.
     */
    View.OnClickListener mExitPositive = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectLocaleActivity.this.finish();
        }
    };

    /**
     * No only dismisses the dialog held in exitDialog and leaves this screen as it was.
     */
    View.OnClickListener mExitNegative = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitDialog.dialogDismiss();
        }
    };

    /**
     * Applies a language code in three steps: the JVM default locale, the base context's resource
     * configuration, and finally the LANGUAGE preference. For example, LanguageSetting("fr") makes
     * new Locale("fr") the default, points resource lookups at French entries where they exist,
     * and stores "fr". Every list handler calls this before it writes IS_FIRST and PACKAGE.
     */
    public void LanguageSetting(String lan) {
        Locale forSetLocale = new Locale(lan);
        Locale.setDefault(forSetLocale);
        Configuration config = new Configuration();
        config.locale = forSetLocale;

        // Updates the base context's resources and keeps the current display metrics. String
        // lookups made after this call use the new locale, but text already set on views does not
        // change.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Stored only after the locale has been applied. onResume passes this same key to
        // EnActivity.setLocale.
        editStringPreferencesValue(pref, "LANGUAGE", lan);
    }

    /**
     * flag_package is compared with the EnActivity constants one by one. If it matches none of
     * them, the dialog stays open with its layout but with no title text, no list and no handler.
     */
    private void createListPopup(final int flag_package) {
        // A new dialog for each call. Every list handler captures this local and closes it before
        // starting the main screen.
        final CustomListAlertDialog selectLanguageAlertDialog = new CustomListAlertDialog(this);
        selectLanguageAlertDialog.setContentView(R.layout.custom_list_dialog);
        // The dialog is shown before its list is filled. Each branch below fills the title and the
        // list, or dismisses the dialog for PACKAGE_AUS.
        selectLanguageAlertDialog.dialogShow();

        // Filled by the matching branch and passed to SelectLocaleAdapter. The adapter keeps this
        // same reference, so the row order here is the order the position checks below rely on.
        final ArrayList<LanguageData> list = new ArrayList<LanguageData>();

        // Seven slots cover the longest list, PACKAGE_RUS.
        LanguageData ld1, ld2, ld3, ld4, ld5, ld6, ld7;
        // Korea package: two rows, Korean first and then English.
        if (flag_package == EnActivity.PACKAGE_KOR) {
            ld1 = new LanguageData(R.drawable.flag_korea, getResources().getString(R.string.korean));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.static_english));


            list.add(ld1);
            list.add(ld2);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is Korean and saves "ko". Any other position, which here can only be
                    // row 1, saves "en".
                    if (position == 0) {
                        LanguageSetting("ko");
                    } else {
                        LanguageSetting("en");
                    }

                    selectLanguageAlertDialog.dialogDismiss();

                    // These writes follow LanguageSetting, so LANGUAGE, IS_FIRST and PACKAGE are
                    // all committed before startActivity. PACKAGE records the region, not the
                    // language.
                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_KOR);

                    // Every branch repeats the same hand-off: start the main screen with
                    // REORDER_TO_FRONT, finish this screen, then apply the slide animation.
                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


        } else if (flag_package == EnActivity.PACKAGE_NAM) {
            // North America package: three rows in the order English, French, Spanish.
            ld1 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.static_english));
            ld2 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));
            ld3 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 2, Spanish, saves "es". Any position past 1 falls into the last branch
                    // and also saves "es".
                    if (position == 0) {
                        LanguageSetting("en");
                    } else if (position == 1) {
                        LanguageSetting("fr");
                    } else {
                        LanguageSetting("es");
                    }

                    selectLanguageAlertDialog.dismiss();

                    // Same write order as in every branch: first IS_FIRST, so back no longer shows
                    // the exit dialog, then the package number.
                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_NAM);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_EUR) {
            // Europe package: six rows. English comes first with the United Kingdom flag, followed
            // by Portuguese, German, French, Spanish and Italian.
            ld1 = new LanguageData(R.drawable.flag_unitedkingdom, getResources().getString(R.string.static_english));
            ld2 = new LanguageData(R.drawable.flag_portugal, getResources().getString(R.string.portuguese));
            ld3 = new LanguageData(R.drawable.flag_germany, getResources().getString(R.string.german));
            ld4 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));
            ld5 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld6 = new LanguageData(R.drawable.flag_italy, getResources().getString(R.string.italian));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);
            list.add(ld4);
            list.add(ld5);
            list.add(ld6);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map one to one onto the six rows added above. For example,
                    // position 3 saves "fr". Position 5, and any position past 4, saves "it".
                    if (position == 0) {
                        LanguageSetting("en");
                    } else if (position == 1) {
                        LanguageSetting("pt");
                    } else if (position == 2) {
                        LanguageSetting("de");
                    } else if (position == 3) {
                        LanguageSetting("fr");
                    } else if (position == 4) {
                        LanguageSetting("es");
                    } else {
                        LanguageSetting("it");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    // Saves PACKAGE_EUR whichever of the six languages was picked.
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_EUR);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_BRA) {
            // Brazil package: six rows, starting with the Brazilian entry and then English with
            // the USA flag.
            ld1 = new LanguageData(R.drawable.flag_brazil, getResources().getString(R.string.brazilian));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.static_english));
            ld3 = new LanguageData(R.drawable.flag_germany, getResources().getString(R.string.german));
            ld4 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));
            ld5 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld6 = new LanguageData(R.drawable.flag_italy, getResources().getString(R.string.italian));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);
            list.add(ld4);
            list.add(ld5);
            list.add(ld6);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is the Brazilian entry, so it saves "pt", the same code Portuguese
                    // saves in PACKAGE_EUR, PACKAGE_RUS and PACKAGE_SAM.
                    if (position == 0) {
                        LanguageSetting("pt");
                    } else if (position == 1) {
                        LanguageSetting("en");
                    } else if (position == 2) {
                        LanguageSetting("de");
                    } else if (position == 3) {
                        LanguageSetting("fr");
                    } else if (position == 4) {
                        LanguageSetting("es");
                    } else {
                        LanguageSetting("it");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    // Saves PACKAGE_BRA, so the main screen can tell this case apart from
                    // Portuguese picked under Europe, although LANGUAGE holds "pt" in both.
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_BRA);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_AUS) {
            // PACKAGE_AUS offers no choice. The dialog shown above is dismissed at once, and English
            // is saved without any user input.
            LanguageSetting("en");

            // By the time this runs, LanguageSetting has already applied English. The dialog is
            // closed before the same three preference writes as in the list handlers.
            selectLanguageAlertDialog.dismiss();

            // These run inside createListPopup itself, so for this package the call from
            // onItemClick returns with this screen already finishing.
            editBooleanPreferencesValue(pref, "IS_FIRST", true);
            editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_AUS);

            Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            SelectLocaleActivity.this.finish();

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (flag_package == EnActivity.PACKAGE_THA) {
            // Thailand package: two rows, Thai first and then English.
            ld1 = new LanguageData(R.drawable.flag_thailand, getResources().getString(R.string.thailand));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.english));


            list.add(ld1);
            list.add(ld2);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 saves "th". Any other position saves "en".
                    if (position == 0) {
                        LanguageSetting("th");
                    } else {
                        LanguageSetting("en");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_THA);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_RUS) {
            // Russia package: seven rows. It is the only branch that fills ld7.
            ld1 = new LanguageData(R.drawable.flag_russia, getResources().getString(R.string.russia));
            ld2 = new LanguageData(R.drawable.flag_unitedkingdom, getResources().getString(R.string.static_english));
            ld3 = new LanguageData(R.drawable.flag_portugal, getResources().getString(R.string.portuguese));
            ld4 = new LanguageData(R.drawable.flag_germany, getResources().getString(R.string.german));
            ld5 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));
            ld6 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld7 = new LanguageData(R.drawable.flag_italy, getResources().getString(R.string.italian));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);
            list.add(ld4);
            list.add(ld5);
            list.add(ld6);
            list.add(ld7);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 saves "ru". As a worked case, position 6, the Italian row, passes
                    // every earlier check and reaches the final branch, which saves "it".
                    if (position == 0) {
                        LanguageSetting("ru");
                    } else if (position == 1) {
                        LanguageSetting("en");
                    } else if (position == 2) {
                        LanguageSetting("pt");
                    } else if (position == 3) {
                        LanguageSetting("de");
                    } else if (position == 4) {
                        LanguageSetting("fr");
                    } else if (position == 5) {
                        LanguageSetting("es");
                    } else {
                        LanguageSetting("it");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_RUS);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_MEX) {
            // Mexico package: three rows in the order Spanish, English, French.
            ld1 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.english));
            ld3 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 saves "es" and row 1 saves "en". Row 2, or any later position, saves
                    // "fr".
                    if (position == 0) {
                        LanguageSetting("es");
                    } else if (position == 1) {
                        LanguageSetting("en");
                    } else {
                        LanguageSetting("fr");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_MEX);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_SAM) {
            // South America package: six rows, with Spanish first and English second.
            ld1 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld2 = new LanguageData(R.drawable.flag_unitedkingdom, getResources().getString(R.string.static_english));
            ld3 = new LanguageData(R.drawable.flag_portugal, getResources().getString(R.string.portuguese));
            ld4 = new LanguageData(R.drawable.flag_germany, getResources().getString(R.string.german));
            ld5 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));
            ld6 = new LanguageData(R.drawable.flag_italy, getResources().getString(R.string.italian));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);
            list.add(ld4);
            list.add(ld5);
            list.add(ld6);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the Europe package, position 0 here saves "es" and position 1 saves
                    // "en". Positions 2 to 4 save "pt", "de" and "fr", and any later position
                    // saves "it".
                    if (position == 0) {
                        LanguageSetting("es");
                    } else if (position == 1) {
                        LanguageSetting("en");
                    } else if (position == 2) {
                        LanguageSetting("pt");
                    } else if (position == 3) {
                        LanguageSetting("de");
                    } else if (position == 4) {
                        LanguageSetting("fr");
                    } else {
                        LanguageSetting("it");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_SAM);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


        } else if (flag_package == EnActivity.PACKAGE_SAF) {
            // South Africa package: three rows in the order English, Spanish, French.
            ld1 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.english));
            ld2 = new LanguageData(R.drawable.flag_spain, getResources().getString(R.string.spanish));
            ld3 = new LanguageData(R.drawable.flag_france, getResources().getString(R.string.french));


            list.add(ld1);
            list.add(ld2);
            list.add(ld3);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 saves "en", row 1 saves "es", and any later position saves "fr".
                    if (position == 0) {
                        LanguageSetting("en");
                    } else if (position == 1) {
                        LanguageSetting("es");
                    } else {
                        LanguageSetting("fr");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_SAF);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_MEA) {
            // Middle East package: two rows, Arabic first and then English.
            ld1 = new LanguageData(R.drawable.flag_arab_league, getResources().getString(R.string.arabic));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.english));


            list.add(ld1);
            list.add(ld2);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 saves "ar". Any other position saves "en".
                    if (position == 0) {
                        LanguageSetting("ar");
                    } else {
                        LanguageSetting("en");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_MEA);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } else if (flag_package == EnActivity.PACKAGE_CHN) {
            // China package: two rows, Chinese first and then English.
            ld1 = new LanguageData(R.drawable.flag_china, getResources().getString(R.string.chinease));
            ld2 = new LanguageData(R.drawable.flag_usa, getResources().getString(R.string.english));


            list.add(ld1);
            list.add(ld2);

            SelectLocaleAdapter languageAdapter = new SelectLocaleAdapter(this, R.layout.select_language_row, list);

            TextView textView = (TextView) selectLanguageAlertDialog.findViewById(R.id.dialog_title);
            textView.setText(getResources().getString(R.string.select_language));

            ListView listView = (ListView) selectLanguageAlertDialog.findViewById(R.id.marcket_list);
            listView.setAdapter(languageAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 saves "zh". Any other position saves "en".
                    if (position == 0) {
                        LanguageSetting("zh");
                    } else {
                        LanguageSetting("en");
                    }

                    selectLanguageAlertDialog.dismiss();

                    editBooleanPreferencesValue(pref, "IS_FIRST", true);
                    editIntPreferencesValue(pref, "PACKAGE", EnActivity.PACKAGE_CHN);

                    Intent intent = new Intent(SelectLocaleActivity.this, BringGoMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    SelectLocaleActivity.this.finish();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    /**
     * List adapter for the language dialog. Each LanguageData becomes one row of the given layout,
     * showing its icon and its name. The rows keep the order of the list passed in, because the
     * click handlers turn a position into a language code by that order.
     */
    public class SelectLocaleAdapter extends BaseAdapter {
        Context context;
        ArrayList<LanguageData> src;
        int layout;
        LayoutInflater inflater;

        public SelectLocaleAdapter(Context context, int layout, ArrayList<LanguageData> src) {
            this.context = context;
            this.src = src;
            this.layout = layout;

            // The inflater is fetched once from the context and reused for every row.
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // The count is the list size, for example 7 for PACKAGE_RUS. The handlers therefore
            // see positions 0 to 6 there.
            return src.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's name string, not the LanguageData. The handlers work from the
            // position and never call this.
            return src.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, matching the position argument the handlers check.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the ListView offers no recycled view. attachToRoot is
            // false, so the ListView adds the row itself. Both the image and the text are set on
            // every call, so a recycled row never keeps its previous content.
            if (convertView == null)
                convertView = inflater.inflate(layout, parent, false);

            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView text = (TextView) convertView.findViewById(R.id.text);

            image.setImageResource(src.get(position).getIconId());
            text.setText(src.get(position).getName());

            return convertView;
        }
    }

    /**
     * The tile order here defines grid positions 0–11, which onItemClick maps to package numbers.
     * For example, index 11 (Thailand) leads to PACKAGE_THA. All tiles start with mActivate false.
     */
    public static ArrayList<CountryBtn> getItems() {
        // A new list on each call, so every caller gets its own tile objects.
        ArrayList<CountryBtn> items = new ArrayList<>();

        // Index 0. Each later add takes the next position, up to index 11 for Thailand.
        items.add(new CountryBtn(R.string.u_europe, R.drawable.rg_eu_selector, false));
        items.add(new CountryBtn(R.string.u_brazil, R.drawable.rg_bra_selector, false));
        items.add(new CountryBtn(R.string.u_usa_can, R.drawable.rg_usa_selector, false));
        items.add(new CountryBtn(R.string.u_aus_nz, R.drawable.rg_aus_selector, false));
        items.add(new CountryBtn(R.string.u_korea, R.drawable.rg_kr_selector, false));
        items.add(new CountryBtn(R.string.u_china, R.drawable.rg_chn_selector, false));
        items.add(new CountryBtn(R.string.u_south_america, R.drawable.rg_sam_selector, false));
        items.add(new CountryBtn(R.string.u_russia, R.drawable.rg_rus_selector, false));
        items.add(new CountryBtn(R.string.u_mexico, R.drawable.rg_mex_selector, false));
        items.add(new CountryBtn(R.string.u_middle_east, R.drawable.rg_oau_selector, false));
        items.add(new CountryBtn(R.string.u_south_africa, R.drawable.rg_saf_selector, false));
        items.add(new CountryBtn(R.string.u_thailand, R.drawable.rg_tha_selector, false));

        return items;
    }

    /**
     * One grid tile: a string resource for the label, a drawable resource for the icon, and an
     * activation flag that Adapter turns into enabled state and text colour.
     */
    static class CountryBtn {
        int mTextId;
        int mImageId;
        boolean mActivate;

        public CountryBtn(int textId, int imageId, boolean activate) {
            mTextId = textId;
            mImageId = imageId;
            mActivate = activate;
        }
    }

    /**
     * Grid adapter over the tile list. Positions equal list indices, which is what onItemClick
     * relies on when it maps a tap to a package.
     */
    class Adapter extends BaseAdapter {
        ArrayList<CountryBtn> mItems;

        public Adapter(ArrayList<CountryBtn> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, the same value onItemClick switches on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The first use of a cell inflates the tile layout and caches its two child views in a
            // ViewHolder stored as the view's tag. A recycled cell reads that holder back instead
            // of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with no parent, so the view is created detached and the GridView
                // attaches it.
                convertView = getLayoutInflater().inflate(R.layout.selet_locale_item, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.mTextView = (TextView) convertView.findViewById(R.id.textView1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast holds because getItem returns the CountryBtn stored at that index.
            final CountryBtn item = (CountryBtn) getItem(position);
            holder.mImageView.setImageResource(item.mImageId);
            holder.mTextView.setText(item.mTextId);

            // bEnable is the inverse of mActivate. A tile with mActivate false, which every tile
            // from getItems has, gets an enabled image and white text. A tile with mActivate true
            // would get a disabled image and grey text.
            boolean bEnable = false;
            if (!item.mActivate) {
                bEnable = true;
            }
            // Both branches set both the image state and the text colour, so a recycled cell never
            // keeps the look of the tile it showed before.
            if (bEnable) {
                holder.mImageView.setEnabled(true);
                holder.mTextView.setTextColor(Color.WHITE);
            } else {
                holder.mImageView.setEnabled(false);
                holder.mTextView.setTextColor(Color.GRAY);
            }

            return convertView;
        }

        /**
         * Holds the two child views found when the cell was inflated. It is kept in the view's tag
         * and read back when the cell is reused.
         */
        class ViewHolder {
            ImageView mImageView;
            TextView mTextView;
        }
    }
}
