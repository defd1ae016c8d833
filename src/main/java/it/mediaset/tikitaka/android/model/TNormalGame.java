/*
 * A pack game that is read from and written to two stores. One is the save file in the app's files
 * folder, which holds one whole serialized game. The other is the pack database, reached through
 * GameDataLoader, which supplies the next unplayed game and records won ones. loadGame prefers the
 * save file and falls back to the database; deleteSavedGame removes the file, and markPlayed
 * records a win.
 */
package it.mediaset.tikitaka.android.model;

import android.content.Context;

import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A game of the installed packs (a ZGAME row). Its images are in the folder of its pack. The game
 * in progress is saved, with its placements and hints, in one file of the app's files folder.
 */
public final class TNormalGame extends TGame {
    private static final long serialVersionUID = 1L;

    private static final String SAVED_GAME_FILE = "saved_game";

    /** Z_PK of the game's row. */
    private final int id;
    private final int category;

    public TNormalGame(int id, String imageID, String response, int category) {
        super(imageID, response);
        this.id = id;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    /** The name of the game's category (R.array.game_categories, counted from 1). */
    public String getCategoryName() {
        String[] names = TikiTaka.app.getResources().getStringArray(R.array.game_categories);
        // Category 1 is the array's first entry; 0, a negative value or one past the array's end
        // gives an empty name.
        return category >= 1 && category <= names.length ? names[category - 1] : "";
    }

    @Override
    protected List<String> getImageFolders() {
        List<String> folders = new ArrayList<String>();
        // Folders run from pack 1 to the installed pack count, each being getDataPath followed by
        // the pack number and a separator; TGame.getBitmaps takes the first that holds the game's
        // first image.
        for (int pack = 1; pack <= TikiTaka.app.getInstalledAddonCount(); pack++) {
            folders.add(ShareUtils.getDataPath() + pack + File.separator);
        }
        return folders;
    }

    /** Stores the game as it stands, for loadGame after the screen closes. */
    public void saveGame(Context context) {
        // The single file is overwritten each time; a write error is only printed and does not
        // reach the caller.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(savedGameFile(context)))) {
            out.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteSavedGame(Context context) {
        // The result of delete is ignored, so nothing tells the caller whether a file existed.
        savedGameFile(context).delete();
    }

    /** Records that the game was won, so that it no longer comes up. */
    public void markPlayed(Context context) {
        GameDataLoader dataLoader = new GameDataLoader(context);
        dataLoader.open();
        dataLoader.markGamePlayed(id);
        dataLoader.database.close();
    }

    /**
     * The game to play: the saved one, as it was left, when there is one; else the next unplayed
     * game of the packs, new; null when every game is played.
     */
    public static TNormalGame loadGame(Context context) {
        File saved = savedGameFile(context);
        if (saved.isFile()) {
            // A read failure is only printed, and the next unplayed game is loaded instead; the
            // file stays in place.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
                // The restored game keeps its button placements and hints, and its justCreated
                // flag reads false.
                return (TNormalGame) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        GameDataLoader dataLoader = new GameDataLoader(context);
        dataLoader.open();
        TNormalGame game = dataLoader.getNextGame();
        dataLoader.database.close();
        return game;
    }

    private static File savedGameFile(Context context) {
        return new File(context.getFilesDir(), SAVED_GAME_FILE);
    }
}
