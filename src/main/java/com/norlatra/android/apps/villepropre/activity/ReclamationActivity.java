/*
 * Lets a user file a claim by taking a photo with the camera app and posting it to a server with a
 * description, stored coordinates, a token and a category. A capture runs through
 * startCameraIntent, onActivityResult, decodeSampledBitmap, rotateBitmap and saveImage, which
 * leaves an open stream on the saved PNG in pictureStream. updateLocation stores the coordinates
 * as string preferences, and sendClaim reads them back from the same preference keys when building
 * the multipart request. onCreate must run first, because it sets the static appContext and the
 * progress dialog that most other methods use and clears the stored coordinates. Snackbars and a
 * toast report each outcome.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.location.GpsTracker;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The screen's state is split between instance fields and string preferences: coordinates, token,
 * category and geo status live in preferences, while the photo target URI, the open picture stream
 * and the widgets live in fields.
 */
public class ReclamationActivity extends AppCompatActivity {

    /**
     * Preference key for the stored longitude string; sendClaim checks this value against "0.0"
     * and sends it as the "lng" field.
     */
    private static String LNG_KEY = "lang";
    private static String LAT_KEY = "lat";
    private static String CLAIM_CATEGORY_ID_KEY = "claim_category_id";
    /**
     * When no value is stored under this key, updateLocation reports success without taking a fix.
     */
    private static String TOKEN_KEY = "token_app";
    private static String STATUS_GEO_KEY = "status_geo";
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Asked for together by requestStoragePermission, under request code 1.
     */
    private static String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set to this activity in onCreate; the static helpers createImageFile, updateLocation and
     * checkGpsEnabled read it, so they need onCreate to have run.
     */
    static Context appContext;
    private String description;
    private Button sendButton;
    private double longitude;
    EditText descriptionInput;
    private double latitude;
    private NetworkChecker connectionChecker;
    private RelativeLayout pictureLayout;
    private ProgressDialog progressDialog;
    private ImageView pictureView;
    private LinearLayout pictureButton;
    private LinearLayout geoButton;
    Uri photoUri;
    boolean locationFound;
    /**
     * Null until the first successful saveImage; sendClaim rewinds and attaches whatever stream is
     * held here.
     */
    private FileInputStream pictureStream = null;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private Toolbar toolbar;
    private AdView adView;
    private ImageView retakeView;

    /**
     * Returns the EXIF orientation tag of the captured file, or ORIENTATION_NORMAL when the tag is
     * absent; an unreadable file throws IOException to onActivityResult.
     */
    private int readExifOrientation(File file) throws IOException {
        ExifInterface ei = new ExifInterface(file.getAbsolutePath());
        return ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Maps the three rotation tags to 90, 180 or 270 degrees and draws a new rotated, filtered
     * bitmap; any other tag, mirrored ones included, returns the input unchanged. For example a
     * 750 by 500 bitmap tagged ROTATE_90 comes back as 500 by 750.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Bitmap rotatedBitmap = null;
        int angle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedBitmap = bitmap;
        }
        // Still null only when one of the rotation cases set an angle.
        if (rotatedBitmap == null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return rotatedBitmap;
    }

