package it.mediaset.tikitaka.android.gui.game;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;

/**
 * Dialog non annullabile che visualizza una progress bar durante il download
 * dei dati aggiornati.
 */
public final class GameDialog extends DialogFragment {

	/**
	 * Set in onCreateView; stays null until the view is created.
	 */
	ProgressBar progressBar;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = super.onCreateDialog(savedInstanceState);

	    // Neither cancel nor a tap outside closes the dialog, so it stays open while the data
	    // downloads.
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);

	    dialog.setOnKeyListener(new GameBackKeyListener(this));

	    // Window features must be requested before content is set; onCreateDialog runs before
	    // onCreateView.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    // return the dialog
	    return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.dialog_fragment_download, null);
		
		progressBar = (ProgressBar)rootView.findViewById(R.id.pb_progress);
		
		/*
		 * Se è disponibile un URL scarica i nuovi dati, aggiornando la progress
		 * bar; al termine viene notificata la versione successiva a quella attuale
		 */
		String dataurl = TikiTaka.app.getUpdateUrl();
		// The next version number, e.g. version 4 gives 5; it is passed to the completion
		// callback.
		final int nextPack = TikiTaka.app.getInstalledAddonCount() + 1;
		// With a null URL no request starts and neither callback runs.
		if (dataurl != null) {
			com.koushikdutta.ion.Ion.with(getActivity()).load(dataurl)
					.progress(new DownloadProgressListener(this)).asInputStream()
					.setCallback(new DataFileCallback(this, nextPack));
		}

		return rootView;
	}

}
