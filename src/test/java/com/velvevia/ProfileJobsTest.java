/*
 * Exercises the profile screens against the test backend: the first-profile EditProfileActivity
 * reached after login, and EditProfileFragment opened from the home drawer. Helpers tap Save and
 * read the alert, select spinner entries, set a date of birth through the picker's listener, and
 * play the camera and CropImage screens by writing image files and feeding their results back with
 * receiveResult. Tests check the order in which empty or invalid fields are reported and what the
 * backend stores after a save. They also check that an expired token returns to login, and that a
 * saved profile loads back into the fragment and can be edited with a gallery photo.
 */
package com.velvevia;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.EditProfileActivity;
import com.velvevia.activity.LoginActivity;
import com.velvevia.fragment.EditProfileFragment;
import com.velvevia.imageutils.CropImage;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTestCase {

    /**
     * Waits until the income spinner has an adapter, so the screen's lists are loaded before a
     * test picks from them.
     */
    private EditProfileActivity openFirstProfile() throws Exception {
        final EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> ((Spinner) profile.findViewById(R.id.spinner_income)).getAdapter() != null);
        return profile;
    }

    /**
     * The validation alert is read right after the tap, so each failing check must answer without
     * waiting.
     */
    private void save(Activity screen, String alert) {
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(alert, latestAlert());
    }

    private void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private void setDateOfBirth(Activity screen, int yearsFromNow) {
        screen.findViewById(R.id.et_dob).performClick();
        // Tapping the field opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // The listener is called directly with Calendar's month, which is zero-based, as the
        // picker's callback expects.
        Calendar date = Calendar.getInstance();
        // The offset is in years from today: 1 gives a future date, and -25 a date twenty-five
        // years back.
        date.add(Calendar.YEAR, yearsFromNow);
        ((ShadowDatePickerDialog) shadowOf(picker)).getOnDateSetListenerCallback()
                .onDateSet(picker.getDatePicker(), date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void firstProfileIsValidatedInOrderThenSavedAndOpensHome() throws Exception {
        String phone = newPhone();
        // signIn leaves the user without a profile, so the first-profile screen is the one shown.
        signIn(phone);
        // A stored referrer lets the test check that the save clears it.
        CommonUtils.savePreferencesString(app, "referer_id", "friend42");
        EditProfileActivity profile = openFirstProfile();
        // The occupation spinner holds one entry more than the catalogue's occupations.
        assertEquals(backend.catalogue.getAsJsonArray("occupations").size() + 1,
                ((Spinner) profile.findViewById(R.id.spinner_occupation)).getAdapter().getCount());

        // Each Save reports only the first problem, in this order: name, email, date of birth,
        // state, city, marital status, gender, occupation, income, operator.
        save(profile, profile.getString(R.string.blankName));
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha 9");
        save(profile, profile.getString(R.string.invalidName));
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha Rao");
        save(profile, profile.getString(R.string.blankEmail));
        ((EditText) profile.findViewById(R.id.et_email)).setText("asha@");
        save(profile, profile.getString(R.string.invalidEmail));
        ((EditText) profile.findViewById(R.id.et_email)).setText("asha@mail.example-1.in");
        save(profile, profile.getString(R.string.blankDob));
        // A birth date a year ahead is refused as invalid.
        setDateOfBirth(profile, 1);
        save(profile, profile.getString(R.string.invalidDob));
        setDateOfBirth(profile, -25);
        assertFalse(((EditText) profile.findViewById(R.id.et_dob)).getText().toString().isEmpty());
        save(profile, profile.getString(R.string.blankState));
        // Position 21 of the state list is saved as Maharashtra, as the backend check below shows.
        pick(profile, R.id.spinner_state, 21);
        save(profile, profile.getString(R.string.blankCity));
        ((EditText) profile.findViewById(R.id.et_city)).setText("Pune");
        save(profile, profile.getString(R.string.blankMaritalStatus));
        profile.findViewById(R.id.tv_single).performClick();
        save(profile, profile.getString(R.string.blankGender));
        profile.findViewById(R.id.tv_female).performClick();
        // Choosing female swaps its icon to the selected drawable and leaves male on its plain
        // one.
        assertEquals(R.drawable.female_sel, shadowOf(((ImageView) profile.findViewById(R.id.img_female)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.male, shadowOf(((ImageView) profile.findViewById(R.id.img_male)).getDrawable()).getCreatedFromResId());
        save(profile, profile.getString(R.string.blankOccupation));
        pick(profile, R.id.spinner_occupation, 2);
        save(profile, profile.getString(R.string.blankIncome));
        pick(profile, R.id.spinner_income, 3);
        save(profile, profile.getString(R.string.blankOperator));
        // Operator position 5 is saved as Jio, per the check below.
        pick(profile, R.id.spinner_operator, 5);

        // With every field valid, Save goes to the backend and the screen finishes into home.
        profile.findViewById(R.id.tv_save).performClick();
        waitFor(profile::isFinishing);
        assertEquals(AppListScreenActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertEquals("Asha Rao", backend.user(phone).getAsJsonObject("profile").get("name").getAsString());
        assertEquals("Maharashtra", backend.user(phone).getAsJsonObject("profile").get("state").getAsString());
        assertEquals("Jio", backend.user(phone).getAsJsonObject("profile").get("carrier").getAsString());
        // A successful save empties the stored referrer.
        assertEquals("", CommonUtils.getStringPreferences(app, "referer_id"));
    }

    @Test
    public void anExpiredSessionReturnsToLogin() throws Exception {
        // A token the backend does not accept makes the profile screen finish and start login.
        CommonUtils.savePreferencesString(app, "access_token", "expired");
        final EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(profile::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    /** Plays the camera app: writes a photo where it was asked to and answers RESULT_OK. */
    private Intent takePhoto(Activity screen) throws Exception {
        // The camera request is the next activity started for a result.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo must be written to the file the screen named in EXTRA_OUTPUT, so the result
        // carries no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 300 by 200 JPEG is enough for the crop and display steps.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Handing the camera result back makes the screen start CropImage, which crop then runs.
        return crop(screen);
    }

    /** Runs the CropImage screen the profile started and hands its answer back. */
    private Intent crop(Activity screen) {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // CropImage is built with the intent the profile sent, and it finishes during setup.
        Activity cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertTrue(cropImage.isFinishing());
        // Its result code and intent go back to the caller as the reply to that request.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
        return crop.intent;
    }

    @Test
    public void aCameraPhotoIsCroppedShownAndSavedThenServedToTheProfileScreen() throws Exception {
        String phone = newPhone();
        signInWithProfile(phone);
        EditProfileActivity profile = openFirstProfile();
        // The camera icon asks for the CAMERA permission before any chooser appears.
        profile.findViewById(R.id.image_camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(profile, true);
        // After the grant, the source chooser shows as the latest dialog.
        Dialog chooser = latestDialog();
        chooser.findViewById(R.id.tvCamera).performClick();
        takePhoto(profile);
        // The cropped image is shown as a bitmap.
        assertTrue(((ImageView) profile.findViewById(R.id.image_profile)).getDrawable() instanceof BitmapDrawable);

        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha Rao");
        ((EditText) profile.findViewById(R.id.et_email)).setText("asha@example.com");
        setDateOfBirth(profile, -25);
        pick(profile, R.id.spinner_state, 21);
        ((EditText) profile.findViewById(R.id.et_city)).setText("Pune");
        profile.findViewById(R.id.tv_married).performClick();
        profile.findViewById(R.id.tv_male).performClick();
        pick(profile, R.id.spinner_occupation, 1);
        pick(profile, R.id.spinner_income, 1);
        pick(profile, R.id.spinner_operator, 1);
        // Every field above is valid, so this Save finishes the screen.
        profile.findViewById(R.id.tv_save).performClick();
        waitFor(profile::isFinishing);

        // The saved photo is served back with a URL under the backend's base URL.
        String url = call("GET", "get_profile.json", null, CommonUtils.getStringPreferences(app, "access_token"))
                .getAsJsonObject("user").getAsJsonObject("picture").get("url").getAsString();
        assertTrue(url.startsWith(backend.baseUrl));
    }

    @Test
    public void profileFromTheDrawerComesBackAsSavedAndCanBeEdited() throws Exception {
        String phone = newPhone();
        String token = signInWithProfile(phone);
        // a profile saved without an email: the screen offers the phone's Google account
        call("PUT", "update_profile.json", com.google.gson.JsonParser.parseString("{\"user\":{\"email\":\"\"}}").getAsJsonObject(), token);
        // The phone's Google account supplies the address the screen offers for the blank email.
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("asha@mail.example-1.in", "com.google"));
        AppListScreenActivity home = Robolectric.buildActivity(AppListScreenActivity.class).setup().get();
        // Drawer item 1 opens the profile fragment.
        final Fragment fragment = openDrawerItem(home, 1);
        assertTrue(fragment instanceof EditProfileFragment);
        // After the lists load, an idle lets the saved profile fill the views.
        waitFor(() -> ((Spinner) fragment.getView().findViewById(R.id.spinner_income)).getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        android.view.View view = fragment.getView();
        // With the email blank, the fragment asks for GET_ACCOUNTS, and the grant fills the field
        // from the account.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(home, true);
        assertEquals("asha@mail.example-1.in", text(view, R.id.et_email));

        // The other fields come back as signInWithProfile saved them.
        assertEquals("Asha Rao", text(view, R.id.et_name));
        assertEquals("Pune", text(view, R.id.et_city));
        assertEquals("Maharashtra", ((Spinner) view.findViewById(R.id.spinner_state)).getSelectedItem());
        assertEquals("India", ((Spinner) view.findViewById(R.id.spinner_country)).getSelectedItem());
        assertEquals("Salaried", ((Spinner) view.findViewById(R.id.spinner_occupation)).getSelectedItem());
        assertEquals("3 to 6 lakh", ((Spinner) view.findViewById(R.id.spinner_income)).getSelectedItem());
        assertEquals("Jio", ((Spinner) view.findViewById(R.id.spinner_operator)).getSelectedItem());
        // Both saved choices, married and female, carry the same text colour.
        assertEquals(0xFF3F5EAC, ((android.widget.TextView) view.findViewById(R.id.tv_married)).getCurrentTextColor());
        assertEquals(0xFF3F5EAC, ((android.widget.TextView) view.findViewById(R.id.tv_female)).getCurrentTextColor());
        // Fields stay read-only until the edit icon is tapped.
        assertFalse(view.findViewById(R.id.et_name).isEnabled());

        view.findViewById(R.id.image_edit_icon).performClick();
        assertTrue(view.findViewById(R.id.et_name).isEnabled());
        // The camera icon asks for a permission, then offers sources in an alert, where item 1
        // starts a pick from the gallery.
        view.findViewById(R.id.img_camera).performClick();
        answerPermission(home, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = new File(app.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The gallery answer is the file's Uri as the result data, which goes on to CropImage.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(home);
        assertTrue(((ImageView) view.findViewById(R.id.image_profile)).getDrawable() instanceof BitmapDrawable);
        ((EditText) view.findViewById(R.id.et_city)).setText("Nagpur");
        // State position 0 is saved as Andaman and Nicobar.
        pick(home, R.id.spinner_state, 0);
        view.findViewById(R.id.tv_save).performClick();
        waitForToast("Profile updated successfully");
        // After a successful update the fields are locked again.
        assertFalse(view.findViewById(R.id.et_city).isEnabled());
        assertEquals("Nagpur", backend.user(phone).getAsJsonObject("profile").get("city").getAsString());
        // The email offered from the account was saved with the rest of the edit.
        assertEquals("asha@mail.example-1.in", backend.user(phone).getAsJsonObject("profile").get("email").getAsString());
        assertEquals("Andaman and Nicobar", backend.user(phone).getAsJsonObject("profile").get("state").getAsString());
        // The gallery photo was uploaded, so the profile now reports a picture URL.
        assertFalse(call("GET", "get_profile.json", null, CommonUtils.getStringPreferences(app, "access_token"))
                .getAsJsonObject("user").getAsJsonObject("picture").get("url").getAsString().isEmpty());
    }
}
