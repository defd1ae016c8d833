package it.mediaset.tikitaka.android.gui.game;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener that consumes the back key of the dialog.
 */
final class SponsorBackKeyListener implements DialogInterface.OnKeyListener
{
	
	/** Fragment dialog. */
	final GameCompletedFragment dialog;
	
	SponsorBackKeyListener(final GameCompletedFragment dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
	{
		// Returning true consumes the back key, so it cannot close the completed dialog. Other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Consume the back key
			return true;
		}
		
		return false;
	}
	
}
