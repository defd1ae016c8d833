/*
 * Checks BaseDialogFragment's build order and styling with Hello, a minimal subclass. Hello
 * records whether the dialog existed when its content was created and whether the content existed
 * when listeners were set. It also asks for half the screen width and a blue background, and
 * dismisses on a content click. The test shows it in a plain FragmentActivity and idles the main
 * looper so that the show and the dismiss take effect.
 */
package it.mediaset.tikitaka.android.model;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    public static class Hello extends BaseDialogFragment {
        TextView content;
        boolean dialogBeforeContent, contentBeforeListeners;

        @Override
        public View createContentView(LayoutInflater inflater) {
            // dialog is the base class's field; it is non-null here only if the base creates the
            // dialog before asking for the content.
            dialogBeforeContent = dialog != null;
            content = new TextView(getActivity());
            return content;
        }

        @Override
        public void setupListeners() {
            contentBeforeListeners = content != null;
            // Dismissing through the same dialog field lets the test see that the content click
            // closes it.
            content.setOnClickListener(v -> dialog.dismiss());
        }

        @Override
        protected float getDialogWidthRatio() {
            return 0.5f;
        }

        @Override
        protected int getBackgroundColor() {
            return Color.BLUE;
        }
    }

    // The dialog exists before its content, listeners come after it, and it takes its width and colour
    @Test
    public void buildsShowsAndClosesTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Hello hello = new Hello();
        hello.showDialog(activity.getSupportFragmentManager());
        // Fragment transactions commit asynchronously, so the looper must run before the dialog
        // exists and is showing.
        ShadowLooper.idleMainLooper();

        assertTrue(hello.dialogBeforeContent);
        assertTrue(hello.contentBeforeListeners);
        assertTrue(hello.getCurrentDialog().isShowing());
        // The fragment is registered under its simple class name as its tag.
        assertSame(hello, activity.getSupportFragmentManager().findFragmentByTag("Hello"));
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // A ratio of 0.5 sets the window width to half the screen width, e.g. 480 px on a 960 px
        // screen.
        assertEquals(screen / 2, hello.getCurrentDialog().getWindow().getAttributes().width);
        assertEquals(Color.BLUE, ((ColorDrawable) hello.getCurrentDialog().getWindow().getDecorView().getBackground()).getColor());

        hello.content.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(hello.getCurrentDialog().isShowing());
    }
}
