/*
 * Fixed description of one answer slot plus a mutable hint flag that starts false and changes only
 * through setHint. Unlike TLetter, it is not Serializable.
 */
package it.mediaset.tikitaka.android.model;

/**
 * One answer slot: the letter that belongs there, the id of its text view and its position among
 * the answer's letters (spaces left out). A hint slot was filled by a hint.
 */
public final class TAnswerLetter {
    private final char character;
    private final int textViewId;
    private final int position;
    private boolean hint;

    public TAnswerLetter(char character, int textViewId, int position) {
        this.character = character;
        this.textViewId = textViewId;
        this.position = position;
    }

    public char getChar() {
        return character;
    }

    public int getTextViewId() {
        return textViewId;
    }

    /**
     * Spaces are not counted: in "AB CD", the D is at position 3.
     */
    public int getPosition() {
        return position;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }
}
