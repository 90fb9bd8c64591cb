/*
 * Starts MainActivity under Robolectric and checks the update dialog that start-up produces, which
 * depends on the installed versionCode written into the shadow package manager. Before each test
 * the privacy flag is stored as false. startAndWaitForDialog builds the activity and polls the
 * static UpdateDialog.dialog until it is showing. The tests then read the dialog's texts and the
 * visibility of its close and ignore controls. One test makes the download fail and checks that
 * the update button comes back.
 */
package com.quasavel.cub.ui.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.braletec.xupdate.widget.UpdateDialog;
import com.quasavel.cub.CubTestBase;
import com.quasavel.cub.R;
import com.quasavel.cub.ui.main.MainActivity;
import com.quasavel.cub.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainPresenterTest extends CubTestBase {

    @Before
    public void privacyAccepted() {
        // Runs before every test, so the activity always starts with this preference reading
        // false.
        SpUtils.getInstance().putBoolean("isShowPrivacyPolicyDialog", false);
    }

    private static void installedVersion(int code) {
        // Overwrites versionCode in the package info held by the shadow package manager, so the
        // app reads this number as its installed version; the tests call it before building the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quasavel.cub").versionCode = code;
    }

    private static UpdateDialog startAndWaitForDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears asynchronously, so this polls; a dialog that is assigned to the
        // static field but not yet showing does not count.
        waitFor(() -> UpdateDialog.dialog != null && UpdateDialog.dialog.isShowing());
        return UpdateDialog.dialog;
    }

    @Test
    public void newerServerVersionShowsAnIgnorableUpdateDialog() {
        UpdateDialog dialog = startAndWaitForDialog();
        String info = ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString();
        // Only the prefix and suffix are fixed, so the text between the size digits and the
        // release notes is not checked.
        assertTrue(info, info.startsWith("新版本：1.4.1\n新版本大小：20"));
        assertTrue(info, info.endsWith("\n\n1. 订单列表优化\n2. 修复已知问题"));
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ignore).getVisibility());
    }

    @Test
    public void versionBelowTheSupportedOneGetsAForcedUpdateThatCanBeTriedAgain() throws Exception {
        installedVersion(19);
        UpdateDialog dialog = startAndWaitForDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ignore).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View update = dialog.findViewById(R.id.btn_update);
        // While the AutoCloseable from failing("/download") is open, the click must hide the
        // button at once and show it again after the download fails; try-with-resources closes it
        // before the dialog is inspected.
        try (AutoCloseable down = failing("/download")) {
            update.performClick();
            assertEquals(View.GONE, update.getVisibility());
            waitFor(() -> update.getVisibility() == View.VISIBLE);
        }
        // After the failed download the forced dialog is still open with its progress bar gone, so
        // the user can press update again.
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.npb_progress).getVisibility());
    }

    @Test
    public void serverVersionNotAboveTheInstalledOneShowsNothing() {
        installedVersion(23);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The expected result is that nothing appears, which gives waitFor no condition to poll,
        // so a fixed idle period is used before the null check.
        idleFor(3000);
        assertNull(UpdateDialog.dialog);
    }
}
