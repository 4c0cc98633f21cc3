/*
 * Lets a signed-in user fill in a profile form and send it to the server: name, email, password,
 * date of birth, country, state, city, marital status, gender, occupation, income, operator and a
 * photo. onCreate finds the views and attaches listeners, then loads the occupation and income
 * choices from the server using the stored access token. Taps and spinner selections are recorded
 * in fields. The save tap copies the form into fields, runs checkValidation, and then sends a PUT
 * request; on success the app list screen opens. A photo comes from a camera or gallery intent,
 * passes through a crop screen, and is kept as a Base64 JPEG string for that request.
 */
package com.velvevia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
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
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.imageutils.CropImage;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.requestmodels.LoginUserRequest;
import com.velvevia.responsemodels.LoginResponse;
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

public class EditProfileActivity extends Activity implements OnClickListener,OnItemSelectedListener {


	/**
	 * Log tag for every Log call in this class.
	 */
	static String TAG=EditProfileActivity.class.getSimpleName();
	private TextView tv_save;
	private EditText et_name,et_email,et_webPassword,et_dob;
	EditText et_city;
	HintSpinner spinner_occupation,spinner_income,spinner_country,spinner_state;
	private HintSpinner spinner_operator;
	/**
	 * Filled in onCreate from the same R.array.operator resource that backs spinner_operator's
	 * adapter. Because of this, selectedPosOperator points to the same entry in both.
	 */
	private String[] arrOperator;
	private FrameLayout flSave;
	private LinearLayout llMarried,llSingle,llMale,llFemale;
	private ImageView img_married,img_single,img_male,img_female,image_profile,image_edit_icon,image_camera;
	private TextView tv_married,tv_single,tv_male,tv_female;
	private String email_pattern="^[a-zA-Z0-9_+]+(.[_a-zA-Z0-9]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$";
	/**
	 * Accepts one or more letters or spaces only: "Ann Lee" passes, while "O'Neil" and "Ann2"
	 * fail.
	 */
	private String name_pattern="[a-zA-Z ]+";
	private String str_name;
	private String str_email;
	private String str_webPassword;
	private String str_city;
	Context mContext;
	private boolean isSingle;
	private boolean isFemale;
	private String strIncome;
	private String strOccupation;
	/**
	 * Both stay null until the user taps a marital status or a gender option, and checkValidation
	 * refuses to save while either is null.
	 */
	private String maritalStatus;
	private String gender;
	/**
	 * Holds the Base64 photo string copied from imageDataString when the user saves.
	 */
	private String picture;
	/**
	 * Holds the date of birth as a decimal string of dobTimeStamp in milliseconds, not the
	 * dd/MM/yyyy text shown in et_dob.
	 */
	private String dob;
	private String name;
	private String email;
	private String password;
	private String city;
	private String occupation;
	private String income;
	private String accessToken;
	/**
	 * Both lists are null until getIncomeOccupationService succeeds. After that, index 0 holds the
	 * "Select" placeholder and the server's entries follow.
	 */
	List<String> arrIncome;
	List<String> arrOccupation;
	 /**
	  * Set by onItemSelected and used on save as indexes into the matching arrays and lists.
	  */
	 private int selectedPosOperator=0;
	int selectedPosIncome,selectedPosOccupation,selectedPosState,selectedPosCountry;
	private String operator;
	
	/**
	 * Has a single entry. Position 0 is therefore a real value, and the country is never checked
	 * for a placeholder.
	 */
	private String[] arrCountry={"India"};
	
	
	/**
	 * Index 0 is the "Select" placeholder, which checkValidation rejects by requiring a state
	 * position of at least 1.
	 */
	private String[] arrState={"Select","Andaman and Nicobar","Andhra Pradesh",
			"Arunachal Pradesh","Assam","Bihar",
			"Chandigarh","Chhattisgarh","Dadra and Nagar Haveli","Daman and Diu","Delhi","Goa","Gujarat",
			"Haryana","Himachal Pradesh","Jammu and Kashmir","Jharkhand","Karnataka","Kerala","Lakshadweep",
			"Madhya Pradesh","Maharashtra","Manipur","Meghalaya","Mizoram","Nagaland",
			"Orissa","Pondicherry","Punjab","Rajasthan","Sikkim","Tamil Nadu","Telangana",
			"Tripura","Uttar Pradesh","West Bengal"};
	
