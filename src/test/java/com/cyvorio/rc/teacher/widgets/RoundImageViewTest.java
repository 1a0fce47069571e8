/*
 * Draws a RoundImageView twice on a 40×40 bitmap under Robolectric's native graphics. It then
 * reads the view's private path field by reflection and counts that path's contours with
 * PathMeasure.
 */
package com.cyvorio.rc.teacher.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rounded clip stays one shape however often the view draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

    @Test
    public void clipIsOneShapeAfterRedraws() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication(), null);
        // Gives the view a nonzero size before it draws; the bitmap below matches it at 40×40.
        view.layout(0, 0, 40, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The check needs this second draw: a single draw would give one contour even if every
        // draw added its outline to the same path.
        view.draw(canvas);
        // The field is read by its name, so renaming path in RoundImageView breaks this at run
        // time, not at compile time.
        PathMeasure measure = new PathMeasure((Path) ReflectionHelpers.getField(view, "path"), false);
        // Starts at 1 because a new PathMeasure already stands on the first contour; nextContour
        // moves to each further one and returns false when none is left, so one outline counts 1
        // and two count 2 (an empty path also counts 1).
        int contours = 1;
        while (measure.nextContour()) {
            contours++;
        }
        assertEquals(1, contours);
    }
}
