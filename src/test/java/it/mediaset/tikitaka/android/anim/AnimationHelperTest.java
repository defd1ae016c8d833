/*
 * Tests AnimationHelper's factories. The move and return sets are sampled at their start and end
 * by computing their transformation and reading the translation out of its matrix. The
 * letters-appear animation is actually run on the main looper, and its end state is checked on the
 * views themselves.
 */
package it.mediaset.tikitaka.android.anim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationHelperTest {

    /**
     * Initializes the set for a 10×10 view in a 100×100 parent and pins the start at 0, so time is
     * the elapsed milliseconds. It returns the matrix's x and y translation; e.g. the move for
     * (30, -40) at its full duration gives {30, -40}.
     */
    private static float[] offsetAt(AnimationSet set, long time) {
        set.initialize(10, 10, 100, 100);
        set.setStartTime(0);
        Transformation transformation = new Transformation();
        set.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return new float[] { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
    }

    // A letter flies to its slot and stays there; a returned letter lands back on its button
    @Test
    public void moveEndsAtTheOffsetAndReturnEndsAtHome() {
        AnimationSet move = AnimationHelper.createMoveAnimation(30, -40);
        assertTrue(move.getDuration() > 0);
        assertArrayEquals(new float[] { 0, 0 }, offsetAt(move, 0), 0.01f);
        assertArrayEquals(new float[] { 30, -40 }, offsetAt(move, move.getDuration()), 0.01f);
        // With fill-after, the final offset holds once the animation ends, so the letter stays in
        // its slot.
        assertTrue(move.getFillAfter());

        AnimationSet back = AnimationHelper.createReturnAnimation(30, -40);
        // The return animation mirrors the move: same duration, from the offset back to {0, 0}.
        assertEquals(move.getDuration(), back.getDuration());
        assertArrayEquals(new float[] { 30, -40 }, offsetAt(back, 0), 0.01f);
        assertArrayEquals(new float[] { 0, 0 }, offsetAt(back, back.getDuration()), 0.01f);
    }

    // A new game's hidden letter buttons all end visible at full size
    @Test
    public void lettersAppearVisibleAtFullSize() {
        List<TextView> letters = Arrays.asList(new TextView(RuntimeEnvironment.getApplication()),
                new TextView(RuntimeEnvironment.getApplication()), new TextView(RuntimeEnvironment.getApplication()));
        // Starting invisible shows that the animation itself is what makes the letters visible.
        for (TextView letter : letters)
            letter.setVisibility(View.INVISIBLE);
        AnimationHelper.createLettersAppearAnimation(letters).start();
        // Three seconds of looper time are taken to cover the whole animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (TextView letter : letters) {
            assertEquals(View.VISIBLE, letter.getVisibility());
            assertEquals(1f, letter.getScaleX(), 0.001f);
            assertEquals(1f, letter.getScaleY(), 0.001f);
        }
    }
}
