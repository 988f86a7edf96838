/*
 * Shows a KYC form whose fields are switched on by server-supplied parameters, collects the
 * answers and ID-proof pictures, and posts them to the Merchant/SaveKYC endpoint. On start,
 * onCreate fires a Merchant/GetProfileInfo request and at once builds the form in setData from the
 * KYC parameters and user KYC cached in SecurePreferences. When the profile reply arrives, its
 * callback refreshes that cache and either opens KYCUpdateActivity (stored rating not "1") or runs
 * setData again. Tapping an image slot records the proof number in IMAGE and the side in frontimg;
 * AskPermission, selectImage and then onActivityResult or previewCapturedImage turn the chosen
 * picture into Base64 text in the matching IDProofN ImageM field. submitKYC checks each enabled
 * field in a fixed order, stops at the first gap with an error dialog, and otherwise sends every
 * value, disabled ones as empty strings; setKYCResponse then updates the cached KYC and sets
 * refresh flags.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.GetProfileInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.SaveKYCModel;
import com.aldenor.ogbusiness.data.network.responsemodel.UserKYCModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CountryAdapter;
import com.aldenor.ogbusiness.utils.para.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as the click listener for every image slot and date-picker icon that setData registers with
 * setOnClickListener(this), dispatching on the view id in onClick.
 */
