package it.mediaset.tikitaka.android.gui.game;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Click listener that zooms the second bitmap of the list.
 */
final class BitmapOneClickListener implements View.OnClickListener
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
	BitmapOneClickListener(final GameFragment fragment, final Bitmap[] bitmaps, final View view)
	{
		this.fragment = fragment;
		this.bitmaps = bitmaps;
		this.view = view;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// This always zooms bitmaps[1], so the array needs at least two entries. Index 0 is never
		// used by this listener.
		fragment.zoomImageIntoView(v, bitmaps[1], view);
	}
	
}
