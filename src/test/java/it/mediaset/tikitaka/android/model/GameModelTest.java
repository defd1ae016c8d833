/*
 * Tests the game rules behind the UI: the letter buttons built from an answer, the normalisation
 * of answers and their split into two rows, and the loading, saving and marking of played games.
 * The last of these goes through GameDataLoader's database and the files under ShareUtils' paths.
 * The database test seeds ZGAME rows and copies pack images from the stub server's files, so
 * loadGame finds an unplayed level with its bitmaps. saveGame and loadGame then round-trip letter
 * placements and hints, and markPlayed advances until no game is left.
 */
package it.mediaset.tikitaka.android.model;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's rules: the buttons, the answer rows, the next game, and a game saved and restored. */
@RunWith(RobolectricTestRunner.class)
public class GameModelTest {
    /**
     * Local folder of the files the stub server serves; pack and sponsor images are copied from
     * it.
     */
    private static final Path FILES = Paths.get("stubs/server/files/static.vendor.example/app/tikitaka");
    private final Context context = TikiTaka.app;

    private static List<Character> sorted(String letters) {
        // The letters are sorted so that answers can be compared as multisets, whatever the
        // shuffled button order.
        List<Character> chars = new ArrayList<>();
        for (char c : letters.toCharArray())
            chars.add(c);
        Collections.sort(chars);
        return chars;
    }

