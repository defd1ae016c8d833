package it.mediaset.tikitaka.android.gui.game;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Click listener that zooms the third bitmap of the list.
 */
final class BitmapTwoClickListener implements View.OnClickListener
{
	
	/** Bitmaps list. */
	private final Bitmap[] bitmaps;
	
	/** Target view. */
	private final View view;
	
	/** Game fragment. */
	final GameFragment fragment;
	
	
	/**
	 * Constructor.
	 * 
	 * @param bitmaps
	 *            Bitmaps list.
	 * @param view
	 *            Target view.
	 */
	BitmapTwoClickListener(final GameFragment fragment, final Bitmap[] bitmaps, final View view)
	{
		this.fragment = fragment;
		this.bitmaps = bitmaps;
		this.view = view;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// This always zooms bitmaps[2], so the array needs at least three entries. Lower indexes
		// are handled by other listeners.
		fragment.zoomImageIntoView(v, bitmaps[2], view);
	}
	
}
