/*
 * Zooms the first of the game's four bitmaps into the root view when its image is tapped;
 * GameFragment gives each of the other three images its own listener.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.graphics.Bitmap;
import android.view.View;

final class ImageClickListener implements View.OnClickListener {
    private final Bitmap[] bitmaps;
    private final View view;
    final GameFragment outer;

    ImageClickListener(GameFragment outer, Bitmap[] bitmaps, View view) {
        this.outer = outer;
        this.bitmaps = bitmaps;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        outer.zoomImageIntoView(clickedView, bitmaps[0], view);
    }
}
