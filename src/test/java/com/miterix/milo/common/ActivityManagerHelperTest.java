/*
 * Drives one plain Activity through create, start and resume, pause and stop, then destroy with
 * Robolectric's controller. After each step it checks what the ActivityManagerHelper singleton
 * reports: the stack top, the last created and started activity, and the started count. Because
 * the helper is a singleton, the count is checked against a baseline rather than as an absolute
 * number.
 */
package com.miterix.milo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The helper keeps the activity stack and the foreground count through an activity's life. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerHelperTest {

    @Test
    public void followsAnActivitysLife() {
        ActivityManagerHelper helper = ActivityManagerHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication());
        // Baseline taken before the activity exists, because the singleton may already hold counts
        // from earlier work in the same process; the later checks are offsets from it.
        int started = helper.getStartedCount();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // Create alone is enough to put the activity on top of the stack and mark it as last
        // created, before it is started.
        assertSame(activity, helper.peekTopActivity());
        assertSame(activity, helper.getLastCreatedActivity());
        assertTrue(helper.hasActivity(Activity.class));

        controller.start().resume();
        assertEquals(started + 1, helper.getStartedCount());
        assertSame(activity, helper.getStartedActivity());

        controller.pause().stop();
        assertEquals(started, helper.getStartedCount());

        controller.destroy();
        // Passes when the stack is empty or its top is some other activity, so the destroyed
        // activity must no longer be on top.
        assertFalse(!helper.isStackEmpty() && helper.peekTopActivity() == activity);
        assertNotSame(activity, helper.getLastCreatedActivity());
    }
}
