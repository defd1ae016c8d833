package it.mediaset.tikitaka.android.gui.game;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.config.AppConstants;
import it.mediaset.tikitaka.android.model.TAnswerLetter;
import it.mediaset.tikitaka.android.model.TGame;
import it.mediaset.tikitaka.android.model.TLetter;

import java.util.ArrayList;

/**
 * Classe base per i fragment di gioco.
 */
public abstract class BaseGameFragment extends Fragment {
	
	// La partita corrente
	protected TGame game;
	
	// L'animator in esecuzione
	protected Animator runningAnimator;

	// Containers, views per l'ingrandimento immagine
	protected ImageView clickedImage;
	protected ImageView overlayImage;
	protected RelativeLayout expandedContainer;
	protected boolean isExpanded = false;
	
	// Container delle risposte e delle lettere
	protected ArrayList<TextView> answerViews;
	protected ArrayList<TextView> letterViews;

	/**
	 * Controllo e se necessario aggiusto il valore per settare la lettera corretta virtualmente nella posizione corretta tra quelle disponibili
	 * @param tag
	 * Tag con indice della lettera nella risposta
	 * @return L'indice aggiustato
	 */
	protected final int adjustForSpaces(int tag) {
		// Maps a letter's position in the response to the slot index used as its result tag. A
		// one-word response returns tag unchanged. For "AB CD" (length 5) the space is at 2, so
		// tag 2 becomes 3 and tags 0-1 stay. For "ABCDE FGHI" (length 10) no space is searched,
		// and tag 5 becomes 5+10-5 = 10, the first slot of the second row.
		String correctLetters = game.getResponseForComparison();
		String workingLetters = correctLetters.split(" ")[0];
		int spaceIndex = -1;
		if (correctLetters.split(" ").length == 1)
			return tag;
		// The space is searched for only when the whole response is at most 9 characters long.
		// Otherwise spaceIndex stays -1.
		for (int i =0; i < correctLetters.length(); i++) {
			if (correctLetters.charAt(i) == ' ' && correctLetters.length() <= 9) {
				spaceIndex = i;
				break;
			}
		}
        // Non è a sinistra
		if (tag >= workingLetters.length()) {
			if (tag > spaceIndex && correctLetters.length() > 9) 
			{
				// Aggiorniamo l'indice saltando lo spazio
				tag = tag + 10 - workingLetters.length();
				// With two spaces, tags past the third word's start skip one more slot.
				if (correctLetters.split(" ").length - 1 == 2 && tag >= correctLetters.split(" ")[1].length()+10) 
					tag = tag + 1;
			} else if (tag >= spaceIndex && correctLetters.length() <= 9)
				tag = tag + 1;
		}
		return tag;
	}

	/**
	 * Recupera l'indice della lettera specificando il tag con la posizione della lettera nella risposta
	 * @param tag
	 * Tag con indice della lettera nella risposta
	 * @return Indice della lettera, -1 se non lo trova
	 */
	protected final int indexOfLetterByTag(final int tag) {
        // Returns the position in getButtonLetters(), not the tag itself. Only the first match
        // counts.
        int i=0;
		for(TLetter l : game.getButtonLetters()){
			if (l.getResultTag() == tag)
				return i;
			i++;
		}
		return -1;
	}
	
	/**
	 * Identifica la prima posizione di risposta libera, cioè una textview visibile con testo vuoto o null e non ancora usata
	 * @return L'indice relativo della posizione libera, -1 in caso non la trovi
	 */
	protected final int findEmptyAnswerSlot() {
		// The index counts every slot, including hidden ones, so it can be used directly with
		// answerViews.get().
		int index = 0;
		for (TextView textview : this.answerViews) {
			// A slot qualifies only if it is visible, empty and not tagged with the used marker.
			if (textview.getVisibility() == View.VISIBLE && (textview.getText() == null || textview.getText().length() == 0) && textview.getTag(R.id.TAG_ANSWER_USED) != "used")
				return index;
			index++;
		}
		return -1;
	}

