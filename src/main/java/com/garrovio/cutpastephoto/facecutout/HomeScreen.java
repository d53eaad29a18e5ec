/*
 * Home screen activity. On creation it counts launches in shared preferences, may show a rating
 * dialog, and loads two interstitial ads: one is shown as soon as it loads, the other is kept in
 * AppState. It also schedules a daily 21:00 broadcast to AlarmReceiver, stores the screen size in
 * AppState, and, when online, fetches a JSON promo list into a grid. The camera and gallery
 * buttons start activities for a result. onActivityResult puts the decoded image in
 * Global.resultBitmap and opens Crop, directly for the camera and through LoadImageTask for the
 * gallery. Any code holding the static handler can finish this activity by sending message 111.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrovio.cutpastephoto.facecutout.colorpicker.AppState;
import com.garrovio.cutpastephoto.facecutout.colorpicker.FlatButton;
import com.garrovio.cutpastephoto.facecutout.colorpicker.Setting;
import com.garrovio.cutpastephoto.facecutout.commonclasses.AdScreen;
import com.garrovio.cutpastephoto.facecutout.commonclasses.AlarmReceiver;
import com.garrovio.cutpastephoto.facecutoutEditor.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the launch counters, the promo lists and the image-picking state for the
 * home screen.
 */
public class HomeScreen extends Activity {

    Global appGlobal;
    ImageView cameraButton, galleryButton;
    /**
     * Content URI returned by the gallery picker; LoadImageTask reads it on a background thread.
     */
    Uri imageUri;
    /**
     * File path resolved from imageUri, set only on the pre-KitKat branch of LoadImageTask.
     */
    String imagePath;
    /**
     * Created in LoadImageTask.onPreExecute and dismissed in onPostExecute, so it exists only
     * while a gallery image is loading.
     */
    ProgressDialog progressDialog;
    Bitmap bitmap;

    AdRequest adRequest;
     InterstitialAd interstitialAd;
   /**
    * Static and reassigned in every onCreate, so it always refers to the most recently created
    * HomeScreen.
    */
   public static Handler handler;

