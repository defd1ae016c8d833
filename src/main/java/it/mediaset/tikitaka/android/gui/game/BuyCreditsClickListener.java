/*
 * Handles the buy-credits button of a GameFragment: when the fragment's inputEnabled flag allows
 * input, it plays the system sound and shows a new BuyCreditsDialog through the fragment's
 * manager.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.SoundManager;

/** Click listener that opens the BuyCreditsDialog while input is enabled. */
final class BuyCreditsClickListener implements View.OnClickListener
{
	
	/** Game fragment. */
	final GameFragment fragment;
	
	/**
	 * Keeps the fragment so that inputEnabled and the fragment manager are read at each click, not
	 * when the listener is made.
	 */
	BuyCreditsClickListener(final GameFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Click on the button.
	 * 
	 * @param v The selected view.
	 */
	@Override
	public final void onClick(final View v)
	{
		// While inputEnabled is false, the click is dropped with no sound and no dialog.
		if (fragment.inputEnabled == false)
		{
			return;
		}
		
		SoundManager.getInstance().playEffect(R.raw.system);
		
		// Get dialog reference
		final BuyCreditsDialog dialog = new BuyCreditsDialog();
		// A new dialog instance is created on every accepted click.
		dialog.showDialog(fragment.getFragmentManager());
	}
	
}
