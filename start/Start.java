/*
 * Starts the shared backend, which sets the velvevia.base_url property, and grants
 * READ_PHONE_STATE and RECEIVE_SMS. It then finds the app's launcher activity through the package
 * manager and launches it with setup(). show prints the visible view tree depth first, so the
 * output lists what the first screen displays.
 */
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: brings up the backend stand-in, points the app at it (velvevia.base_url), launches
 * the app's launcher activity under Robolectric with the permissions it asks for granted, and
 * prints what the screen shows. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is taken. With no launcher activity in the package, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Passing the launcher intent gives the activity the same ACTION_MAIN intent a home-screen
        // launch would.
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("Backend stand-in: " + backend.baseUrl);
        System.out.println("Launched " + type.getSimpleName() + ", showing:");
        show(screen.getWindow().getDecorView());
    }

    /**
     * A hidden view returns before its children are visited, so a whole hidden subtree is skipped.
     * EditText is tested before TextView because it is one, so fields print their hint, not their
     * text. An ImageView with a drawable but no id would make getResourceEntryName throw.
     */
    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  [image] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
