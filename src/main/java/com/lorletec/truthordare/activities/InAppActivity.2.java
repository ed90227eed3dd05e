package com.lorletec.truthordare.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.material.snackbar.Snackbar;
import com.lorletec.truthordare.activities.language.es.EsInAppExample2Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample3Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample4Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample5Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample6Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExample7Activity;
import com.lorletec.truthordare.activities.language.es.EsInAppExampleActivity;
import util.NavigationHelper;
import util.PrefsHelper;

@SuppressLint("WrongConstant")
public class InAppActivity extends g.b_2 {
    ImageView smallIconTop1sDeck;
    CheckBox deCheckBoxTwo;
    ImageView smallIconTop2sDeck;
    CheckBox deCheckBoxThree;
    CheckBox deCheckBoxFour;
    CheckBox deck16Check;
    CheckBox deckICheck;
    CheckBox deck14Check;
    CheckBox deck18Check;
    RelativeLayout deckKRow;
    CheckBox deckLCheck;
    RelativeLayout deckERow;
    RelativeLayout deckGRow;
    RelativeLayout deckHRow;
    RelativeLayout deckIRow;
    RelativeLayout deckFRow;
    RelativeLayout deckJRow;

    // Purchased decks toggle their letter in SELECTED_DECKS; locked decks open their purchase screen.
    private void setupDeckListeners() {
        deckERow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the purchased flag, and a null tag counts as locked. The null test
                // has to come first, because unboxing a null tag throws NullPointerException. A
                // tag that is not a Boolean throws ClassCastException at the cast.
                if(deCheckBoxThree.getTag() != null && ((boolean) deCheckBoxThree.getTag())) {
                    // setChecked here also fires the OnCheckedChangeListener set at the end of
                    // this method, and that listener writes SELECTED_DECKS as well. Any change to
                    // how this row stores its letter has to match that listener.
                    if(deCheckBoxThree.isChecked()) {
                        deCheckBoxThree.setChecked(false);
                        // SELECTED_DECKS is a string of single deck letters and reads as "" when
                        // unset. String.replace removes every copy of the letter, not just the
                        // first.
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("E", ""));
                    } else {
                        // In this row the preference is written before setChecked, so the checked
                        // listener runs against the string that already ends in "E".
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "E");
                        deCheckBoxThree.setChecked(true);
                    }
                } else {
                    // This runs on every tap of a locked row, even when offline and no screen
                    // opens.
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    // Offline, a locked row only shows the snackbar and nothing else changes.
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExampleActivity.class);
                        // setFlags replaces all flags on the intent. With CLEAR_TOP, if this
                        // purchase screen is already in the task, the activities above it are
                        // finished instead of a second copy being stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        // Snackbar looks up a parent layout from the tapped row, so the message
                        // appears on this screen.
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckFRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck F works like row E: the Boolean tag on deck14Check decides between toggling
                // and opening the purchase screen.
                if(deck14Check.getTag() != null && ((boolean) deck14Check.getTag())) {
                    if(deck14Check.isChecked()) {
                        // This setChecked also fires deck14Check's listener, which edits
                        // SELECTED_DECKS for F.
                        deck14Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("F", ""));
                    } else {
                        deck14Check.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "F");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());

                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        deckGRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck G: deCheckBoxFour's tag gates toggling against opening
                // EsInAppExample3Activity.
                if(deCheckBoxFour.getTag() != null && ((boolean) deCheckBoxFour.getTag())) {
                    if(deCheckBoxFour.isChecked()) {
                        deCheckBoxFour.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("G", ""));
                    } else {
                        deCheckBoxFour.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "G");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample3Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckHRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck H: deck16Check's tag gates toggling against opening
                // EsInAppExample4Activity.
                if(deck16Check.getTag() != null && ((boolean) deck16Check.getTag())) {
                    if(deck16Check.isChecked()) {
                        deck16Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("H", ""));
                    } else {
                        deck16Check.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "H");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample4Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckIRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck I: deckICheck's tag gates toggling against opening EsInAppExample5Activity.
                if(deckICheck.getTag() != null && ((boolean) deckICheck.getTag())) {
                    if(deckICheck.isChecked()) {
                        deckICheck.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("I", ""));
                    } else {
                        deckICheck.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "I");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample5Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckJRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck J: deck18Check's tag gates toggling against opening
                // EsInAppExample6Activity.
                if(deck18Check.getTag() != null && ((boolean) deck18Check.getTag())) {
                    if(deck18Check.isChecked()) {
                        deck18Check.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("J", ""));
                    } else {
                        deck18Check.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "J");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample6Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deckKRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deck K: deCheckBoxTwo's tag gates toggling against opening
                // EsInAppExample7Activity.
                if(deCheckBoxTwo.getTag() != null && ((boolean) deCheckBoxTwo.getTag())) {
                    if(deCheckBoxTwo.isChecked()) {
                        deCheckBoxTwo.setChecked(false);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("K", ""));
                    } else {
                        deCheckBoxTwo.setChecked(true);
                        PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "K");
                    }
                } else {
                    NavigationHelper.initialize(InAppActivity.this.getApplicationContext());
                    if(isNetworkAvailable())
                    {
                        Intent intent = new Intent(InAppActivity.this, EsInAppExample7Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Snackbar.make(v, "No Internet Connection.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // This listener runs on direct taps of the box and also whenever a row handler calls
        // setChecked. A setChecked that matches the current state fires nothing. Appending adds
        // the letter whether or not it is already present, and removing strips every copy.
        deCheckBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "E");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("E", ""));
                }
            }
        });
        // This keeps F in SELECTED_DECKS in step with deck14Check, for row taps and direct taps
        // alike.
        deck14Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "F");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("F", ""));
                }
            }
        });

        // This keeps G in SELECTED_DECKS in step with deCheckBoxFour.
        deCheckBoxFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "G");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("G", ""));
                }
            }
        });

        // This keeps H in SELECTED_DECKS in step with deck16Check.
        deck16Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "H");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("H", ""));
                }
            }
        });

        deckICheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "I");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("I", ""));
                }
            }
        });
        // This keeps J in SELECTED_DECKS in step with deck18Check.
        deck18Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked) {
                     PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "J");
                 } else {
                     PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("J", ""));
                 }
             }
         });
        // This keeps K in SELECTED_DECKS in step with deCheckBoxTwo. The letters are stored in the
        // order they were selected, not sorted.
        deCheckBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "") + "K");
                } else {
                    PrefsHelper.setString(InAppActivity.this, "SELECTED_DECKS", PrefsHelper.getString(InAppActivity.this, "SELECTED_DECKS", "").replace("K", ""));
                }
            }
        });
    }
}