    /**
     * imageUrls, appNames and appUrls are parallel lists: the promo response appends to all three
     * together, so index i in each describes the same app.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    ArrayList<String> appNames = new ArrayList<String>();
    ArrayList<String> appUrls = new ArrayList<String>();
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    /**
     * Captured once in onCreate; onBackPressed checks the network again instead of using this
     * value.
     */
    boolean isOnline;
    // The promo host; the system property promo.host points it elsewhere.
    private String promoHost = System.getProperty("promo.host", "https://www.promo-host.example");
    /**
     * The URLs are built from promoHost in field-initializer order, so promoHost is set first;
     * reassigning promoHost later would not change them.
     */
    private String categoryUrl = promoHost + "/Adminpanel/CategoryJson.php?category";
    private String productUrl = promoHost + "/Adminpanel/CategoryJson.php?product&id=";
    String imageBaseUrl = promoHost + "/Adminpanel/image/";
    private String adsUrl = promoHost + "/Adminpanel/CategoryJson.php?adz";
    private String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    /**
     * Number of columns in the promo grid.
     */
    int columnCount = 3;
    /**
     * Only promo entries whose "sloatid" equals this value are shown.
     */
    int slotId = 19;
    /**
     * Launch counter persisted under "num_of_times_app_opened"; it starts at 0 when the key is
     * absent.
     */
    long openCount = 0;
    boolean isRated = false;
    AppState appState = AppState.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homescreen);

        // Message 111 finishes the activity. Returning false lets the Handler also run its own
        // handleMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                if (message.what == 111) {
                    finish();
                }
                return false;
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This cast requires the application class to be Global, which holds the shared imageUri
        // and resultBitmap.
        appGlobal = (Global) getApplicationContext();

        cameraButton = (ImageView) findViewById(R.id.ivCamera);
        galleryButton = (ImageView) findViewById(R.id.ivGallery);

        LinearLayout promoFrame = (LinearLayout) findViewById(R.id.myappadframe);
        Button songCutterButton = null;
        try {
            findViewById(R.id.button1);
            findViewById(R.id.button2);
            // If the layout has no button3, songCutterButton stays null; the animation and
            // listener setup below then fail inside their own try blocks and the rest of onCreate
            // still runs.
            songCutterButton = (Button) findViewById(R.id.button3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The promo frame is hidden when that fixed package is already installed on the device.
        if (isPackageInstalled("com.universaldream.musiceditor.mp3editor.songcutter")) {
            promoFrame.setVisibility(View.GONE);
        }

        try {
            // Scales the button between 95% and 110% around its centre, 500 ms each way; REVERSE
            // with INFINITE repeats makes it pulse.
            ScaleAnimation animation = new ScaleAnimation(0.95f, 1.10f, 0.95f, 1.10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);

            animation.setFillAfter(true);
            animation.setRepeatMode(ScaleAnimation.REVERSE);
            animation.setRepeatCount(ScaleAnimation.INFINITE);
            songCutterButton.startAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            songCutterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSongCutterStore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset to 0 so that onResume, which shows the rating dialog only when the state is 1,
        // does not show it again on this launch.
        AppState.dialogState = 0;

        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Read, increment and write back the launch count. commit() writes synchronously. For
        // example, the first launch stores 1 and the second stores 2.
        openCount = preferences.getLong("num_of_times_app_opened", 0);
        isRated = preferences.getBoolean("is_rated", false);
        openCount++;
        prefsEditor.putLong("num_of_times_app_opened", openCount);
        prefsEditor.commit();
        // show rate dialog
        isOnline = isNetworkAvailable();

        if (isOnline) {
            // The rating dialog is shown only when online and on launches 2 through 5. A sixth
            // launch (openCount 6) shows nothing.
            if (isOnline && openCount >= 2 && openCount <=5) {
                createRateDialog().show();
            }
        }

        // The listener below shows this ad as soon as it finishes loading.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_ad));
        AdRequest requestInterAd = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(requestInterAd);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

        });

        // interstitial ad kept in the shared app state
        appState.interstitialAd = new InterstitialAd(this);
        // The second ad is loaded here but not shown; it stays in the AppState singleton for later
        // use.
        appState.interstitialAd.setAdUnitId(getString(R.string.inter_ad));
        adRequest = new AdRequest.Builder()
                .build();
        appState.interstitialAd.loadAd(adRequest);

        // today's date
        Calendar calendar = Calendar.getInstance();
        // The day of the month is stored in Global only when it differs from the saved value, so
        // it changes at most once per day.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int saveDay = Global.getToday();
        if (saveDay != day) {

            Global.setToday(day);

        }

        // daily alarm at 21:00
        Calendar alarmTime = Calendar.getInstance();
        // The trigger is 21:00 today, or tomorrow if that time has already passed, and then
        // repeats daily.
        alarmTime.set(Calendar.HOUR_OF_DAY, 21);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        // For example, at 22:30 the 21:00 trigger is already past, so the first alarm moves to
        // 21:00 tomorrow.
        if (alarmTime.before(Calendar.getInstance())) {
            alarmTime.add(Calendar.DATE, 1);
        }

        // now set that in a new intent and create a new PendingIntent
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT yields a matching PendingIntent on every
        // launch, so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // get the Alarm Manager service
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // schedule it to repeat each day (AlarmManager.INTERVAL_DAY)
        am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        //filling height and width of mobile screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The promo adapter and view holder size their cards and thumbnails from these values.
        AppState.screenWidth = metrics.widthPixels;
        AppState.screenHeight = metrics.heightPixels;

        if (isOnline) {
            // The native ad view is loaded and made visible only when a network was available at
            // start.
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.NativeadView);
            AdRequest requestNativeExpressAd = new AdRequest.Builder().addTestDevice("EBC68482DEED8A01FF87D3F5D01BC064").build();
            adView.loadAd(requestNativeExpressAd);
            adView.setVisibility(View.VISIBLE);
        }
        // Fetch the promo list. Only the success listener acts; the grid is built only after a
        // response parses.
        if (isNetworkAvailable()) {

            StringRequest jsonArrayRequest = new StringRequest(adsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            // An entry is kept when it is not this app, its slot matches slotId
                            // and its package is not installed. An entry missing any of these keys
                            // throws JSONException, which ends the loop and skips the grid setup
                            // below.
                            if (!jsonobject.getString("url").equals(getPackageName()) && jsonobject.getInt("sloatid") == slotId && !isPackageInstalled(jsonobject.getString("url"))) {

                                appNames.add(jsonobject.getString("name"));
                                imageUrls.add(imageBaseUrl + jsonobject.getString("image"));
                                appUrls.add(jsonobject.getString("url"));
                            }
                        }
                        // The grid is set up once, after the loop. The adapter's item count comes
                        // from imageUrls, the same list object passed in here.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeScreen.this, columnCount);
                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        AdAppAdapter adAppAdapter = new AdAppAdapter(HomeScreen.this, imageUrls);
                        recyclerView.setAdapter(adAppAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // request errors are ignored
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // A new request queue is created for this single request.
            Volley.newRequestQueue(HomeScreen.this).add(jsonArrayRequest);
        }

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The camera writes the photo to demotemp/temp.jpg on external storage. The same
                // path is read back in onActivityResult for request code 1 and is overwritten on
                // each capture.
                final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File storageDir = Environment.getExternalStorageDirectory();
                File tempFolder = new File(storageDir.getAbsolutePath() + "/demotemp/");
                tempFolder.mkdirs();
                File imageFile = new File(tempFolder, "temp.jpg");

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                appGlobal.imageUri = Uri.fromFile(imageFile);

                try {

                    takePictureIntent.putExtra("return-data", true);
                    // Request code 1 marks a camera result. If no camera app exists, the
                    // ActivityNotFoundException is swallowed and the tap does nothing.
                    startActivityForResult(takePictureIntent, 1);
                } catch (ActivityNotFoundException e) {

                }
            }
        });


        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                try {
                    intent.putExtra("return-data", true);
                    // Request code 2 marks a gallery result, handled through LoadImageTask.
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
                } catch (ActivityNotFoundException e) {

                }
            }
        });


        findViewById(R.id.ivwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, AllIMGGridActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ivRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text includes this app's name and its store link, built from the
                // running package name.
                String shareBody = "Hey,I'm using this " + getResources().getString(R.string.app_name) + " app and it is awesome.Just Install this app from PlayStore :" +
                        " https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));

            }
        });
        findViewById(R.id.frmsetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreen.this, Setting.class));
            }
        });
    }

    /**
     * Builds a centred, transparent-background rating dialog with tinted stars. Changing the
     * rating reveals and relabels the button; clicking the button opens this app's store page and
     * cancels the dialog.
     */
    private Dialog createRateDialog() {
        AppState.dialogState = 0;
        Dialog dialog = null;
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(wmlp);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);

            try {
                dialog.setContentView(R.layout.popup_rate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.setCancelable(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP); // for filled stars
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP); // for half filled stars
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.notselected), PorterDuff.Mode.SRC_ATOP); // for empty stars

        final FlatButton button = (FlatButton) dialog.findViewById(R.id.button);


        // One-element arrays let the anonymous listener update these values, because captured
        // locals must be effectively final.
        final boolean[] isClicked = {false};
        final float[] myrating = {0};


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The button is made visible on the first rating change.
                button.setVisibility(View.VISIBLE);

                myrating[0] = rating;
                if (rating >= 0) {
                    isClicked[0] = true;
                    button.setText("Show your love on Playstore");
                } else {
                    isClicked[0] = false;
                    button.setText("Thanks");
                }

            }
        });

        // A final copy of dialog, so the click listener can capture it.
        final Dialog rateDialog = dialog;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
                rateDialog.cancel();
            }
        });
        return dialog;
    }
    /**
     * Tries the market: URI first. If no app handles it, the same details page opens as a web URL.
     */
    protected final void openPlayStore() {

        String appPackageName = getPackageName(); //getPackageName() from Context or Activity
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A rating dialog is shown on resume only when AppState.dialogState is 1; onCreate and
            // createRateDialog set it to 0.
            if (AppState.dialogState == 1) {
                createRateDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if ((resultCode) == RESULT_OK) {

                // Reads back the file the camera intent was told to write. decodeFile returns null
                // if the file cannot be decoded, and Crop is opened either way.
                File f = new File(Environment.getExternalStorageDirectory() + "/demotemp/" + "temp.jpg");

                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                appGlobal.resultBitmap = bitmap;

                Intent intent = new Intent(HomeScreen.this, Crop.class);
                startActivity(intent);

            }
        }

        if (requestCode == 2) {
            if ((resultCode) == RESULT_OK) {

                // The gallery result's URI is stored in a field so the background task can read
                // it; decoding runs off the UI thread.
                imageUri = data.getData();

                new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * A public method taking a View, so it can act as an onClick handler from a layout.
     */
    public void gotos(View view) {
        openSongCutterStore();
    }

    // opens the store page of the song cutter app
    final void openSongCutterStore() {

        Uri uri = Uri.parse("market://details?id=" + "com.universaldream.musiceditor.mp3editor.songcutter");
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + "com.universaldream.musiceditor.mp3editor.songcutter")));
        }
    }

    /**
     * Loads the picked gallery image in the background. The progress dialog is shown before the
     * load and dismissed after it, and Crop opens only when a bitmap was produced.
     */
    final class LoadImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that any failed load leaves null and onPostExecute does not open
            // Crop.
            appGlobal.resultBitmap = null;

            // Below KitKat the file path comes from the "_data" column of the content URI and is
            // decoded directly. On newer versions the URI is opened as a file descriptor and
            // BitmapUtils.loadBitmap decodes it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String selectedImagePath;
                if (imageUri == null) {
                    selectedImagePath = null;
                } else {
                    String[] projection = {"_data"};
                    Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        selectedImagePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        // When the resolver returns no cursor, the URI's own path is used as the
                        // file path.
                        selectedImagePath = imageUri.getPath();
                    }
                }
                imagePath = selectedImagePath;
                Bitmap bitMap = BitmapFactory.decodeFile(imagePath);
                appGlobal.resultBitmap = bitMap;
            } else {
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    // A FileNotFoundException or IOException is logged and leaves resultBitmap
                    // null.
                    parcelFileDescriptor = getContentResolver().openFileDescriptor(
                            imageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor
                            .getFileDescriptor();
                    BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();

                    Bitmap bitmap = BitmapUtils.loadBitmap(HomeScreen.this, imageUri);

                    appGlobal.resultBitmap = bitmap;

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissal is wrapped so that any exception from the dialog is ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            // Crop opens only when the picked image was loaded.
            if (appGlobal.resultBitmap != null) {
                Intent intent = new Intent(HomeScreen.this, Crop.class);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it before the load completes.
            progressDialog = ProgressDialog.show(HomeScreen.this, "",
                    "Please wait...");
            progressDialog.setCancelable(false);

        }
    }

    /**
     * Returns true only when an active network exists and reports itself as connected; no active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Grid adapter for promo apps. The item count comes from the list it is given, while binding
     * reads appNames and imageUrls from the activity by position.
     */
    public final class AdAppAdapter extends RecyclerView.Adapter {
        ArrayList<String> urls = new ArrayList<String>();
        private Context context;

        public AdAppAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item's root layout parameters from XML are not
            // applied against the RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            AdViewHolder holder = new AdViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final AdViewHolder holder = (AdViewHolder) viewHolder;
            holder.nameView.setText(appNames.get(position));
            // Thumbnails are square at one fifth of the screen width; for example, 1080 px gives
            // 216 × 216, centre-cropped.
            int width = AppState.screenWidth / 5;
            int height = AppState.screenWidth / 5;
            try {
                Picasso.with(context).load(imageUrls.get(position)).resize(width, height).centerCrop().into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The spinner is hidden only on a successful load; on error it stays
                        // visible.
                        holder.progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }

    /**
     * Holds one promo card. It sizes the card from the screen width and opens the app's store page
     * when the card is tapped.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        ImageView imageView;
        TextView nameView;
        final CircularProgressView progressView;

        public AdViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.android_gridview_image_ads);
            nameView = (TextView) view.findViewById(R.id.appname_gridview_ads);
            progressView = (CircularProgressView) view.findViewById(R.id.progress_view_ads);
            cardView = (CardView) view.findViewById(R.id.card_view_ads_item);
            progressView.startAnimation();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // For example, a 1080 px wide screen gives a card 308 px wide (1080/3.5) and 322 px
            // tall (1080/3.35).
            layoutParams.width = (int) (AppState.screenWidth / 3.5);
            layoutParams.height = (int) (AppState.screenWidth / 3.35) ;

        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes appUrls, which matches the image and name at that
            // position because the three lists are filled together.
            int position = getAdapterPosition();
            String url = appUrls.get(position);
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + url)));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // When online, Back starts AdScreen and leaves this activity running. When offline, it
        // asks whether to exit.
        boolean isOnline = isNetworkAvailable();
        if (isOnline) {
            Intent i = new Intent(HomeScreen.this, AdScreen.class);
            startActivity(i);
        } else {

            AlertDialog.Builder alert = new AlertDialog.Builder(HomeScreen.this);
            alert.setCancelable(true);
            alert.setMessage("Do you wan to exit?");
            alert.setTitle("Exit..");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // After finishing, the whole process is killed, so any other activities in the
                    // app end as well.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                }
            });
            alert.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openPlayStore();
                    dialog.cancel();


                }
            });
            alert.create().show();

        }
    }

    /**
     * Reports whether a package is installed by looking up its info; NameNotFoundException means
     * it is absent.
     */
    final boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