    /**
     * Decodes the file twice, first reading only its size, then decoding it scaled down by a whole
     * factor. With height 3000, width 4000 and a 700 by 700 target, the height gives
     * round(3000/700) = 4; width 4000/4 = 1000 is over 700, so the factor becomes round(4000/700)
     * = 6. The width check replaces the height factor rather than taking the larger one. The
     * decoder may round the factor down to a power of two, so results can exceed the target.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns no bitmap and only fills outWidth and outHeight,
        // so the full image is not loaded just to learn its size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which a camera photo
        // does not need.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (photoHeight > reqHeight) {
            inSampleSize = Math.round((float) photoHeight / (float) reqHeight);
        }
        int expectedWidth = photoWidth / inSampleSize;
        if (expectedWidth > reqWidth) inSampleSize = Math.round((float) photoWidth / (float) reqWidth);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * The output name is the directory path string with filePath appended directly, so every
     * capture saved under the same filePath overwrites the same file. Returns the file's URI, or
     * null after logging when writing fails.
     */
    private Uri saveImage(Uri uri, Bitmap finalBitmap, String filePath) {

        String root = Environment.getExternalStorageDirectory().toString() + "/dir/myImages/";
        File myDir = new File(root);
        myDir.mkdirs();
        try {
            String fname = myDir.toString() + filePath;
            FileOutputStream out = new FileOutputStream(fname);
            BufferedOutputStream bos = new BufferedOutputStream(out);

            // PNG is lossless, so the quality argument of 50 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
            bos.flush();
            bos.close();

            // Keep a stream on the saved file so it can be uploaded with the claim
            File myFile = new File(fname);
            // This stream stays open and is the one sendClaim attaches as the picture. Each new
            // capture closes and replaces the previous one. If saving fails, the old stream is
            // kept.
            if (pictureStream != null) pictureStream.close();
            pictureStream = new FileInputStream(myFile);

            return Uri.fromFile(myFile);
        } catch (FileNotFoundException e1) {
            Logger.logError("TAG", "Error saving image file: " + e1.getMessage());
        } catch (IOException e2) {
            Logger.logError("TAG", "Error saving image file: " + e2.getMessage());
        }
        return null;
    }