	/**
	 * Recupera la lettera utilizzando il tag di riferimento
	 * @param answerTag
	 * Tag con indice della lettera nella risposta
	 * @return
	 * La lettera con il tag specificato, null se non la trova
	 */
	protected final TLetter findLetterByTag(final int answerTag) {
		// Returns the first letter with a matching tag, or null. Callers must handle null.
		for(TLetter l : game.getButtonLetters())
			if (l.getResultTag() == answerTag)
				return l;
		return null;
	}
	
	/**
	 * Recupera la lettera grazie alla posizione nella risposta
	 * @param rightPosition
	 * Posizione corretta della lettera nella risposta
	 * @return
	 * La lettera corrispondente
	 */
	protected final TLetter findLetterForPosition(final int rightPosition){
		return findLetterByTag(adjustForSpaces(rightPosition));
	}
	
	/**
	 * Imposta tutti i campi della risposta disponibili
	 */
	protected final void fillAnswerSlots() {
		// Visibility must be settled before the tagging loop, because only VISIBLE slots get a
		// letter. Slots 0-9 are the first row and 10-19 the second, so answerViews needs at least
		// 20 entries.
		int index = 0;
		String correctLetters = game.getResponseForComparison();
		int spaces = correctLetters.split(" ").length-1;
		// Holds the last space found, and only when the response is at most 9 characters long.
		int spaceIndex = -1;
		// find space position in correctLetter
		for (int i =0; i < correctLetters.length(); i++) {
			if (correctLetters.charAt(i) == ' ' && correctLetters.length() <= 9)
				spaceIndex = i;
		}
		// Nascondiamo lo slot corrispondente allo spazio
		if (spaceIndex != -1)
			answerViews.get(spaceIndex).setVisibility(View.INVISIBLE);
		// Set for word 1
		for (int i = game.getNumberOfCharsInResponse()[0]; i < 10; i++) {
			if (i == spaceIndex) {
				answerViews.get(i).setVisibility(View.INVISIBLE); // put 1 empty on the right position;
				continue;
			}
			// Hide answerview slot
			answerViews.get(i).setVisibility(View.GONE);
		}
		// Set for word 2
		if (spaces == 2){
			// With two spaces, the slot after the second word's letters in row two is kept as a
			// blank gap.
			int gapSlot = correctLetters.split(" ")[1].length()+10;
			answerViews.get(gapSlot).setVisibility(View.INVISIBLE); // put 1 empty on the right position;
		}
		for (int i = game.getNumberOfCharsInResponse()[1]; i < 10; i++) {
			int slot = i+10;
			// Shifted by one so the gap slot above is not set to GONE.
			if (spaces == 2) slot = slot+1;
			if (slot < 20)
				answerViews.get(slot).setVisibility(View.GONE);
		}
		// Set Tag AnswerSlots
		for(TextView tv : this.answerViews){
			// show the VISIBLE only
			if(tv.getVisibility() == View.VISIBLE){
				tv.setBackgroundResource(R.drawable.orange_rounded_letter);
		        tv.setText("");
		        tv.setTag(R.id.TAG_TLETTER, new TAnswerLetter(correctLetters.replace(" ", "").charAt(index), tv.getId(), index));
		        index++;
			}
		}
	}
	
	protected final void updateLetterViews(){
		int i = 0;
		for(TLetter l : game.getButtonLetters()){
			// letterViews must have at least as many entries as getButtonLetters().
			TextView tv = letterViews.get(i);
			tv.setText(String.valueOf(l.getChar()));
			i++;
		}
	}
	
