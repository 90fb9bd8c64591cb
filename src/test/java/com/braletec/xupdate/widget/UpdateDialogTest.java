/*
 * Robolectric tests of the update dialog that MainActivity shows on start. Setup turns off the
 * privacy dialog, grants the runtime permissions, starts the activity and waits for the static
 * UpdateDialog.dialog to be showing. Each test then clicks dialog views and checks visibility, the
 * install intent, stored preferences or that no dialog comes back.
 */
package com.braletec.xupdate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


public class UpdateDialogTest extends CubTestBase {
    private ActivityController<MainActivity> controller;
    private UpdateDialog dialog;

    @Before
    public void showUpdateDialog() throws Exception {
        // The privacy dialog is turned off first so that it does not come before the update
        // dialog.
        SpUtils.getInstance().putBoolean("isShowPrivacyPolicyDialog", false);
        // The permissions are granted up front so no permission request stops startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog is read from the static field, since MainActivity does not hand it back.
        waitFor(() -> UpdateDialog.dialog != null && UpdateDialog.dialog.isShowing());
        dialog = UpdateDialog.dialog;
    }

    /** The package installer is asked to open the downloaded apk, shared by the FileProvider. */
    public static Intent waitForInstaller() {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = new Intent[1];
        // Each check takes the next started activity, so earlier started activities are consumed
        // until one appears.
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, found[0].getAction());
        assertEquals("application/vnd.android.package-archive", found[0].getType());
        // The content scheme checks that the apk is shared through a content URI rather than as a
        // file path, and the file name has to be cub-1.4.1.apk; the URI goes into the failure
        // message.
        assertTrue(found[0].getData().toString(), found[0].getData().toString().matches("content://.*/cub-1\\.4\\.1\\.apk"));
        return found[0];
    }

    @Test
    public void updateDownloadsWithProgressThenStartsTheInstaller() {
        dialog.findViewById(R.id.btn_update).performClick();
        // While downloading, the progress bar shows and both the update and ignore buttons are
        // gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.npb_progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ignore).getVisibility());
        waitForInstaller();
        // The dialog has to be closed once the installer has been started.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backgroundUpdateClosesTheDialogAndStillInstalls() {
        dialog.findViewById(R.id.btn_update).performClick();
        // btn_background_update is clicked after btn_update starts the download.
        dialog.findViewById(R.id.btn_background_update).performClick();
        assertFalse(dialog.isShowing());
        // The installer still has to start after the dialog is closed.
        waitForInstaller();
    }

    @Test
    public void closeStoresTheTimeAndTheOfferedVersion() {
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing also clears the static field.
        assertNull(UpdateDialog.dialog);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("quasavel_cub_preferences", 0);
        // The key is spelt udateVersionCode as the app stores it, and 23 is the version code the
        // dialog is expected to save.
        assertEquals(23, sp.getInt("udateVersionCode", 0));
        // updateTime has to be text in the yyyy-MM-dd HH:mm:ss form.
        assertTrue(sp.getString("updateTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainByTheAutomaticCheck() {
        dialog.findViewById(R.id.tv_ignore).performClick();
        assertFalse(dialog.isShowing());
        // The field is cleared by hand so that only a new dialog can set it again.
        UpdateDialog.dialog = null;
        // Pausing and resuming drives the activity through its lifecycle again, then idleFor(3000)
        // lets 3000 ms pass, so a new check could show the dialog.
        controller.pause().resume();
        idleFor(3000);
        assertNull(UpdateDialog.dialog);
    }

    @Test
    public void aDialogThatSetsItsOwnContentFindsItsViews() {
        // An anonymous BaseDialog that sets its layout in an instance initialiser, before any of
        // its own setup.
        BaseDialog own = new BaseDialog(controller.get()) {
            {
                setContentView(R.layout.xupdate_dialog_app);
            }

            // The overridden hooks do nothing, so only the layout set above decides what
            // findViewById finds.
            protected void initViews() {}

            protected void initListeners() {}

            protected void initData() {}

            public void handle() {}
        };
        // btn_update exists only in that layout, so finding it shows the dialog's own content view
        // is searched.
        assertNotNull(own.findViewById(R.id.btn_update));
    }
}
