/*
 * Runs the screen where a merchant edits the business profile: display name, registered name,
 * category, region and city, social links, website and photo. onCreate fills the form from secure
 * preferences and local database lookups, then asks the server for the merchant details, stores
 * them in the same preferences and fills the form again. Region, city and category pickers and the
 * photo flow hand their results back through onActivityResult into the shared fields rm,
 * cityModel, merchantCategoryModel and imageStr. Update validates those fields and posts them as
 * JSON. A successful reply is written back to preferences and raises refresh flags that other
 * screens read.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.signin_signup.CityActivity;
import com.aldenor.ogbusiness.activity.signin_signup.RegionActivity;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CityDatabaseHelper;
import com.aldenor.ogbusiness.data.db.CountryDatabaseHelper;
import com.aldenor.ogbusiness.data.db.RegionDatabaseHelper;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantDetailModel;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantBankEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.network.responsemodel.RegionModel;
import com.aldenor.ogbusiness.data.network.responsemodel.UpdateMerchantModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.BitmapScaler;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.para.Camera;
import com.aldenor.ogbusiness.utils.view.DisclaimerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles the photo, region, city,
 * category and update views. Request codes 101, 102 and 103 are written as literals in both
 * onClick and onActivityResult, so the two places have to change together.
 */
public class EditBusinessInfoActivity extends AppCompatActivity implements View.OnClickListener {

    CountryDatabaseHelper countryDatabaseHelper;
    RegionDatabaseHelper regionDatabaseHelper;
    CityDatabaseHelper cityDatabaseHelper;
    CategoryDatabaseHelper categoryDatabaseHelper;
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    CircleImageView image;
    EditText businessname, registeredname, businesscategory, instagramlink, facebooklink, twitterlink, website;
    EditText country, region, city;
    TextInputLayout tbusinessname, tregisteredname, tbusinesscategory,tCountry,tRegion,tCity;