	/**
	 * Animazione per l'ingrandimento della immagine
	 * 
	 * @param fromView
	 * View sulla quale è stato cliccato
	 * @param thumbnail
	 * L'immagine che ingrandiremo
	 * @param containerView
	 * Il container che conterrà la view ingrandita
	 */
	protected final void zoomImageIntoView(final View fromView, Bitmap thumbnail, final View containerView) {

        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
	    if (runningAnimator != null) {
	    	// Called on any previous set before starting this one, so two zoom sets never drive
	    	// the same view.
	    	runningAnimator.cancel();
        }
        
	    // Carichiamo l'immagine da ingrandire
	    final ImageView expandedImageView = (ImageView) containerView.findViewById(R.id.iv_expanded);
	    expandedImageView.setImageBitmap(thumbnail);
	    
	    // Calcoliamo i bounding box per le view, dobbiamo conoscere sia l'immagine da ingrandire sia il container
	    final Rect startBounds = new Rect();
	    final Rect finalBounds = new Rect();
	    final Point globalOffset = new Point();

	    // Su quale view è stato fatto il click
	    fromView.getGlobalVisibleRect(startBounds);
	    // Container
	    containerView.findViewById(R.id.fl_expanded_container).getGlobalVisibleRect(finalBounds, globalOffset);
	    // Both rects are moved into the container's coordinates, which the x and y properties
	    // below use.
	    startBounds.offset(-globalOffset.x, -globalOffset.y);
	    finalBounds.offset(-globalOffset.x, -globalOffset.y);

	    // Ora dobbiamo settare l'ingrandimento corretto per preservare l'aspect ratio dell'immagine
	    float startScale;
	    // The start rect is widened or heightened to match the final aspect ratio. For a 100x50
	    // start and a 400x400 final, startScale = 100/400 = 0.25, the start height becomes 100,
	    // and top and bottom each grow by 25.
	    if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
	        // Regola
	      startScale = (float) startBounds.height() / finalBounds.height();
	      float startWidth = startScale * finalBounds.width();
	      float deltaWidth = (startWidth - startBounds.width()) / 2;
	      startBounds.left -= deltaWidth;
	      startBounds.right += deltaWidth;
	    } else {
	        // Regola
	      startScale = (float) startBounds.width() / finalBounds.width();
	      float startHeight = startScale * finalBounds.height();
	      float deltaHeight = (startHeight - startBounds.height()) / 2;
	      startBounds.top -= deltaHeight;
	      startBounds.bottom += deltaHeight;
	    }

	    /*
	     * Le coordinate per l'animazione sono state calcolate, rendiamo la vista ingrandita
	     * visibile e poi creiamo gli animator per
	     * - posizione
	     * - scalare X
	     * - scalare Y
	     */
	    expandedImageView.setVisibility(View.VISIBLE);

	    // Settiamo il pivot point per SCALE_X e SCALE_Y
        if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(expandedImageView).setPivotX(0f);
        } else {
        	expandedImageView.setPivotX(0f);
        }
        if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(expandedImageView).setPivotY(0f);
        } else {
        	expandedImageView.setPivotY(0f);
        }

	    // Costruiamo e runniamo il set di animazioni (X, Y, SCALE_X, SCALE_Y)
	    AnimatorSet set = new AnimatorSet();
	    set.playTogether(new Animator[]{ObjectAnimator.ofFloat(expandedImageView, "x", startBounds.left, finalBounds.left)});
	    set.playTogether(new Animator[]{ObjectAnimator.ofFloat(expandedImageView, "y", startBounds.top, finalBounds.top)});
	    set.playTogether(new Animator[]{ObjectAnimator.ofFloat(expandedImageView, "scaleX", startScale, 1f)});
	    set.playTogether(new Animator[]{ObjectAnimator.ofFloat(expandedImageView, "scaleY", startScale, 1f)});
	    set.setDuration(AppConstants.ANIMATION_DURATION);
	    set.setInterpolator(new DecelerateInterpolator());
	    set.addListener(new ExpandAnimatorListener(this));
	    set.start();
        // Kept so a later zoom or collapse click finds it. ExpandAnimatorListener clears it.
        runningAnimator = set;

	    // Settiamo il listener per tornare al layout non modificato
	    expandedImageView.setOnClickListener(new CollapseClickListener(this, expandedImageView, startBounds, startScale, fromView));
	}

}