    @Test
    public void buttonLettersSpellTheAnswerPlusDecoys() {
        // "FUORIGIOCO" has 10 letters, so the 14 buttons hold 4 decoys, none of which may be a
        // letter of the answer.
        TNormalGame game = new TNormalGame(1, "p2g2", "Gol", 3);
        game.setResponse("Fuori gioco");
        game.resetButtonLetters();
        TLetter[] letters = game.getButtonLetters();
        assertEquals(14, letters.length);
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < letters.length; i++) {
            // A fresh button's tag equals its index, and its result tag is -1 until it is placed.
            assertEquals(i, letters[i].getButtonTag());
            assertEquals(-1, letters[i].getResultTag());
            if (letters[i].isInAnswer())
                answer.append(letters[i].getChar());
            else
                assertEquals(-1, "FUORIGIOCO".indexOf(letters[i].getChar()));
        }
        assertEquals(sorted("FUORIGIOCO"), sorted(answer.toString()));
        // Fourteen letters leave no room for a decoy
        for (TLetter letter : new TNormalGame(2, "p1g3", "CALCIO DI RIGORE", 2).getButtonLetters())
            assertTrue(letter.isInAnswer());
    }

    @Test
    public void responsesAreNormalisedAndLaidOutInRows() {
        // The raw response keeps its accent and trailing space, while the comparison form is
        // upper-cased, unaccented, has the apostrophe turned into a space and is trimmed; "CALCIO"
        // gives 6, and "D ANGOLO" without its space gives 7.
        TSponsorGame game = new TSponsorGame("", "x", "Calcio d'àngolo ");
        assertEquals("Calcio d'àngolo ", game.getResponseNotNormalized());
        assertEquals("CALCIO D ANGOLO", game.getResponseForComparison());
        // First word in row one, the letters of the others in row two
        assertArrayEquals(new int[] { 6, 7 }, game.getNumberOfCharsInResponse());
        // Each row pairs an answer with its expected counts; "CALCIO DI RIGORE" gives 6 and 8, the
        // letters of "DI" and "RIGORE", while "AB CD" stays whole in the first row as 5, and the
        // assertion message names the failing answer.
        String[][] rows = { { "PORTIERE", "8,0" }, { "AB CD", "5,0" }, { "FUORI GIOCO", "5,5" },
                { "CALCIO DI RIGORE", "6,8" } };
        for (String[] row : rows) {
            game.setResponse(row[0]);
            int[] chars = game.getNumberOfCharsInResponse();
            assertEquals(row[0], row[1], chars[0] + "," + chars[1]);
        }
    }

    @Test
    public void nextUnplayedGameAndSavedGameWithPlacementsAndHints() throws Exception {
        GameDataLoader loader = new GameDataLoader(context);
        loader.open();
        // The rows are inserted out of level order, and level 1, "PORTIERE", still comes first
        // from loadGame.
        Object[][] rows = { { 2, "p1g2", "FUORI GIOCO", 2 }, { 1, "p1g1", "PORTIERE", 1 }, { 3, "p1g3", "CALCIO DI RIGORE", 2 } };
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("ZLEVELID", (Integer) row[0]);
            values.put("ZALREADYPLAYED", 0);
            values.put("ZIMAGEID", (String) row[1]);
            values.put("ZRESPONSE", (String) row[2]);
            values.put("ZCATEGORY", (Integer) row[3]);
            loader.database.insert("ZGAME", null, values);
        }
        loader.database.close();
        // The pack's images, installed as the download dialog leaves them
        Files.createDirectories(Paths.get(ShareUtils.getDataPath(), "1"));
        // Four images, p1g1_1 to p1g1_4, are copied into the pack folder "1"; getBitmaps then
        // yields no null bitmap.
        for (int i = 1; i <= 4; i++)
            Files.copy(FILES.resolve("packs/1/p1g1_" + i + ".png"), Paths.get(ShareUtils.getDataPath(), "1", "p1g1_" + i + ".png"));
        TikiTaka.app.setNextPackIndex(2);

        TNormalGame game = TNormalGame.loadGame(context);
        assertEquals("PORTIERE", game.getResponseForComparison());
        // isJustCreated is true on the first load from the database and false once the game comes
        // back from saveGame.
        assertTrue(game.isJustCreated());
        assertEquals("Giocatori", game.getCategoryName());
        for (android.graphics.Bitmap bitmap : game.getBitmaps(context))
            assertNotNull(bitmap);

        // Played so far: one letter placed in slot 3, one hint letter in slot 0
        TLetter placed = game.getButtonLetters()[5];
        // Button 5 is placed in slot 3 and button 9 is a hint in slot 0; after the round trip all
        // 14 characters keep their order, and both tags and the hint flag survive.
        placed.setResultTag(3);
        TLetter hint = game.getButtonLetters()[9];
        hint.setResultTag(0);
        hint.setHint(true);
        game.saveGame(context);
        TNormalGame restored = TNormalGame.loadGame(context);
        assertFalse(restored.isJustCreated());
        for (int i = 0; i < 14; i++)
            assertEquals(game.getButtonLetters()[i].getChar(), restored.getButtonLetters()[i].getChar());
        assertEquals(3, restored.getButtonLetters()[5].getResultTag());
        assertEquals(0, restored.getButtonLetters()[9].getResultTag());
        assertTrue(restored.getButtonLetters()[9].isHint());
        assertFalse(restored.getButtonLetters()[5].isHint());

        // Won: the saved game goes, the next level comes up, and none once all are played
        TNormalGame.deleteSavedGame(context);
        // With the save deleted and level 1 marked played, the current level becomes 2 and
        // loadGame returns "FUORI GIOCO".
        restored.markPlayed(context);
        assertEquals(2, TikiTaka.app.getCurrentLevel());
        game = TNormalGame.loadGame(context);
        assertEquals("FUORI GIOCO", game.getResponseForComparison());
        game.markPlayed(context);
        TNormalGame.loadGame(context).markPlayed(context);
        // Once all three seeded games are marked played, loadGame returns null.
        assertNull(TNormalGame.loadGame(context));
    }

    @Test
    public void sponsorGameComesWithTheSponsorSkin() throws Exception {
        Coupon sponsor = new Coupon();
        sponsor.name = "demo";
        sponsor.type = "sponsor";
        File folder = new File(ShareUtils.getSponsorDirectory(sponsor));
        // Before the sponsor's folder exists, load returns null; after the demo skin's files are
        // copied in, it yields the answer and non-null bitmaps.
        assertNull(TSponsorGame.load(sponsor));
        folder.mkdirs();
        try (java.util.stream.Stream<Path> files = Files.list(FILES.resolve("sponsor/demo"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, folder.toPath().resolve(file.getFileName()));
        }
        TSponsorGame game = TSponsorGame.load(sponsor);
        assertEquals("Calcio d'angolo", game.getResponseNotNormalized());
        for (android.graphics.Bitmap bitmap : game.getBitmaps(context))
            assertNotNull(bitmap);
    }
}