    /**
     * Request code for the camera capture intent. onActivityResult sends a result with this code
     * to previewCapturedImage.
     */
    final int REQUEST_CAMERA = 2;
    /**
     * Request code for the gallery chooser. Its result is decoded, compressed to JPEG and Base64
     * encoded into imageStr.
     */
    final int SELECT_FILE = 1;
    int IMAGE = -1;
    DownloadHelper downloadHelper,getMerchantDetaildownloadHelper;
    /**
     * Holds the Base64 photo sent as "Image" in the update request. It stays empty until a photo
     * is taken or picked on this screen, so the update then sends an empty image string.
     */
    String imageStr = "";
    /**
     * Sent unchanged as the "Action" value of every update request.
     */
    String Action = "Update";
    Camera camera;
    /**
     * Lowercase language code of the device locale. It is passed to every uc.getString call to
     * choose which translation of a name is shown.
     */
    String LANGUAGE;
    /**
     * Current country, region and city selections. cm supplies the country id for the region
     * picker and rm supplies the region id for the city picker. rm and cityModel are required by
     * checkRegisteration and provide the RegionID and CityID that are sent.
     */
    CountryModel cm = null;
    RegionModel rm = null;
    CityModel cityModel = null;
    /**
     * Read from the launching intent. When true, a successful update sends the user to
     * MainActivity instead of the shared finish dialog.
     */
    boolean MoveToMainActivity = false;
    /**
     * Kept as a field so the click listener built in showDisclaimer can dismiss the dialog created
     * after it.
     */
    DisclaimerDialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_businessinfo_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        final TextView text = findViewById(R.id.custom_title);
        text.setText(getString(R.string.editBusinessInfo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        context = this;
        appConstant = new AppConstant();
        // All preference reads and writes on this screen go through this one instance, and the
        // server callbacks write into it too.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        // Taken once in onCreate, so a locale change is only seen when the activity is created
        // again.
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();

        categoryDatabaseHelper=new CategoryDatabaseHelper(context);
        countryDatabaseHelper=new CountryDatabaseHelper(context);
        regionDatabaseHelper=new RegionDatabaseHelper(context);
        cityDatabaseHelper=new CityDatabaseHelper(context);
        // Defaults to false when the extra is absent.
        MoveToMainActivity = getIntent().getBooleanExtra("MoveToMainActivity",false);
        // init runs first so the form shows the stored values at once. callGetMerchantDetails then
        // refreshes them asynchronously and, on success, calls init again.
        init();
        callGetMerchantDetails();
    }

    /**
     * Binds the views and fills every field from preferences. Category, country, region and city
     * ids are looked up in their local databases and shown by translated name. It also resets cm,
     * rm, cityModel and merchantCategoryModel to the stored ids, so each call replaces any picker
     * choices and typed text. Any exception shows the generic error dialog.
     */
    private void init() {
        try {
            image = findViewById(R.id.buisness_image);
            // The country field gets no click listener, so the country can only change through the
            // stored COUNTRYID.
            image.setOnClickListener(EditBusinessInfoActivity.this);

            businessname = findViewById(R.id.businessname);
            tbusinessname = findViewById(R.id.input_layout_businessname);
            registeredname = findViewById(R.id.registeredname);
            tregisteredname = findViewById(R.id.input_layout_registeredname);

            country = findViewById(R.id.country);
            tCountry = findViewById(R.id.input_layout_country);
            region = findViewById(R.id.region);
            tRegion = findViewById(R.id.input_layout_region);

            region.setOnClickListener(this);
            city = findViewById(R.id.city);
            tCity = findViewById(R.id.input_layout_city);

            city.setOnClickListener(this);
            String instagramURL = securePreferences.getString(SecurePrefConstant.InstagramURL);
            instagramlink = findViewById(R.id.instagramlink);
            instagramlink.setText(instagramURL);
            String fbUrl = securePreferences.getString(SecurePrefConstant.FacebookURL);
            facebooklink = findViewById(R.id.facebooklink);
            facebooklink.setText(fbUrl);

            String twitterURL = securePreferences.getString(SecurePrefConstant.TwitterURL);
            twitterlink = findViewById(R.id.twitterlink);
            twitterlink.setText(twitterURL);
            String WebsiteURL = securePreferences.getString(SecurePrefConstant.Website);
            website = findViewById(R.id.website);
            website.setText(WebsiteURL);
            tbusinesscategory = findViewById(R.id.input_layout_businesscategory);
            businesscategory = findViewById(R.id.businesscategory);
            businesscategory.setOnClickListener(this);

            findViewById(R.id.update).setOnClickListener(this);

            String merchant_image = securePreferences.getString(SecurePrefConstant.MERCHANTIMAGE);
            // An empty stored URL skips Glide, and the view keeps the image from the layout.
            if (!merchant_image.isEmpty()) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.noimage);
                requestOptions.error(R.drawable.noimage);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide loads the image at 100x100 pixels, uses the noimage drawable while loading
                // and on error, and caches on disk.
                requestOptions.override(100, 100);
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(merchant_image).into(image);
            }
            String merchantname = securePreferences.getString(SecurePrefConstant.MERCHANTNAME);
            businessname.setText(merchantname);
            String registeredname1 = securePreferences.getString(SecurePrefConstant.RegisteredName);
            registeredname.setText(registeredname1);
            String catId = securePreferences.getString(SecurePrefConstant.MERCHANTCATID);
            // The reference is used right away with no null check. The comment in
            // checkRegisteration notes that getCategory returns a blank model, not null, for an
            // unknown id.
            merchantCategoryModel=categoryDatabaseHelper.getCategory(catId);
            // The default name, the translations serialized to JSON with Gson, and the language
            // code go to uc.getString, which returns the text to show. Country, region and city
            // names below are built the same way.
            businesscategory.setText(uc.getString(merchantCategoryModel.CatName,new Gson().toJson(merchantCategoryModel.Translations),LANGUAGE));


            String countryId = securePreferences.getString(SecurePrefConstant.COUNTRYID);
            // When the stored id matches no country, cm stays null, the field keeps its old text,
            // and the region picker cannot open because onClick reads cm.CountryID.
            cm = countryDatabaseHelper.getCountry(countryId);
            if(cm!=null)
                country.setText(uc.getString(cm.CountryName,new Gson().toJson(cm.Translations),LANGUAGE));

            String regionId = securePreferences.getString(SecurePrefConstant.REGIONID);
            // A null rm leaves the region blank and makes checkRegisteration stop with the region
            // error until a region is picked.
            rm = regionDatabaseHelper.getRegion(regionId);
            if(rm!=null)
                region.setText(uc.getString(rm.RegionName,new Gson().toJson(rm.Translations),LANGUAGE));

            String cityId = securePreferences.getString(SecurePrefConstant.CITYID);
            cityModel = cityDatabaseHelper.getCity(cityId);
            if(cityModel!=null)
                city.setText(uc.getString(cityModel.CityName,new Gson().toJson(cityModel.Translations),LANGUAGE));

        } catch (Exception ex) {
            // A failure partway through leaves the fields bound so far filled and the rest
            // untouched.
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Picking a photo goes through three steps: permission, then the disclaimer, then the
            // source dialog. Exceptions here are only logged.
            case R.id.buisness_image:
                try {
                    AskPermission();
                    MyLog.i("buisness_image", "AskPermission()");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.region:
                try {
                    Intent intent = new Intent(context, RegionActivity.class);
                    // If cm is null, reading CountryID throws inside the try, the exception is
                    // printed and no picker opens.
                    intent.putExtra("COUNTRYID", cm.CountryID);
                    // 101 matches the region branch of onActivityResult.
                    startActivityForResult(intent, 101);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.city:
                try {
                    Intent intent = new Intent(context, CityActivity.class);
                    // Likewise rm must be set first. With no region chosen, tapping the city does
                    // nothing visible.
                    intent.putExtra("REGIONID", rm.RegionId);
                    // 102 matches the city branch, which is separate from the permission request
                    // code 102 (see onRequestPermissionsResult).
                    startActivityForResult(intent, 102);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.update:
                checkRegisteration();
                break;
            case R.id.businesscategory:
                try {
                    Intent intent = new Intent(context, BusinessCategoryActivity.class);
                    // 103 matches the category branch of onActivityResult.
                    startActivityForResult(intent, 103);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
                break;
            default:
                break;
        }
    }


    /**
     * On API 23 and above both CAMERA and WRITE_EXTERNAL_STORAGE are requested together under code
     * 102 if either is missing. Below 23 they are granted at install, so the disclaimer opens
     * directly. From API 29 the write grant is not needed (the photo goes to the app's own folder)
     * and recent versions never give it, so only the camera counts there.
     */
    private void AskPermission() {
        try {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int writePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both names are requested even on API 29 and above. There onRequestPermissionsResult
            // ignores the second result, so its value does not matter.
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (writePermission != PackageManager.PERMISSION_GRANTED
                        || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    // The request is asynchronous. The disclaimer is shown later from
                    // onRequestPermissionsResult, never from here.
                    ActivityCompat.requestPermissions(EditBusinessInfoActivity.this, permissions, 102);
                    MyLog.i("AskPermission", "PERMISSION_NOT_GRANTED");

                } else {
                    MyLog.i("AskPermission", "PERMISSION_GRANTED");
                    showDisclaimer();
                }
            } else {
                showDisclaimer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This 102 is the permission request code. It arrives through a different callback from
        // the city picker's activity result 102, so the two do not collide. Both grants are
        // needed, the write grant only below API 29. A denial or an empty result, which is what an
        // interrupted request returns, just does nothing.
        if (requestCode == 102) {
            // grantResults[0] is the camera and grantResults[1] is the write grant, in the same
            // order as the permissions array built in AskPermission. The length check keeps an
            // empty or short array from being indexed.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                showDisclaimer();
                MyLog.i("AskPermission", "PERMISSION_GRANTED");
            }

        }
    }

    /**
     * Shows the disclaimer and opens the photo source dialog only from its button. Closing the
     * disclaimer any other way leaves the photo unchanged.
     */
    private void showDisclaimer() {
        try {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectImage runs before the dismiss, so the source dialog is already queued
                    // when the disclaimer closes.
                    selectImage();
                    mydialog.dismiss();

                }
            };
            // mydialog is assigned here, before any click can reach the listener above that
            // dismisses it.
            mydialog = new DisclaimerDialog(context, onClickListener);
            mydialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }



    private void selectImage() {
        try {
            // ACTION_PICK will pop a list of apps that can retrieve photos (gallery, fb, etc)
            MyLog.i("selectImage", "selectImage()");
            // The order of this array sets the indexes checked in onClick: 0 takes a photo, 1
            // opens the gallery, 2 cancels.
            final CharSequence[] options = {
                    getResources().getString(R.string.TakePhoto),
                    getResources().getString(R.string.ChooseFromLibrary),
                    getResources().getString(R.string.cancel)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.AddPhoto));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        onLaunchCamera();
                    } else if (item == 1) {
                        // User chose the "Gallery" item, show the app chooser
                        Intent intent = new Intent(
                                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // The result comes back under SELECT_FILE only when the chooser returns
                        // RESULT_OK.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectImage)), SELECT_FILE);
                    } else if (item == 2) {
                        dialog.dismiss();
                    }
                    // Runs for every choice, so Cancel dismisses twice, which is harmless on a
                    // dialog already dismissed.
                    dialog.dismiss();
                }
            });
            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, skips every branch, so the earlier
        // photo and selections stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    previewCapturedImage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (requestCode == SELECT_FILE) {
                try {
                    // The picked URI is read through the content resolver, so images from
                    // providers that give no file path decode as well.
                    Uri selectedImageUri = data.getData();

                    Bitmap bm;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image size. The stream is then closed and
                    // reopened because decoding consumed it.
                    options.inJustDecodeBounds = true;
                    InputStream in = getContentResolver().openInputStream(selectedImageUri);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    final int REQUIRED_SIZE = 200;
                    int scale = 1;
                    // inSampleSize doubles while both halved sides stay at 200 or more. For a
                    // 4000x3000 image: scale 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375;
                    // at 8 the height check gives 187, so the loop stops and the decode is
                    // 500x375.
                    while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                            && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                        scale *= 2;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;
                    in = getContentResolver().openInputStream(selectedImageUri);
                    bm = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The gallery path sends JPEG at quality 50, while the camera path goes
                    // through BitMapToString and sends PNG.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] byteArray = stream.toByteArray();
                    imageStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    // Base64.DEFAULT breaks its output into lines, so the newlines are removed to
                    // send one continuous string.
                    imageStr = imageStr.replace("\n", "");
                    // The preview shows the same sampled bitmap that was encoded, not the full
                    // picture.
                    image.setImageBitmap(bm);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            } else if (requestCode == 101) {
                try {
                    // A new region means the old city may not belong to it, so the city text and
                    // cityModel are cleared. checkRegisteration then asks for a city again.
                    rm = (RegionModel) data.getSerializableExtra("RegionModel");
                    region.setText(uc.getString(rm.RegionName,new Gson().toJson(rm.Translations),LANGUAGE));
                    city.setText("");
                    cityModel = null;
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    }
                    catch (Exception ex1){ex1.printStackTrace();}
                }
            } else if (requestCode == 102) {
                try {
                    // Only the city changes. The region picked earlier stays as it is.
                    cityModel = (CityModel) data.getSerializableExtra("CityModel");
                    city.setText(uc.getString(cityModel.CityName,new Gson().toJson(cityModel.Translations),LANGUAGE));

                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    }
                    catch (Exception ex1){ex1.printStackTrace();}
                }
            } else if (requestCode == 103) {
                try {
                    // This replaces the model read in init, so its CatID is what the update sends
                    // as CatergoryID.
                    merchantCategoryModel = (MerchantCategoryModel) data.getSerializableExtra("MerchantCategoryModel");
                    businesscategory.setText(uc.getString(merchantCategoryModel.CatName,
                        new Gson().toJson(merchantCategoryModel.Translations),LANGUAGE));
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    }
                    catch (Exception ex1){ex1.printStackTrace();}
                }
            }
        }
    }


    /**
     * Builds the Camera helper with REQUEST_CAMERA as its request code, a PNG name that includes
     * the current time in milliseconds, and the settings shown, then starts it.
     */
    private void captureImage() {
        try {
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                    .setTakePhotoRequestCode(REQUEST_CAMERA)
                    .setDirectory("Og Business")
                    .setName("OgBusiness_" + System.currentTimeMillis())
                    .setImageFormat("png")
                    .setCompression(75)
                    .setImageHeight(200)// it will try to scale the image so that it fits in a box of the given size
                    .build(EditBusinessInfoActivity.this);
            camera.takePicture();
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }

    /**
     * Used both as the name of the photo subfolder and as the log tag in getPhotoFileUri.
     */
    public final String APP_TAG = "OgBusinessApp";
    /**
     * A fixed name, so each new camera photo overwrites the previous one in the same file.
     */
    public String photoFileName = "OgBusinessPhoto.jpg";

    /**
     * Set by onLaunchCamera and read by previewCapturedImage once the result arrives, so it must
     * stay set between the two calls.
     */
    File photoFile;
    public void onLaunchCamera() {
        try {
            // create Intent to take a picture and return control to the calling application
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create a File reference for future access
            photoFile = getPhotoFileUri(photoFileName);

            // wrap File object into a content provider
            Uri fileProvider = FileProvider.getUriForFile(context, "com.aldenor.ogbusiness.fileprovider", photoFile);
            // The camera app writes the full-size photo to this URI. The result intent carries no
            // image, so previewCapturedImage reads photoFile instead.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);

            // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
            // So as long as the result is not null, it's safe to use the intent.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // Start the image capture intent to take photo
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }


    // This method will be used to get Uri of File
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            // A failed mkdirs is only logged. The File is still returned, so the camera write or
            // FileProvider will fail later.
            Log.d(APP_TAG, "failed to create directory");
        }
        // Return the file target for the photo based on filename
        File file = new File(mediaStorageDir.getPath() + File.separator + fileName);

        // The file is not created here. The camera app creates it when it saves the photo.
        return file;
    }



    /**
     * Reads the captured file, corrects its rotation, scales it to fit a width of 200, then stores
     * the Base64 result in imageStr and shows it in the preview. Failures are only printed, and
     * the earlier photo stays.
     */
    private void previewCapturedImage() {
        try {
            // Steps run in this order: sampled decode and rotation first, then scaling, so the
            // width limit applies to the upright image.
            Bitmap rotatedBitmap = BitmapScaler.scaleToFitWidth(rotateBitmapOrientation(photoFile.getAbsolutePath()),200);
            // Single-line, like the gallery path.
            imageStr = BitMapToString(rotatedBitmap).replace("\n", "");
            image.setImageBitmap(rotatedBitmap);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Decodes the image sampled down while both sides stay at 200 or more (the preview is scaled
     * to a width of 200), so a full-size photo cannot run out of memory.
     */
    public Bitmap rotateBitmapOrientation(String photoFilePath) {
        // Create and configure BitmapFactory
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Fills only outWidth and outHeight without decoding any pixels, the same as the first
        // pass on the gallery path.
        BitmapFactory.decodeFile(photoFilePath, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Applies the same halving rule as the gallery decode, with 200 as the minimum side.
        while (bounds.outWidth / opts.inSampleSize / 2 >= 200 && bounds.outHeight / opts.inSampleSize / 2 >= 200)
            opts.inSampleSize *= 2;
        Bitmap bm = BitmapFactory.decodeFile(photoFilePath, opts);
        // Read EXIF Data
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The orientation comes from the file's EXIF data, not from the decoded bitmap, which
        // holds no such tag.
        String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing tag is treated as normal orientation, which leads to a zero rotation.
        int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
        int rotationAngle = 0;
        // Only the three pure rotation values become an angle. Any other value, mirrored ones
        // included, leaves 0, so no rotation is applied.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
        // Rotate Bitmap
        Matrix matrix = new Matrix();
        // Rotates about the centre, and createBitmap sizes the output to the rotated bounds.
        // Example: a 4000x3000 photo tagged ROTATE_90, decoded at 500x375, becomes 375x500.
        matrix.setRotate(rotationAngle, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        // The final true enables filtering. It only matters when the matrix does more than rotate
        // by a multiple of 90 degrees.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Encodes the bitmap as PNG and returns Base64 text in the DEFAULT line-wrapped form. The
     * caller in previewCapturedImage removes the newlines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Set by init from the stored category id and replaced by the category picker result.
     * checkRegisteration reads it for validation and for CatergoryID.
     */
    MerchantCategoryModel merchantCategoryModel=null;

    /**
     * Validates the form, then posts the update. Checks run in a fixed order: name, registered
     * name, category, region, city. Only the first failure gets an error message before the method
     * returns. The country is never checked.
     */
    private void checkRegisteration() {
        try {
            // Errors from an earlier attempt are cleared first, so only the field that fails now
            // shows a message.
            tbusinessname.setError(null);
            tbusinessname.setErrorEnabled(false);

            tregisteredname.setError(null);
            tregisteredname.setErrorEnabled(false);

            tbusinesscategory.setError(null);
            tbusinesscategory.setErrorEnabled(false);

            tRegion.setError(null);
            tRegion.setErrorEnabled(false);

            tCity.setError(null);
            tCity.setErrorEnabled(false);

            String businessname1 = businessname.getText().toString();
            // The business name is only checked for being empty and is sent untrimmed, unlike the
            // registered name.
            if (businessname1.isEmpty()) {
                tbusinessname.setErrorEnabled(true);
                tbusinessname.setError(getString(R.string.ERRBusinessName));
                return;
            }
            String registeredname1 = registeredname.getText().toString().trim();
            if (registeredname1.isEmpty() || registeredname1.startsWith(" ")) {
                tregisteredname.setErrorEnabled(true);
                tregisteredname.setError(getString(R.string.ERRRegisteredName));
                return;
            } else if (merchantCategoryModel==null || merchantCategoryModel.CatID==null) {
                // getCategory gives a blank model, not null, when the stored id matches no row.
                tbusinesscategory.setErrorEnabled(true);
                tbusinesscategory.setError(getString(R.string.ERRBusinessCategory));
                return;
            } else if (rm==null) {
                tRegion.setErrorEnabled(true);
                tRegion.setError(getString(R.string.ERRRegion));
                return;
            }
            else if (cityModel==null) {
                tCity.setErrorEnabled(true);
                tCity.setError(getString(R.string.ERRCity));
                return;
            }
            // Stored before the network check, so the typed name is saved even when the device is
            // offline and nothing is sent.
            securePreferences.put(SecurePrefConstant.TBUSINESSNAME, businessname1);
            String instagramlinktxt = instagramlink.getText().toString();
            String facebooklinktxt = facebooklink.getText().toString();
            String twitterlinktxt = twitterlink.getText().toString();
            String webiste = website.getText().toString();

            if (uc.isNetworkAvailable(context)) {
                // Must run before Async is built, because Async is given the downloadHelper field
                // as it stands at construction.
                setDownloadHelper();
                String kycrating = securePreferences.getString(SecurePrefConstant.KYCRATING);
                String userid = securePreferences.getString(SecurePrefConstant.USERID);
                JSONObject jsonObject = new JSONObject();
                // Keys are sent exactly as spelled here. The success handler reads the same
                // spellings back from the response, for example CatergoryID, FaceBookURL and
                // WebSite.
                jsonObject.put("Action", Action);
                jsonObject.put("MerchantName", businessname1);
                jsonObject.put("CatergoryID", merchantCategoryModel.CatID);
                // Empty unless a photo was taken or picked on this screen.
                jsonObject.put("Image", imageStr);
                jsonObject.put("FaceBookURL", facebooklinktxt);
                jsonObject.put("TwitterURL", twitterlinktxt);
                jsonObject.put("InstagramURL", instagramlinktxt);
                jsonObject.put("WebSite", webiste);
                jsonObject.put("RegionID", rm.RegionId);
                jsonObject.put("CityID", cityModel.CityId);
                // The KYC rating and user id come from preferences and are not editable on this
                // screen.
                jsonObject.put("KYCRating", kycrating);
                jsonObject.put("userId", userid);
                jsonObject.put("RegisteredName", registeredname1);


                String url = getResources().getString(R.string.main_url) + "Merchant/UpdateMerchant";
                // The request runs asynchronously. The outcome arrives in OnSucess or OnFailure of
                // the helper set above.
                Async async = new Async(context, downloadHelper, url, jsonObject.toString());
                async.execute();
            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    void setDownloadHelper() {
        // Handles the UpdateMerchant reply. Status "0" writes the returned values into preferences
        // and sets the refresh flags. The five session codes log the user out. Any other code
        // shows the server's translated description.
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("UpdateMerchant_SUCCESS", response);
                    Gson gson = new Gson();
                    final UpdateMerchantModel updateMerchantModel = gson.fromJson(response, UpdateMerchantModel.class);
                    // Success is status code "0", compared without case. The error codes below are
                    // compared with case.
                    if (updateMerchantModel.status.statuscode.equalsIgnoreCase("0")) {

                        // The values stored here come from the server response, not from the form,
                        // so the server's version is what other screens see.
                        securePreferences.put(SecurePrefConstant.MERCHANTCATID, updateMerchantModel.response.CatergoryID);
                        securePreferences.put(SecurePrefConstant.MERCHANTIMAGE, updateMerchantModel.response.Image);
                        securePreferences.put(SecurePrefConstant.FacebookURL, updateMerchantModel.response.FaceBookURL);
                        securePreferences.put(SecurePrefConstant.InstagramURL, updateMerchantModel.response.InstagramURL);
                        securePreferences.put(SecurePrefConstant.TwitterURL, updateMerchantModel.response.TwitterURL);
                        securePreferences.put(SecurePrefConstant.Website, updateMerchantModel.response.WebSite);
                        securePreferences.put(SecurePrefConstant.REGIONID, updateMerchantModel.response.RegionID);
                        securePreferences.put(SecurePrefConstant.CITYID, updateMerchantModel.response.CityID);
                        securePreferences.put(SecurePrefConstant.RegisteredName, updateMerchantModel.response.RegisteredName);
                        // These flags are written as the strings "true" and "false" for other
                        // screens to read from preferences.
                        securePreferences.put(SecurePrefConstant.RefreshMerchantDetail, "true");
                        securePreferences.put(SecurePrefConstant.CheckUserFromOtherApp, "false");
                        securePreferences.put(SecurePrefConstant.RefreshQRTabFragments, "true");
                        securePreferences.put(SecurePrefConstant.RefreshOrderTabFragments, "true");
                        securePreferences.put(SecurePrefConstant.RefreshLinkTabFragments, "true");
                        // Both branches show businessInfoSuccess. The local ShowErrorDialog goes
                        // to MainActivity, while the static ShowErrorDialogFinish is used when the
                        // screen was not opened with MoveToMainActivity.
                        if(MoveToMainActivity){
                            ShowErrorDialog(R.string.businessInfoSuccess);
                        }
                        else
                            ShowErrorDialog.ShowErrorDialogFinish(R.string.businessInfoSuccess,context);
                        // Records the update with the Adjust SDK under the event token given. This
                        // runs after the dialog is shown, whichever branch was taken.
                        AdjustEvent UpdateMerchantEvent = new AdjustEvent("pkg2kc");
                        Adjust.trackEvent(UpdateMerchantEvent);
                    } else {
                        // These five constants clear the stored session through uc.logout before
                        // the logout dialog is shown. The same set is handled the same way in
                        // setMerchantDetailsDownloadHelper.
                        if (updateMerchantModel.status.statuscode.equals(appConstant.InvalidMerchant)
                                || updateMerchantModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                                || updateMerchantModel.status.statuscode.equals(appConstant.INACTIVECODE)
                                || updateMerchantModel.status.statuscode.equals(appConstant.ConsecutiveError)
                                || updateMerchantModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                            uc.logout(securePreferences);
                            ShowErrorDialog.ShowErrorDialogLogout(uc.getString(updateMerchantModel.status.statusdescription,new Gson().toJson(updateMerchantModel.status.Translations),LANGUAGE),context);
                        } else
                            ShowErrorDialog.ShowErrorDialog(uc.getString(updateMerchantModel.status.statusdescription,new Gson().toJson(updateMerchantModel.status.Translations),LANGUAGE),context);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    MyLog.i("UpdateMerchant_Failed", response);
                    // Transport failures get only the generic message. The server text is logged
                    // but not shown.
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
        };
    }
    /**
     * Shares its name with the ShowErrorDialog class. An unqualified call resolves to this method,
     * and ShowErrorDialog.ShowErrorDialog resolves to the class's static method.
     */
    void ShowErrorDialog(int message) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // Not cancelable, so the OK button is the only way out, and it always leads to
            // MainActivity.
            alertDialog.setCancelable(false);

            alertDialog.setMessage(getString(message));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, MainActivity.class);
                            // Index is passed as the string "0", not an int.
                            intent.putExtra("Index", "0");
                            // CLEAR_TOP with NEW_TASK brings up MainActivity over a cleared stack.
                            // finishAffinity then closes this activity and the others below it in
                            // the same task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the merchant details with the stored credentials. Offline, it shows the internet
     * error while the form keeps the values init read from preferences.
     */
    private void callGetMerchantDetails() {
        try {
            if(uc.isNetworkAvailable(context)){
                // The helper field must be set before Async is built, for the same reason as in
                // checkRegisteration.
                setMerchantDetailsDownloadHelper();
                String saved_username = securePreferences.getString(SecurePrefConstant.REGISTERED_USERNAME);
                String saved_pass = securePreferences.getString(SecurePrefConstant.REGISTERED_PASSWORD);
                String requestFor = "Month";
                // The request asks for "Month" data of the current calendar year, built by
                // uc.getMerchantDetailRequestObj.
                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // The stored password is passed through uc.encryptPWD before it goes into the
                // request.
                String req = uc.getMerchantDetailRequestObj(saved_username, uc.encryptPWD(saved_pass,context), requestFor, year);
                String url = context.getResources().getString(R.string.main_url) + "Merchant/GetMerchantDetail";
                Async async = new Async(context, getMerchantDetaildownloadHelper, url, req, false);
                async.execute();
            } else
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }


    void setMerchantDetailsDownloadHelper() {
        // Handles the GetMerchantDetail reply. On status "0" it copies the merchant, bank, KYC and
        // message data into preferences, then calls init so the form shows the fresh values.
        getMerchantDetaildownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try {
                    MyLog.i("GetMerchantDetail_SUCCESS", response);
                    Gson gson = new Gson();
                    GetMerchantDetailModel getMerchantDetailModel = gson.fromJson(response, GetMerchantDetailModel.class);
                    if (getMerchantDetailModel.status.statuscode.equalsIgnoreCase("0")) {

                        // The whole merchant object is also stored as JSON under MERCHANTOBJ,
                        // besides the single fields below.
                        securePreferences.put(SecurePrefConstant.MERCHANTOBJ, new Gson().toJson(getMerchantDetailModel.response.Merchant));
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getMerchantDetailModel.response.Balance);
                        securePreferences.put(SecurePrefConstant.MERCHANTID, getMerchantDetailModel.response.Merchant.MerchantID);
                        securePreferences.put(SecurePrefConstant.MERCHANTIMAGE, getMerchantDetailModel.response.Merchant.MerchantImage);
                        securePreferences.put(SecurePrefConstant.MERCHANTCATID, getMerchantDetailModel.response.Merchant.MerchantCatID);
                        securePreferences.put(SecurePrefConstant.MERCHANTNAME, getMerchantDetailModel.response.Merchant.MerchantName);
                        securePreferences.put(SecurePrefConstant.RegisteredName, getMerchantDetailModel.response.Merchant.RegisteredName);
                        securePreferences.put(SecurePrefConstant.MERBRANCHID, getMerchantDetailModel.response.Merchant.MerBranchID);
                        securePreferences.put(SecurePrefConstant.FacebookURL, getMerchantDetailModel.response.Merchant.FacebookURL);
                        securePreferences.put(SecurePrefConstant.InstagramURL, getMerchantDetailModel.response.Merchant.InstagramURL);
                        securePreferences.put(SecurePrefConstant.TwitterURL, getMerchantDetailModel.response.Merchant.TwitterURL);
                        securePreferences.put(SecurePrefConstant.Website, getMerchantDetailModel.response.Merchant.Website);

                        MyLog.i("getMerchantDetailModel.REGIONID", getMerchantDetailModel.response.Merchant.ReginId);
                        securePreferences.put(SecurePrefConstant.COUNTRYID, getMerchantDetailModel.response.Merchant.CountryId);
                        // The merchant model spells this field ReginId. It is stored under
                        // REGIONID, which init reads.
                        securePreferences.put(SecurePrefConstant.REGIONID, getMerchantDetailModel.response.Merchant.ReginId);
                        securePreferences.put(SecurePrefConstant.CITYID, getMerchantDetailModel.response.Merchant.CityID);


                        // Logs the size of BankList. Only MerchantProfileBanks is stored below.
                        MyLog.i("getMerchantDetailModel.response.BankList", String.valueOf(getMerchantDetailModel.response.BankList.size()));
                        // Only the first profile bank is copied. With no banks, the earlier bank
                        // entries in preferences stay as they were.
                        if (getMerchantDetailModel.response.MerchantProfileBanks.size() > 0) {
                            MerchantBankEntity merchantBankEntity = getMerchantDetailModel.response.MerchantProfileBanks.get(0);
                            MyLog.i("getMerchantDetailModel.response.MerchantProfileBanks", new Gson().toJson(merchantBankEntity));
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountName, merchantBankEntity.AccountName);
                            securePreferences.put(SecurePrefConstant.MERCHANT_AccountNumber, merchantBankEntity.AccountNumber);
                            securePreferences.put(SecurePrefConstant.MERCHANT_BankId, merchantBankEntity.BankId);
                            securePreferences.put(SecurePrefConstant.MERCHANT_MerchantID, merchantBankEntity.MerchantID);
                            securePreferences.put(SecurePrefConstant.MERCHANT_SwiftCodeRoutingNo, merchantBankEntity.SwiftCodeRoutingNo);
                            securePreferences.put(SecurePrefConstant.MERCHANT_IBANNumber, merchantBankEntity.IBANNumber);
                        }

                        // KYC and message info are stored as JSON strings for other screens.
                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getMerchantDetailModel.response.kycInfo));
                        securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(getMerchantDetailModel.response.msgInfo));
                        // Runs init again. Any edits or picker choices made before the reply
                        // arrived are replaced by the stored values, while imageStr keeps a photo
                        // chosen earlier.
                        init();
                    } else {
                        if (getMerchantDetailModel.status.statuscode.equals(appConstant.InvalidMerchant)
                                || getMerchantDetailModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)
                                || getMerchantDetailModel.status.statuscode.equals(appConstant.INACTIVECODE)
                                || getMerchantDetailModel.status.statuscode.equals(appConstant.ConsecutiveError)
                                || getMerchantDetailModel.status.statuscode.equals(appConstant.CountryDisabled)) {
                            uc.logout(securePreferences);
                            ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getMerchantDetailModel.status.statusdescription,new Gson().toJson(getMerchantDetailModel.status.Translations),LANGUAGE),context);
                        } else
                            ShowErrorDialog.ShowErrorDialog(uc.getString(getMerchantDetailModel.status.statusdescription,new Gson().toJson(getMerchantDetailModel.status.Translations),LANGUAGE),context);
                    }

                } catch (Exception ex) {
                    // Exceptions here are only printed, with no dialog, so the form keeps the
                    // values it had.
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnFailure(String response) {
                try {
                    // A failed detail request is only logged, and the form keeps the values init
                    // read from preferences.
                    MyLog.i("GetMerchantDetail_FAILED", response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
        };

    }


}
