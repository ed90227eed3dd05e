package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample2Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample3Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample4Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample5Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample6Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExample7Activity;
import com.lorletec.truthordare.activities.language.fr.FrInAppExampleActivity;
import utils.NavigationHelper;
import utils.PrefsHelper;

/**
 * Screen with seven deck tiles. Each tile either toggles its deck's letter in the SELECTED_DECKS
 * preference or opens that deck's own screen.
 */
public class InAppActivity extends g.b_2 {
    RelativeLayout deckTLayout;
    CheckBox deck28Check;
    RelativeLayout deckTileH2;
    CheckBox deck29Check;
    RelativeLayout deckTileK2;
    CheckBox deck30Check;
    RelativeLayout deckTileJ2;
    CheckBox deck31Check;
    RelativeLayout deckTileI2;
    CheckBox deck32Check;
    RelativeLayout deckTileL2;
    CheckBox deck33Check;
    RelativeLayout deckTileF2;
    CheckBox deck34Check;
    CheckBox deckCheckBox;

    ImageView deck13Lock;
    ImageView badgeImage;


    /**
     * Wires the tile clicks and checkbox changes for decks 28 to 34. Each deck owns one letter in
     * SELECTED_DECKS: deck28 is T, deck29 is U, deck30 is V, deck31 is W, deck32 is X, deck33 is Y
     * and deck34 is Z. The tiles open FrInAppExampleActivity and then FrInAppExample2Activity
     * through FrInAppExample7Activity, in that same order.
     */
    private void setupDeckClickListeners2() {
        // Set up click listeners for each deck
        deckTLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // A true Boolean tag on the checkbox makes the tile a selection toggle. A null or
                // false tag sends the user to the deck's screen instead. The tag must be a Boolean
                // or null, because any other type fails the cast with a ClassCastException.
                if (deck28Check.getTag() != null && (Boolean) deck28Check.getTag()) {

                    // The checkbox's current state decides whether the letter is removed or added.
                    // With nothing stored, the preference reads as empty, so adding T gives just
                    // "T".
                    if (deck28Check.isChecked()) {
                        deck28Check.setChecked(false);
                        // replace drops every T in the stored string, so a letter added more than
                        // once is still cleared in one step. For example, "TV" becomes "V".
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("T", ""));
                    } else {
                        // Appending does not check whether T is already present. Here the
                        // preference is written before the checkbox is changed.
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "T");
                        deck28Check.setChecked(true);
                    }
                } else {
                    // The navigation is recorded before the network check, so it is logged even
                    // when the user stays here and only sees the snackbar.
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        // The deck28 tile leads to FrInAppExampleActivity.
                        Intent intent = new Intent(InAppActivity.this, FrInAppExampleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }

                }
            }
        });

        deckTileH2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same toggle-or-navigate rule as the deck28 tile, using deck29Check's tag and the
                // letter U.
                if (deck29Check.getTag() != null && (Boolean) deck29Check.getTag()) {

                    if (deck29Check.isChecked()) {
                        deck29Check.setChecked(false);
                        // Removes every U, so "TUV" becomes "TV".
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("U", ""));
                    } else {
                        // Unlike the deck28 tile, the checkbox is changed before the preference is
                        // written.
                        deck29Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "U");
                    }

                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        // The deck29 tile leads to FrInAppExample2Activity.
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }


            }
        });

        deckTileK2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same rule for deck30, with the letter V and FrInAppExample3Activity.
                if (deck30Check.getTag() != null && (Boolean) deck30Check.getTag()) {

                    if (deck30Check.isChecked()) {
                        deck30Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("V", ""));
                    } else {
                        deck30Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "V");
                    }

                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }


            }
        });

        deckTileJ2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same rule for deck31, with the letter W and FrInAppExample4Activity.
                if (deck31Check.getTag() != null && (Boolean) deck31Check.getTag()) {

                    if (deck31Check.isChecked()) {
                        deck31Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("W", ""));
                    } else {
                        deck31Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "W");
                    }


                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }


            }
        });

        deckTileI2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same rule for deck32, with the letter X and FrInAppExample5Activity.
                if (deck32Check.getTag() != null && (Boolean) deck32Check.getTag()) {

                    if (deck32Check.isChecked()) {
                        deck32Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("X", ""));
                    } else {
                        deck32Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "X");
                    }

                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }


            }
        });

        deckTileL2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same rule for deck33, with the letter Y and FrInAppExample6Activity.
                if (deck33Check.getTag() != null && (Boolean) deck33Check.getTag()) {

                    if (deck33Check.isChecked()) {
                        deck33Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Y", ""));
                    } else {
                        deck33Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Y");
                    }

                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }

            }
        });

        deckTileF2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Same rule for deck34, with the letter Z and FrInAppExample7Activity.
                if (deck34Check.getTag() != null && (Boolean) deck34Check.getTag()) {

                    if (deck34Check.isChecked()) {
                        deck34Check.setChecked(false);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Z", ""));
                    } else {
                        deck34Check.setChecked(true);
                        PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Z");
                    }

                } else {
                    NavigationHelper.recordNavigation(getApplicationContext());
                    // Check if the internet is available and then navigate
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(InAppActivity.this, FrInAppExample7Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Reuse a running instance and close the activities above it
                        startActivity(intent);
                    } else {
                        // Show a snackbar if there's no internet connection with the desired message
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).P();
                    }
                }

            }
        });

        // Runs each time deck28Check's checked state changes and mirrors that state in
        // SELECTED_DECKS. Checking appends T and unchecking removes every T. Checking 28 and then
        // 30 stores "TV", and unchecking 28 leaves "V".
        deck28Check.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "T");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("T", ""));
            }
        });

        // Mirrors deck29Check in SELECTED_DECKS with the letter U.
        deck29Check.setOnCheckedChangeListener((buttonView, isCheckedG) -> {

            if (isCheckedG) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "U");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("U", ""));
            }
        });

        // Mirrors deck30Check in SELECTED_DECKS with the letter V.
        deck30Check.setOnCheckedChangeListener((buttonView, isCheckedH) -> {

            if (isCheckedH) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "V");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("V", ""));
            }
        });

        // Mirrors deck31Check in SELECTED_DECKS with the letter W.
        deck31Check.setOnCheckedChangeListener((buttonView, isCheckedI) -> {

            if (isCheckedI) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "W");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("W", ""));
            }
        });

        // Mirrors deck32Check in SELECTED_DECKS with the letter X.
        deck32Check.setOnCheckedChangeListener((buttonView, isCheckedJ) -> {

            if (isCheckedJ) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "X");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("X", ""));
            }
        });

        // Mirrors deck33Check in SELECTED_DECKS with the letter Y.
        deck33Check.setOnCheckedChangeListener((buttonView, isCheckedK) -> {

            if (isCheckedK) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Y");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Y", ""));
            }
        });

        // Mirrors deck34Check in SELECTED_DECKS with the letter Z. The seven letters T to Z are
        // all distinct, so removing one deck's letter never touches another deck's.
        deck34Check.setOnCheckedChangeListener((buttonView, isCheckedL) -> {

            if (isCheckedL) {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "Z");

            } else {
                PrefsHelper.putString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("Z", ""));
            }
        });
    }

}
