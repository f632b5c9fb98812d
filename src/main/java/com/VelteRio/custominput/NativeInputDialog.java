/*
 * Builds a modal Android dialog that collects a host, port, app name and a "don't show again"
 * flag, then hands them to a Unity game object as one JSON string. ShowThreeuInput is the entry
 * point: it posts to the activity's UI thread, and createDialog then builds the whole view tree in
 * code, sizes the window and wires the two buttons. Only OK sends data, through
 * nativeOnInputReceived, which calls the Unity method OnInputReceived on the named object; Cancel
 * only dismisses. No state survives between calls, so each call builds a fresh dialog.
 */
package com.VelteRio.custominput;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeInputDialog {

    /**
     * Shows the connection details dialog on the UI thread of the given activity.
     */
    public static void ShowThreeuInput(final Activity activity, final String gameObjectName) {
        // A null activity returns silently, with no dialog shown and nothing sent to Unity.
        if (activity == null) return;

        // Views may only be created and shown on the UI thread, and this method can be called from
        // any thread, so the work is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createDialog(activity, gameObjectName);
            }
        });
    }

    /**
     * Exceptions from the Unity bridge are logged and swallowed, so a failed send never crashes
     * the OK click handler.
     */
    public static void nativeOnInputReceived(String unityGameObject, String message) {
        try {
            UnityPlayer.UnitySendMessage(unityGameObject, "OnInputReceived", message);
        } catch (Exception e) {
            Log.e("NativeInputDialog", "Failed to send message to Unity: " + e.getMessage());
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this display, rounding to the
     * nearest value; for example, 20 dp at density 2.0 gives 40 px.
     */
    private static int dp(Context c, int v) {
        return Math.round(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics()));
    }

    /**
     * Builds one full-width input row with an 8 dp top margin. The content description gives the
     * field a fixed label that accessibility services can find.
     */
    private static EditText makeField(Context c, String hint, String contentDesc, int inputType) {
        EditText e = new EditText(c);
        e.setHint(hint);
        e.setInputType(inputType);
        e.setContentDescription(contentDesc);
        e.setTextColor(Color.BLACK);
        e.setHintTextColor(Color.GRAY);
        e.setBackgroundTintList(ColorStateList.valueOf(Color.DKGRAY));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(c, 8);
        e.setLayoutParams(lp);
        return e;
    }

    private static void createDialog(final Activity activity, final String gameObjectName) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so only Cancel or OK can close
        // it.
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setContentDescription("VelteRioDialog");

        int padPx = dp(activity, 20);
        // Bottom padding is zero because the button row's 16 dp top margin supplies the spacing.
        root.setPadding(padPx, padPx, padPx, 0);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(dp(activity, 8));
        // The rounded white background sits on the root view. The window's own background is made
        // transparent further down so these corners show.
        root.setBackground(gd);

        TextView title = new TextView(activity);
        title.setText("VelteRio® Connection Details");
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(title);

        final EditText editHost = makeField(activity, "Host", "VelteRioHostInputField", InputType.TYPE_CLASS_TEXT);
        root.addView(editHost);

        // TYPE_CLASS_NUMBER only selects a digit keyboard. The port is still read and sent as
        // text, so an empty field reaches Unity as an empty string.
        final EditText editPort = makeField(activity, "Port", "VelteRioPortInputField", InputType.TYPE_CLASS_NUMBER);
        root.addView(editPort);

        final EditText editAppName = makeField(activity, "App Name", "VelteRioAppNameInputField", InputType.TYPE_CLASS_TEXT);
        root.addView(editAppName);

        final CheckBox checkDontShowAgain = new CheckBox(activity);
        checkDontShowAgain.setText("Don't show this again");
        checkDontShowAgain.setChecked(false);
        checkDontShowAgain.setTextColor(Color.BLACK);
        checkDontShowAgain.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
        checkDontShowAgain.setContentDescription("VelteRioDontShowAgainCheckbox");
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.topMargin = dp(activity, 8);
        checkDontShowAgain.setLayoutParams(checkParams);
        root.addView(checkDontShowAgain);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        blp.topMargin = dp(activity, 16);
        buttons.setLayoutParams(blp);

        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        cancel.setContentDescription("VelteRioCancelButton");
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        cancel.setLayoutParams(new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        cancel.setOnClickListener(v -> dialog.dismiss());
        buttons.addView(cancel);

        Button ok = new Button(activity);
        ok.setText("OK");
        ok.setTypeface(null, Typeface.BOLD);
        ok.setContentDescription("VelteRioOkButton");
        ok.setLayoutParams(new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Every field is read at click time. All values go as strings except dontShowAgain, which
        // is a boolean; for example, typing 8080 yields "port":"8080".
        ok.setOnClickListener(v -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("host", editHost.getText().toString());
                jsonObject.put("port", editPort.getText().toString());
                jsonObject.put("appName", editAppName.getText().toString());
                jsonObject.put("dontShowAgain", checkDontShowAgain.isChecked());
                String userDetails = jsonObject.toString();
                // The dialog is dismissed before sending. If building the JSON throws, the dialog
                // stays open and nothing reaches Unity.
                dialog.dismiss();
                nativeOnInputReceived(gameObjectName, userDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        buttons.addView(ok);
        root.addView(buttons);

        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            // Uses 90% of the screen width, truncated; for example, a 1080 px wide screen gives
            // 972 px, while the height wraps the content.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background stops the default dialog frame from covering the
            // root view's rounded corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();
    }
}