	/////////////////////////////////////////////////////////////////////
	private static final int REQUEST_CAMERA = 0;
	/**
	 * Permission request codes, delivered to onRequestPermissionsResult. They are a separate
	 * channel from the codes 1 to 3 that onActivityResult handles.
	 */
	private static final int REQUEST_ACCOUNT_EMAIL = 1;
	/**
	 * The view that every Snackbar in this class is anchored to.
	 */
	private View mLayout;
	/**
	 * Shows a message with one OK button that only closes the dialog. Because setCancelable(false)
	 * is set, the user must tap OK to close it. Any exception from show is only printed.
	 */
	private static void showAlert(String message, Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok_,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setId, because every findViewById call there needs this layout to be
		// inflated.
		setContentView(R.layout.edit_profile_activity);
		mContext=this;

		// Read once here and sent as the ACCESSTOKEN header by both the income list request and
		// the update request.
		accessToken=CommonUtils.getPreferences(this,"access_token");
		arrOperator			= getResources().getStringArray(R.array.operator);
		// setId must come before setListener, which would otherwise call methods on null view
		// fields and throw.
		setId();
		setListener();
		// From Android M on, GET_ACCOUNTS is a runtime permission. Without it, the email is filled
		// in after a grant in onRequestPermissionsResult. With it, or below M, where the install-time
		// grant holds, it is read at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			String permission = Manifest.permission.GET_ACCOUNTS;
			int result = ActivityCompat.checkSelfPermission(mContext,permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				requestGetEmailPermission();

			} else {
				et_email.setText(CommonUtils.getEmailGoogleAccount(this));
			}
		}else {
			et_email.setText(CommonUtils.getEmailGoogleAccount(this));

		}

