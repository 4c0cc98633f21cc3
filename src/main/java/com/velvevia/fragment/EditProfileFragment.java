/*
 * Backs an editable profile screen: it loads the signed-in user's profile from the server into
 * read-only form fields, lets the user unlock and edit them, validates the input and sends the
 * result back with a PUT request. onCreateView binds the views, wires listeners, locks the form
 * and starts the profile download. When that succeeds it chains into the occupation and income
 * list download, which needs the country, state, income and occupation strings saved by the
 * profile callback to pick the initial spinner rows. Spinner positions, the birth date timestamp,
 * the marital status and gender strings and the Base64 photo are kept in fields between callbacks
 * and read when Save is tapped. A new photo comes from the camera or the gallery, is copied into
 * the app's external "temp" folder under imageNameLocal, is cropped, and is then encoded into
 * imageDataString.
 */
package com.velvevia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.imageutils.CropImage;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.requestmodels.LoginUserRequest;
import com.velvevia.responsemodels.OccupationIncomeResponse;
import com.velvevia.responsemodels.ProfileServiceResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.utils.HintSpinner;
import com.velvevia.webservices.RequestURL;
import com.velvevia.webservices.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Request codes for startActivityForResult; onActivityResult routes on them, so the three
     * values must stay distinct from each other.
     */
    private final int TAKE_PICTURE = 101;
    private final int PICK_GALLERY = 102;
    private final int CROP_FROM_CAMERA = 103;
    /**
     * Request codes for runtime permission requests, matched in onRequestPermissionsResult to tell
     * the camera grant from the accounts grant.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_ACCOUNT_EMAIL = 1;
    private View rootView;
    ImageView image_edit_icon;
    private ImageView img_camera, img_married, img_single, img_male, img_female;
    TextView tv_married, tv_single, tv_male, tv_female;
    private TextView tv_save;
    EditText et_name, et_email, et_dob, et_city,etWebPassword;
    /**
     * Raw strings from the profile response, kept until getIncomeOccupationService can match them
     * against the downloaded lists and the fixed arrays; each stays null when the server sent
     * nothing.
     */
    String countryServer,stateServer,incomeServer,occupationServer;
    /**
     * Birth date in milliseconds, set from the server value or from the date picker and sent as a
     * decimal string on save; it stays 0 if neither set it.
     */
    long dobTimeStamp;
    private String str_name,str_email,name, email, dob, maritalStatus, gender, accessToken, picture, password, city, occupation, income;
    final String TAG = EditProfileFragment.class.getSimpleName();
    Activity mContext;
    /**
     * diff1 holds the last Date.compareTo result from the date picker and is rejected by
     * checkValidation when negative; the selectedPos fields mirror spinner positions written by
     * onItemSelected and by the list-matching loops.
     */
    int diff1,selectedPosIncome,selectedPosOccupation,selectedPosCountry,selectedPosState;
    /**
     * Starts at 0 so that, when the server carrier matches no entry, the operator spinner shows
     * row 0, which checkValidation refuses until the user picks another row.
     */
    int selectedPosOperator = 0;
    FrameLayout flSave;
    ImageView image_profile;
    /**
     * arrIncome and arrOccupation stay null until the list service succeeds; arrOperator is filled
     * from R.array.arr_carriers, the same resource the operator spinner adapter uses, so a spinner
     * position indexes it directly.
     */
    List<String> arrIncome, arrOccupation;
    String[] arrOperator;
    /**
     * Fixed choices for the country and state spinners; their positions index these arrays when
     * saving.
     */
    final String[] arrCountry = {"India"};
    final String[] arrState = {"Andaman and Nicobar", "Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh", "Dadra and Nagar Haveli", "Daman and Diu", "Delhi",
            "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram"
            , "Nagaland", "Orissa", "Pondicherry", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "West Bengal"};
    HintSpinner spinner_occupation, spinner_income, spinner_country, spinner_state, spinner_operator;
    CharSequence date;
    /**
     * Base64 JPEG of the newly cropped photo; it starts empty, so a save without a new photo sends
     * an empty picture string.
     */
    private String imageDataString="";
    private LinearLayout mLayout;
    /**
     * Base name of the temp photo file, set when a source is chosen and reused by onActivityResult
     * to find the same file after the camera or gallery returns.
     */
    String imageNameLocal="";

    /**
     * Formats a millisecond timestamp as day/month/year in the device's default time zone, e.g. a
     * moment on 5 March 1990 becomes "05/03/1990".
     */
    static CharSequence createDate(long timeInMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        Date date = calendar.getTime();
        SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = formater.format(date);
        return strDate;
    }
    /**
     * Shows a non-cancelable message dialog whose OK button only closes it; the user must tap OK
     * to leave it.
     */
    private static void showAlert(String message, Activity context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {

                            }
                        });
        // Any exception thrown while showing the dialog is printed and swallowed, so a failed
        // alert never breaks the caller's flow.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Both onAttach overloads store the host activity in mContext, so whichever one the framework
     * calls, later code can use it for preferences, toasts and starting activities.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // The stored access token is sent as the ACCESSTOKEN header on all three web requests in
        // this class.
        accessToken = CommonUtils.getPreferences(mContext, "access_token");
        // Loaded before getProfileService runs, because the profile callback loops over
        // arrOperator to find the saved carrier.
        arrOperator=getResources().getStringArray(R.array.arr_carriers);
        // setId must come first: setListener, disableEdit and the filters below all dereference
        // the view fields it assigns.
        setId();
        setListener();
        // The form opens locked; only the edit icon handler in onClick unlocks it.
        disableEdit();
        // With no connection the profile is never fetched, and neither are the income and
        // occupation lists, which are requested only from the profile callback.
        if (CommonUtils.isOnline(mContext)) {
            getProfileService();
        } else {
            CommonUtils.showToast(mContext,getString(R.string.no_internet));
        }
        // Caps typed input at 50 characters for name, email and city and 30 for the password.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        etWebPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        et_city.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The country and state spinners get static adapters here, while occupation and income get
        // theirs only after the list service answers.
        ArrayAdapter adpCountry = new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line, arrCountry);
        spinner_country.setAdapter(adpCountry);
        ArrayAdapter adpState = new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line, arrState);
        spinner_state.setAdapter(adpState);
        spinner_country.setOnItemSelectedListener(this);
        spinner_state.setOnItemSelectedListener(this);
        spinner_country.setPrompt("Select Country");
        spinner_state.setPrompt("Select State");
        return rootView;
    }

    /**
     * Fetches the profile with a GET request whose JSON body carries ga_id and imsi_no; a progress
     * dialog blocks the screen until the callback runs on completion.
     */
    private void getProfileService() {

        final ProgressDialog pDialog = CommonUtils.getProgressDialog(getActivity());
        pDialog.show();
        String requestURL = RequestURL.GET_PROFILE;
        LoginRequest info = new LoginRequest();
        info.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        info.imsi_no = CommonUtils.getIMSIno(mContext);
        // Gson turns the request object into a JsonObject tree so Ion can send it as the JSON
        // body.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(info);
        Log.e(TAG, "Url Get Profile : " + requestURL);
        // Ion runs the request asynchronously and parses the reply into ProfileServiceResponse; a
        // network or parse error arrives as a null result.
        Ion.with(getActivity())
                .load("GET", requestURL)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<ProfileServiceResponse>() {
                })
                .setCallback(new FutureCallback<ProfileServiceResponse>() {
                    @Override
                    public void onCompleted(Exception e, ProfileServiceResponse result) {
                        // do stuff with the result or error
                        if (pDialog != null)
                            pDialog.dismiss();
                        // Serialising the result back to JSON exists only for the log line; any
                        // failure there is printed and ignored.
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(result, ProfileServiceResponse.class);
                            Log.e(TAG, "Response Get Profile : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Three outcomes: code "200" fills the form, the authentication code sends
                        // the user to the login screen, and any other code shows the server
                        // message; a null result shows the generic service failure text.
                        if (result != null) {
                            if (result.response_code != null && result.response_code.equals("200")) {

                                if (result.user != null) {

                                    // Each text field is overwritten only when the server value is
                                    // non-empty, so blank values leave the field as it was.
                                    if (result.user.name != null && result.user.name.length() > 0) {
                                        et_name.setText(result.user.name);
                                    }
                                    if (result.user.email != null && result.user.email.length() > 0) {
                                        et_email.setText(result.user.email);
                                    }
                                    else {
                                        // With no email on the profile, on Android 6.0 and later
                                        // the accounts permission is requested; when it is
                                        // granted, onRequestPermissionsResult fills the email
                                        // field from the device's Google account.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            int permissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS);
                                            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                                                requestGetEmailPermission();
                                        }
                                    }
                                    if (result.user.city != null && result.user.city.length() > 0) {
                                        et_city.setText(result.user.city);
                                    }
                                    // Income, occupation, country and state are only stored here;
                                    // they are turned into spinner positions later, after the list
                                    // service has returned.
                                    if (result.user.income != null && result.user.income.length() > 0) {
                                        incomeServer  = result.user.income;
                                    }
                                    if (result.user.occupation != null && result.user.occupation.length() > 0) {
                                        occupationServer = result.user.occupation;
                                    }
                                    if (result.user.country != null && result.user.country.length() > 0) {
                                        countryServer=result.user.country;
                                    }
                                    if(result.user.state!=null && result.user.state.length()>0){
                                        stateServer=result.user.state;
                                    }
                                    // A dob of 0 clears the field; any other value is truncated to
                                    // a long and treated as milliseconds, so both the displayed
                                    // date and dobTimeStamp come from it.
                                    if (Float.valueOf(result.user.dob) != null) {
                                        if (result.user.dob == 0.00)
                                            et_dob.setText("");
                                        else {
                                            long val = (long) result.user.dob;
                                            date = createDate(val);
                                            dobTimeStamp=val;
                                            et_dob.setText(date);
                                        }
                                    }
                                    // performClick calls this fragment's onClick directly, without
                                    // checking whether the view is enabled, so the same handler
                                    // that serves a user tap sets maritalStatus and the selected
                                    // styling; any value other than "married" selects single.
                                    if (result.user.marital_status != null && result.user.marital_status.length() > 0) {
                                        if (result.user.marital_status.equalsIgnoreCase("married"))
                                            tv_married.performClick();
                                        else
                                            tv_single.performClick();

                                    }
                                    // Same approach for gender: "male" in any case selects male,
                                    // and every other non-empty value selects female.
                                    if (result.user.gender != null && result.user.gender.length() > 0) {
                                        if (result.user.gender.equalsIgnoreCase("male"))
                                            tv_male.performClick();
                                        else
                                            tv_female.performClick();
                                    }
                                    if (result.user.occupation != null && result.user.occupation.length() > 0) {

                                    }
                                    if (result.user.income != null && result.user.income.length() > 0) {

                                    }
                                    // Picasso loads the picture URL into the profile image
                                    // asynchronously.
                                    if (result.user.picture.url != null && result.user.picture.url.length() > 0) {
                                        Picasso.with(mContext)
                                                .load(result.user.picture.url)
                                                .into(image_profile);
                                    }
                                    // Case-insensitive match of the saved carrier against the
                                    // carrier list; the loop does not break, so if several entries
                                    // match, the last one wins, and with no match the previous
                                    // position is kept.
                                    for(int k=0;k<arrOperator.length;k++){
                                        if(result.user.carrier!=null && result.user.carrier.equalsIgnoreCase(arrOperator[k])){
                                            selectedPosOperator=k;
                                        }
                                    }
                                    // setSelection also fires onItemSelected, which writes the
                                    // same position back into selectedPosOperator.
                                    spinner_operator.setSelection(selectedPosOperator);
                                    // Moves each cursor to the end of its text so editing appends
                                    // rather than inserts at the start.
                                    et_name.setSelection(et_name.getText().toString().length());
                                    et_email.setSelection(et_email.getText().toString().length());
                                    etWebPassword.setSelection(etWebPassword.getText().toString().length());
                                    et_dob.setSelection(et_dob.getText().toString().length());
                                    et_city.setSelection(et_city.getText().toString().length());
                                }
                                // The list request is chained here, after the server strings are
                                // stored, because its matching loops read occupationServer,
                                // incomeServer, stateServer and countryServer.
                                if (CommonUtils.isOnline(mContext))
                                {
                                    Log.e(TAG,"getIncomeOccupationService");
                                    getIncomeOccupationService();
                                } else {
                                    CommonUtils.showToast(mContext,mContext.getString(R.string.no_internet));
                                }

                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                // An expired or invalid session opens LoginActivity and finishes
                                // the host activity, so the user must sign in again.
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null result means the request failed or the reply could not be
                            // parsed.
                            Toast.makeText(mContext, mContext.getString(R.string.service_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    //Setting click listener
    private void setListener() {
        // Every listener is this fragment; onClick tells the sources apart by view id, and each
        // text label and its icon share one case.
        tv_save.setOnClickListener(this);
        tv_married.setOnClickListener(this);
        tv_single.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        image_edit_icon.setOnClickListener(this);
        img_married.setOnClickListener(this);
        img_single.setOnClickListener(this);
        img_male.setOnClickListener(this);
        img_female.setOnClickListener(this);
        et_dob.setOnClickListener(this);
        img_camera.setOnClickListener(this);
    }

    //Initialize View
    private void setId() {
        // mLayout anchors the permission Snackbars, so it must be found before any permission
        // request can run.
        mLayout = (LinearLayout) rootView.findViewById(R.id.mLayout);
        image_edit_icon = (ImageView) rootView.findViewById(R.id.image_edit_icon);
        img_camera = (ImageView) rootView.findViewById(R.id.img_camera);
        img_married = (ImageView) rootView.findViewById(R.id.img_married);
        img_single = (ImageView) rootView.findViewById(R.id.img_single);
        img_male = (ImageView) rootView.findViewById(R.id.img_male);
        img_female = (ImageView) rootView.findViewById(R.id.img_female);
        tv_married = (TextView) rootView.findViewById(R.id.tv_married);
        tv_single = (TextView) rootView.findViewById(R.id.tv_single);
        tv_male = (TextView) rootView.findViewById(R.id.tv_male);
        tv_female = (TextView) rootView.findViewById(R.id.tv_female);
        tv_save = (TextView) rootView.findViewById(R.id.tv_save);
        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_email = (EditText) rootView.findViewById(R.id.et_email);
        etWebPassword = (EditText) rootView.findViewById(R.id.et_password);
        et_dob = (EditText) rootView.findViewById(R.id.et_dob);
        et_city = (EditText) rootView.findViewById(R.id.et_city);
        image_profile = (ImageView) rootView.findViewById(R.id.image_profile);
        flSave = (FrameLayout) rootView.findViewById(R.id.flSave);
        spinner_occupation = (HintSpinner) rootView.findViewById(R.id.spinner_occupation);
        spinner_income = (HintSpinner) rootView.findViewById(R.id.spinner_income);
        spinner_country = (HintSpinner) rootView.findViewById(R.id.spinner_country);
        spinner_state = (HintSpinner) rootView.findViewById(R.id.spinner_state);
        spinner_operator = (HintSpinner) rootView.findViewById(R.id.spinner_operator);
        // The operator adapter is built from the same array resource as arrOperator, which keeps
        // spinner positions and array indexes aligned.
        ArrayAdapter<CharSequence> adapterCarrier = ArrayAdapter.createFromResource(getActivity(), R.array.arr_carriers, android.R.layout.simple_spinner_item);
        adapterCarrier.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_operator.setAdapter(adapterCarrier);
        spinner_operator.setOnItemSelectedListener(this);
    }

    //Enable edit fields
    private void enableEdit() {
        // Unlocks every editable control; it mirrors disableEdit, so a control added to one method
        // needs adding to the other.
        et_name.setEnabled(true);
        et_email.setEnabled(true);
        etWebPassword.setEnabled(true);
        et_dob.setEnabled(true);
        et_city.setEnabled(true);
        tv_married.setEnabled(true);
        tv_single.setEnabled(true);
        tv_male.setEnabled(true);
        tv_female.setEnabled(true);
        img_camera.setEnabled(true);
        spinner_income.setEnabled(true);
        spinner_occupation.setEnabled(true);
        spinner_country.setEnabled(true);
        spinner_state.setEnabled(true);
        spinner_operator.setEnabled(true);
    }

    /**
     * Central click handler; besides user taps, it runs through performClick when the profile
     * response restores the marital status and gender.
     */
    @Override
    public void onClick(View v) {
        // Name and email are captured on every click, before the switch, because checkValidation
        // reads these copies rather than reading the fields again.
        str_name = et_name.getText().toString();
        str_email = et_email.getText().toString();
        switch (v.getId()) {

            // Switches to edit mode: the edit icon hides, the save bar shows and the fields
            // unlock.
            case R.id.image_edit_icon:
                image_edit_icon.setVisibility(View.GONE);
                flSave.setVisibility(View.VISIBLE);
                enableEdit();
                break;

            // On Android 6.0 and later the camera permission must be granted first; when it has to
            // be requested, selectImage runs later from onRequestPermissionsResult after a grant.
            case R.id.img_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                        requestCameraPermission();
                    else {
                        Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
                        selectImage();
                    }
                }
                else
                    selectImage();
                break;

            case R.id.et_dob:
                // TYPE_NULL keeps the soft keyboard closed, so the picker is the only way to enter
                // the date.
                et_dob.setInputType(InputType.TYPE_NULL);
                dialogDateOfBirth(mContext, et_dob);
                break;

            // The label and the icon share one handler; the chosen option is highlighted and the
            // other option gets the unselected color and icon.
            case R.id.tv_single:
            case R.id.img_single:
                maritalStatus = "single";
                tv_married.setTextColor(Color.rgb(160, 160, 160));
                tv_single.setTextColor(Color.rgb(63, 94, 172));
                img_married.setImageResource(R.drawable.married_uncheck);
                img_single.setImageResource(R.drawable.single_check);
                break;

            case R.id.tv_married:
            case R.id.img_married:
                maritalStatus = "married";
                tv_married.setTextColor(Color.rgb(63, 94, 172));
                tv_single.setTextColor(Color.rgb(160, 160, 160));
                img_married.setImageResource(R.drawable.married_check);
                img_single.setImageResource(R.drawable.single_uncheck);
                break;

            case R.id.tv_male:
            case R.id.img_male:
                gender = "male";
                tv_male.setTextColor(Color.rgb(63, 94, 172));
                tv_female.setTextColor(Color.rgb(160, 160, 160));
                img_male.setImageResource(R.drawable.male_check);
                img_female.setImageResource(R.drawable.female_uncheck);
                break;

            case R.id.tv_female:
            case R.id.img_female:
                gender = "female";
                tv_male.setTextColor(Color.rgb(160, 160, 160));
                tv_female.setTextColor(Color.rgb(63, 94, 172));
                img_male.setImageResource(R.drawable.male_uncheck);
                img_female.setImageResource(R.drawable.female_check);
                break;

            // Gathers the form values into fields, validates them, locks the form and sends the
            // update.
            case R.id.tv_save:
                if (et_name.getText().toString().trim() != null)
                    name = et_name.getText().toString().trim();
                if (et_email.getText().toString().trim() != null)
                    email = et_email.getText().toString().trim();
                if (etWebPassword.getText().toString().trim() != null)
                    password = etWebPassword.getText().toString().trim();
                if (et_dob.getText().toString().trim() != null)
                    dob = Long.toString(dobTimeStamp);
                if (et_city.getText().toString().trim() != null)
                    city = et_city.getText().toString().trim();
                // Country, state and carrier are read from the fixed arrays at the positions last
                // reported by onItemSelected or set by the matching loops.
                String country = arrCountry[selectedPosCountry];
                String state = arrState[selectedPosState];
                String carrier = arrOperator[selectedPosOperator];
                // If the list service has not succeeded, arrIncome is null and get throws; the
                // exception is printed, and income and occupation keep their previous values, null
                // at first.
                try{
                    income = arrIncome.get(selectedPosIncome);
                    occupation = arrOccupation.get(selectedPosOccupation);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // picture becomes the Base64 of a newly cropped photo, or the empty string when no
                // new photo was chosen.
                if (imageDataString != null)
                    picture = imageDataString;
                // The form is locked again before the request is sent, so a failed update leaves
                // it read-only until the edit icon is tapped.
                if (checkValidation()) {
                    disableEdit();
                    image_edit_icon.setVisibility(View.VISIBLE);
                    flSave.setVisibility(View.INVISIBLE);
                    if (CommonUtils.isOnline(mContext)) {
                        // Sends all collected values; dob is the millisecond timestamp as a
                        // decimal string, not the displayed text.
                        updateProfileService(name, email, password, dob, city, maritalStatus, gender, occupation, income, picture, country, state, carrier);
                        disableEdit();
                    } else {
                        CommonUtils.showToast(mContext,getString(R.string.no_internet));
                    }
                }
                break;
        }
    }
    //disable edit field

    final void disableEdit() {
        // Locks every editable control and the camera icon; called on load, before sending an
        // update and after a successful update.
        et_name.setEnabled(false);
        et_email.setEnabled(false);
        etWebPassword.setEnabled(false);
        et_dob.setEnabled(false);
        et_city.setEnabled(false);
        tv_married.setEnabled(false);
        tv_single.setEnabled(false);
        tv_male.setEnabled(false);
        tv_female.setEnabled(false);
        spinner_income.setEnabled(false);
        spinner_occupation.setEnabled(false);
        spinner_country.setEnabled(false);
        spinner_state.setEnabled(false);
        spinner_operator.setEnabled(false);
        img_camera.setEnabled(false);
    }

    //update profile service
    private void updateProfileService(String name, String email, String pwd, String dob, String city, String maritalStatus, String gender, String occupation, String income, String picture, String country, String state, String carrier) {
        // Sends the edited profile with PUT under the same ACCESSTOKEN header, showing a progress
        // dialog until the callback runs.
        final ProgressDialog pDialog = CommonUtils.getProgressDialog(getActivity());
        pDialog.show();
        // The user object is nested in the request beside ga_id and imsi_no, the same identifiers
        // the GET request sends.
        LoginUserRequest info = new LoginUserRequest();
        User user = new User();
        user.name = name;
        user.email = email;
        user.dob = dob;
        user.city = city;
        user.marital_status = maritalStatus;
        user.gender = gender;
        user.occupation = occupation;
        user.income = income;
        user.picture = picture;
        user.password_digest = pwd;
        user.country = country;
        user.state = state;
        user.password_digest = pwd;
        user.carrier = carrier;
        info.user = user;
        info.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        info.imsi_no = CommonUtils.getIMSIno(mContext);
        String reqURL = RequestURL.UPDATE_PROFILE;
        // The whole request, user included, is converted to a Gson tree and sent as the JSON body.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(info);
        Log.e(TAG, "Url Update Profile : " + reqURL);
        // Runs asynchronously; the callback handles the response codes the same way the profile
        // download does.
        Ion.with(mContext)
                .load("PUT", reqURL)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<ProfileServiceResponse>() {
                })
                .setCallback(new FutureCallback<ProfileServiceResponse>() {
                    @Override
                    public void onCompleted(Exception e, ProfileServiceResponse result) {
                        // do stuff with the result or error
                        if (pDialog != null)
                            pDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(result, ProfileServiceResponse.class);
                            Log.e(TAG, "Response Update Profile : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (result != null) {
                            // On success the screen returns to view mode with the edit icon
                            // visible and the save bar hidden.
                            if (result.response_code != null && result.response_code.equals("200")) {
                                CommonUtils.showToast(mContext,"Profile updated successfully");
                                image_edit_icon.setVisibility(View.VISIBLE);
                                flSave.setVisibility(View.INVISIBLE);
                                disableEdit();
                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.service_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //Select image from Camera or Gallery
    private void selectImage() {

        // The chosen option is found by comparing item text, so the labels here and in onClick
        // below must match exactly.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // A fresh base name such as "picture_" followed by the current milliseconds gives
                // each capture its own temp file, and onActivityResult reads the same name back.
                if (items[item].equals("Take Photo")) {
                    imageNameLocal = "picture_" + System.currentTimeMillis();
                    takePicture(imageNameLocal);
                } else if (items[item].equals("Choose from Gallery")) {
                    imageNameLocal = "picture_" + System.currentTimeMillis();
                    openGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is built and shown here; tapping an item closes it after the handler runs.
        builder.create().show();
        builder.setCancelable(true);
    }

    //Checking  validation for edit profile
    private boolean checkValidation() {
        // Runs the checks in order and stops at the first failure: it shows that field's alert,
        // focuses the field where one applies and returns false; it returns true only when every
        // check passes.
        boolean isCheck = false;
        // Each variable holds isEmpty() of the copy taken in onClick, so the pattern checks below
        // run only on non-empty text.
        boolean emailNotEmpty = str_email.isEmpty();
        boolean nameNotEmpty = str_name.isEmpty();

        // A value made of spaces counts as empty because of the trim.
        if (et_name.getText().toString().trim().length() == 0) {
            showAlert(getString(R.string.toast_name_empty), getActivity());
            et_name.requestFocus();
        } else if (!nameNotEmpty && !((str_name).matches("[a-zA-Z ]+"))) {
            showAlert(getString(R.string.toast_name_warning), getActivity());
            et_name.requestFocus();
        } else if (et_email.getText().toString().trim().length() == 0) {
            showAlert(getString(R.string.toast_email_empty), getActivity());
            et_email.requestFocus();
        } else if (!emailNotEmpty && !((str_email).matches("^[a-zA-Z0-9_+]+(.[_a-zA-Z0-9]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$"))) {
            showAlert(getString(R.string.toast_email_warning), getActivity());
            et_email.requestFocus();
        } else if (et_dob.getText().toString().trim().length() == 0) {
            showAlert(getString(R.string.toast_dob_empty), getActivity());
            et_dob.requestFocus();
        } else if (diff1 < 0) {

            // Reached when the last picked date compared as later than now; diff1 stays 0 if the
            // picker was never used, so a birth date loaded from the server passes.
            showAlert(getString(R.string.toast_dob_warning), getActivity());
            et_dob.requestFocus();
        } else if (spinner_state.getSelectedItemPosition() < 0) {
            // getSelectedItemPosition returns a negative value only when nothing is selected.
            showAlert(getString(R.string.toast_empty_state), getActivity());
            spinner_state.requestFocus();
        } else if (et_city.getText().toString().trim().length() == 0) {
            showAlert(getString(R.string.toast_city_warning), getActivity());
            et_city.requestFocus();
        } else if (maritalStatus == null || maritalStatus.length() < 1) {
            showAlert(getString(R.string.toast_select_marital_status), getActivity());
        } else if (gender == null || gender.length() < 1) {
            showAlert(getString(R.string.toast_select_gender), getActivity());
        } else if (spinner_operator.getSelectedItemPosition() < 1) {
            // Operator position 0 is rejected, so the first carrier entry cannot be saved as a
            // choice.
            showAlert(getString(R.string.toast_empty_operator), getActivity());
            spinner_operator.requestFocus();
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    //Creating date picker dialog
    private void dialogDateOfBirth(Activity mcontext, final EditText et_time) {
        // The picker opens on today's date, not on the date already shown in the field.
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        // Handles the chosen date: it records the comparison with now, stores the timestamp,
        // writes the formatted text and moves focus to the city field.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mcontext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                // set changes only the date fields, so the time of day stays as captured on this
                // line; picking today gives a moment just before the Date made below, so compareTo
                // returns 1 or 0, not -1.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year,monthOfYear,dayOfMonth);
                Date chosenDate = calendar.getTime();
                Date now = new Date();
                // compareTo returns 1 when now is later than the chosen date, 0 when equal and -1
                // when the chosen date is in the future; checkValidation rejects the -1 case.
                diff1 = now.compareTo(chosenDate);

                // The stored birth date carries the current time of day, not midnight.
                dobTimeStamp=calendar.getTimeInMillis();

                    // A second calendar is built with the same year, month and day only to format
                    // the displayed text as dd/MM/yyyy.
                    calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, (monthOfYear));
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = sdf.format(calendar.getTime());
                    et_time.setText(formattedDate);
                    et_city.requestFocus();


            }
        }, year, month, day);
        datePickerDialog.show();
        // Dates after the current moment cannot be picked, which keeps diff1 from going negative
        // in normal use.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() );
        datePickerDialog.setCancelable(false);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Opens the same picker when the date field gains focus; as in onClick, input type
            // TYPE_NULL keeps the keyboard closed.
            case R.id.et_dob:
                if (hasFocus) {
                    et_dob.setInputType(InputType.TYPE_NULL);
                    dialogDateOfBirth(mContext, et_dob);
                }
                break;
        }
    }

    //When Activity result comes
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves the current
        // photo and imageDataString unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // The camera has written to the temp file named in takePicture, so cropping starts
                // on that same name.
                case TAKE_PICTURE:
                    startCropImage(imageNameLocal + ".jpg");
                    break;

                // The picked content URI is copied into the temp file named by imageNameLocal so
                // the crop screen can work on a plain file path; any failure shows a short toast
                // instead of cropping.
                case PICK_GALLERY:
                    try {
                        InputStream inputStream = mContext.getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(mContext.getExternalFilesDir("temp"), imageNameLocal + ".jpg").getPath());
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage(imageNameLocal + ".jpg");
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Error in picture", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CROP_FROM_CAMERA:
                    // The crop screen reports the file it produced in the "image-path" extra;
                    // nothing happens when the extra is missing.
                    String path = data.getStringExtra("image-path");

                    if (null != path) {
                        // getBitmapFromURL treats the path as a URL; if it succeeds it writes
                        // imageDataString, and the decode below writes it again from the file.
                        getBitmapFromURL(path);
                        File imgFile = new File(path);
                        if (imgFile.exists()) {
                            // The cropped file is decoded, shown in the profile image and encoded
                            // to Base64 for the next save.
                            Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            image_profile.setImageBitmap(bm);
                            imageDataString = encodeToBase64(bm);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Launches the camera with an output file in the app's external "temp" folder named after the
     * base name plus ".jpg"; a failure to start is only logged.
     */
    final void takePicture(String name) {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The same folder and name are rebuilt in onActivityResult and startCropImage, so all
            // three must agree.
            Uri file = Uri.fromFile(new File(mContext.getExternalFilesDir("temp"), name + ".jpg"));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.e("" + mContext, "cannot take picture " + e);
        } catch (Exception e) {
            Log.e("" + mContext, "cannot take picture " + e);
        }
    }

    /**
     * Lets the user pick any image type; the result comes back with request code PICK_GALLERY.
     */
    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_GALLERY);
    }

    /**
     * Opens the crop screen on the named file in the temp folder, passing scale, a 1:1 aspect and
     * 800 by 600 output extras; the result returns as CROP_FROM_CAMERA.
     */
    private void startCropImage(String name) {
        Intent intent = new Intent(mContext, CropImage.class);
        File file = new File(mContext.getExternalFilesDir("temp"), name);
        intent.putExtra("image-path", file.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    /**
     * Copies bytes in 1024-byte chunks until read returns -1; it does not close either stream, so
     * the caller must close them.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * Opens src as a URL, decodes the stream into a bitmap and also stores its Base64 in
     * imageDataString; any exception is printed and null is returned.
     */
    private Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            imageDataString = encodeToBase64(myBitmap);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes with DEFAULT
     * flags, which add line breaks; every 3 input bytes become 4 characters.
     */
    private String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Downloads the occupation and income lists, fills their spinners and selects the rows that
     * match the saved profile values.
     */
    final void getIncomeOccupationService(){
        final ProgressDialog pDialog = CommonUtils.getProgressDialog(getActivity());
        pDialog.show();
        Log.e(TAG,"Income Occupation URL : "+RequestURL.OCCUPATION_INCOME_LIST);
        // A plain GET with only the token header and no body.
        Ion.with(mContext)
                .load("GET", RequestURL.OCCUPATION_INCOME_LIST)
                .setHeader("ACCESSTOKEN", accessToken)
                .as(new TypeToken<OccupationIncomeResponse>() {
                })
                .setCallback(new FutureCallback<OccupationIncomeResponse>() {
                    @Override
                    public void onCompleted(Exception e, OccupationIncomeResponse result) {
                        // do stuff with the result or error
                        if (pDialog != null)
                            pDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(result, OccupationIncomeResponse.class);
                            Log.e(TAG, "Response Income Occupation List : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (result != null) {
                            // New lists replace any earlier ones, so calling this again does not
                            // duplicate entries.
                            if (result.response_code != null && result.response_code.equals("200")) {
                                arrOccupation = new ArrayList<>();
                                arrIncome = new ArrayList<>();
                                // Case-insensitive matching against the saved strings; when the
                                // saved value is null no entry matches and the position keeps its
                                // old value, 0 at first.
                                for (int i = 0; i < result.occupation_list.size(); i++) {
                                    if(result.occupation_list.get(i).name.equalsIgnoreCase(occupationServer))
                                        selectedPosOccupation=i;
                                    arrOccupation.add(result.occupation_list.get(i).name);
                                }
                                for (int i = 0; i < result.income_list.size(); i++) {
                                    if(result.income_list.get(i).ammount.equalsIgnoreCase(incomeServer))
                                        selectedPosIncome=i;
                                    arrIncome.add(result.income_list.get(i).ammount);
                                }
                                // State and country are matched against the fixed arrays here, not
                                // in the profile callback, so their spinner positions are set only
                                // after this request succeeds.
                                for(int i=0;i<arrState.length;i++){
                                    if(arrState[i].equalsIgnoreCase(stateServer)){
                                        selectedPosState=i;
                                    }
                                }

                                for(int i=0;i<arrCountry.length;i++){
                                    if(arrCountry[i].equalsIgnoreCase(countryServer)){
                                        selectedPosCountry=i;
                                    }
                                }
                                // Occupation and income spinners get their adapters and the shared
                                // item listener only now, when the data exists.
                                ArrayAdapter adpOccupation = new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line, arrOccupation);
                                spinner_occupation.setAdapter(adpOccupation);
                                ArrayAdapter adpIncome = new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line, arrIncome);
                                spinner_income.setAdapter(adpIncome);
                                spinner_occupation.setOnItemSelectedListener(EditProfileFragment.this);
                                spinner_income.setOnItemSelectedListener(EditProfileFragment.this);
                                spinner_occupation.setPrompt("Select Occupation");
                                spinner_income.setPrompt("Select Income");
                                // Each setSelection fires onItemSelected, which writes the same
                                // position back to its field, so the field and the spinner agree.
                                spinner_income.setSelection(selectedPosIncome);
                                spinner_occupation.setSelection(selectedPosOccupation);
                                spinner_country.setSelection(selectedPosCountry);
                                spinner_state.setSelection(selectedPosState);

                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.service_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Shared listener for all five spinners; it records the new position in the field for that
     * spinner, keyed by view id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_country:
                selectedPosCountry = position;
                break;
            case R.id.spinner_state:
                selectedPosState = position;
                break;
            case R.id.spinner_occupation:
                selectedPosOccupation=position;
                break;
            case R.id.spinner_income:
                selectedPosIncome=position;
                break;
            case R.id.spinner_operator:
                selectedPosOperator=position;
                break;
        }
    }

    /**
     * Clearing a selection leaves the stored positions unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Requests the Camera permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestCameraPermission() {
        // Called only after a check found the camera permission missing.
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        // When the user has denied before, a Snackbar explains the need and requests the
        // permission only when its button is tapped; otherwise the request goes out at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA)) {
            Log.i(TAG, "Displaying camera permission rationale to provide additional mContext.");

            try {
                Snackbar.make(mLayout, R.string.permission_camera_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fragment's own requestPermissions is used, so the result
                                // comes back to this fragment's onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /*
 * Callback received when a permissions request has been completed.
 */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Exactly one grant is expected; an empty result array, such as from a cancelled request,
        // counts as a denial.
        if (requestCode == REQUEST_CAMERA) {
            Log.i(TAG, "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                // Snackbar failures are caught so they cannot stop selectImage from running after
                // the grant.
                try {
                    Snackbar.make(mLayout, R.string.permission_available_camera, Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Continues the photo flow that the permission request interrupted.
                selectImage();
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");
                try {
                    Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == REQUEST_ACCOUNT_EMAIL) {
            // Handles the accounts permission requested when the profile had no email.
            try {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(mLayout, R.string.permission_available_get_account, Snackbar.LENGTH_SHORT).show();
                    // On a grant, the email field is filled from the device's Google account.
                    et_email.setText(CommonUtils.getEmailGoogleAccount(mContext));
                }
                else {
                    Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Unknown request codes are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Requests the accounts permission, showing an explanatory Snackbar first if the user has
     * denied it before; the result goes to onRequestPermissionsResult under REQUEST_ACCOUNT_EMAIL.
     */
    final void requestGetEmailPermission() {
        // Permission has not been granted and must be requested.
        // Provide an explanation, asynchronously
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.GET_ACCOUNTS)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            // Display a SnackBar with a button to request the missing permission.
            try {
                Snackbar.make(mLayout, R.string.permission_get_account,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request the permission
                        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                                REQUEST_ACCOUNT_EMAIL);
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Contact permissions have not been granted yet. Request them directly.
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_ACCOUNT_EMAIL);
        }
    }

}
