/*
 * Collects a report made of a text description, a category chosen from a list cached in
 * preferences, a camera picture and the device position, and posts it as a multipart request to
 * ApiUrls.CREATE_POST_URL. onCreate clears the stored coordinates, asks for camera and location
 * permissions, warns when no location provider is on, and wires the buttons. The camera writes
 * photo.jpg, and onActivityResult scales and rotates it, shows it and saves a PNG copy whose open
 * stream, pictureStream, sendClaim later attaches. Coordinates travel through preferences:
 * fetchLocation writes PREF_LAT and PREF_LNG, and sendClaim reads them back as text. The server's
 * header.status decides which snackbar is shown.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.CategorySpinnerAdapter;
import com.norlatra.android.apps.villepropre.location.GpsTracker;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.PostCategory;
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
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen state is split between fields and app preferences read through AppUtils. The token,
 * category id and coordinates live only in preferences, so any code using the same keys sees and
 * changes them.
 */
public class ReclamationFromMenuActivity extends AppCompatActivity{


    /**
     * Result of the latest fetchLocation call. It is reset to false at the start of every call, so
     * it carries nothing from one call to the next.
     */
    boolean locationReady;

    /**
     * Last coordinates read from GpsTracker by fetchLocation. sendClaim sends the preference
     * copies, not these fields.
     */
    private double latitude;
    private double longitude;

    private CoordinatorLayout rootLayout;
    private Context context;
    private Toolbar toolbar;

    EditText descriptionInput;
    private Button sendButton;
    /**
     * Replaced by a new dialog in showProgress whenever it is not showing, so the instance built
     * in onCreate is only the first one hideProgress checks.
     */
    private ProgressDialog progressDialog;
    private String description;
    private Snackbar snackbar;
    private RelativeLayout pictureLayout;
    private ImageView pictureView, retakeButton;
    private LinearLayout pickPictureButton;

    private LinearLayout geoButton;
    private NetworkChecker networkChecker;


    private ArrayList<PostCategory> categories;
    private CategorySpinnerAdapter categoryAdapter;

    /**
     * Keys into the preferences read and written through AppUtils. The longitude is stored under
     * the key "lang", so any code reading it must use that exact key.
     */
    final static private String
            PREF_TOKEN = "token_app",
            PREF_GEO_STATUS = "status_geo",
            PREF_CATEGORY_ID="claim_category_id",
            PREF_CATEGORIES="claim_categories",
            PREF_LAT = "lat",
            PREF_LNG = "lang";


    /**
     * Image taken from CAMERA
     */
    private FileInputStream pictureStream = null;


