/*
 * Starts a ControllerStub, opens the LoginActivity and LandingActivity screens one after another,
 * and reports each through show(). show() lays the window out at a fixed 480x800 pixels, prints
 * visible text and hints via the recursive collectText walk, prints any dialog still showing, and
 * writes a PNG of the activity's window. The stub stays up across both launches and is stopped
 * last.
 */
package com.cydebex.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.LoginActivity;
import com.cydebex.speedflex.LandingActivity;
import com.cydebex.stubs.controller.ControllerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric is the app's host here. It starts the controller stand-in,
 * launches each launcher activity through the real manifest and Application, prints the text a
 * user sees on the first screen and saves a screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LinemanApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ControllerStub controller = ControllerStub.start();
        System.out.println("Controller stand-in on https://" + controller.host() + ":" + ControllerStub.PORT
                + " (user " + ControllerStub.USER + ")");
        // The finally block stops the stub even when a launch or screenshot throws.
        try {
            // setup() takes the activity through create, start and resume before get() hands it
            // over, so its first screen is built.
            show("Lineman", Robolectric.buildActivity(LoginActivity.class).setup().get(), "start-lineman.png");
            show("SpeedFlex", Robolectric.buildActivity(LandingActivity.class).setup().get(), "start-speedflex.png");
        } finally {
            controller.stop();
        }
    }

    private static void show(String app, Activity activity, String fileName) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at the same 480x800 size used for the
        // bitmap, so the text walk and the drawing both work on sized views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + app + ": " + activity.getClass().getName() + "\n" + text);
        // This is the most recent dialog created in the whole test, so it may belong to the
        // earlier activity. Only one that is still showing is printed, and it is not part of the
        // screenshot.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogText = new StringBuilder();
            collectText(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("  over it, a dialog:\n" + dialogText);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The start.output system property picks the directory, which defaults to target under the
        // working directory. mkdirs creates it if it is missing.
        File file = new File(System.getProperty("start.output", "target"), fileName);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is invisible or gone is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText();
            // An empty EditText prints its hint instead, so an empty field with hint "Password"
            // prints "[EditText] Password". getSimpleName reports the runtime class, so a subclass
            // shows its own name.
            if ((shown == null || shown.length() == 0) && view instanceof EditText) {
                shown = textView.getHint();
            }
            if (shown != null && shown.length() > 0) {
                text.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        // Children are visited depth-first in child order, so lines appear in the order of the
        // view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
