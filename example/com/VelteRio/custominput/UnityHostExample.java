package com.VelteRio.custominput;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part with Robolectric as the Android host: shows the dialog as Unity's C# would,
 * draws it to target/dialog.png since this host has no screen, and presses OK so that the message
 * for the game object shows in the UnityPlayer stand-in's log. It is no test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostExample {

    @Test
    public void run() throws IOException {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeInputDialog.ShowThreeuInput(activity, "ConnectionManager");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/dialog.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew the dialog to target/dialog.png");

        ArrayList<View> ok = new ArrayList<>();
        window.findViewsWithText(ok, "VelteRioOkButton", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ok.get(0).performClick();
    }
}
