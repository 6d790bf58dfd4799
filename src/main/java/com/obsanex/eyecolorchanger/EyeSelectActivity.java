/*
 * Runs a step-by-step editor over an EyeView that shows MainActivity.bitmap, then saves the result
 * as a PNG. The shared field stepcount drives the wizard. The Next and Back handlers each call
 * eyeView.setTool with a step number and swap the view's touch listener between the eye, paint and
 * lens listeners. The shared gesture flag decides whether those listeners pass touches to EyeView
 * or leave them unconsumed. Saving runs on an AsyncTask, then either shows a preloaded
 * interstitial or opens DisplaySavedImages. The ad's close callback and the id field make sure the
 * saved-image list still opens after the ad. First-run hint overlays are gated by
 * SharedPreferences flags.
 */
package com.obsanex.eyecolorchanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsanex.eyecolorchanger.adapters.ImageHorizontalBackGroundAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EyeSelectActivity extends Activity {

    EyeView eyeView;
    private ProgressDialog dialog;
    ImageButton back, next, save;
    LinearLayout zoomlinear, savelinear, nextlinear, llHorizontalView;
    /**
     * Read once in onCreate from "FirsTimeEye". It stays true for this activity's lifetime even
     * after the final hint clears the stored flag, so later hints in the same session still check
     * their own preferences.
     */
    boolean firsttime;
    RelativeLayout relativeone, relativeone2, relativeone3, relativeone4;
    HorizontalView eyeselectlist;
    SeekBar seekeyelens, seekeyes;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by all three touch listeners. When true they return false, leaving the touch
     * unconsumed so the view's own touch handling gets it. When false they forward it to an
     * EyeView handler. The Select button clears it and the Zoom button sets it.
     */
    boolean gesture = true;
    private InterstitialAd interstitial;
    /**
     * Set to 101 just before the interstitial is shown after a save. onAdClosed opens the
     * saved-image list only for that value.
     */
    private int id;


    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled by tapping outside or pressing back, so only Yes or No
        // dismisses it.
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(EyeSelectActivity.this);
        helpBuilder.setTitle("Alert");
        helpBuilder
                .setMessage(
                        "Are You Sure ? Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Releases EyeView's data and requests garbage collection before
                                // finishing, since the activity holds full-size bitmaps.
                                eyeView.clear();
                                eyeView.clean();
                                System.gc();
                                EyeSelectActivity.this.finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        // Remember, create doesn't show the dialog
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws, which is why the
        // window setup comes first.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_eye_select);
        // Starts loading the interstitial at creation so it has time to be ready by the time the
        // user saves.
        loadAd();
        zoomlinear = (LinearLayout) findViewById(R.id.zoomlinear);
        savelinear = (LinearLayout) findViewById(R.id.savelinear);
        llHorizontalView = (LinearLayout) findViewById(R.id.llHorizontalView);
        nextlinear = (LinearLayout) findViewById(R.id.nextlinear);
        eyeView = (EyeView) findViewById(R.id.eyeView);

        // The image comes from a static field on MainActivity, so that field must already hold a
        // bitmap when this activity starts.
        eyeView.setImageBitmap(MainActivity.bitmap);
        // Step 1 (placing the eyes) uses eyeTouchListener, so it is installed before any Next
        // press.
        eyeView.setOnTouchListener(eyeTouchListener);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        firsttime = sharedPreferences.getBoolean("FirsTimeEye", true);

        relativeone = (RelativeLayout) findViewById(R.id.relativeone);
        relativeone2 = (RelativeLayout) findViewById(R.id.relativeone2);

        // The first hint overlay appears only on a first run whose "RelativeoneEye" flag is still
        // true. Tapping it hides it and shows the second overlay, and tapping that hides it too.
        if (firsttime) {
            boolean relOne = sharedPreferences.getBoolean("RelativeoneEye", true);
            if (relOne) {
                relativeone.setVisibility(View.VISIBLE);
                relativeone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relativeone.setVisibility(View.GONE);
                        relativeone2.setVisibility(View.VISIBLE);
                        relativeone2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                relativeone2.setVisibility(View.GONE);
                            }
                        });

                    }
                });
            }
        }


        relativeone3 = (RelativeLayout) findViewById(R.id.relativeone3);
        relativeone4 = (RelativeLayout) findViewById(R.id.relativeone4);
        eyeselectlist = (HorizontalView) findViewById(R.id.eyeselectlist);
        eyeselectlist.setAdapter(new ImageHorizontalBackGroundAdapter(getApplicationContext()));
        // The tapped list position is passed straight to EyeView as the selected eye style. The
        // list is only made visible in the final step.
        eyeselectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eyeView.setEyeSelect(position);
            }
        });

        //For Select and Zoom button
        llSelectEye = (LinearLayout) findViewById(R.id.llSelForActEyeSel);
        llZoom = (LinearLayout) findViewById(R.id.llZoomForActEyeSel);


        // Select mode: gesture becomes false so the active touch listener forwards touches to
        // EyeView. The two buttons swap highlight colours to show which mode is on.
        llSelectEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gesture = false;
                llSelectEye.setBackgroundColor(getResources().getColor(R.color.sel_color));
                llZoom.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // Zoom mode: gesture becomes true so touches are left to the view's default handling.
        llZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gesture = true;
                llSelectEye.setBackgroundColor(getResources().getColor(R.color.white));
                llZoom.setBackgroundColor(getResources().getColor(R.color.sel_color));
            }
        });

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the final step hides the style list and transparency bar that step 5
                // showed.
                if (stepcount <= 5) {
                    if (eyeselectlist.getVisibility() == View.VISIBLE) {
                        eyeselectlist.setVisibility(View.GONE);
                        seekeyelens.setVisibility(View.GONE);
                    }
                }

                // stepcount holds the step that Next would apply next, so the current tool is one
                // below it. Subtracting 3 and rounding an even result up to odd lands on an
                // earlier tool: 5 becomes 2 and then 3, while 4 becomes 1 and 3 becomes 0 then 1.
                // The chosen case reapplies that tool and increments stepcount just as Next would.
                // With stepcount at 1 or 2 there is no earlier step, so the exit dialog is shown
                // instead.
                if (stepcount > 2) {
                    stepcount = stepcount - 3;

                    if (stepcount % 2 == 0) {
                        stepcount = stepcount + 1;
                    }

                    switch (stepcount) {
                        case 1:

                            // rect2 stays null until the second eye has been placed, so the first
                            // tool cannot be reapplied until both eye positions exist.
                            if (eyeView.rect2 == null) {
                                Toast
                                        .makeText(getApplicationContext(),
                                                "Set two eye poisition",
                                                1000).show();
                            } else {

                                eyeView.setTool(stepcount);

                                eyeView.setOnTouchListener(paintTouchListener);
                                // Paint steps always return to Zoom mode, so the user must press
                                // Select before touches draw.
                                if (!gesture) {
                                    gesture = true;
                                    llSelectEye.setBackgroundColor(getResources().getColor(R.color.white));
                                    llZoom.setBackgroundColor(getResources().getColor(R.color.sel_color));
                                }
                                stepcount++;
                            }

                            break;

                        case 2:
                            eyeView.setTool(stepcount);

                            eyeView.setOnTouchListener(lensTouchListener);
                            // The radius bar is centred on the current radius. With a radius of 40
                            // the range becomes 0 to 80 and the thumb sits at 40, so the user can
                            // shrink it to zero or double it.
                            seekeyes.setMax((int) (2.0F * eyeView.currentRadius));
                            seekeyes.setProgress((int) eyeView.currentRadius);
                            stepcount++;
                            break;

                        case 3:
                            eyeView.setTool(stepcount);
                            eyeView.setOnTouchListener(paintTouchListener);
                            stepcount++;
                            // Returning to step 3 restores the editing bars and hides the save bar
                            // and style list that step 5 showed.
                            nextlinear.setVisibility(View.VISIBLE);
                            if (!gesture) {
                                gesture = true;
                                llSelectEye.setBackgroundColor(getResources().getColor(R.color.white));
                                llZoom.setBackgroundColor(getResources().getColor(R.color.sel_color));
                            }
                            zoomlinear.setVisibility(View.VISIBLE);
                            savelinear.setVisibility(View.GONE);
                            llHorizontalView.setVisibility(View.GONE);
                            break;


                        default:
                            break;
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        next = (ImageButton) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radius bar is hidden on every Next press. Only the lens steps, 2 and 4, show
                // it again.
                seekeyes.setVisibility(View.GONE);
                switch (stepcount) {
                    case 1:
                        // Same two-eye requirement as in Back: stepcount does not advance until
                        // rect2 is set, so pressing Next again retries step 1.
                        if (eyeView.rect2 == null) {
                            Toast
                                    .makeText(getApplicationContext(),
                                            "Set two eye poisition",
                                            1000).show();
                        } else {

                            eyeView.setTool(stepcount);

                            eyeView.setOnTouchListener(paintTouchListener);

                            stepcount++;
                        }

                        break;

                    case 2:
                        // The third hint appears only on a first run, when the lens tool is first
                        // reached and "RelativeoneEye3" is still true.
                        if (firsttime) {
                            boolean relOne3 = sharedPreferences.getBoolean("RelativeoneEye3", true);
                            if (relOne3) {
                                relativeone3.setVisibility(View.VISIBLE);
                                relativeone3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        relativeone3.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        eyeView.setTool(stepcount);
                        eyeView.setOnTouchListener(lensTouchListener);

                        seekeyes.setVisibility(View.VISIBLE);
                        stepcount++;
                        break;

                    case 3:
                        eyeView.setTool(stepcount);
                        eyeView.setOnTouchListener(paintTouchListener);
                        stepcount++;
                        // From step 3 onward the Select and Zoom buttons are shown, and the mode
                        // is reset to Zoom as it is in Back.
                        nextlinear.setVisibility(View.VISIBLE);
                        if (!gesture) {
                            gesture = true;
                            llSelectEye.setBackgroundColor(getResources().getColor(R.color.white));
                            llZoom.setBackgroundColor(getResources().getColor(R.color.sel_color));
                        }
                        llSelectEye.setVisibility(View.VISIBLE);
                        llZoom.setVisibility(View.VISIBLE);
                        break;


                    case 4:
                        eyeView.setTool(stepcount);
                        eyeView.setOnTouchListener(lensTouchListener);

                        seekeyes.setVisibility(View.VISIBLE);

                        stepcount++;
                        break;

                    // Step 5 does not increment stepcount, so further Next presses reapply step 5.
                    // It also clears the touch listener, so the image no longer reacts to touches.
                    // The bottom bar switches from the editing controls to save, the style list
                    // and the transparency bar.
                    case 5:
                        if (firsttime) {
                            boolean relOne4 = sharedPreferences.getBoolean("RelativeoneEye4", true);
                            if (relOne4) {
                                relativeone4.setVisibility(View.VISIBLE);
                                relativeone4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        relativeone4.setVisibility(View.GONE);
                                        // Tapping the last hint is the only place in this activity
                                        // that writes "FirsTimeEye" as false, which stops all hint
                                        // overlays on later launches.
                                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                                        sharedPreferencesEditor.putBoolean("FirsTimeEye", false);
                                        sharedPreferencesEditor.commit();
                                    }
                                });
                            }
                        }
                        eyeView.setTool(stepcount);
                        eyeView.setOnTouchListener(null);
                        nextlinear.setVisibility(View.GONE);
                        zoomlinear.setVisibility(View.GONE);
                        savelinear.setVisibility(View.VISIBLE);
                        llHorizontalView.setVisibility(View.VISIBLE);
                        eyeselectlist.setVisibility(View.VISIBLE);
                        seekeyelens.setVisibility(View.VISIBLE);
                        break;


                }


            }
        });
        save = (ImageButton) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constructor shows the progress dialog at once on the UI thread. The actual
                // write happens on a background thread.
                new SaveImage(true).execute();


            }
        });
        seekeyes = (SeekBar) findViewById(R.id.seekeyes);
        seekeyes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius bar's progress value goes directly to setRadius.
                eyeView.setRadius(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekeyelens = (SeekBar) findViewById(R.id.seekeyelens);
        seekeyelens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes to EyeView unchanged. The bar's range comes from the layout, not
                // from this code.
                eyeView.setTransparency(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Declared below onCreate but assigned inside it, before any click handler that uses them can
     * run.
     */
    private LinearLayout llSelectEye;
    private LinearLayout llZoom;

    View.OnTouchListener paintTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gesture) {
                return false;
            } else {
                // Used for the paint steps, 1 and 3.
                return eyeView.onTouchPaint(event);
            }
        }
    };

    View.OnTouchListener eyeTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Logs the pointer index of every event, including ones ignored in Zoom mode.
            Log.d("index", event.getActionIndex() + "");
            if (gesture) {
                return false;
            } else {
                return eyeView.onTouchEYE(event);
            }
        }
    };

    View.OnTouchListener lensTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("index", event.getActionIndex() + "");
            if (gesture) {
                return false;
            } else {
                // Used for the lens steps, 2 and 4, whose radius the seekeyes bar controls.
                return eyeView.onTouchEYELense(event);
            }
        }
    };
    /**
     * Starts at 1, the eye-placement step. Next moves it up to 5 and never beyond, and Back moves
     * it down to 1 or 3.
     */
    int stepcount = 1;

    /**
     * Saves the edited bitmap off the UI thread. onPreExecute captures the bitmap on the UI
     * thread, doInBackground writes the file, and onPostExecute closes the dialog and either
     * reports failure or moves on.
     */
    class SaveImage extends AsyncTask<Void, Void, Void> {

        Bitmap bmp = null;
        String fileName = null;
        /**
         * Stays false unless compress reports success, so a failed write shows the "not saved"
         * toast.
         */
        boolean isSaved = false;
        boolean isShare = false;

        public SaveImage(boolean share) {
            this.isShare = share;

            // Stored in the activity's dialog field so onPostExecute can cancel it on the UI
            // thread.
            dialog = ProgressDialog.show(EyeSelectActivity.this,
                    getApplicationContext()
                            .getString(R.string.saving_title),
                    getApplicationContext()
                            .getString(R.string.saving_to_sd),
                    true);
        }

        private void updateMedia(String pathName) {
            // Asks the media scanner to index the new file so gallery apps can find it. No MIME
            // type or completion callback is given.
            MediaScannerConnection.scanFile(
                    EyeSelectActivity.this,
                    new String[]{pathName},
                    null,
                    null);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Void... arg0) {
            // Files go to an "Eye Color Changer" folder at the root of external storage, which is
            // created if it is missing.
            File folder = new File(Environment
                    .getExternalStorageDirectory().toString()
                    + "/Eye Color Changer");

            if (!folder.exists()) {
                folder.mkdirs();
            }

            try {
                // Names have one-second resolution, so two saves in the same second produce the
                // same path and the second overwrites the first.
                SimpleDateFormat s = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Date now = new Date();
                fileName = folder.getAbsolutePath() + "/" + s.format(now) + ".png";
            } catch (Exception e) {
            }

            try {
                FileOutputStream out = new FileOutputStream(fileName);
                // For PNG the quality value 90 is ignored because the format is lossless. The
                // return value is kept so onPostExecute can detect a failed write.
                isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so the progress dialog created by the constructor can be
            // dismissed here.
            dialog.cancel();
            if (!isSaved) {
                Toast.makeText(getApplicationContext(), "Image not saved",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Only a successful save reaches this point, so the scanned path refers to a file that
            // was written.
            updateMedia(fileName);


            //Ad Show
            id = 101;
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                loadImageList();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before the background work starts, so doInBackground does not
            // touch the view.
            bmp = eyeView.pathBitmap;
        }

    }

    /**
     * Creates and starts loading one interstitial per activity instance. The listener added after
     * loadAd only acts when the ad closes.
     */
    private void loadAd() {
        // Create the interstitial.

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest1);

        // Set the adListener

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only a close that follows a save, marked by id 101, leads on to the saved-image
                // list. Any other close keeps the user here.
                switch (id) {
                    case 101:
                        loadImageList();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Finishing after starting the list means Back from the list does not return to this editor.
     */
    public void loadImageList() {
        Intent in = new Intent(this, DisplaySavedImages.class);
        startActivity(in);
        finish();
    }


}
