/*
 * On first launch, loads the game's card texts into CardDatabase on a background task, then opens
 * MainActivity. Six native methods each return a string that Decryptor turns into text; the text
 * is split on "#####", and each piece becomes a card. Category id 40 goes with ADULT, 41 with TEEN
 * and 42 with KIDS, each with a DARE and a TRUTH set. Once loading finishes, the
 * FIRSTTIME_WITH_HINDI flag is cleared, so later launches skip straight to MainActivity.
 */
package com.lorletec.truthordare.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorletec.truthordare.R;

import database.CardDatabase;
import utils.Decryptor;
import utils.PrefsHelper;
import models.Card;
import storage.AppPreferences;
import constants.CardKind;
import constants.GameMode;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Shown while ContentLoader runs and hidden when it finishes.
     */
    ProgressBar progressBar;

    AppPreferences preferences;
    RelativeLayout rootLayout;

    private class ContentLoader extends AsyncTask<String, String, Boolean> {
        /**
         * The six blocks are independent: an exception in one is printed and the next still runs.
         * Every path returns true, so onPostExecute always moves on.
         */
        protected Boolean doInBackground(String... strArr) {
            Decryptor decryptor = new Decryptor();
            try {
                // split drops trailing empty strings, so text made only of separators gives length
                // 0 and adds nothing. For example "a #####b" gives the texts "a" and "b" after
                // trimming.
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode1())).split("#####");
                if (texts.length > 0) {
                    // The category row is added before its cards, once per id and kind pair.
                    CardDatabase.addCategory(SplashScreenActivity.this, 40, "DARE");
                    for (String text : texts) {
                        CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.DARE, 40, GameMode.ADULT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Same pattern as the block above; only the source method, kind, category id and
                // mode change.
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode2())).split("#####");
                if (texts.length > 0) {
                    CardDatabase.addCategory(SplashScreenActivity.this, 40, "TRUTH");
                    for (String text : texts) {
                        CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.TRUTH, 40, GameMode.ADULT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode3())).split("#####");
                if (texts.length > 0) {
                    CardDatabase.addCategory(SplashScreenActivity.this, 41, "DARE");
                    for (String text : texts) {
                        CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.DARE, 41, GameMode.TEEN));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode4())).split("#####");
                if (texts.length > 0) {
                    CardDatabase.addCategory(SplashScreenActivity.this, 41, "TRUTH");
                    for (String text : texts) {
                        CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.TRUTH, 41, GameMode.TEEN));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode5())).split("#####");
                if (texts.length > 0) {
                    CardDatabase.addCategory(SplashScreenActivity.this, 42, "DARE");
                    for (String text : texts) {
                        CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.DARE, 42, GameMode.KIDS));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String[] texts = new String(decryptor.decrypt(SplashScreenActivity.this.HiEpisode6())).split("#####");
                // The last block returns directly instead of falling through to a final return.
                if (texts.length <= 0) {
                    return true;
                }
                CardDatabase.addCategory(SplashScreenActivity.this, 42, "TRUTH");
                for (String text : texts) {
                    CardDatabase.addCard(SplashScreenActivity.this, new Card(text.trim(), CardKind.TRUTH, 42, GameMode.KIDS));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (bool) {
                // The flag is cleared only here, after loading, so a launch that stops earlier
                // runs the loader again next time.
                SplashScreenActivity.this.preferences.putBoolean("FIRSTTIME_WITH_HINDI", false);
                SplashScreenActivity.this.progressBar.setVisibility(View.GONE);
                SplashScreenActivity.this.openMainActivity();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            SplashScreenActivity.this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    static {
        // Runs when the class is first loaded, before any native method can be called; if the
        // library cannot be found, this throws UnsatisfiedLinkError.
        System.loadLibrary("mylib");
    }


    private void applyTheme() {
        boolean isNewTheme = PrefsHelper.getBoolean(this, "SET_THEME", false);
        this.rootLayout.setBackgroundResource(isNewTheme ? R.drawable.spin_bg : R.drawable.bg);
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back on the main screen
     * does not return here.
     */
    private void openMainActivity() {
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Declared native; the library loaded in the static block provides the bodies, and each result
     * is passed to Decryptor.decrypt.
     */
    public native String HiEpisode1();

    public native String HiEpisode2();

    public native String HiEpisode3();

    public native String HiEpisode4();

    public native String HiEpisode5();

    public native String HiEpisode6();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        this.preferences = new AppPreferences(this);
        this.rootLayout = (RelativeLayout) findViewById(R.id.activity_splash_screen);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        applyTheme();
        // The flag defaults to true, so a fresh install takes the loading path.
        if (this.preferences.getBoolean("FIRSTTIME_WITH_HINDI", true)) {
            // Both custom-ad preferences are reset before loading begins.
            PrefsHelper.putBoolean(this, "SHOW_CUSTOM_AD", false);
            PrefsHelper.putString(this, "SHOW_CUSTOM_OF", null);
            // Returns early because onPostExecute opens MainActivity once loading finishes.
            new ContentLoader().execute();
            return;
        }
        openMainActivity();
    }
}
