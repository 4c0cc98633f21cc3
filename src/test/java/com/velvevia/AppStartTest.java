/*
 * Checks the app's first screens under Robolectric. The launcher intent must resolve to
 * LoginActivity, which inflates its mobile field and its Login label, and the home screen must
 * build its drawer list and its first two tabs.
 */
package com.velvevia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        // Both permissions are held before the login screen is built, so its setup runs with them
        // already granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent against the app's own manifest and takes the first match.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.et_login_mobile));
        assertEquals("Login", ((TextView) login.findViewById(R.id.tv_login_login)).getText().toString());
    }

    @Test
    public void homeShowsDrawerAndTabs() {
        AppListScreenActivity home = Robolectric.buildActivity(AppListScreenActivity.class).setup().get();
        RecyclerView drawer = home.findViewById(R.id.drawerList);
        assertEquals(14, drawer.getAdapter().getItemCount());
        // The first child of the tabs view holds one view per tab, each with its title in
        // RTvTitle.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Apps", ((TextView) strip.getChildAt(0).findViewById(R.id.RTvTitle)).getText().toString());
        assertEquals("Refer and Earn", ((TextView) strip.getChildAt(1).findViewById(R.id.RTvTitle)).getText().toString());
    }
}
