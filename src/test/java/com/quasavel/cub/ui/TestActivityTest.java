/*
 * Tests TestActivity's behavior. The first test checks that its content is a FrameLayout and that
 * the private duration counter starts at 3. It then waits for the counter to reach 1 no sooner
 * than two seconds later and checks that it stays at 1 and that back does not finish the screen.
 * The second checks that a launch flagged as brought to front finishes at once.
 */
package com.quasavel.cub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quasavel.cub.CubTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class TestActivityTest extends CubTestBase {

    /**
     * Reads the private duration field and turns any reflection error into an AssertionError, so
     * the helper can be called inside lambdas.
     */
    private static int duration(TestActivity activity) {
        try {
            Field field = TestActivity.class.getDeclaredField("duration");
            field.setAccessible(true);
            return field.getInt(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsItsLayoutAndReachesShowWebViewOnceAfterTwoSeconds() {
        long start = System.currentTimeMillis();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // duration starts at 3 right after setup.
        assertEquals(3, duration(activity));

        waitFor(() -> duration(activity) == 1);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // Idles for a further 1.5 s to show the counter does not move past 1.
        idleFor(1500);
        assertEquals(1, duration(activity));
        // A back press must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void broughtToFrontFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(TestActivity.class, intent).setup().get().isFinishing());
    }
}
