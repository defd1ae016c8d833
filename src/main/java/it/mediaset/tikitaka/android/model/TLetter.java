/*
 * Mutable state of one letter button, saved with its game through Java serialization. character,
 * buttonTag and inAnswer are fixed when TGame.resetButtonLetters builds the button; resultTag and
 * hint change as the player places letters and uses hints.
 */
package it.mediaset.tikitaka.android.model;

import java.io.Serializable;

/**
 * One of the fourteen letter buttons of a game. The button tag is its index among the buttons;
 * the result tag is the answer slot it sits in, -1 while it is on its button. A hint letter is one
 * that a hint placed or removed; isInAnswer tells the answer's letters from the decoys.
 */
public final class TLetter implements Serializable {
    /**
     * A fixed id keeps saved games readable as long as the class's serialized form stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final char character;
    private final int buttonTag;
    private final boolean inAnswer;
    /**
     * -1 means not placed; every new letter starts there.
     */
    private int resultTag = -1;
    private boolean hint;

    public TLetter(char character, int buttonTag, boolean inAnswer) {
        this.character = character;
        this.buttonTag = buttonTag;
        this.inAnswer = inAnswer;
    }

    public char getChar() {
        return character;
    }

    public int getButtonTag() {
        return buttonTag;
    }

    public boolean isInAnswer() {
        return inAnswer;
    }

    public int getResultTag() {
        return resultTag;
    }

    public void setResultTag(int resultTag) {
        this.resultTag = resultTag;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }
}
