/*
 * Exercises the check-update row of AboutCubActivity. The first test reads the shown version name
 * and saves 1.4.1 as the ignored version. It then clicks the row and still expects a dialog whose
 * ignore control is hidden. After granting storage write permission it presses update and waits
 * for the installer through UpdateDialogTest. The second test writes versionCode 23 into the
 * shadow package info and expects no dialog after idling.
 */
package com.quasavel.cub.ui.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.braletec.xupdate.utils.UpdateUtils;
import com.braletec.xupdate.widget.UpdateDialog;
import com.braletec.xupdate.widget.UpdateDialogTest;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AboutCubActivityTest extends CubTestBase {

    @Test
    public void checkUpdateOffersTheNewerVersionEvenWhenIgnoredAndInstallsIt() throws Exception {
        AboutCubActivity activity = Robolectric.buildActivity(AboutCubActivity.class).setup().get();
        assertEquals("当前版本：1.4.0", ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());
        // With 1.4.1 marked as ignored, the dialog can only appear if a manual check disregards
        // the saved ignore version.
        UpdateUtils.saveIgnoreVersion(activity, "1.4.1");

        activity.findViewById(R.id.ll_check_update).performClick();
        waitFor(() -> UpdateDialog.dialog != null && UpdateDialog.dialog.isShowing());
        UpdateDialog dialog = UpdateDialog.dialog;
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());
        // Unlike the start-up dialog in MainPresenterTest, the ignore control is gone here while
        // close stays visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ignore).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.btn_update).performClick();
        UpdateDialogTest.waitForInstaller();
    }

    @Test
    public void checkUpdateShowsNothingWhenTheServerIsNotNewer() {
        // The same shadow package-info write as MainPresenterTest.installedVersion, done inline
        // before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quasavel.cub").versionCode = 23;
        AboutCubActivity activity = Robolectric.buildActivity(AboutCubActivity.class).setup().get();
        activity.findViewById(R.id.ll_check_update).performClick();
        // Nothing is expected to appear, so a fixed idle period stands in for a polled condition.
        idleFor(3000);
        assertNull(UpdateDialog.dialog);
    }
}