    /**
     * Storage Permissions variables
     */
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Location Permissions variables
     */
    private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };



    /**
     * Checks only WRITE_EXTERNAL_STORAGE, yet asks for both storage permissions. It uses request
     * code 1, the same code as requestCameraPermission, so both answers reach the same branch of
     * onRequestPermissionsResult.
     */
    public static void requestStoragePermission(Activity activity) {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request permission to store the picture in external storage
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    /**
     * Reports whether the permission is declared in the app manifest by scanning the package's
     * requestedPermissions; it does not tell whether the user granted it. An unknown package name
     * or an empty declared list gives false.
     */
    public boolean hasPermission(Context context, String permission) {

        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;

            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }


    /**
     * True only when both fine and coarse location are granted. A device that grants just coarse
     * location still counts as lacking permission.
     */
    public static boolean hasLocationPermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 2, which keeps location answers apart from the camera and storage ones,
     * which use 1.
     */
    private void requestLocationPermission() {
        if (!hasLocationPermission(this)) {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 2);
        }
    }

    /**
     * Camera and both storage permissions are asked for in one dialog, but only the camera grant
     * is checked beforehand.
     */
    private void requestCameraPermission(Context context) {
        if (!hasCameraPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }


    /**
     * Builds the form and starts the location flow. The order matters: the coordinate keys are
     * cleared before fetchLocation runs further down, because fetchLocation only queries
     * GpsTracker while both PREF_LAT and PREF_LNG are null. Without the clearing, a position
     * stored by an earlier session would be reused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_reclamation_from_menu);

        context = this;
        /**
         * Network Checker Instantiation
         */
        networkChecker = new NetworkChecker(this);
        // A null geo status makes onResume show the default location button background until some
        // value is stored under this key.
        AppUtils.savePreference(PREF_GEO_STATUS, null, this);

        AppUtils.savePreference(PREF_LAT, null, this);
        AppUtils.savePreference(PREF_LNG, null, this);



        // Both requests run on every creation. Each one shows a system dialog only when its
        // permission is missing.
        requestCameraPermission(this);
        requestLocationPermission();

        // Shows a dialog pointing to the location settings when neither the GPS nor the network
        // provider is on. The form is built whether or not the user follows it.
        checkGpsEnabled();
        /**
         * User Profile Instantiation
         */
        UserProfile userProfile = new UserProfile();



        /**
         * Toolbar Instantiation
         */

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(getString(R.string.drawer_item_reclamation));
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar layout carries its own title view, set
        // just above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        /**
         * END Toolbar
         */
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        /**
         * Initialize views
         */
        rootLayout = (CoordinatorLayout) findViewById(R.id.frame_container);


        /**
         * Point Post Layout
         */
        descriptionInput = (EditText) findViewById(R.id.edtDescription);
        TextInputLayout inputLayoutPost = (TextInputLayout) findViewById(R.id.input_layout_post);

        //progress bar settings
        progressDialog = new ProgressDialog(this);
        // Set up here so that hideProgress never meets a null dialog, even if it runs before
        // showProgress.
        progressDialog.setCancelable(false);

        /**
         * Send Button
         */
        sendButton = (Button) findViewById(R.id.btnSend);

        // A send is only attempted when a network connection is present. Otherwise a snackbar
        // reports the connection error and nothing is posted.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * Check Internet connexion
                 */
                if (networkChecker.isConnected()) {
                    sendClaim();

                } else {

                    showConnectionError(rootLayout);

                }

            }
        });



        /**
         * Picture pick Layout
         */
        pictureLayout = (RelativeLayout) findViewById(R.id.layoutPicReclamation);
        pictureView = (ImageView) pictureLayout.findViewById(R.id.imgPick);
        retakeButton = (ImageView) pictureLayout.findViewById(R.id.btn_retak);
        // Retaking asks for storage first and then opens the camera with request code 1, the code
        // onActivityResult waits for. Without camera permission it only requests it, so the user
        // must tap again after granting.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission(ReclamationFromMenuActivity.this);
                if (hasCameraPermission(ReclamationFromMenuActivity.this)) {
                    openCamera(1);
                } else {
                    requestCameraPermission(ReclamationFromMenuActivity.this);
                }

            }
        });


        //categories spinner

        final Spinner spinnerCategories = (Spinner) findViewById(R.id.spinner_categorie_claim);
        // Categories come only from the cached JSON list in preferences. With no cache the spinner
        // gets no adapter and no listener, so PREF_CATEGORY_ID keeps whatever value it had before.
        if(AppUtils.getPreference(PREF_CATEGORIES, context)!=null){
            categories= PostCategory.parseList(AppUtils.getPreference(PREF_CATEGORIES, context));

        }

        //add default categories

        if(categories!=null){
            // The adapter gets a list with a placeholder at position 0, so each spinner position
            // is one ahead of the same category's index in the cached list.
            categoryAdapter = new CategorySpinnerAdapter(context, R.layout.item_spiner_category,addDefaultCategory(categories));
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_category_claim);
            spinnerCategories.setAdapter(categoryAdapter);
            spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Rebuilds the same placeholder-first list to map the position back to a
                    // category. Example: with cached [A, B], position 2 saves B's id and position
                    // 0 saves the placeholder's empty id.
                    String claimCategoryId=addDefaultCategory(ReclamationFromMenuActivity.this.categories).get(position).getPostCategoryId();
                    AppUtils.savePreference(PREF_CATEGORY_ID, claimCategoryId, context);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }


        /**
         * Camera on click
         */
        pickPictureButton = (LinearLayout) findViewById(R.id.btnSelectPicture);
        // Same flow as the retake button, but without the storage request.
        pickPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasCameraPermission(ReclamationFromMenuActivity.this)) {
                    openCamera(1);
                } else {
                    requestCameraPermission(ReclamationFromMenuActivity.this);
                }

            }
        });


        /**
         * Geoloc On Click
         */
        this.geoButton = (LinearLayout) findViewById(R.id.btnGeo);

        // Location is read at once when mock locations are off, which fills PREF_LAT and PREF_LNG
        // before any send.
        if (!isMockLocationEnabled()) {
            fetchLocation();
        }


        // With mock locations on, the geo button gets no listener at all, so tapping it does
        // nothing.
        if (!isMockLocationEnabled()) {
            geoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LocalisationActivity opens only when fetchLocation reports a position. A
                    // failed read leaves the user on this screen with no message.
                    if (fetchLocation() == true) {
                        Intent appIntentLoc = new Intent(ReclamationFromMenuActivity.this, LocalisationActivity.class);
                        startActivity(appIntentLoc);
                    }
                }

            });
        }




        toolbar.setNavigationIcon(R.drawable.ic_menu_back);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
    }


    /**
     * The toolbar's up arrow behaves like the back key; any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shows the connection error for LENGTH_LONG, with a red action label and yellow message text.
     */
    public void showConnectionError(CoordinatorLayout rootLayout) {

        this.snackbar = Snackbar.make(rootLayout, getString(R.string.erreur_cnx),
                Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        View snackBarView = this.snackbar.getView();

        this.snackbar.setActionTextColor(Color.RED);

        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
       this.snackbar.show();
    }


    /**
     * fetchLocation must succeed first. Then the progress dialog opens, the picture stream is
     * rewound, and the form fields are posted asynchronously together with the stored token,
     * coordinates and category id; the reply handlers below close the dialog. A false
     * fetchLocation shows a location error instead. Any exception thrown before the post, such as
     * one from rewinding the stream, is only printed.
     */
    public void sendClaim() {


        try {

                if (fetchLocation() == true) {


                    showProgress();

                    // Surrounding spaces are trimmed before sending. An empty description is still
                    // sent as it is.
                    description = descriptionInput.getText().toString().trim();

                    if (pictureStream != null) {
                        // From its start, so a second send carries the whole picture again.
                        pictureStream.getChannel().position(0);

                        Logger.logDebug("ReclamationActivity", pictureStream + " PICTURE FILE");

                    }

                    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

                    // The timeout is in milliseconds, so the request gets ten seconds.
                    client.setTimeout(10000);
                    RequestParams params = new RequestParams();


                    // String comparison against "0.0" matches how fetchLocation writes a double as
                    // text. The parameters are only filled when neither coordinate is exactly
                    // zero; a coordinate that is not stored is sent as no value at all.
                    if (!("0.0".equalsIgnoreCase(AppUtils.getPreference(PREF_LAT, context))) && !("0.0".equalsIgnoreCase(AppUtils.getPreference(PREF_LNG, context)))) {
                        params.put("title", description);
                        params.put("lat", AppUtils.getPreference(PREF_LAT, context));
                        params.put("lng", AppUtils.getPreference(PREF_LNG, context));
                        // The stream is attached under a fixed file name and PNG type. It is null
                        // when no picture has been taken.
                        params.put("picture", pictureStream, "reclamation.png", "image/png");
                        params.put("token", AppUtils.getPreference(PREF_TOKEN, context));
                        // The category id is whatever the spinner last saved, which is the
                        // placeholder's empty id when position 0 is selected.
                        params.put("post_category_id", AppUtils.getPreference(PREF_CATEGORY_ID, context));

                        // the parameters carry the session token, so they are not logged
                        Logger.logInfo("ReclamationActivity", "PARAM add rec");
                    } else {
                        hideProgress();

                    }

                    // The post runs asynchronously, so sendClaim returns at once and the dialog
                    // stays up until one of these callbacks hides it.
                    client.post(ApiUrls.CREATE_POST_URL, params, new com.loopj.android.http.AsyncHttpResponseHandler() {


                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                            String response = null;
                            try {

                                // A reply without header.status throws JSONException and takes the
                                // catch path. So does a NOK reply without error_code.
                                response = new String(responseBody, "UTF-8");
                                Logger.logInfo("ReclamationActivity", "reponse add rec " + response);
                                JSONObject obj = new JSONObject(response);

                                // Only header.status decides the outcome. "OK" shows the success
                                // snackbar; "NOK" with error_code 10 shows the add-claim error and
                                // returns early; any other status is only logged. Each path hides
                                // the progress dialog, and an unreadable reply shows the error.
                                if (obj.getJSONObject("header").getString("status").equalsIgnoreCase("OK"))
                                    showSuccessSnackbar(rootLayout);
                                else if (obj.getJSONObject("header").getString("status").equalsIgnoreCase("NOK") && obj.getJSONObject("header").getInt("error_code") == 10) {

                                    Logger.logError("message", obj.getJSONObject("header").getString("message"));
                                    hideProgress();

                                    showAddClaimError(rootLayout);
                                    return;
                                } else
                                    Logger.logError("message", obj.getJSONObject("header").getString("message"));


                                hideProgress();


                            } catch (Exception e) {
                                hideProgress();
                                showAddClaimError(rootLayout);
                            }

                        }


                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
                                      byte[] responseBody, Throwable error) {

                            // A transport failure or a non-2xx status only closes the dialog. No
                            // message is shown and the form keeps its content.
                            hideProgress();

                        }
                    });

                }
                else

                    showLocationError();

        }


        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Used when no position is available. Besides showing the toast, it closes any open dialog and
     * re-enables the send button.
     */
    public void showLocationError(){

        Toast toast = Toast.makeText(getBaseContext(), getString(R.string.message_location_error), Toast.LENGTH_LONG);
        toast.show();
        hideProgress();
        sendButton.setEnabled(true);

    }

    /**
     * The isShowing guard keeps a second tap from stacking dialogs. Each time a dialog is shown, a
     * new one replaces the field.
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
     * hide() keeps the dialog object, so the next showProgress sees isShowing as false and builds
     * a fresh one.
     */
    private void hideProgress() {

        if(progressDialog.isShowing())

            progressDialog.hide();
    }







    /**
     * Shows the success outcome until the user acts: the action dismisses it and leaves the screen
     * through onBackPressed. The description is cleared, but the picture, category and stored
     * coordinates stay.
     */
    public void showSuccessSnackbar(CoordinatorLayout rootLayout) {

        this.snackbar = Snackbar.make(rootLayout, getString(R.string.message_reclamation), Snackbar.LENGTH_INDEFINITE);
        this.snackbar.setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               snackbar.dismiss();
                onBackPressed();

            }
        });


        View snackBarView = this.snackbar.getView();
        TextView tvAction = (TextView) snackBarView.findViewById(R.id.snackbar_action);
        tvAction.setTextSize(12);
        tvAction.setTextColor(Color.WHITE);
        tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
        tvAction.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextSize(12);
        tv.setMaxLines(4);

        tv.setTextColor(Color.YELLOW);


        clearDescription();



        this.snackbar.show();


    }

    /**
     * Writes to the field only when it holds text, so an empty field is left untouched.
     */
    public void clearDescription() {
        String s = descriptionInput.getText().toString();
        if (!s.equalsIgnoreCase("")) {
            descriptionInput.setText("");
        }
    }


    /**
     * Same layout as the success snackbar, but with red message text. It also clears the
     * description, so the user retypes it after an error.
     */
    public void showAddClaimError(CoordinatorLayout rootLayout){
        this.snackbar = Snackbar.make(rootLayout, getString(R.string.message_error_add_claim), Snackbar.LENGTH_INDEFINITE);
        this.snackbar.setAction(getString(R.string.lancer_retour), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
               onBackPressed();

            }
        });


        View snackBarView = this.snackbar.getView();
        TextView tvAction = (TextView) snackBarView.findViewById(R.id.snackbar_action);
        tvAction.setTextSize(12);
        tvAction.setTextColor(Color.WHITE);
        tvAction.setTypeface(tvAction.getTypeface(), Typeface.BOLD);
        tvAction.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextSize(12);
        tv.setMaxLines(4);

        tv.setTextColor(Color.RED);


        clearDescription();


        this.snackbar.show();

    }

    /**
     * Any value other than "0" in the mock_location secure setting counts as enabled.
     */
    public boolean isMockLocationEnabled() {
        return !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
    }


    /**
     * Falls back to ORIENTATION_NORMAL when the picture has no orientation tag, which makes
     * rotateBitmap return its input unchanged.
     */
    private int getExifOrientation(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Only the three pure rotations are handled. Mirrored or unknown orientations give rotate 0,
     * and the bitmap comes back unchanged. Example: ORIENTATION_ROTATE_90 turns a 300x400 bitmap
     * into a new 400x300 one.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }

        if (rotate != 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // Setting post rotate
            matrix.postRotate(rotate);

            // Rotating Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        }
        return bitmap;
    }


    /**
     * Works in two passes: the first only reads the size, and the second decodes with a sample
     * step that keeps each side near the requested size. Example: a 4000x3000 picture with 400x400
     * gets round(3000/400)=8 from the height; 4000/8=500 still exceeds 400, so the step becomes
     * round(4000/400)=10. A smaller image keeps step 1.
     */
    public static Bitmap decodeSampledBitmap(String path,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;


        // RGB_565 drops alpha and uses two bytes per pixel, which halves memory compared with the
        // default ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }

        // The width check uses integer division. When it triggers, it replaces the height-based
        // step rather than combining with it.
        if ((width / inSampleSize) > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The camera app is told to write the full picture to photo.jpg. onActivityResult reads a file
     * of that same name from the external storage directory, so both places must name the same
     * file.
     */
    private void openCamera(int requestCode) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.parse("file:///sdcard/photo.jpg"));

            startActivityForResult(cameraIntent, requestCode);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera results (request code 1) are handled. A cancelled capture leaves
        // the form unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg");
            try {

                //fix orientation
                String selectedImagePath = file.getAbsolutePath();
                Logger.logInfo("ReclamationActivity", "PATH absolute >> photo " + file.getAbsolutePath());


                // The image is scaled down to about 400 pixels per side before rotation, so both
                // the shown and the uploaded picture are this reduced copy, not the full photo.
                Bitmap bitmap = decodeSampledBitmap(selectedImagePath, 400, 400);
                int orientationExif = getExifOrientation(file);

                bitmap = rotateBitmap(bitmap, orientationExif);

                // A picture that could not be decoded leaves the pick button visible and saves
                // nothing.
                if (bitmap != null) {
                    pickPictureButton.setVisibility(View.GONE);
                    pictureLayout.setVisibility(View.VISIBLE);
                    Logger.logInfo("ReclamationActivity", " bitmap >>  "+bitmap);
                    pictureView.setVisibility(View.VISIBLE);
                    pictureView.setImageBitmap(bitmap);



                    // Saving also reopens pictureStream on the new PNG, which sendClaim then
                    // uploads.
                    saveBitmap(null, bitmap, "reclamation.png");
                    sendButton.setEnabled(true);
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Each capture closes and replaces pictureStream with a new stream on the same file name. On an
     * I/O error it returns null and leaves the previous stream in place.
     */
    private Uri saveBitmap(Uri uri, Bitmap bm, final String imageName) {

        // The folder is created if it is missing. A folder that cannot be made shows up as
        // FileNotFoundException when the file is opened below.
        File dir = new File(Environment.getExternalStorageDirectory() + "/dir/myImages/");
        dir.mkdirs();
        try {
            final String path = dir.toString()+imageName;
            FileOutputStream fOut = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
            bos.flush();
            bos.close();
            File file =new File(path);
            // The old stream is closed before it is replaced, so only one open handle to the saved
            // picture is kept.
            if (pictureStream != null) pictureStream.close();
            pictureStream = new FileInputStream(file);
            return Uri.fromFile(file);

        } catch (FileNotFoundException e) {
            Logger.logError("TAG", "Error saving image file: "+e.getMessage());

        } catch (IOException e) {

            Logger.logError("TAG", "Error saving image file: "+e.getMessage());
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is looked at, and a granted first permission starts nothing; the
        // user taps the picture button again.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }



    @Override
    protected void onResume() {
        // Runs on each return to the screen, so the geo button reflects PREF_GEO_STATUS as left by
        // any screen opened from here.
        super.onResume();

        if (AppUtils.getPreference(PREF_GEO_STATUS, context) == null) {

           geoButton.setBackgroundResource(R.color.bg_localisation_default);

        } else {

            geoButton.setBackgroundResource(R.drawable.geo_selector_btn);
        }



    }

   /**
    * Returns a new list and leaves the input unchanged. The placeholder has an empty id and the
    * type-of-claim label padded with one space on each side. Example: [A, B] gives [placeholder,
    * A, B]. A null input throws.
    */
   public ArrayList<PostCategory> addDefaultCategory(ArrayList<PostCategory> categories){

        ArrayList<PostCategory> results=new ArrayList<PostCategory>();
        PostCategory postCategory=new PostCategory();
        postCategory.setPostCategoryId("");
        postCategory.setName(" "+context.getString(R.string.type_of_claim)+" ");
        results.add(0,postCategory);

        for(int i=0;i< categories.size();i++)
        results.add(categories.get(i));

       return results;

   }


    /**
     * Each provider check is wrapped on its own, so an exception from one counts as that provider
     * being off without skipping the other.
     */
    public void checkGpsEnabled(){
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false, networkEnabled = false;
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gpsEnabled && !networkEnabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.message_gps_no_found));
            dialog.setPositiveButton(context.getResources().getString(R.string.message_gps_no_found_btn_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // The positive button opens the system location settings; the negative
                            // one only closes the dialog.
                            Intent myIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(myIntent);
                        }
                    });
            dialog.setNegativeButton(context.getString(R.string.dialog_annuler),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                        }
                    });
            dialog.show();
        }//end localisation

    }

    /**
     * Returns true when no fresh read is needed, that is when no token is stored or either
     * coordinate is already present. Only with a token and both coordinates null does it ask
     * GpsTracker, storing both as text. Example: a fix of 36.8, 10.2 is saved as "36.8" and "10.2"
     * and gives true.
     */
    public boolean fetchLocation(){



        locationReady=false;


        // create class object
        GpsTracker gpsTracker = new GpsTracker(context);
        if((AppUtils.getPreference(PREF_TOKEN,context)!=null && AppUtils.getPreference(PREF_LAT, context)==null && AppUtils.getPreference(PREF_LNG, context)==null )) {

            if (locationReady == false) {
                try {
                    // A zero on either axis counts as no fix, so nothing is stored and the keys
                    // stay null for the next call to try again. An exception from the tracker is
                    // printed and also leaves false.
                    if (gpsTracker.getLatitude() != 0.0 && gpsTracker.getLongitude() != 0.0) {
                        latitude = gpsTracker.getLatitude();
                        Logger.logInfo("ReclamationActivity",""+latitude);
                        AppUtils.savePreference(PREF_LAT, "" + latitude, this);

                        longitude = gpsTracker.getLongitude();
                        Logger.logInfo("ReclamationActivity",""+longitude);
                        AppUtils.savePreference(PREF_LNG, "" + longitude, this);

                        locationReady = true;


                    } else {

                        locationReady = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(AppUtils.getPreference(PREF_LAT, this)!=null && AppUtils.getPreference(PREF_LNG, this)!=null){

                locationReady=true;
            }
        }
        else
            locationReady =true;


        return locationReady;

    }
}
