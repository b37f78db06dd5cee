/*
 * Launches the welcome screen the way a launcher would and saves it, with its consent dialog, as a
 * PNG. It then clicks the button picked by the answer property and lets three seconds of
 * main-looper time pass. If the welcome screen started another screen, it prints that screen's
 * extras, builds it from the same intent and saves it too. start runs the whole flow, and save
 * draws a window plus an optional dialog into one bitmap under target/.
 */
package com.galnovex.mtl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galnovex.mtl.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the app run as a launcher would, Robolectric its host; the user answers
 * -Danswer=agree|disagree. Asserts nothing; left out of the test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        // setup() runs create, start and resume and makes the window visible, so the consent
        // dialog is already showing and is the latest dialog here.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        save("start-1-welcome.png", welcome, dialog);
        // Any value other than exactly "agree" clicks the disagree button.
        String answer = System.getProperty("answer", "agree");
        System.out.println("User answers: " + answer);
        dialog.findViewById("agree".equals(answer) ? R.id.agreeTv : R.id.disAgreeTv).performClick();
        System.out.println(ShadowToast.shownToastCount() > 0 ? "Toast: " + ShadowToast.getTextOfLatestToast() : "");
        // Three seconds covers both delays measured in WelcomeActivityTest: 920 ms before the next
        // screen opens, or 2000 ms before the screen closes after a refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        // After a refusal no screen is started, so the second capture is skipped.
        if (next == null) {
            System.out.println("No screen opened; the welcome screen closed: " + welcome.isFinishing());
            return;
        }
        String name = next.getComponent().getClassName();
        System.out.println("Opened " + name + "; the welcome screen closed: " + welcome.isFinishing());
        Bundle extras = next.getExtras();
        // With no extras the loop walks an empty key set and never touches the null bundle.
        for (String key : extras == null ? new Bundle().keySet() : extras.keySet()) {
            System.out.println("  " + key + " = " + extras.get(key));
        }
        // The started screen is built with the very intent the welcome screen sent, so it sees the
        // same extras.
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
        // The name keeps only the text after the last dot, so
        // com.galnovex.mtl.MTLWebBrowserActivity is saved as start-2-MTLWebBrowserActivity.png.
        save("start-2-" + name.substring(name.lastIndexOf('.') + 1) + ".png", screen, null);
    }

    private static void save(String file, Activity activity, Dialog dialog) throws Exception {
        // Idling first runs pending layout and posted work, so the decor view has its final size
        // before it is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // 0x99 is about 60% opaque black, which dims the screen behind the dialog before the
            // dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // Centres the dialog. For example, a 600 px wide dialog on a 720 px wide screen is
            // shifted 60 px to the right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/" + file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + file);
    }
}
