/*
 * Robolectric tests that call NativeInputDialog.ShowThreeuInput as Unity would, then check the
 * dialog through its views' content descriptions and check what was sent through the "Unity" log
 * entries that UnityPlayer.UnitySendMessage writes. show() must idle the main looper before
 * reading ShadowDialog.getLatestDialog, because the dialog appears only once queued main-thread
 * work has run.
 */
package com.VelteRio.custominput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeInputDialogTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // Shows the dialog as Unity does and hands it back once the UI thread has run.
    private Dialog show() {
        NativeInputDialog.ShowThreeuInput(activity, "ConnectionManager");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    // Views are found the way UI automation finds them: by their content descriptions.
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Dialog dialog, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, flags);
        // Exactly one match is required, so a missing view or two views sharing a description
        // fails, with the searched text as the failure message.
        assertEquals(text, 1, found.size());
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // in the caller, not here.
        return (T) found.get(0);
    }

    private static <T extends View> T find(Dialog dialog, String contentDescription) {
        return find(dialog, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    }

    @Test
    public void showsTheDialogThatOnlyItsButtonsClose() {
        Dialog dialog = show();
        assertTrue(dialog.isShowing());
        // The title is matched by its visible text, not by a content description.
        find(dialog, "VelteRio® Connection Details", View.FIND_VIEWS_WITH_TEXT);
        find(dialog, "VelteRioHostInputField");
        find(dialog, "VelteRioAppNameInputField");
        EditText port = find(dialog, "VelteRioPortInputField");
        assertEquals(InputType.TYPE_CLASS_NUMBER, port.getInputType());
        CheckBox dontShowAgain = find(dialog, "VelteRioDontShowAgainCheckbox");
        assertFalse(dontShowAgain.isChecked());
        // The window should be 90% of the screen width, truncated: a 320-pixel-wide display gives
        // 288.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9),
            dialog.getWindow().getAttributes().width);

        // Back must not dismiss the dialog; only OK and Cancel close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void showsNothingWithoutAnActivity() {
        NativeInputDialog.ShowThreeuInput(null, "ConnectionManager");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsTheDialogWhenCalledFromAnotherThread() throws InterruptedException {
        Thread unity = new Thread(() -> NativeInputDialog.ShowThreeuInput(activity, "ConnectionManager"));
        unity.start();
        unity.join();
        // Still null after the thread has finished, which shows the call only queues work on the
        // main looper and builds nothing on the calling thread.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void okClosesTheDialogAndSendsTheDetailsOnce() {
        Dialog dialog = show();
        NativeInputDialogTest.<EditText>find(dialog, "VelteRioHostInputField").setText("example.com");
        NativeInputDialogTest.<EditText>find(dialog, "VelteRioPortInputField").setText("7777");
        NativeInputDialogTest.<EditText>find(dialog, "VelteRioAppNameInputField").setText("Demo");
        find(dialog, "VelteRioDontShowAgainCheckbox").performClick();
        find(dialog, "VelteRioOkButton").performClick();

        assertFalse(dialog.isShowing());
        // A single "Unity" entry proves OK sends the details once.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        // Port goes out as a JSON string while the checkbox goes out as a boolean.
        assertEquals("ConnectionManager.OnInputReceived: "
                + "{\"host\":\"example.com\",\"port\":\"7777\",\"appName\":\"Demo\",\"dontShowAgain\":true}",
            ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void cancelClosesTheDialogAndSendsNothing() {
        Dialog dialog = show();
        find(dialog, "VelteRioCancelButton").performClick();

        assertFalse(dialog.isShowing());
        // Cancel must leave the log empty, so nothing reaches the game object.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
