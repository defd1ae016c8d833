package it.mediaset.tikitaka.android.gui.game;

import android.view.View;

/**
 * Finishes the host activity set in onAttach, then dismisses the dialog.
 */
final class CloseGameClickListener implements View.OnClickListener
{
	
	/** Dialog. */
	final GameCompletedFragment dialog;
	
	CloseGameClickListener(final GameCompletedFragment dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	/** Click on the new game button. */
	public final void onClick(final View v)
	{
		// Finish the sponsor game activity
		dialog.activity.finish();
		
		// Close
		dialog.getCurrentDialog().dismiss();
	}
	
}