		// setFilters replaces any filters set in the layout. Name, email and city are capped at 50
		// characters and the password at 30.
		et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		et_email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		et_webPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		et_city.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		
		ArrayAdapter<String> adapterCountry=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrCountry);
		spinner_country.setAdapter(adapterCountry);
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrState);
		spinner_state.setAdapter(adapter);
		
		//Sets the on item selected listener for spinners
		spinner_country.setOnItemSelectedListener(this);
		spinner_state.setOnItemSelectedListener(this);

		spinner_country.setPrompt("Select Country");
		spinner_state.setPrompt("Select State");
		spinner_operator.setPrompt("Select Operator");
		// When offline, the occupation and income spinners get no adapter and arrOccupation and
		// arrIncome stay null. The try blocks in the save path catch the failed lookups.
		if(CommonUtils.isOnline(mContext)){
			getIncomeOccupationService();
		}else{
			CommonUtils.showToast(mContext, getString(R.string.NoInternet));
		}
	}
	/**
	 * Sends every tappable view to this activity's onClick, which branches on the view id.
	 */
	private void setListener() {
		tv_save.setOnClickListener(this);
		tv_married.setOnClickListener(this);
		tv_single.setOnClickListener(this);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);
		img_married.setOnClickListener(this);
		img_single.setOnClickListener(this);
		img_male.setOnClickListener(this);
		img_female.setOnClickListener(this);
		et_dob.setOnClickListener(this);
		image_edit_icon.setOnClickListener(this);
		image_camera.setOnClickListener(this);
		llMarried.setOnClickListener(this);
		llSingle.setOnClickListener(this);
		llMale.setOnClickListener(this);
		llFemale.setOnClickListener(this);
	}
	private void setId() {
		// This view serves as the Snackbar anchor for permission messages.
		mLayout=findViewById(R.id.tv_Skip);

		image_camera=(ImageView)findViewById(R.id.image_camera);
		img_married=(ImageView)findViewById(R.id.img_married);
		img_single=(ImageView)findViewById(R.id.img_single);
		img_male=(ImageView)findViewById(R.id.img_male);
		img_female=(ImageView)findViewById(R.id.img_female);
		flSave=(FrameLayout)findViewById(R.id.flSave);

		tv_married=(TextView)findViewById(R.id.tv_married);
		tv_single=(TextView)findViewById(R.id.tv_single);
		tv_male=(TextView)findViewById(R.id.tv_male);
		tv_female=(TextView)findViewById(R.id.tv_female);
		tv_save=(TextView)findViewById(R.id.tv_save);

		et_name=(EditText)findViewById(R.id.et_name);
		et_email=(EditText)findViewById(R.id.et_email);
		et_webPassword=(EditText)findViewById(R.id.et_webPassword);
		et_dob=(EditText)findViewById(R.id.et_dob);
		et_city=(EditText)findViewById(R.id.et_city);
		image_edit_icon=(ImageView)findViewById(R.id.image_edit_icon);

		spinner_occupation=(HintSpinner)findViewById(R.id.spinner_occupation);
		spinner_income=(HintSpinner)findViewById(R.id.spinner_income);
		spinner_operator=(HintSpinner)findViewById(R.id.spinner_operator);
		spinner_country=(HintSpinner)findViewById(R.id.spinner_country);
		spinner_state=(HintSpinner)findViewById(R.id.spinner_state);
		image_profile=(ImageView)findViewById(R.id.image_profile);
		// The edit icon starts hidden.
		image_edit_icon.setVisibility(View.GONE);

		llMarried			=(LinearLayout)		findViewById(R.id.llMarried);
		llSingle			=(LinearLayout)		findViewById(R.id.llSingle);
		llMale				=(LinearLayout)		findViewById(R.id.llMale);
		llFemale			=(LinearLayout)		findViewById(R.id.llFemaleOperator);


		// Built from the same resource as arrOperator, so spinner positions and array indexes
		// match. The selection is set to 0 here, and checkValidation needs a position of 1 or
		// more.
		ArrayAdapter<CharSequence> adapter_instrumentation = ArrayAdapter.createFromResource(mContext, R.array.operator, android.R.layout.simple_spinner_item);
		adapter_instrumentation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_operator.setAdapter(adapter_instrumentation);
		spinner_operator.setSelection(0);
		spinner_operator.setOnItemSelectedListener(this);

	
	}
	@Override
	public void onClick(View v) {
		// Each click re-reads the four text fields first. checkValidation relies on str_name and
		// str_email from here, so it must only run after this step.
		str_name=et_name.getText().toString().trim();
		str_email=et_email.getText().toString().trim();
		str_webPassword=et_webPassword.getText().toString().trim();
		str_city=et_city.getText().toString().trim();

		// The image and the label of each option share one case, so tapping either has the same
		// effect.
		switch (v.getId()) {
		case R.id.img_married:
		case R.id.tv_married:
			// Highlights married in blue with the selected icon and greys out single. Only one of
			// the pair is shown as selected at a time.
			maritalStatus="married";
			isSingle=false;
			tv_married.setTextColor(Color.rgb(63, 94, 172));
			tv_single.setTextColor(Color.rgb(160,160,160));
			img_married.setImageResource(R.drawable.married_sel);
			img_single.setImageResource(R.drawable.single);
			break;
		case R.id.img_single:
		case R.id.tv_single:
			// Mirror of the married case: single becomes highlighted and married goes back to
			// grey.
			isSingle=true;
			maritalStatus="single";
			tv_married.setTextColor(Color.rgb(160,160,160));
			tv_single.setTextColor(Color.rgb(63, 94, 172));
			img_married.setImageResource(R.drawable.married);
			img_single.setImageResource(R.drawable.single_sel);
			break;
		case R.id.img_male:
		case R.id.tv_male:
			isFemale=false;
			// Highlights male and greys out female.
			gender="male";
			tv_male.setTextColor(Color.rgb(63, 94, 172));
			tv_female.setTextColor(Color.rgb(160,160,160));
			img_male.setImageResource(R.drawable.male_sel);
			img_female.setImageResource(R.drawable.female);
			break;
		case R.id.img_female:
		case R.id.tv_female:
			isFemale=false;
			// Highlights female and greys out male.
			gender="female";
			tv_male.setTextColor(Color.rgb(160,160,160));
			tv_female.setTextColor(Color.rgb(63, 94, 172));
			img_male.setImageResource(R.drawable.male);
			img_female.setImageResource(R.drawable.female_sel);
			break;

		// Save copies the form into fields, looks up the spinner values, validates, and only then
		// sends the request.
		case R.id.tv_save:
			if(et_name.getText().toString().trim()!=null){
				name=et_name.getText().toString().trim();
			}
			if(et_email.getText().toString().trim()!=null){
				email=et_email.getText().toString().trim();
			}
			if(et_webPassword.getText().toString().trim()!=null){
				password=et_webPassword.getText().toString().trim();
			}
			if(et_dob.getText().toString().trim()!=null){
				// Sends the picker's millisecond timestamp, not the text. Until a date is picked
				// dobTimeStamp is 0, but validation first rejects an empty date field.
				dob=Long.toString(dobTimeStamp);
			}
			if(et_city.getText().toString().trim()!=null){
				city=et_city.getText().toString().trim();
			}
			
			// Looked up before validation. A state position of 0 gives "Select" here, which
			// checkValidation later rejects.
			final String country = arrCountry[selectedPosCountry];
			final String state = arrState[selectedPosState];

			// Each lookup is wrapped because the lists are null until the income service succeeds.
			// If a lookup fails, the field keeps its earlier value.
			try{
				income=arrIncome.get(selectedPosIncome);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try{
				occupation=arrOccupation.get(selectedPosOccupation);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try{
				operator=arrOperator[selectedPosOperator];
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// imageDataString starts as an empty string and is replaced after a crop, so saving
			// without a photo sends that starting value.
			if(imageDataString!=null){
				picture=imageDataString;
			}

			
			
			// Shows at most one alert, for the first field that fails, and sends nothing unless
			// every check passes.
			if(checkValidation()){
				
			
				Log.e(TAG,"Check "+"Completed."+"!"+maritalStatus+"\n"+gender);
				
				// Connectivity is checked again just before sending, because it may have changed
				// since onCreate.
				if(CommonUtils.isOnline(mContext)){
					updateProfileService(name, email, password, dob, city, maritalStatus, gender,occupation,income,
                            picture,country,state,operator);		
				}else{
					CommonUtils.showToast(mContext, getString(R.string.NoInternet));
				}
				
			}
			
			
			
			
			
			break;

		case R.id.image_camera:
			// From Android M on, the runtime CAMERA permission is checked first. On older versions
			// the install-time grant applies and the chooser opens at once.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				showCamera();
			} else{
				showCameraDialogs(this);
			}

			break;

		case R.id.et_dob:
			// TYPE_NULL keeps the soft keyboard closed, so the date can only be entered through
			// the picker.
			et_dob.setInputType(InputType.TYPE_NULL);
			dialogDateOfBirth((Activity)mContext,et_dob);		
			break;	
		}
	}
	/**
	 * Opens the camera or gallery chooser straight away when CAMERA is granted. Otherwise it
	 * requests the permission, and the chooser opens later from onRequestPermissionsResult.
	 */
	private void showCamera() {
		Log.i(TAG, "Show camera button pressed. Checking permission.");
		int permissionCheck = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			requestCameraPermission();
		} else {
			Log.i(TAG, "CAMERA permission has already been granted. Displaying camera preview.");
			showCameraDialogs(this);
		}
	}
	private void requestCameraPermission() {
		Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
		// If the user has refused before, an indefinite Snackbar waits for OK before asking again.
		// Either way the answer arrives with REQUEST_CAMERA.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CAMERA)) {

			Log.i(TAG,"Displaying camera permission rationale to provide additional context.");
			Snackbar.make(mLayout, R.string.permission_camera_rationale,
					Snackbar.LENGTH_INDEFINITE)
					.setAction(R.string.ok_, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ActivityCompat.requestPermissions(EditProfileActivity.this,
									new String[]{Manifest.permission.CAMERA},
									REQUEST_CAMERA);
						}
					})
					.show();
		} else {

			ActivityCompat.requestPermissions(this,	new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
		}
	}
	/**
	 * Checks the fields in a fixed order, stops at the first failure, shows its alert and usually
	 * focuses that field. It returns true only when every check passes.
	 */
	private boolean checkValidation() {
		boolean flag =false;
		boolean strEmailFlag = str_email.isEmpty();
		boolean strNameFlag = str_name.isEmpty();

		if (et_name.getText().toString().trim().length() == 0) {
			showAlert(getString(R.string.blankName), this);
			et_name.requestFocus();
		}else
		if (strNameFlag == false&& str_name.matches(name_pattern) == false) {
			showAlert(getString(R.string.invalidName), this);
			et_name.requestFocus();
		}else	
		if (et_email.getText().toString().trim().length() == 0) {		
			showAlert(getString(R.string.blankEmail), this);
			et_email.requestFocus();
		} else if (strEmailFlag == false && str_email.matches(email_pattern) == false) {
			showAlert(getString(R.string.invalidEmail), this);
			et_email.requestFocus();
		}else
		if (et_dob.getText().toString().trim().length() == 0) {
			showAlert(getString(R.string.blankDob), this);
			et_dob.requestFocus();
		}else
		if(diff1<0)
		{
			showAlert(getString(R.string.invalidDob), this);
			et_dob.requestFocus();
		}else
		if (spinner_state.getSelectedItemPosition()<1) {
			showAlert(getString(R.string.blankState), this);
			spinner_state.requestFocus();
		}else
		if (et_city.getText().toString().trim().length() == 0) {
			showAlert(getString(R.string.blankCity), this);
			et_city.requestFocus();
		}else
		if (maritalStatus==null || maritalStatus.length()<1) {		
			showAlert(getString(R.string.blankMaritalStatus), this);
		} else
		if (gender==null || gender.length()<1) {		
			showAlert(getString(R.string.blankGender), this);
		} else
		if (spinner_occupation.getSelectedItemPosition()<1) {
			showAlert(getString(R.string.blankOccupation), this);
			spinner_occupation.requestFocus();
		}else
		if (spinner_income.getSelectedItemPosition()<1) {
			showAlert(getString(R.string.blankIncome), this);
			spinner_income.requestFocus();
		}else
		if (spinner_operator.getSelectedItemPosition()<1) {
			showAlert(getString(R.string.blankOperator), this);
			spinner_operator.requestFocus();
		}else{
			flag =true;
		}
		return flag;
	}
	/**
	 * Opens the picker at today's date. Choosing a date sets diff1, dobTimeStamp and the text of
	 * the given field.
	 */
	private void dialogDateOfBirth(Activity activity, final EditText text) {
		Calendar mcurrentDate = Calendar.getInstance();
		int mYear = mcurrentDate.get(Calendar.YEAR);
		int mMonth = mcurrentDate.get(Calendar.MONTH);
		int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog mDatePicker = new DatePickerDialog(this,
				new OnDateSetListener() {
			public void onDateSet(DatePicker datepicker,
					int selectedyear, int selectedmonth,
					int selectedday) {
				Calendar calendar = Calendar.getInstance();
				// set changes only year, month and day, so the current time of day and default
				// time zone are kept. The timestamp is the chosen day at the moment of picking.
				calendar.set(selectedyear, selectedmonth, selectedday);
				Date date2 = calendar.getTime();

				Date date1 = new Date();
				// compareTo gives 1 when now is later, 0 when equal and -1 when the chosen date is
				// later. Picking today gives 0 or 1, because date1 is created after calendar.
				diff1 =date1.compareTo(date2);


				dobTimeStamp = calendar.getTimeInMillis();
				Calendar mcalendar = Calendar.getInstance(Locale.getDefault());
				mcalendar.set(selectedyear, selectedmonth, selectedday);
				// Month values are zero-based: year 1990, month 2, day 5 formats as "05/03/1990".
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				String dateString = dateFormat.format(mcalendar.getTime());
				text.setText(dateString);
				// Moves focus to the city field, which comes after the date.
				et_city.requestFocus();
			}
		}, mYear, mMonth, mDay);
		mDatePicker.show();
		// Caps selectable dates at the current time once the dialog is shown. Because the dialog
		// cannot be cancelled, back does not close it.
		mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		mDatePicker.setCancelable(false);
	}
	/**
	 * Handles the three steps of the photo flow: 1 after the camera, 2 after the gallery, and 3
	 * after cropping. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera wrote to the EXTRA_OUTPUT path built from imageNameLocal, so the crop
				// reads the same file.
				startCropImage(imageNameLocal+".jpg");
				break;

			case 2:
				try {
					// Copies the picked content into the app's external "temp" directory, so the
					// crop screen gets a file path as with the camera. Any error shows a toast and
					// skips cropping.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(new File(getExternalFilesDir("temp"),imageNameLocal+".jpg"));
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage(imageNameLocal+".jpg");
				} catch (Exception e) {
					Toast.makeText(this,"Error in picture",Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// The crop screen returns the path of the cropped file in the "image-path" extra.
				String imagePath = data.getStringExtra("image-path");
				if (imagePath != null) {
					getBitmapFromURL(imagePath);

					File  file = new File(imagePath);
					if(file.exists()){
						// Decodes the cropped file, shows it, and keeps its Base64 form for the
						// next save.
						Bitmap bm=BitmapFactory.decodeFile(file.getAbsolutePath());
						image_profile.setImageBitmap(bm);
						imageDataString=encodeToBase64(bm);

					}

				}
				break;
			}
		}
	}
	/**
	 * An empty body makes the back key do nothing, so this screen is left only through the success
	 * or authentication branches of the network callbacks.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	
	/**
	 * Builds a User from the arguments, wraps it with ga_id and imsi_no, and sends it as a JSON
	 * PUT with the ACCESSTOKEN header. The reply is parsed into ProfileServiceResponse.
	 */
	private void updateProfileService(String name,String email,String password,String dob,String city,
                                      String maritalStatus,String gender,String occupation,String income, String picture,
                                      String country, String state, String operator) {
		final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
		progressDialog.show();
		
		LoginUserRequest request=new LoginUserRequest();
		User user=new User();
		user.name=name;
		user.email=email;
		user.dob=dob;
		user.city=city;
		user.marital_status=maritalStatus;
		user.gender=gender;
		user.picture=picture;
		// password_digest receives the trimmed password text exactly as it was typed.
		user.password_digest=password;
		user.occupation=occupation;
		user.income=income;
		
		user.country=country;
		user.state=state;
		// The selected operator is sent under the name carrier.
		user.carrier=operator;
		
		request.user =user;
		
		request.ga_id=CommonUtils.getStringPreferences(mContext, "ga_id");
		request.imsi_no=CommonUtils.getIMSIno(mContext);
		// toJsonTree turns the request into a JsonObject that Ion can send as the body.
		JsonObject json = (JsonObject) new Gson().toJsonTree(request);
		// The request body holds the user's password, so it is not logged.
		Log.e(TAG,"Request Update Profile");
		Log.e(TAG,"Url Update Profile : "+RequestURL.UPDATE_PROFILE);
		Ion.with(mContext)
		.load("PUT", RequestURL.UPDATE_PROFILE)
		.setHeader("ACCESSTOKEN", accessToken)
		.setJsonObjectBody(json)
		.as(new TypeToken<ProfileServiceResponse>(){})	
		.setCallback(new FutureCallback<ProfileServiceResponse>() {
			@Override
			public void onCompleted( Exception e,  ProfileServiceResponse response) {
				// The progress dialog is closed first, whatever the outcome.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				try{
					// The response is converted back to JSON only for the log. The try keeps a
					// logging failure from blocking the handling below.
					final String responseData = new Gson().toJson(response,ProfileServiceResponse.class);
					Log.e(TAG,"Response Update Profile : "+responseData);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				if(response != null){
					// Code "200" clears the stored referer_id, opens the app list, and calls
					// finish so this screen leaves the back stack. The authentication code sends
					// the user to login instead. Any other code only shows the server message.
					if(response.response_code != null && response.response_code.equals("200")){
						CommonUtils.savePreferencesString(EditProfileActivity.this, "referer_id", "");
						Intent intent = new Intent(mContext ,AppListScreenActivity.class);
						startActivity(intent);
						finish();
					}else if(response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)){
						Toast.makeText(mContext 	, response.response_message, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(mContext 	, response.response_message, Toast.LENGTH_LONG).show();
					}
				}else{
					// A null response, for example after a network error, shows a generic error
					// and leaves the form open.
					Toast.makeText(mContext ,  getString(R.string.error), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Opens src as a URL, decodes the stream into a bitmap and, as a side effect, stores its
	 * Base64 form in imageDataString. Any exception is printed and null is returned.
	 */
	private Bitmap getBitmapFromURL(String src) {
		Bitmap images = null ;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			images=myBitmap;
			imageDataString=encodeToBase64(images);
		} catch (Exception e) {
			e.printStackTrace();
			images=null;
		}
		return images;
	}
	/**
	 * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which adds line breaks.
	 * The text is about a third longer than the bytes: 30000 JPEG bytes become about 40000
	 * characters.
	 */
	private String encodeToBase64(Bitmap image) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		String imageEncoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return imageEncoded;
	}
	/**
	 * Asks the server for occupation and income choices. On success each spinner gets "Select" at
	 * index 0 followed by the server entries, so a spinner position maps directly to a list index.
	 */
	private void getIncomeOccupationService() {
		final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
		progressDialog.show();

		LoginRequest request = new LoginRequest();
		request.ga_id=CommonUtils.getStringPreferences(mContext, "ga_id");
		request.imsi_no=CommonUtils.getIMSIno(mContext);
		JsonObject json = (JsonObject) new Gson().toJsonTree(request);
		Log.e(TAG,"Url Income List : "+RequestURL.OCCUPATION_INCOME_LIST);
		Ion.with(mContext)
		.load("GET", RequestURL.OCCUPATION_INCOME_LIST).setHeader("ACCESSTOKEN", accessToken)
		.setJsonObjectBody(json)
		.as(new TypeToken<OccupationIncomeResponse>(){})	
		.setCallback(new FutureCallback<OccupationIncomeResponse>() {
			@Override
			public void onCompleted( Exception e,  OccupationIncomeResponse response) {
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				try{
					final String responseData = new Gson().toJson(response,OccupationIncomeResponse.class);
					Log.e(TAG,"Response Income List : "+responseData);
				}catch(Exception e2){
					e2.printStackTrace();
				}
				if(response != null){
					if(response.response_code != null && response.response_code.equals("200")){
						arrOccupation=new ArrayList<String>();
						arrIncome=new ArrayList<String>();
						
						arrOccupation.add("Select");
						arrIncome.add("Select");
						
						// Server occupations [A, B] become ["Select", "A", "B"], so picking B
						// gives position 2 and arrOccupation.get(2) returns "B".
						for(int i=0;i<response.occupation_list.size();i++){
							arrOccupation.add(response.occupation_list.get(i).name);
						}
						for(int i=0;i<response.income_list.size();i++){
							// Income entries are read from the ammount field, as it is spelled in
							// the response model.
							arrIncome.add(response.income_list.get(i).ammount);
						}

						ArrayAdapter<String> adapterOccupation=new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, arrOccupation);
						spinner_occupation.setAdapter(adapterOccupation);
						
						ArrayAdapter<String> adapterIncome=new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, arrIncome);
						spinner_income.setAdapter(adapterIncome);
						// Listeners are attached after the adapters, so the positions that
						// onItemSelected records refer to the new lists.
						spinner_occupation.setOnItemSelectedListener(EditProfileActivity.this);
						spinner_income.setOnItemSelectedListener(EditProfileActivity.this);

						// Resets every spinner and its stored position to 0. For country, 0 is the
						// single real entry; for the others it is the placeholder.
						spinner_country.setSelection(0);
						spinner_state.setSelection(0);
						spinner_income.setSelection(0);
						spinner_occupation.setSelection(0);
						
						selectedPosCountry=0;
						selectedPosState=0;
						selectedPosIncome=0;
						selectedPosOccupation=0;

					}else if(response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)){
						Toast.makeText(mContext 	, response.response_message, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(mContext 	, response.response_message, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mContext ,  getString(R.string.error), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Records the position of whichever spinner changed, found by its view id. Any other id is
	 * ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		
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
			selectedPosOperator = position;
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	/**
	 * Shows a full-screen translucent chooser with camera, gallery and cancel options over a 65
	 * percent dim. The later setCanceledOnTouchOutside(false) call overrides the earlier true.
	 */
	private void showCameraDialogs(final Activity activity) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final Dialog dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().getAttributes().dimAmount = 0.65f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// requestWindowFeature must come before setContentView, which is why the content is set
		// only after it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(inflater.inflate(R.layout.camera_layout, null));

		TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
		TextView tvGallery = (TextView) dialog.findViewById(R.id.tvGallery);
		TextView tvCancel=(TextView)dialog.findViewById(R.id.tvCancel);        

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		tvCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new name is made on each tap from the current milliseconds. onActivityResult
				// reads this field to find the file, so it must be set before the intent starts.
				imageNameLocal = "picture_" + System.currentTimeMillis();

				takePicture(activity, imageNameLocal);

				dialog.dismiss();

			}
		});
		tvGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The gallery path sets the name too, because its copy step writes to the same
				// file name.
				imageNameLocal = "picture_" + System.currentTimeMillis();

				openGallery(activity);
				dialog.dismiss();

			}
		});
		// show can throw BadTokenException when the activity's window is gone. Exceptions here are
		// only printed.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks a camera app to write the photo to a file in the app's external "temp" directory and
	 * return with request code 1. If no app can handle it, or another error occurs, the error is
	 * only logged.
	 */
	final void takePicture(final Activity activity,String imageName) {
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalFilesDir("temp"),imageName+".jpg")));
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(cameraIntent, 1);


		} catch (ActivityNotFoundException e) {
			CommonUtils.printLog(activity, TAG, "cannot take picture" +e);
		} catch (Exception e) {
			CommonUtils.printLog(activity, TAG, "cannot take picture"+e);
		}
	}

	/**
	 * Lets the user pick any image type, returning with request code 2.
	 */
	final void openGallery(final Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}
	/**
	 * Shared between a chooser tap and the later results of the camera, gallery and crop steps.
	 */
	String imageNameLocal;
	private String imageDataString="";
	/**
	 * Starts CropImage on the temp file with scale, a 1 to 1 aspect pair and 600 by 600 output
	 * values as extras. It returns with request code 3.
	 */
	private void startCropImage(String imageFileName) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", new File(getExternalFilesDir("temp"),imageFileName).getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		startActivityForResult(intent, 3);			
	}
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1, writing only the bytes read, so
	 * the last partial chunk is not padded. The caller closes both streams.
	 */
	private void copyStream(InputStream input, OutputStream output)throws IOException {
		byte[] buffer = new byte[1024]; 
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1){
			output.write(buffer, 0, bytesRead);
		}
	}
	/**
	 * Result of the date comparison in the picker; stays 0 until a date is picked.
	 */
	int diff1;
	/**
	 * Milliseconds of the picked date of birth; stays 0 until a date is picked.
	 */
	long dobTimeStamp;



	/**
	 * Sends device details and ga_id with a token read fresh from preferences, rather than the
	 * accessToken field. A "200" reply leads to the same app list step as a successful profile
	 * update.
	 */
	private void fetch_user_info_Service(String imei_no,String os_version,String os_name,String device_id,String ga_id) {
		final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
		progressDialog.show();

		LoginRequest request = new LoginRequest();
		request.imei_no = imei_no;
		request.os_version = os_version;
		request.os_name = os_name;
		request.device_id = device_id;
		request.ga_id = ga_id;
		final JsonObject json = (JsonObject) new Gson().toJsonTree(request);
		Log.e(TAG,"Request Fetch User : "+json.toString());
		Log.e(TAG,"URL Fetch User : "+RequestURL.FETCH_USER_INFO);
		String accessToken=CommonUtils.getPreferences(this,"access_token");
		Ion.with(mContext)
		.load(RequestURL.FETCH_USER_INFO)
		.setHeader("ACCESSTOKEN", accessToken)
		.setJsonObjectBody(json)
		.as(new TypeToken<LoginResponse>(){})	
		.setCallback(new FutureCallback<LoginResponse>() {
			@Override
			public void onCompleted( Exception e,  LoginResponse response) {
				if(progressDialog != null)
					progressDialog.dismiss();

				try{
					final String responseData = new Gson().toJson(response,LoginResponse.class);
					Log.e(TAG,"Response Fetch User : "+responseData);
				}catch(Exception e2){
					e2.printStackTrace();
				}

				// Any non-null reply other than "200" shows the server message, including
				// authentication failures, because this callback has no separate login branch.
				if(response != null){
                    /*response_code 200 means success; otherwise
                      response_message is shown
                     */
					if(response.response_code != null && response.response_code.equals("200")){
						
						CommonUtils.savePreferencesString(EditProfileActivity.this, "referer_id", "");
						Intent intent = new Intent(mContext ,AppListScreenActivity.class);
						startActivity(intent);
						finish();						
					}else{
						Toast.makeText(mContext 	, response.response_message, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(mContext ,  getString(R.string.error), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Dispatches by request code. A grant needs exactly one result equal to PERMISSION_GRANTED, so
	 * an empty array from an interrupted request counts as a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CAMERA) {

			Log.i(TAG, "Received response for Camera permission request.");

			if (grantResults.length == 1&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {


				Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
				Snackbar.make(mLayout, R.string.permission_available_camera,
						Snackbar.LENGTH_SHORT).show();
				// Once the camera permission is granted, the chooser opens here, completing the
				// tap that started the request.
				showCameraDialogs(this);
			} else {

				Log.i(TAG, "CAMERA permission was NOT granted.");
				Snackbar.make(mLayout, R.string.permissions_not_granted,
						Snackbar.LENGTH_SHORT).show();

			}
		}else if (requestCode == REQUEST_ACCOUNT_EMAIL) {

			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Snackbar.make(mLayout, R.string.permission_get_email_available,
						Snackbar.LENGTH_SHORT).show();

				// Once the account permission is granted, the email is filled in here, just as
				// onCreate does when the permission is already held.
				et_email.setText(CommonUtils.getEmailGoogleAccount(this));

			} else {
				Snackbar.make(mLayout, R.string.permissions_not_granted,
						Snackbar.LENGTH_SHORT).show();

			}

		}else{

			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The answer to this request arrives in onRequestPermissionsResult with REQUEST_ACCOUNT_EMAIL.
	 */
	private void requestGetEmailPermission() {
		// Permission has not been granted and must be requested.

		if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.GET_ACCOUNTS)) {
			// Provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			// For example if the user has previously denied the permission.
			Snackbar.make(mLayout, R.string.permission_get_email_rationale,Snackbar.LENGTH_INDEFINITE)
					.setAction(R.string.ok_, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ActivityCompat.requestPermissions(EditProfileActivity.this,new String[]{Manifest.permission.GET_ACCOUNTS},REQUEST_ACCOUNT_EMAIL);
						}
					}).show();
		} else {
			// Contact permissions have not been granted yet. Request them directly.
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS},REQUEST_ACCOUNT_EMAIL);
		}

	}
}
