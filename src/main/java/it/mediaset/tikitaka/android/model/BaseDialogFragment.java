/*
 * Template for the app's dialogs. onCreateDialog makes a Dialog with no title, stores it in
 * dialog, and sets createContentView's result as its content. It then paints the window with
 * getBackgroundColor and calls setupListeners. onStart sizes the window to getDialogWidthRatio of
 * the screen width. Because dialog is assigned first, subclasses may use it from createContentView
 * onward.
 */
package it.mediaset.tikitaka.android.model;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the game's dialogs. It owns the dialog: it builds it with the subclass's content view,
 * then lets the subclass wire its listeners, and gives it the subclass's background colour and a
 * width that is a share of the screen's.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/** The dialog of this fragment; it exists from the moment createContentView is called. */
	protected Dialog dialog;

	/** Builds the dialog's content; the dialog already exists. */
	public abstract View createContentView(LayoutInflater inflater);

	/** Wires the listeners of the content view, once createContentView has built it. */
	public abstract void setupListeners();

	/** The dialog's width as a share of the screen's, for example 0.9f. */
	protected abstract float getDialogWidthRatio();

	/** The dialog's background colour (a colour value, not a resource id). */
	protected abstract int getBackgroundColor();

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Assigned before createContentView runs, so subclasses can configure the dialog there.
		dialog = new Dialog(getActivity());
		// requestWindowFeature must come before setContentView, or the Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(createContentView(getActivity().getLayoutInflater()));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
		setupListeners();
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window takes its size once it is shown.
		final int width = (int) (getResources().getDisplayMetrics().widthPixels * getDialogWidthRatio());
		dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/** Shows this dialog, tagged with its class name. */
	public void showDialog(final FragmentManager manager) {
		// The tag is the subclass's simple name, such as "HintsDialogFragment", so every instance
		// of one class shares a tag.
		show(manager, getClass().getSimpleName());
	}

	/** The dialog this fragment shows. */
	public Dialog getCurrentDialog() {
		return dialog;
	}
}
