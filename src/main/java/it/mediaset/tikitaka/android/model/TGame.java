/*
 * Holds a game's answer and its fourteen letter buttons, and derives from the answer what the
 * screen lays out. resetButtonLetters builds the shuffled buttons from the normalised answer, and
 * getNumberOfCharsInResponse splits the answer into two rows. getBitmaps finds the four images in
 * the first subclass folder that holds the first one. The buttons are part of the serialized
 * state, so a saved game keeps its placements, while justCreated is transient and reads false
 * after loading.
 */
package it.mediaset.tikitaka.android.model;

import android.content.Context;
import android.graphics.Bitmap;

import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A game: four images (<folder><imageID>_1..4.png) and the answer they hint at, with the fourteen
 * letter buttons that spell the answer plus decoys. The answer is compared in its normalised
 * form: upper case, accents dropped, anything but letters and digits a single space between words.
 */
public abstract class TGame implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The letter buttons of the game screen. */
    public static final int BUTTON_COUNT = 14;

    /** The longest answer that shares one row between its words (GameFragment's layout). */
    private static final int SHORT_RESPONSE_LENGTH = 9;

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    protected final String imageID;
    private String response;
    /**
     * Always BUTTON_COUNT entries, replaced as a whole by resetButtonLetters; each entry's index
     * equals its button tag.
     */
    private TLetter[] buttonLetters;
    /** True for a game just loaded; false once it comes back from its saved state. */
    private transient boolean justCreated;

    protected TGame(String imageID, String response) {
        this.imageID = imageID;
        this.response = response;
        this.justCreated = true;
        resetButtonLetters();
    }

    /** text upper case, without accents, with every run of other signs one space between words. */
    public static String normalize(String text) {
        // NFD splits an accented letter into its base letter plus a combining mark, which \p{M}
        // removes: "Città" becomes "Citta".
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Italian upper-casing comes first, then each run of signs that are not letters or digits
        // becomes one space, and the ends are trimmed: "l'Aquila!" gives "L AQUILA".
        return plain.toUpperCase(Locale.ITALIAN).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    public String getResponseNotNormalized() {
        return response;
    }

    public String getResponseForComparison() {
        return normalize(response);
    }

    /** Changes the answer; resetButtonLetters must follow so that the buttons spell it. */
    public void setResponse(String response) {
        this.response = response;
    }

    public TLetter[] getButtonLetters() {
        return buttonLetters;
    }

    /**
     * New buttons, none placed: the answer's letters (the first fourteen) and random decoys from
     * the letters the answer lacks, shuffled.
     */
    public void resetButtonLetters() {
        // Spaces are removed, so "L AQUILA" gives the seven letters LAQUILA.
        String letters = getResponseForComparison().replace(" ", "");
        List<Character> chars = new ArrayList<Character>();
        for (int i = 0; i < letters.length() && i < BUTTON_COUNT; i++) {
            chars.add(letters.charAt(i));
        }
        int inAnswer = chars.size();
        StringBuilder decoys = new StringBuilder();
        for (char c : ALPHABET.toCharArray()) {
            // The decoy pool holds the A to Z letters the answer lacks; digits in the answer never
            // remove a decoy.
            if (letters.indexOf(c) < 0) {
                decoys.append(c);
            }
        }
        // Keeps nextInt's bound above zero; it would otherwise throw when the answer holds all 26
        // letters.
        if (decoys.length() == 0) {
            decoys.append(ALPHABET);
        }
        Random random = new Random();
        // Decoys are drawn with replacement and may repeat. For LAQUILA, seven decoys come from
        // the 21 letters other than L, A, Q, U and I.
        while (chars.size() < BUTTON_COUNT) {
            chars.add(decoys.charAt(random.nextInt(decoys.length())));
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < BUTTON_COUNT; i++) {
            order.add(i);
        }
        // order is a random permutation of 0 to 13: button b shows chars[order[b]], which is an
        // answer letter when order[b] < inAnswer.
        Collections.shuffle(order, random);
        buttonLetters = new TLetter[BUTTON_COUNT];
        for (int button = 0; button < BUTTON_COUNT; button++) {
            int from = order.get(button);
            buttonLetters[button] = new TLetter(chars.get(from), button, from < inAnswer);
        }
    }

    /**
     * The letters of each answer row: a one-word answer, or one of at most nine signs, fills the
     * first row alone ({its length with spaces, 0}); a longer one has its first word in the first
     * row and the letters of the other words in the second ({first word, the others' letters}).
     */
    public int[] getNumberOfCharsInResponse() {
        String normalized = getResponseForComparison();
        String[] words = normalized.split(" ");
        // For example, "ROMA" gives {4, 0}; "AC MILAN" (8 signs, at most 9) gives {8, 0}, its
        // space included; "REAL MADRID" (11 signs) gives {4, 6}. An empty answer gives {0, 0}.
        if (words.length == 1 || normalized.length() <= SHORT_RESPONSE_LENGTH) {
            return new int[] { normalized.length(), 0 };
        }
        int others = 0;
        for (int i = 1; i < words.length; i++) {
            others += words[i].length();
        }
        return new int[] { words[0].length(), others };
    }

    public boolean isJustCreated() {
        return justCreated;
    }

    /** The four images of the game; an image that isn't there is null. */
    public Bitmap[] getBitmaps(Context context) {
        Bitmap[] bitmaps = new Bitmap[4];
        for (String folder : getImageFolders()) {
            // A folder is chosen by its first image alone, and the other three are loaded from
            // that folder. If no folder has image 1, all four stay null.
            if (ShareUtils.loadBitmap(folder + imageID + "_1") != null) {
                for (int i = 0; i < bitmaps.length; i++) {
                    bitmaps[i] = ShareUtils.loadBitmap(folder + imageID + "_" + (i + 1));
                }
                break;
            }
        }
        return bitmaps;
    }

    /** The folders that may hold the images, each ending with a separator. */
    protected abstract List<String> getImageFolders();
}
