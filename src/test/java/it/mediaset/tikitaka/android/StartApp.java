/*
 * Launches the app's MenuActivity under Robolectric with native graphics and StubServer running.
 * It prints the visible view tree and saves a PNG of the screen, and does the same for any dialog
 * still showing. Both print and save work from a window's decor view; the main looper is advanced
 * first so they capture the settled screen.
 */
package it.mediaset.tikitaka.android;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import it.mediaset.tikitaka.android.gui.activity.MenuActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/**
 * The start command (see README): Robolectric, the app's host here, starts the Application and
 * then the launcher activity, with the stand-in server running; prints what the screen shows and
 * saves it as a PNG. The normal test run leaves this class out.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // setup drives the activity through create, start, resume and becoming visible.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Lets the home screen's 500 ms new-game animation play
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(decor, "");
        save(decor, "start.png");
        // Only a dialog that is still showing is printed and saved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
            save(dialog.getWindow().getDecorView(), "start_dialog.png");
        }
    }

    /** Each shown view: its type, its id's name and its text. */
    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only ids in the app's own resource range, above 0x7f000000, are given a name; other ids
        // are printed without one.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000)
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            line.append(" [image]");
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    private static void save(View view, String name) throws Exception {
        // A view not laid out has width or height 0, which createBitmap rejects, so both are
        // clamped to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The output folder comes from the screenshot.dir system property, defaulting to
        // target/screenshots.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out);
    }
}
