package it.mediaset.tikitaka.android.gui.game;

import com.koushikdutta.ion.ProgressCallback;

/**
 * Shows the download progress on the dialog's progress bar.
 */
final class DownloadProgressListener implements ProgressCallback {

	/**
	 * The dialog.
	 */
	final GameDialog dialog;
	
	/**
	 * Instantiates a new download progress listener.
	 *
	 * @param dialogRef the dialog reference
	 */
	DownloadProgressListener(final GameDialog dialogRef) {
		this.dialog = dialogRef;
	}
	
	@Override
	public void onProgress(final long downloaded, final long total) {
		
		// The bar takes int, so the long sizes are narrowed. Totals are expected to stay below
		// 2^31 bytes.
		this.dialog.progressBar.setMax((int) total);
		this.dialog.progressBar.setProgress((int) downloaded);
	}	
}