    /**
     * Only the write permission is checked; when it is missing, both read and write are requested
     * under code 1, the same code the camera request uses.
     */
    public static void requestStoragePermission(Activity activity) {
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * True only when both fine and coarse location are granted; one alone is not enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for camera and both storage permissions in one prompt, but only when the camera is
     * missing; if the camera is granted and storage is not, nothing is asked here.
     */
    private void requestCameraPermission(Context activity) {
        if (!hasCameraPermission(this)) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Builds a timestamped .jpg path in an "Android File Upload" folder under a public external
     * directory, creating the folder first. The name has second resolution,
     * IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second get the same path.
     */
    private static File createImageFile(int mediaStorage) {

        // The public directory name is the package name plus this suffix.
        String directorySuffix = ".com.norlatra.android.apps.villepropre.provider";
        String apkPackageName = appContext.getApplicationContext().getPackageName();
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                apkPackageName + directorySuffix), "Android File Upload");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Logger.logInfo("ReclamationActivity", "Oops! Failed create " + "Android File Upload" + " directory");
                // A null here reaches Uri.fromFile in getPhotoUri, which throws, and
                // startCameraIntent's catch then prints the exception without opening the camera.
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * photoUri is set before the camera opens because onActivityResult reads the photo back from
     * that path; the camera app writes the full image there instead of returning a thumbnail.
     */
    private void startCameraIntent(int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = getPhotoUri(1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide keeps the dialog object, so a later showProgress can test isShowing on it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.hide();
    }

    /**
     * Code 2 is not handled in onRequestPermissionsResult, so the user's answer leads to no action
     * here.
     */
    private void requestLocationPermission() {
        if (!hasLocationPermission(this)) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            ActivityCompat.requestPermissions(this, permissions, 2);
        }
    }

    /**
     * Each call that finds no dialog showing replaces progressDialog with a new indeterminate one,
     * so hideProgress acts on the latest one.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this, 0);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Chargement ...");
            progressDialog.show();
        }
    }

    /**
     * Shown until the user taps the action, which dismisses it and leaves the screen via
     * onBackPressed; the description is cleared before it appears.
     */
    public void showSuccessSnackbar(CoordinatorLayout coordinatorLayout) {
        View sbView;
        snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.message_reclamation), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        onBackPressed();
                    }
                });
        sbView = snackbar.getView();
        // These ids name the support library's own snackbar action and text views, looked up to
        // restyle them.
        TextView actionFont = sbView.findViewById(R.id.snackbar_action);
        actionFont.setTextSize(12);
        actionFont.setTextColor(Color.WHITE);
        actionFont.setTypeface(actionFont.getTypeface(), Typeface.BOLD);
        actionFont.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(12);
        textView.setMaxLines(4);
        textView.setTextColor(Color.YELLOW);
        clearDescription();
        snackbar.show();
    }

    /**
     * Looks at the permissions declared in the app manifest, not at what the user has granted; an
     * unknown package or an empty list gives false.
     */
    public boolean hasPermission(Context context, String permission) {
        String packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null || permissions.length <= 0) {
                return false;
            }
            for (String p : permissions) {
                if (p.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * The action has an empty handler, so tapping it only dismisses the snackbar.
     */
    public void showNetworkErrorSnackbar(CoordinatorLayout coordinatorLayout) {
        View sbView;
        snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.setActionTextColor(Color.RED);
        sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Same layout and back action as the success snackbar but with the error message in red; it
     * also clears the typed description.
     */
    public void showErrorSnackbar(CoordinatorLayout coordinatorLayout) {
        View sbView;
        snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.message_error_add_claim), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        onBackPressed();
                    }
                });
        sbView = snackbar.getView();
        TextView actionFont = sbView.findViewById(R.id.snackbar_action);
        actionFont.setTextSize(12);
        actionFont.setTextColor(Color.WHITE);
        actionFont.setTypeface(actionFont.getTypeface(), Typeface.BOLD);
        actionFont.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextSize(12);
        textView.setMaxLines(4);
        textView.setTextColor(Color.RED);
        clearDescription();
        snackbar.show();
    }

    public Uri getPhotoUri(int mediaStorage) {
        return Uri.fromFile(createImageFile(mediaStorage));
    }

    /**
     * Order matters: the location check runs before anything else, so a failed fix shows the error
     * toast and returns without reading the description or posting. Exceptions thrown while
     * building the request are only printed.
     */
    public void sendClaim() {

        try {
            // The progress dialog is shown only when a location is reported; showLocationError
            // hides it and re-enables the send button.
            if (updateLocation()) {
                showProgress();
            } else {
                showLocationError();
                return;
            }

            description = descriptionInput.getText().toString().trim();
            if (pictureStream != null) {
                Logger.logDebug("ReclamationActivity", pictureStream + " PICTURE FILE");
                // From its start, so a second send carries the whole picture again.
                pictureStream.getChannel().position(0);
            }
            // A new client per send, so each post carries only this call's timeout and parameters.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // Ten seconds, in milliseconds.
            httpClient.setTimeout(10000);
            RequestParams ajaxParam = new RequestParams();

            // The server only gets the form fields when both stored coordinates differ from "0.0".
            // Otherwise the progress dialog is hidden, but the request below still goes out with
            // an empty parameter set. A key that is not stored is sent as no value at all.
            if (!"0.0".equalsIgnoreCase(AppUtils.getPreference(LAT_KEY, appContext)) && !"0.0".equalsIgnoreCase(AppUtils.getPreference(LNG_KEY, appContext))) {
                ajaxParam.put("title", description);
                ajaxParam.put("lat", AppUtils.getPreference(LAT_KEY, appContext));
                ajaxParam.put("lng", AppUtils.getPreference(LNG_KEY, appContext));
                ajaxParam.put("picture", pictureStream, "reclamation.png", "image/png");
                ajaxParam.put("token", AppUtils.getPreference(TOKEN_KEY, appContext));
                ajaxParam.put("post_category_id", AppUtils.getPreference(CLAIM_CATEGORY_ID_KEY, appContext));
                Logger.logInfo("ReclamationActivity", "PARAM add rec " + ajaxParam);
            } else {
                hideProgress();
            }
            // The handler's callbacks come back on the thread that created it, here the UI thread,
            // so they may update views directly.
            httpClient.post(ApiUrls.CREATE_POST_URL, ajaxParam, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        // The reply is read as UTF-8 JSON whose "header" object carries "status",
                        // "error_code" and "message".
                        String responeStr = new String(responseBody, "UTF-8");
                        Logger.logInfo("ReclamationActivity", "reponse add rec " + responeStr);
                        JSONObject obj = new JSONObject(responeStr);

                        // Only status "NOK" with error_code 10 shows the error snackbar. Any other
                        // non-OK reply is just logged, and the progress is hidden with no message
                        // to the user. A parse failure or a missing "header" hides the progress and
                        // shows the error snackbar.
                        if (obj.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
                            showSuccessSnackbar(coordinatorLayout);
                        } else {
                            if (obj.getJSONObject("header").getString("status").equalsIgnoreCase("NOK")
                                    && obj.getJSONObject("header").getInt("error_code") == 10) {
                                Logger.logError("message", obj.getJSONObject("header").getString("message"));
                                hideProgress();
                                showErrorSnackbar(coordinatorLayout);
                                return;
                            } else {
                                // A missing "message" throws JSONException here, which the catch
                                // below turns into the error snackbar.
                                Logger.logError("message", obj.getJSONObject("header").getString("message"));
                            }
                        }
                        hideProgress();

                    } catch (Exception e) {
                        hideProgress();
                        showErrorSnackbar(coordinatorLayout);
                    }

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    // A transport or HTTP failure only hides the progress; the status code, body
                    // and error are not shown to the user.
                    hideProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "mock_location" secure setting; any value other than "0" counts as enabled.
     */
    public boolean isMockLocationEnabled() {
        return !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
    }

    /**
     * Handles only request code 1 with RESULT_OK; a cancelled capture leaves the previous preview,
     * picture stream and send button as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // photoUri survives recreation through onSaveInstanceState and onCreate, so the path
            // is still known if the activity was rebuilt while the camera was open.
            File file = new File(photoUri.getPath());
            Bitmap bitmap;
            try {
                Logger.logInfo("ReclamationActivity", "PATH absolute >> photo " + file.getAbsolutePath());
                // 700 by 700 bounds the decoded preview; the EXIF tag is then read from the
                // original file, because the decoded bitmap carries no orientation.
                bitmap = decodeSampledBitmap(file.getAbsolutePath(), 700, 700);
                bitmap = rotateBitmap(bitmap, readExifOrientation(file));

                if ((bitmap) != null) {
                    // After the first capture the select button is replaced by the preview layout,
                    // whose retake button opens the camera again.
                    pictureButton.setVisibility(View.GONE);
                    pictureLayout.setVisibility(View.VISIBLE);
                    Logger.logInfo("ReclamationActivity", " bitmap >>  " + bitmap);
                    pictureView.setVisibility(View.VISIBLE);
                    pictureView.setImageBitmap(bitmap);
                    // The returned URI is not used; the side effect that matters is the new
                    // pictureStream that sendClaim will upload.
                    saveImage(null, bitmap, "reclamation.png");
                    sendButton.setEnabled(true);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reclamation);
        // Must come before the helpers below, which read appContext.
        appContext = this;
        // The camera may still be writing to the file asked for before the screen was recreated.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("photo_uri");
        MobileAds.initialize(appContext, getString(R.string.admob_projet_id));
        connectionChecker = new NetworkChecker(this);

        // Stores null under the geo keys; updateLocation only takes a fresh fix while both
        // coordinate keys read back as null, so each opening of the screen starts without stored
        // coordinates.
        AppUtils.savePreference(STATUS_GEO_KEY, null, this);
        AppUtils.savePreference(LAT_KEY, null, this);
        AppUtils.savePreference(LNG_KEY, null, this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Permission prompts and the provider check run on every creation of the screen.
        requestCameraPermission(this);
        requestLocationPermission();
        checkGpsEnabled();
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested only when online; it is hidden when offline or when loading fails.
        if (connectionChecker.isConnected()) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }
        new UserProfile();

        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitleTxv = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTxv.setText(getString(R.string.drawer_item_reclamation));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The keyboard stays hidden until the user taps the description field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        coordinatorLayout = findViewById(R.id.frame_container);
        descriptionInput = findViewById(R.id.edtDescription);
        TextInputLayout inputLayoutPost = findViewById(R.id.input_layout_post);
        // Created here so showProgress and hideProgress can call isShowing without a null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps show the network snackbar and never reach sendClaim.
                if (connectionChecker.isConnected()) {
                    sendClaim();
                } else {
                    showNetworkErrorSnackbar(coordinatorLayout);
                }
            }
        });

        pictureLayout = findViewById(R.id.layoutPicReclamation);
        pictureView = pictureLayout.findViewById(R.id.imgPick);
        retakeView = pictureLayout.findViewById(R.id.btn_retak);
        retakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retake button requests storage permission before checking for the camera. A
                // camera that is not granted is asked for again instead of opened.
                requestStoragePermission(ReclamationActivity.this);
                if (hasCameraPermission(ReclamationActivity.this)
                ) {
                    startCameraIntent(1);
                } else {
                    requestCameraPermission(ReclamationActivity.this);
                }
            }
        });
        geoButton = findViewById(R.id.btnGeo);
        pictureButton = findViewById(R.id.btnSelectPicture);
        // Same camera flow as retake but without the storage request; the button is hidden after
        // the first successful capture.
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission(ReclamationActivity.this)
                ) {
                    startCameraIntent(1);
                } else {
                    requestCameraPermission(ReclamationActivity.this);
                }
            }
        });

        // With mock locations enabled no fix is taken here, and the first send or geo tap takes it
        // instead; the result is ignored, only the stored coordinates matter.
        if (!isMockLocationEnabled()) {
            updateLocation();
        }

        geoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location screen only when updateLocation reports a location.
                if (updateLocation()) {
                    Intent intent = new Intent(ReclamationActivity.this, LocalisationActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The back icon arrives as android.R.id.home, which onOptionsItemSelected turns into
        // onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches for code 1 are empty, so granting or denying does nothing further; the user
     * must tap the camera button again. Other codes, such as the location request's 2, fall
     * through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so onActivityResult can still find the photo after the activity is
        // recreated.
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sets the status to null, so the default background shows until a value is
        // stored under this key; nothing in this class stores one.
        if (AppUtils.getPreference(STATUS_GEO_KEY, appContext) == null) {
            geoButton.setBackgroundResource(R.color.bg_localisation_default);
        } else {
            geoButton.setBackgroundResource(R.drawable.geo_selector_btn);
        }
    }

    /**
     * Each provider check has its own catch, so a check that throws counts as disabled. The dialog
     * appears only when both GPS and network providers are off; OK opens the system location
     * settings and cancel does nothing.
     */
    public void checkGpsEnabled() {
        final LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsAvailable = false;
        boolean networkAvailable = false;

        try {
            gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gpsAvailable && !networkAvailable) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
            dialog.setMessage(appContext.getResources().getString(R.string.message_gps_no_found));
            dialog.setPositiveButton(appContext.getResources().getString(R.string.message_gps_no_found_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    appContext.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(appContext.getString(R.string.dialog_annuler), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Skips setText when the field is already empty.
     */
    public void clearDescription() {
        if (!descriptionInput.getText().toString().equalsIgnoreCase(""))
            descriptionInput.setText("");
    }

    /**
     * Returns true without taking a fix when no token is stored or when either coordinate key
     * already holds a value. Only when a token exists and both keys are null does it ask the
     * tracker; with latitude 12.5 and longitude -3.25 it stores "12.5" and "-3.25" and returns
     * true. A fix with either coordinate exactly 0.0 counts as none and returns false.
     */
    public boolean updateLocation() {
        locationFound = false;

        // A new tracker is built on every call, so each check asks for a current reading.
        GpsTracker gps = new GpsTracker(appContext);

        if (AppUtils.getPreference(TOKEN_KEY, appContext) != null) {
            if (AppUtils.getPreference(LAT_KEY, appContext) == null && AppUtils.getPreference(LNG_KEY, appContext) == null) {
                if (!locationFound) {
                    try {
                        if (gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0) {
                            latitude = gps.getLatitude();
                            Logger.logInfo("ReclamationActivity", latitude + "");
                            AppUtils.savePreference(LAT_KEY, latitude + "", this);
                            longitude = gps.getLongitude();
                            Logger.logInfo("ReclamationActivity", longitude + "");
                            AppUtils.savePreference(LNG_KEY, longitude + "", this);
                            locationFound = true;
                        } else {
                            locationFound = false;
                        }
                    } catch (Exception ex) {
                        // A tracker exception leaves locationFound false, so sendClaim shows the
                        // location error.
                        ex.printStackTrace();
                    }
                } else {
                    if (AppUtils.getPreference(LAT_KEY, this) != null &&
                            AppUtils.getPreference(LNG_KEY, this) != null) {
                        locationFound = true;
                    }
                }
            } else
                locationFound = true;
        } else {
            locationFound = true;
        }

        return locationFound;
    }

    /**
     * Toast shown through the base context; also undoes the progress dialog and makes sure the
     * send button can be tapped again.
     */
    public void showLocationError() {
        Toast.makeText(getBaseContext(),
                getString(R.string.message_location_error), Toast.LENGTH_LONG).show();
        hideProgress();
        sendButton.setEnabled(true);
    }

}