public class KYCActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Helper objects created in onCreate; context is this activity and is the one handed to every
     * dialog, preference store and network call below.
     */
    Context context;
    GlobalState gs;
    /**
     * Lower-cased language code of the configuration at onCreate, such as "ar" or "en". It picks
     * the Arabic word order of expiry hints and the language handed to uc.getString for
     * translations. It is assigned only in onCreate, so later setLanguage calls do not change it.
     */
    String LANGUAGE;
    UtilityClass uc;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    String UUID;

    /**
     * Container rows for each personal field. setData sets a row VISIBLE when its flag reads
     * "true" and contains no call that hides a row, so a row shown in one pass stays shown in a
     * later pass.
     */
    LinearLayout llfirstname;
    LinearLayout lllastname;
    LinearLayout llfullname;
    LinearLayout llgender;

    LinearLayout lldob;
    LinearLayout llcountryofbirth;
    LinearLayout llnationality;
    LinearLayout llfulladdress;
    /**
     * One container per ID-proof slot, numbered 1 to 3; every widget and field ending in 1, 2 or 3
     * below belongs to the slot of the same number.
     */
    LinearLayout llproof1;
    LinearLayout llproof2;
    LinearLayout llproof3;
    /**
     * Expiry inputs per proof slot: frame_exN is made visible when that proof needs an expiry, the
     * input layout receives the hint, exN holds the picked date text and exN_datepicker opens the
     * dialog.
     */
    TextInputLayout input_layout_expirydate1;
    TextInputLayout input_layout_expirydate2;
    TextInputLayout input_layout_expirydate3;
    FrameLayout frame_ex1;
    FrameLayout frame_ex2;
    FrameLayout frame_ex3;
    ImageView ex1_datepicker,ex2_datepicker,ex3_datepicker;
    EditText ex1,ex2,ex3;
    TextInputLayout input_layout_firstname;
    TextInputLayout input_layout_lastname;
    TextInputLayout input_layout_fullname;
    TextInputLayout input_layout_dateofbirth;
    TextInputLayout input_layout_fulladdress;
    ImageView dob_datepicker;


    EditText firstname;
    EditText lastname;
    EditText fullname;
    EditText dateofbirth;
    EditText fulladdress;
    Spinner countryofbirth;
    Spinner nationality;
    RadioButton male;
    RadioButton female;
    EditText proof1;
    EditText proof2;
    EditText proof3;
    TextView proof1ImgUploadLabelFront;
    TextView proof1ImgUploadLabelBack;
    TextView proof2ImgUploadLabelFront;
    TextView proof2ImgUploadLabelBack;
    TextView proof3ImgUploadLabelFront;
    TextView proof3ImgUploadLabelBack;

    ImageView img1front;
    ImageView img1back;
    Button img1upload;
    ImageView img2front;
    ImageView img2back;
    Button img2upload;

    ImageView img3front;
    ImageView img3back;
    Button img3upload;

    TextInputLayout input_layout_proof1;
    TextInputLayout input_layout_proof2;
    TextInputLayout input_layout_proof3;

    /**
     * Flags read from the KYCPARAMETERS JSON as strings. Only a case-insensitive "true" turns a
     * field on, both when the form is built and when it is validated, so values like "1" or "yes"
     * count as off.
     */
    String isFirstNameRequired;
    String isDOBRequired;
    String isLastNameRequired;
    String isCountryOfBirthRequired;
    String isNationalityRequired;
    String isFullAddressRequired;
    String isGenderRequired;
    String isFullNameRequired;
    String isIDProof1Required;
    String isIDProof2Required;
    String isIDProof3Required;
    String isProof1CopyRequired;
    String isProof2CopyRequired;
    String isProof3CopyRequired;
    String isProof1ExpiryRequired;
    String isProof2ExpiryRequired;
    String isProof3ExpiryRequired;

    /**
     * When "true" the proof has a back page: the back image slot becomes tappable in setData and
     * submitKYC refuses to send until the second image is set.
     */
    String isProof1DoublePaged;
    String isProof2DoublePaged;
    String isProof3DoublePaged;

    /**
     * Server-supplied display names of the three proofs, replaced in setData by their translation
     * from uc.getString with Translations and LANGUAGE, then reused in hints and upload captions.
     */
    String IDProof1NoLabel;
    String IDProof2NoLabel;
    String IDProof3NoLabel;
    /**
     * Raw Translations text from KYCPARAMETERS, passed as is to uc.getString for each proof label.
     */
    String Translations;

    /**
     * Callbacks for the SaveKYC and GetProfileInfo requests; each is created anew right before its
     * Async request is built, because the request is constructed with the reference held at that
     * moment.
     */
    DownloadHelper downloadHelper;
    DownloadHelper profileInfoDownloadHelper;
    /**
     * Spinner positions read during submitKYC. Both spinners use adapters built over countries, so
     * a position is used directly as an index into that list.
     */
    int selected_cob=-1;
    int selected_nationality=-1;

    /**
     * Filled by setData from the CountryCodes array resource and shared by both country spinners;
     * it is cleared before each refill so repeated setData passes do not duplicate entries.
     */
    ArrayList<CountryEntity> countries=new ArrayList<>();

    /**
     * Base64 text of each proof's pages: Image1 is the front, Image2 the back. They start empty,
     * which submitKYC reads as not uploaded, and all six are put in the SaveKYC body whether or
     * not their proof is enabled.
     */
    String IDProof1Image1="";
    String IDProof1Image2="";
    String IDProof2Image1="";
    String IDProof2Image2="";
    String IDProof3Image1="";
    String IDProof3Image2="";
    /**
     * Set by captureImage and read later by previewCapturedImage when the camera result comes
     * back, so both must work on the same instance.
     */
    Camera camera;


    /**
     * Request codes for activity results: the camera helper is built with REQUEST_CAMERA, the
     * gallery chooser is started with SELECT_FILE, and onActivityResult branches on these two
     * values.
     */
    final int REQUEST_CAMERA = 2,SELECT_FILE = 1;

    private static final String IMAGE_DIRECTORY_NAME = "OgBusiness";
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Proof slot (1, 2 or 3) that the next picture belongs to; -1 until a slot is tapped. Together
     * with frontimg it selects one of six target fields; any other value leaves all six unchanged.
     */
    int IMAGE=-1;
    private DatePickerDialog ex1DatePickerDialog;
    private DatePickerDialog ex2DatePickerDialog;
    private DatePickerDialog ex3DatePickerDialog;
    private DatePickerDialog dobPickerDialog;
    /**
     * Fixed US pattern for every date the pickers write, so birth and expiry dates reach the
     * server as month/day/year whatever the device locale; for example monthOfYear 0 and day 9
     * give "01/09/" followed by the four-digit year.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", new Locale("en", "US"));

    /**
     * true when the last tapped slot was a front image, false for a back image; read with IMAGE
     * once the picture arrives.
     */
    boolean frontimg = false;

    /**
     * Builds the toolbar, creates the helpers, then starts the profile request and builds the
     * form. callGetProfileInfo only starts an Async request, so setData here runs first with
     * whatever is already cached, and the reply runs it again with fresh data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_activity);

        // The default action-bar title is set to null so only the custom_title view, filled with
        // the editProfile string, shows a title.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView custom_title = findViewById(R.id.custom_title);
        custom_title.setText(getString(R.string.editProfile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's back arrow goes through onBackPressed, which in this class only delegates
        // to the default behaviour.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // A failure anywhere from helper creation to the first form build ends in the generic
        // error dialog; the activity itself stays open.
        try
        {
            context=KYCActivity.this;
            appConstant=new AppConstant();
            securePreferences=new SecurePreferences(context,appConstant.PREF_NAME, appConstant.SHAREDKEY,appConstant.KEYSEC);
            uc=new UtilityClass();
            gs=GlobalState.GetGlobalState();
            LANGUAGE=getResources().getConfiguration().locale.getLanguage().toLowerCase();
            UUID=securePreferences.getString(SecurePrefConstant.FCMID);

            callGetProfileInfo();
            setData();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }
    /**
     * Inflates changepassword_menu; its item with id next is the submit action handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.changepassword_menu, menu);

        return true;
    }

    /**
     * Only the next item is consumed here, by running submitKYC; every other item, including Home,
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.next)
        {

            submitKYC();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts email, mobile and userid read from SecurePreferences as a JSON body to main_url plus
     * Merchant/GetProfileInfo. With no network it shows ErrorInternet and sends nothing, so the
     * form stays as built from cached data.
     */
    private void callGetProfileInfo()
    {
        try
        {
            if(uc.isNetworkAvailable(context))
            {
                String email=securePreferences.getString(SecurePrefConstant.EMAIL);
                String mobile=securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
                String userid=securePreferences.getString(SecurePrefConstant.USERID);

                // The callback must be created before Async is built, because Async is handed the
                // current profileInfoDownloadHelper reference.
                setProfileInfoDownloadHelper();
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("email", email);
                jsonObject.put("mobile", mobile);
                jsonObject.put("userid", userid);


                Async async = new Async(context, profileInfoDownloadHelper, getResources().getString(R.string.main_url) + "Merchant/GetProfileInfo", jsonObject.toString(), false);
                async.execute();

            }
            else
            {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet,context);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * Creates the callback for GetProfileInfo. On statuscode "0" it caches UserKYC, KYCParameters
     * and Profile as JSON, plus the profile rating and email-verified flag, and then either hands
     * over to KYCUpdateActivity or rebuilds the form. Other codes show the server message, and
     * some of them also log the user out.
     */
    void setProfileInfoDownloadHelper()
    {
        profileInfoDownloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response)
            {
                try
                {
                    MyLog.i("GetProfileInfo_SUCCESS",response);
                    // Gson maps the reply onto GetProfileInfoModel; a body without status or
                    // statuscode makes the comparison below throw into the outer catch, which
                    // shows the generic error.
                    GetProfileInfoModel getProfileInfoModel=new Gson().fromJson(response,GetProfileInfoModel.class);
                    if(getProfileInfoModel.status.statuscode.equalsIgnoreCase("0"))
                    {
                        // These entries are the ones setData reads back (KYCPARAMETERS for the
                        // flags, USERKYC for the prefilled names), so they have to be stored
                        // before setData is called further down.
                        securePreferences.put(SecurePrefConstant.USERKYC,new Gson().toJson(getProfileInfoModel.response.UserKYC));
                        securePreferences.put(SecurePrefConstant.KYCPARAMETERS,new Gson().toJson(getProfileInfoModel.response.KYCParameters));
                        securePreferences.put(SecurePrefConstant.PROFILE,new Gson().toJson(getProfileInfoModel.response.Profile));

                        securePreferences.put(SecurePrefConstant.KYCRATING,getProfileInfoModel.response.Profile.rating);
                        securePreferences.put(SecurePrefConstant.ISEMAILVERIFIED,getProfileInfoModel.response.Profile.isemailverified);
                        try
                        {
                            // A stored rating other than "1" opens KYCUpdateActivity. finish()
                            // only asks for this activity to close, so setData on the next line
                            // still runs on this screen before it goes away.
                            if (!(securePreferences.getString(SecurePrefConstant.KYCRATING).equalsIgnoreCase("1")) ) {
                                Intent intent=new Intent(context, KYCUpdateActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            setData();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                        }
                    }
                    else
                    {
                        // These five AppConstant codes end the session: uc.logout is called with
                        // securePreferences and the logout dialog shows the server message
                        // translated through uc.getString with LANGUAGE. Any other non-zero code
                        // shows the same translated message in a plain error dialog.
                        if(getProfileInfoModel.status.statuscode.equals(appConstant.InvalidMerchant) || getProfileInfoModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE)|| getProfileInfoModel.status.statuscode.equals(appConstant.INACTIVECODE) || getProfileInfoModel.status.statuscode.equals(appConstant.ConsecutiveError) || getProfileInfoModel.status.statuscode.equals(appConstant.CountryDisabled))
                        {
                            uc.logout(securePreferences);
                            ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getProfileInfoModel.status.statusdescription,new Gson().toJson(getProfileInfoModel.status.Translations),LANGUAGE),context);
                        }
                        else
                            ShowErrorDialog.ShowErrorDialog(uc.getString(getProfileInfoModel.status.statusdescription,new Gson().toJson(getProfileInfoModel.status.Translations),LANGUAGE),context);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            // A transport failure logs the body and shows the generic error; no preference is
            // written, so the form keeps what setData built from the cache.
            @Override
            public void OnFailure(String response)
            {
                try
                {
                    MyLog.i("GetProfileInfo_FAILED", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Rebuilds the country list, reads the KYC flags and labels from the cached KYCPARAMETERS
     * JSON, looks up every view and shows only the sections whose flag is "true". It is called
     * from onCreate and again after each successful profile reply, so it has to cope with running
     * more than once on the same views.
     */
    void setData()
    {
        try
        {
            // Each CountryCodes entry is comma-separated, and only the second field is used, as
            // the two-letter code. The name comes from Locale in the device's default display
            // language. An entry without a comma throws and ends the loop, leaving the list partly
            // filled. The list is emptied first, as setData runs again after a profile refresh.
            countries.clear();
            String countrycodesArray[] = getResources().getStringArray(R.array.CountryCodes);

            for (int pos=0;pos<countrycodesArray.length;pos++)
            {
                CountryEntity entity = new CountryEntity();
                entity.TwoLetterCode=countrycodesArray[pos].split(",") [1];
                entity.Name= new Locale("en", countrycodesArray[pos].split(",") [1]).getDisplayCountry();
                countries.add(entity);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // jsonObject.getString throws on any missing key, so one absent flag skips every later
        // line, including all view lookups and listener wiring; the views then keep whatever state
        // they already had. The same happens when the stored text does not parse as a JSON object.
        try
        {
            String KYCParameters=securePreferences.getString(SecurePrefConstant.KYCPARAMETERS);
            JSONObject jsonObject=new JSONObject(KYCParameters);
            isFirstNameRequired=jsonObject.getString("isFirstNameRequired");


            isDOBRequired=jsonObject.getString("isDOBRequired");
            isLastNameRequired=jsonObject.getString("isLastNameRequired");
            isNationalityRequired=jsonObject.getString("isNationalityRequired");
            isCountryOfBirthRequired=jsonObject.getString("isCountryOfBirthRequired");
            isFullAddressRequired=jsonObject.getString("isFullAddressRequired");
            isFullNameRequired=jsonObject.getString("isFullNameRequired");
            isGenderRequired=jsonObject.getString("isGenderRequired");
            IDProof1NoLabel=jsonObject.getString("IDProof1NoLabel");
            isIDProof1Required=jsonObject.getString("isIDProof1Required");
            isProof1CopyRequired=jsonObject.getString("isProof1CopyRequired");
            isProof1DoublePaged=jsonObject.getString("isProof1DoublePaged");

            IDProof2NoLabel=jsonObject.getString("IDProof2NoLabel");
            isIDProof2Required=jsonObject.getString("isIDProof2Required");
            isProof2CopyRequired=jsonObject.getString("isProof2CopyRequired");
            isProof2DoublePaged=jsonObject.getString("isProof2DoublePaged");

            IDProof3NoLabel=jsonObject.getString("IDProof3NoLabel");
            isIDProof3Required=jsonObject.getString("isIDProof3Required");
            isProof3CopyRequired=jsonObject.getString("isProof3CopyRequired");
            isProof3DoublePaged=jsonObject.getString("isProof3DoublePaged");
            isProof1ExpiryRequired=jsonObject.getString("isProof1ExpiryRequired");
            isProof2ExpiryRequired=jsonObject.getString("isProof2ExpiryRequired");
            isProof3ExpiryRequired=jsonObject.getString("isProof3ExpiryRequired");
            Translations=jsonObject.getString("Translations");

            // Each proof label is translated once here and then reused for the number hint, the
            // expiry hint and both upload captions.
            IDProof1NoLabel=uc.getString(IDProof1NoLabel,Translations,LANGUAGE);
            IDProof2NoLabel=uc.getString(IDProof2NoLabel,Translations,LANGUAGE);
            IDProof3NoLabel=uc.getString(IDProof3NoLabel,Translations,LANGUAGE);

            llfirstname=findViewById(R.id.llfirstname);
            lllastname=findViewById(R.id.lllastname);
            llfullname=findViewById(R.id.llfullname);
            lldob=findViewById(R.id.lldob);
            dob_datepicker=findViewById(R.id.dob_datepicker);
            llcountryofbirth=findViewById(R.id.llcountryofbirth);
            llnationality=findViewById(R.id.llnationality);
            llfulladdress=findViewById(R.id.llfulladdress);
            llgender=findViewById(R.id.llgender);
            llproof1=findViewById(R.id.llproof1);
            llproof2=findViewById(R.id.llproof2);
            llproof3=findViewById(R.id.llproof3);
            input_layout_expirydate1 = findViewById(R.id.input_layout_expirydate1);
            input_layout_expirydate2 = findViewById(R.id.input_layout_expirydate2);
            input_layout_expirydate3 = findViewById(R.id.input_layout_expirydate3);
            frame_ex1= findViewById(R.id.frame_ex1);
            frame_ex2= findViewById(R.id.frame_ex2);
            frame_ex3= findViewById(R.id.frame_ex3);
            ex1_datepicker = findViewById(R.id.ex1_datepicker);
            ex2_datepicker = findViewById(R.id.ex2_datepicker);
            ex3_datepicker = findViewById(R.id.ex3_datepicker);

            ex1 = findViewById(R.id.expirydate1);
            ex2 = findViewById(R.id.expirydate2);
            ex3 = findViewById(R.id.expirydate3);

            input_layout_firstname=findViewById(R.id.input_layout_firstname);
            input_layout_lastname=findViewById(R.id.input_layout_lastname);
            input_layout_fullname=findViewById(R.id.input_layout_fullname);
            input_layout_dateofbirth=findViewById(R.id.input_layout_dateofbirth);
            input_layout_fulladdress=findViewById(R.id.input_layout_fulladdress);

            firstname=findViewById(R.id.firstname);
            lastname=findViewById(R.id.lastname);
            fullname=findViewById(R.id.fullname);
            dateofbirth=findViewById(R.id.dateofbirth);
            fulladdress=findViewById(R.id.fulladdress);
            countryofbirth=findViewById(R.id.countryofbirth);
            nationality=findViewById(R.id.nationality);
            male=findViewById(R.id.male);
            female=findViewById(R.id.female);
            proof1=findViewById(R.id.proof1);
            proof2=findViewById(R.id.proof2);
            proof3=findViewById(R.id.proof3);

            proof1ImgUploadLabelFront=findViewById(R.id.proof1ImgUploadLabelFront);
            proof2ImgUploadLabelFront=findViewById(R.id.proof2ImgUploadLabelFront);
            proof3ImgUploadLabelFront=findViewById(R.id.proof3ImgUploadLabelFront);

            proof1ImgUploadLabelBack=findViewById(R.id.proof1ImgUploadLabelBack);
            proof2ImgUploadLabelBack=findViewById(R.id.proof2ImgUploadLabelBack);
            proof3ImgUploadLabelBack=findViewById(R.id.proof3ImgUploadLabelBack);

            input_layout_proof1=findViewById(R.id.input_layout_proof1);
            input_layout_proof2=findViewById(R.id.input_layout_proof2);
            input_layout_proof3=findViewById(R.id.input_layout_proof3);

            // Recreates all four date dialogs, each opening on today's date; the dialogs from a
            // previous setData pass are replaced.
            setDateTimeField();
            String USERKYC=securePreferences.getString(SecurePrefConstant.USERKYC);
            // Only firstname and lastname are prefilled from the cached user KYC; the other inputs
            // start as the layout leaves them.
            UserKYCModel userKYCModel = new Gson().fromJson(USERKYC, UserKYCModel.class);

            if (isFirstNameRequired.equalsIgnoreCase("true"))
            {
                llfirstname.setVisibility(View.VISIBLE);
                firstname.setText(userKYCModel.firstname);
            }
            // The birth-date icon is wired to this listener only when the date is required, so a
            // hidden DOB row gets no handler here.
            if (isDOBRequired.equalsIgnoreCase("true"))
            {
                lldob.setVisibility(View.VISIBLE);
                dob_datepicker.setOnClickListener(this);
            }
            if (isLastNameRequired.equalsIgnoreCase("true"))
            {
                lllastname.setVisibility(View.VISIBLE);
                lastname.setText(userKYCModel.lastname);
            }
            if (isGenderRequired.equalsIgnoreCase("true"))
            {
                llgender.setVisibility(View.VISIBLE);
            }
            // Each enabled spinner gets its own CountryAdapter over the same countries list, so
            // the position the user picks lines up with the countries index used in submitKYC.
            if (isNationalityRequired.equalsIgnoreCase("true"))
            {
                llnationality.setVisibility(View.VISIBLE);
                CountryAdapter countryAdapter = new CountryAdapter(this, R.layout.country_row, countries, LANGUAGE);
                nationality.setAdapter(countryAdapter);
            }
            if (isCountryOfBirthRequired.equalsIgnoreCase("true"))
            {
                llcountryofbirth.setVisibility(View.VISIBLE);
                CountryAdapter countryAdapter = new CountryAdapter(this, R.layout.country_row, countries, LANGUAGE);
                countryofbirth.setAdapter(countryAdapter);
            }
            if (isFullAddressRequired.equalsIgnoreCase("true"))
            {
                llfulladdress.setVisibility(View.VISIBLE);
            }
            if (isFullNameRequired.equalsIgnoreCase("true"))
            {
                llfullname.setVisibility(View.VISIBLE);
            }


            // Enables slot 1: the number field takes the translated label as its hint, and the
            // upload captions replace the $$$ placeholder of the shared front and back strings
            // with that label.
            if (isIDProof1Required.equalsIgnoreCase("true"))
            {
                input_layout_proof1.setHint(IDProof1NoLabel);
                llproof1.setVisibility(View.VISIBLE);

                String uploadyourfrontimage1=getString(R.string.uploadyourfrontimage).replace("$$$",IDProof1NoLabel);
                proof1ImgUploadLabelFront.setText(uploadyourfrontimage1);
                String uploadyourbackimage1=getString(R.string.uploadyourbackimage).replace("$$$",IDProof1NoLabel);
                proof1ImgUploadLabelBack.setText(uploadyourbackimage1);
                // In Arabic the expiry word comes first: label L and expiry text E give "E L",
                // while any other language gives "L E".
                if (isProof1ExpiryRequired.equalsIgnoreCase("true"))
                {
                    ex1_datepicker.setOnClickListener(this);
                    frame_ex1.setVisibility(View.VISIBLE);
                    if (LANGUAGE.equalsIgnoreCase("ar"))
                    {
                        String hint_ex1=getResources().getString(R.string.ExpiryDate) + " " + IDProof1NoLabel;
                        input_layout_expirydate1.setHint(hint_ex1);

                    }
                    else
                    {
                        String hint_ex1=IDProof1NoLabel+ " " +getResources().getString(R.string.ExpiryDate);
                        input_layout_expirydate1.setHint(hint_ex1);

                    }
                }
                // With a copy required, the front slot becomes tappable; otherwise this pass adds
                // no listener and dims it to half opacity.
                img1front = findViewById(R.id.img1front);
                if (isProof1CopyRequired.equalsIgnoreCase("true"))
                {
                    img1front.setOnClickListener(this);
                    img1front.setVisibility(View.VISIBLE);
                }
                else
                {
                    img1front.setAlpha(0.5f);
                }
                img1back = findViewById(R.id.img1back);
                // The back slot follows isProof1DoublePaged the same way, independently of whether
                // a front copy is required.
                if (isProof1DoublePaged.equalsIgnoreCase("true"))
                {
                    img1back.setOnClickListener(this);
                    img1back.setVisibility(View.VISIBLE);
                }
                else
                {
                    img1back.setAlpha(0.5f);
                }

            }
            // Same setup as slot 1 for slot 2. The three slot blocks here have to stay in step
            // with the three matching blocks in submitKYC and with the IMAGE branches in
            // onActivityResult and previewCapturedImage.
            if (isIDProof2Required.equalsIgnoreCase("true"))
            {
                input_layout_proof2.setHint(IDProof2NoLabel);
                llproof2.setVisibility(View.VISIBLE);

                String uploadyourfrontimage2=getString(R.string.uploadyourfrontimage).replace("$$$",IDProof2NoLabel);
                proof2ImgUploadLabelFront.setText(uploadyourfrontimage2);
                String uploadyourbackimage2=getString(R.string.uploadyourbackimage).replace("$$$",IDProof2NoLabel);
                proof2ImgUploadLabelBack.setText(uploadyourbackimage2);
                if (isProof2ExpiryRequired.equalsIgnoreCase("true"))
                {
                    ex2_datepicker.setOnClickListener(this);
                    frame_ex2.setVisibility(View.VISIBLE);
                    if (LANGUAGE.equalsIgnoreCase("ar"))
                    {
                        String hint_ex2=getResources().getString(R.string.ExpiryDate) + " " + IDProof2NoLabel;
                        input_layout_expirydate2.setHint(hint_ex2);

                    }
                    else
                    {
                        String hint_ex2=IDProof2NoLabel+ " " +getResources().getString(R.string.ExpiryDate);
                        input_layout_expirydate2.setHint(hint_ex2);

                    }
                }
                img2front = findViewById(R.id.img2front);
                if (isProof2CopyRequired.equalsIgnoreCase("true"))
                {
                    img2front.setOnClickListener(this);
                    img2front.setVisibility(View.VISIBLE);
                }
                else
                {
                    img2front.setAlpha(0.5f);
                }
                img2back = findViewById(R.id.img2back);
                if (isProof2DoublePaged.equalsIgnoreCase("true"))
                {
                    img2back.setOnClickListener(this);
                    img2back.setVisibility(View.VISIBLE);

                }
                else
                {
                    img2back.setAlpha(0.5f);
                }

            }
            // Slot 3 setup, identical in shape to slots 1 and 2 with its own labels, flags and
            // views.
            if (isIDProof3Required.equalsIgnoreCase("true"))
            {
                input_layout_proof3.setHint(IDProof3NoLabel);
                llproof3.setVisibility(View.VISIBLE);

                String uploadyourfrontimage3=getString(R.string.uploadyourfrontimage).replace("$$$",IDProof3NoLabel);
                proof3ImgUploadLabelFront.setText(uploadyourfrontimage3);
                String uploadyourbackimage3=getString(R.string.uploadyourbackimage).replace("$$$",IDProof3NoLabel);
                proof3ImgUploadLabelBack.setText(uploadyourbackimage3);
                if (isProof3ExpiryRequired.equalsIgnoreCase("true"))
                {

                    ex3_datepicker.setOnClickListener(this);
                    frame_ex3.setVisibility(View.VISIBLE);
                    if (LANGUAGE.equalsIgnoreCase("ar"))
                    {
                        String hint_ex3=getResources().getString(R.string.ExpiryDate)+" "+IDProof3NoLabel;
                        input_layout_expirydate3.setHint(hint_ex3);
                    }
                    else
                    {
                        String hint_ex3=IDProof3NoLabel+" "+getResources().getString(R.string.ExpiryDate);
                        input_layout_expirydate3.setHint(hint_ex3);

                    }
                }
                img3front = findViewById(R.id.img3front);
                if (isProof3CopyRequired.equalsIgnoreCase("true"))
                {
                    img3front.setOnClickListener(this);
                    img3front.setVisibility(View.VISIBLE);
                }
                else
                {
                    img3front.setAlpha(0.5f);
                }
                img3back = findViewById(R.id.img3back);
                if (isProof3DoublePaged.equalsIgnoreCase("true"))
                {
                    img3back.setOnClickListener(this);
                    img3back.setVisibility(View.VISIBLE);
                }
                else
                {
                    img3back.setAlpha(0.5f);
                }

            }
        }
        catch (Exception e)
        {
            // Failures while reading parameters or binding views are only printed; no dialog is
            // shown, so the user sees a partly built form.
            e.printStackTrace();
       }
    }

    public static boolean isEmailValid(String email)
    {
        String regExpn =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if(matcher.matches())
            return true;
        else
            return false;
    }
    /**
     * Image slots record which proof (IMAGE) and which side (frontimg) the next picture is for
     * before asking for permissions. Both fields are read only when the picture comes back, so
     * they must be set before AskPermission runs.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // R.id.next is also the id of the options-menu item, and both routes end in submitKYC.
            case R.id.back:
            {
                onBackPressed();
                break;
            }
            case R.id.next:
            {
                submitKYC();
                break;
            }

            case R.id.img1front:
            {
                try
                {
                    frontimg = true;
                    IMAGE=1;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.img1back:
            {
                try
                {
                    frontimg = false;
                    IMAGE=1;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }

            case R.id.img2front:
            {
                try
                {
                    frontimg = true;
                    IMAGE=2;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }

            case R.id.img2back:
            {
                try
                {
                    frontimg = false;
                    IMAGE=2;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }

            case R.id.img3front:
            {
                try
                {
                    frontimg = true;
                    IMAGE=3;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }

            case R.id.img3back:
            {
                try
                {
                    frontimg = false;
                    IMAGE=3;
                    AskPermission();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }
            // The minimum is set one second before the current moment, so earlier days are blocked
            // while today stays selectable; it is reapplied on every tap before show().
            case R.id.ex1_datepicker:
            {
                MyLog.i("OnClick","expirydate1");
                try
                {
                    ex1DatePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                    ex1DatePickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.ex2_datepicker:
            {
                MyLog.i("OnClick","expirydate2");
                try
                {
                    ex2DatePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                    ex2DatePickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ex3_datepicker:
            {
                MyLog.i("OnClick","expirydate3");
                try
                {
                    ex3DatePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
                    ex3DatePickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }

            // The maximum is the current moment, so future birth dates cannot be picked.
            case R.id.dob_datepicker:
            {
                MyLog.i("OnClick","dateofbirth");
                try
                {
                    dobPickerDialog.getDatePicker().setMaxDate(new Date().getTime() );
                    dobPickerDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * Validates in this order: first name, last name, full name, date of birth, country of birth,
     * nationality, address, gender, then proofs 1 to 3 (number, front image, back image, expiry).
     * The first failing check shows its dialog and returns without sending. Values of disabled
     * fields stay "" and are still sent under their keys.
     */
    private void submitKYC()
    {
        try
        {
            String fn="";
            String ln="";
            String fln="";
            String dob="";
            String cob="";
            String ns="";
            String fad="";
            String gd="";
            String idp1="";
            String ex1Date="";
            String ex2Date="";
            String ex3Date="";
            String idp2="";
            String idp3="";


            // Text inputs are checked only with isEmpty, so any non-empty text, including spaces,
            // passes and is sent as typed.
            if (isFirstNameRequired.equalsIgnoreCase("true"))
            {
                fn = firstname.getText().toString();
                if( fn.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFirstName, context);
                    return;
                }
            }
            else
                fn="";
            if (isLastNameRequired.equalsIgnoreCase("true"))
            {
                ln = lastname.getText().toString();
                if( ln.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRLastName, context);
                    return;
                }
            }
            else
                ln="";
            if (isFullNameRequired.equalsIgnoreCase("true"))
            {
                fln = fullname.getText().toString();
                if( fln.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFullName, context);
                    return;
                }
            }
            else
                fln="";

            if (isDOBRequired.equalsIgnoreCase("true"))
            {
                dob = dateofbirth.getText().toString();
                if( dob.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRDateOfBirth, context);
                    return;
                }
            }
            else
                dob="";

            // The selected position indexes countries, and its two-letter code, not the display
            // name, is what goes out as PlaceOfBirth.
            if (isCountryOfBirthRequired.equalsIgnoreCase("true"))
            {
                selected_cob=countryofbirth.getSelectedItemPosition();
                MyLog.i("selected_cob",countries.get(countryofbirth.getSelectedItemPosition()).Name);
                if( selected_cob ==-1)
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRCOB, context);
                    return;
                }
                cob = countries.get(selected_cob).TwoLetterCode;
            }

            else
                cob="";

            // Nationality is resolved the same way and sent as its two-letter code.
            if (isNationalityRequired.equalsIgnoreCase("true"))
            {
                selected_nationality=nationality.getSelectedItemPosition();
                MyLog.i("selected_nationality",countries.get(nationality.getSelectedItemPosition()).Name);
                if( selected_nationality ==-1)
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRNationality, context);
                    return;
                }
                ns = countries.get(selected_nationality).TwoLetterCode;
            }

            else
                ns="";


            // Reads the same fulladdress view that setData stored in the field of that name.
            if (isFullAddressRequired.equalsIgnoreCase("true"))
            {
                fad = ((TextView)findViewById(R.id.fulladdress)).getText().toString();
                if( fad.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFullAddress, context);
                    return;
                }
            }
            else
                fad="";

            // Either radio button satisfies the check; the value is "Male" when male is checked
            // and otherwise "Female".
            if (isGenderRequired.equalsIgnoreCase("true"))
            {
                if(!male.isChecked() && !female.isChecked())
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRGender, context);
                    return;
                }
                else
                {
                    gd = male.isChecked() ? "Male" : "Female";
                }
            }
            else
                gd="";
            // A missing number, front image, back image or expiry all show the same
            // ERRFillProperDetails message; only the f1 and b1 log tags tell which image was
            // missing.
            if (isIDProof1Required.equalsIgnoreCase("true"))
            {
                idp1 = proof1.getText().toString();
                if( idp1.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                    return;
                }
                else
                {
                    // IDProof1Image1 becomes non-empty only after onActivityResult or
                    // previewCapturedImage stored a picture for the slot 1 front.
                    if (isProof1CopyRequired.equalsIgnoreCase("true"))
                    {
                        if( IDProof1Image1.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","f1");
                            return;
                        }
                    }
                    if (isProof1DoublePaged.equalsIgnoreCase("true"))
                    {
                        if( IDProof1Image2.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","b1");
                            return;
                        }
                    }
                    // The expiry text comes from ex1, which only the date dialog writes, in
                    // MM/dd/yyyy form.
                    if (isProof1ExpiryRequired.equalsIgnoreCase("true"))
                    {
                        ex1Date = ex1.getText().toString();
                        if( ex1Date.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            return;
                        }
                    }
                    else
                    {
                        ex1Date="";
                    }
                }
            }
            else
            {
                idp1="";
                ex1Date="";
            }
            // Slot 2 is validated exactly like slot 1, with f2 and b2 as the image log tags.
            if (isIDProof2Required.equalsIgnoreCase("true"))
            {
                idp2 = proof2.getText().toString();
                if( idp2.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                    return;
                }
                else
                {
                    if (isProof2CopyRequired.equalsIgnoreCase("true"))
                    {
                        if( IDProof2Image1.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","f2");
                            return;
                        }
                    }
                    if (isProof2DoublePaged.equalsIgnoreCase("true"))
                    {
                        if( IDProof2Image2.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","b2");
                            return;
                        }
                    }
                    if (isProof2ExpiryRequired.equalsIgnoreCase("true"))
                    {
                        ex2Date = ex2.getText().toString();
                        if( ex2Date.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            return;
                        }
                    }
                    else
                        ex2Date="";
                }
            }
            else
            {
                idp2="";
                ex2Date="";
            }
            // Slot 3 is validated exactly like slot 1, with f3 and b3 as the image log tags.
            if (isIDProof3Required.equalsIgnoreCase("true"))
            {
                idp3 = proof3.getText().toString();
                if( idp3.isEmpty() )
                {
                    ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                    return;
                }
                else
                {
                    if (isProof3CopyRequired.equalsIgnoreCase("true"))
                    {
                        if( IDProof3Image1.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","f3");
                            return;
                        }
                    }
                    if (isProof3DoublePaged.equalsIgnoreCase("true"))
                    {
                        if( IDProof3Image2.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            MyLog.i("Image","b3");
                            return;
                        }
                    }
                    if (isProof3ExpiryRequired.equalsIgnoreCase("true"))
                    {
                        ex3Date = ex3.getText().toString();
                        if( ex3Date.isEmpty() )
                        {
                            ShowErrorDialog.ShowErrorDialog(R.string.ERRFillProperDetails, context);
                            return;
                        }
                    }
                    else
                        ex3Date="";

                }

            }
            else
            {
                idp3="";
                ex3Date="";
            }


            // The network check comes after validation, so field errors still show while offline.
            if(uc.isNetworkAvailable(context))
            {
                // The callback is recreated before the Async below is built, since its constructor
                // receives the current downloadHelper reference.
                setDownloadHelper();

                // profileid and userid come from SecurePreferences, not from the form.
                String profileid=securePreferences.getString(SecurePrefConstant.PROFILEID);
                String userid=securePreferences.getString(SecurePrefConstant.USERID);


                // Keys are sent exactly as written, with Nationality, PlaceOfBirth and Address
                // capitalized unlike the rest; gender is "Male", "Female" or "".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("firstname",fn);
                jsonObject.put("lastname",ln);
                jsonObject.put("fullname",fln);
                jsonObject.put("dob",dob);
                jsonObject.put("gender",gd);
                jsonObject.put("Nationality",ns);
                jsonObject.put("PlaceOfBirth",cob);
                jsonObject.put("profileid",profileid);
                jsonObject.put("userid",userid);
                jsonObject.put("Address",fad);

                // Each proof adds its two images, its number and its expiry; the images go out
                // even for disabled proofs, as "" unless a picture was picked.
                jsonObject.put("IDProof1Image1",IDProof1Image1);
                jsonObject.put("IDProof1Image2",IDProof1Image2);
                jsonObject.put("IDProof1No",idp1);
                jsonObject.put("Proof1Expiry",ex1Date);
                jsonObject.put("IDProof2Image1",IDProof2Image1);
                jsonObject.put("IDProof2Image2",IDProof2Image2);
                jsonObject.put("IDProof2No",idp2);
                jsonObject.put("Proof2Expiry",ex2Date);
                jsonObject.put("IDProof3Image1",IDProof3Image1);
                jsonObject.put("IDProof3Image2",IDProof3Image2);
                jsonObject.put("IDProof3No",idp3);
                jsonObject.put("Proof3Expiry",ex3Date);

                MyLog.i("FINAL_KYCObject",jsonObject.toString());

                // Posts to main_url plus Merchant/SaveKYC; the reply reaches downloadHelper, which
                // passes successes on to setKYCResponse.
                Async async = new Async(context, downloadHelper, getResources().getString(R.string.main_url)+"Merchant/SaveKYC", jsonObject.toString());
                async.execute();
            }
            else
            {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    /**
     * OnSucess forwards the raw body to setKYCResponse; OnFailure only logs it and shows the
     * generic error, so the typed values and picked images stay for another try.
     */
    void setDownloadHelper()
    {
        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String response) {
                try
                {
                    MyLog.i("SaveKYC_SUCCESS", response);
                    setKYCResponse(response);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }

            @Override
            public void OnFailure(String response) {
                try
                {
                    MyLog.i("SaveKYC_FAILED", response);
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
                }
            }
        };
    }
    /**
     * Statuscodes "0" and "5085" are both accepted: the returned rating and KYC record replace the
     * cached ones, four refresh flags are set to "true", and the translated server message is
     * shown through ShowErrorDialogFinish. Both accepted codes reach that same call.
     */
    void setKYCResponse(String response)
    {
        try
        {
            SaveKYCModel saveKYCModel=new Gson().fromJson(response,SaveKYCModel.class);

            if(saveKYCModel.status.statuscode.equalsIgnoreCase("0")||saveKYCModel.status.statuscode.equalsIgnoreCase("5085"))
            {
                securePreferences.put(SecurePrefConstant.KYCRATING,saveKYCModel.response.KYCRating);
                // USERKYC is overwritten with the SaveKYC response object, the same key setData
                // reads the prefilled names from.
                securePreferences.put(SecurePrefConstant.USERKYC,new Gson().toJson(saveKYCModel.response));
                securePreferences.put(SecurePrefConstant.RefreshMerchantDetail,"true");
                securePreferences.put(SecurePrefConstant.RefreshQRTabFragments,"true");
                securePreferences.put(SecurePrefConstant.RefreshOrderTabFragments,"true");
                securePreferences.put(SecurePrefConstant.RefreshLinkTabFragments,"true");

                if(saveKYCModel.status.statuscode.equalsIgnoreCase("0"))
                {

                    ShowErrorDialog.ShowErrorDialogFinish(uc.getString(saveKYCModel.status.statusdescription,new Gson().toJson(saveKYCModel.status.Translations),LANGUAGE),context);
                }
                else
                {

                    if(saveKYCModel.status.statuscode.equalsIgnoreCase("5085"))
                    {

                        ShowErrorDialog.ShowErrorDialogFinish(uc.getString(saveKYCModel.status.statusdescription,new Gson().toJson(saveKYCModel.status.Translations),LANGUAGE),context);
                    }


                }

            }
            else
            {
                // The same five AppConstant codes as in the profile callback call uc.logout and
                // show the logout dialog; any other code shows the translated message and leaves
                // the form as it is.
                if(saveKYCModel.status.statuscode.equals(appConstant.InvalidMerchant) || saveKYCModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) || saveKYCModel.status.statuscode.equals(appConstant.INACTIVECODE) || saveKYCModel.status.statuscode.equals(appConstant.ConsecutiveError) || saveKYCModel.status.statuscode.equals(appConstant.CountryDisabled))
                {
                    uc.logout(securePreferences);
                    ShowErrorDialog.ShowErrorDialogLogout(uc.getString(saveKYCModel.status.statusdescription,new Gson().toJson(saveKYCModel.status.Translations),LANGUAGE),context);
                }
                else
                    ShowErrorDialog.ShowErrorDialog(uc.getString(saveKYCModel.status.statusdescription,new Gson().toJson(saveKYCModel.status.Translations),LANGUAGE),context);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }
    /**
     * Checks the camera grant and, below API 29, the storage grant; with both present it opens
     * selectImage directly, otherwise it asks for both with request code 102 and
     * onRequestPermissionsResult continues. Below API 23 no runtime check is made.
     */
    private void AskPermission()
    {
        try
        {

            int camera_requestpermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            // From API 29 the write grant is not needed (photos go to the app's own folder) and
            // recent versions never give it, so only the camera counts there.
            int storagepermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            String[] PERMISSIONS = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE

            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Both camera and storage must already be granted.
                if (storagepermission == PackageManager.PERMISSION_GRANTED && camera_requestpermission == PackageManager.PERMISSION_GRANTED)
                {
                    selectImage();
                }
                else
                {
                    int statusCode = 102;
                    // Ask for camera and storage access before picking an image
                    ActivityCompat.requestPermissions(this, PERMISSIONS, statusCode);
                }
            }
            else
            {
                selectImage();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 102 is handled. IMAGE and frontimg set by the tap are not touched while
     * the permission dialog is up, so selectImage still fills the slot the user tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 102:
            {
                // Results follow the PERMISSIONS order: index 0 is camera, index 1 is storage. If
                // either is denied nothing happens, and the user has to tap the image slot again.
                // The storage result counts only below API 29. An empty result fails the length
                // check.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q))
                {
                    selectImage();
                }
            }
        }
    }

    /**
     * Offers three choices by index: 0 starts captureImage, 1 opens the gallery with SELECT_FILE,
     * 2 cancels. The dialog is dismissed after any choice, and the target slot stays in IMAGE and
     * frontimg until the result arrives.
     */
    private void selectImage()
    {
        try
        {
            final CharSequence[] items = { getResources().getString(R.string.TakePhoto), getResources().getString(R.string.ChooseFromLibrary),
                    getResources().getString(R.string.cancel) };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.AddPhoto));
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    if (item == 0)
                    {
                        captureImage();
                    }
                    else if (item == 1)
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
                    }
                    else if (item == 2)
                    {
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the language saved in preferences, then handles only RESULT_OK results; a
     * cancelled camera or gallery leaves all image fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // A saved "ar", in any case, selects Arabic; any other saved value selects English.
            String savedLanguage=securePreferences.getString(SecurePrefConstant.LANGUAGE);
            if(savedLanguage.equalsIgnoreCase("ar"))
            {
                setLanguage("ar");
            }
            else
            {
                setLanguage("en");
            }

            if (resultCode == RESULT_OK)
            {
                // Camera results carry no data here; the picture is read from the Camera helper in
                // previewCapturedImage.
                if (requestCode == REQUEST_CAMERA)
                {
                    previewCapturedImage();
                }
                else if (requestCode == SELECT_FILE)
                {
                    // Read through the content resolver, so providers that give no file path
                    // work as well.
                    Uri selectedImageUri = data.getData();
                    // The first decode only fills options.outWidth and outHeight so the sample
                    // size can be chosen before any pixels are loaded.
                    Bitmap bm;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream in = getContentResolver().openInputStream(selectedImageUri);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    // Doubles scale while both halved sides stay at or above 200 px. For a
                    // 1600x1200 picture the tests 800x600 and 400x300 pass, taking scale to 2 and
                    // then 4; 200x150 fails, so scale is 4 and the bitmap decodes at about
                    // 400x300.
                    final int REQUIRED_SIZE = 200;
                    int scale = 1;
                    while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                        scale *= 2;
                    options.inSampleSize = scale;
                    // Must be cleared before the second decode. Otherwise decodeStream again
                    // returns no bitmap and bm.compress throws into the catch below.
                    options.inJustDecodeBounds = false;
                    in = getContentResolver().openInputStream(selectedImageUri);
                    bm = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // Compressed to JPEG at quality 50 before encoding; the preview shows the
                    // decoded bitmap, while the upload carries the compressed bytes.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                    if (frontimg)
                    {
                        String frontimage="";
                        byte[] ba = bao.toByteArray();
                        // Base64.DEFAULT breaks the output into lines. The next line strips the
                        // newlines so the value is one continuous string in the JSON body.
                        frontimage = Base64.encodeToString(ba, Base64.DEFAULT);
                        frontimage=frontimage.replace("\n","");
                        // IMAGE picks the slot: 1, 2 and 3 fill the matching preview and
                        // IDProofNImage1; any other value stores nothing.
                        if (IMAGE == 1)
                        {
                            img1front.setImageBitmap(bm);
                            IDProof1Image1=frontimage;
                        }
                        else if (IMAGE == 2)
                        {
                            img2front.setImageBitmap(bm);
                            IDProof2Image1=frontimage;
                        }
                        else if (IMAGE == 3)
                        {
                            img3front.setImageBitmap(bm);
                            IDProof3Image1=frontimage;
                        }
                        MyLog.i("frontimage",frontimage);
                    }
                    else
                    {
                        String backimage="";
                        byte[] ba = bao.toByteArray();
                        backimage = Base64.encodeToString(ba, Base64.DEFAULT);
                        backimage=backimage.replace("\n","");
                        // Back pictures go to IDProofNImage2 by the same IMAGE rule as the front
                        // branch above.
                        if (IMAGE == 1)
                        {
                            img1back.setImageBitmap(bm);
                            IDProof1Image2=backimage;
                        }
                        else if (IMAGE == 2)
                        {
                            img2back.setImageBitmap(bm);
                            IDProof2Image2=backimage;
                        }
                        else if (IMAGE == 3)
                        {
                            img3back.setImageBitmap(bm);
                            IDProof3Image2=backimage;
                        }
                        MyLog.i("backimage",backimage);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }

    }
    /**
     * Only delegates to the default behaviour; the toolbar back arrow routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public Uri getOutputMediaFileUri(int type)
    {
        return FileProvider.getUriForFile(context,"com.aldenor.ogbusiness.provider",getOutputMediaFile(type));
    }
    private static File getOutputMediaFile(int type)
    {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }
    /**
     * Reads the bitmap from the Camera helper built in captureImage and stores it like the gallery
     * path, but encoded by BitMapToString as PNG instead of JPEG. Exceptions here are only
     * printed, so a failed capture leaves the slot unchanged with no dialog.
     */
    private void previewCapturedImage()
    {
        try
        {
            Bitmap bitmap = camera.getCameraBitmap();
            if (frontimg)
            {
                String frontimage=BitMapToString(bitmap);
                frontimage=frontimage.replace("\n","");
                if (IMAGE == 1)
                {
                    img1front.setImageBitmap(bitmap);
                    IDProof1Image1=frontimage;
                }
                else if (IMAGE == 2)
                {
                    img2front.setImageBitmap(bitmap);
                    IDProof2Image1=frontimage;
                }
                else if (IMAGE == 3)
                {
                    img3front.setImageBitmap(bitmap);
                    IDProof3Image1=frontimage;
                }
                MyLog.i("frontimage",frontimage);
            }
            else
            {
                String backimage=BitMapToString(bitmap);
                backimage=backimage.replace("\n","");
                if (IMAGE == 1)
                {
                    img1back.setImageBitmap(bitmap);
                    IDProof1Image2=backimage;
                }
                else if (IMAGE == 2)
                {
                    img2back.setImageBitmap(bitmap);
                    IDProof2Image2=backimage;
                }
                else if (IMAGE == 3)
                {
                    img3back.setImageBitmap(bitmap);
                    IDProof3Image2=backimage;
                }
                MyLog.i("backimage",backimage);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private String getRealPathFromURI(Uri contentUri, Activity activity)
    {
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        if( cursor == null)
        {
            return contentUri.getPath();
        }
        else
        {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }
    /**
     * Builds a new Camera helper for each capture and starts it with REQUEST_CAMERA, so
     * onActivityResult routes the result to previewCapturedImage, which reads the picture from
     * this same instance.
     */
    private void captureImage()
    {
        try
        {
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                    .setTakePhotoRequestCode(REQUEST_CAMERA)
                    .setDirectory("Og Business")
                    .setName("OgBusiness_" + System.currentTimeMillis())
                    .setImageFormat("png")
                    .setCompression(75)
                    .setImageHeight(200)// it will try to achieve this height as close as possible maintaining the aspect ratio;
                    .build(this);
            camera.takePicture();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }
    /**
     * PNG is lossless, so the quality value 100 does not change the bytes; the Base64.DEFAULT
     * output contains line breaks, which both callers strip before storing.
     */
    public String BitMapToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    private Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException
    {
        MyLog.i("imagepath",selectedImage.getPath());
        File f=new File(selectedImage.getPath());

        MyLog.i("filepath",f.getAbsolutePath());
        ExifInterface ei = new ExifInterface(f.getAbsolutePath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }
    /**
     * Swaps the locale in this activity's Resources configuration, so later getString calls here
     * use that language; the LANGUAGE field keeps its onCreate value.
     */
    void setLanguage(String language)
    {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(language);
        resources.updateConfiguration(configuration, displayMetrics);
    }
    /**
     * Creates the four date dialogs, each opening on today's date from one shared Calendar. Each
     * callback builds a Calendar for the picked day and writes it through dateFormatter into its
     * own input; monthOfYear is zero-based, as Calendar.set expects.
     */
    private void setDateTimeField()
    {
        Calendar newCalendar = Calendar.getInstance();
        dobPickerDialog = new DatePickerDialog(this,R.style.MyDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateofbirth.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        ex1DatePickerDialog = new DatePickerDialog(this,R.style.MyDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                ex1.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        ex2DatePickerDialog = new DatePickerDialog(this,R.style.MyDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
            {
                Calendar newDate = Calendar.getInstance();
                // Picking a date also sets this dialog's minimum to the current moment for its
                // next showing; onClick sets it to one second earlier again before each show().
                ex2DatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                newDate.set(year, monthOfYear, dayOfMonth);

                ex2.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        ex3DatePickerDialog = new DatePickerDialog(this,R.style.MyDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Same minimum update as the slot 2 dialog, here done after the picked day is set
                // on the Calendar.
                ex3DatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                ex3.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
}
