/*
 * Builds the sponsor's game from its skin file and points TGame's image search at the sponsor's
 * folder alone. load reads <sponsor dir><name>.json with Gson and returns null rather than
 * throwing when the file is missing or unreadable, or lacks a field.
 */
package it.mediaset.tikitaka.android.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The sponsor's game. It comes with the sponsor's skin: its file <sponsor dir><name>.json names
 * the game as a pack entry does ("imageID", "response"), and the images are in the same folder.
 */
public final class TSponsorGame extends TGame {
    private static final long serialVersionUID = 1L;

    private final String folder;

    public TSponsorGame(String folder, String imageID, String response) {
        super(imageID, response);
        this.folder = folder;
    }

    /** The game of sponsor, or null when its skin file holds none (or is missing or broken). */
    public static TSponsorGame load(Coupon sponsor) {
        String folder = ShareUtils.getSponsorDirectory(sponsor);
        try {
            // Content that is not a JSON object makes getAsJsonObject throw IllegalStateException,
            // which is caught below as a RuntimeException.
            JsonObject skin = JsonParser.parseString(ShareUtils.readFile(folder + sponsor.name + ".json"))
                    .getAsJsonObject();
            if (!skin.has("imageID") || !skin.has("response")) {
                return null;
            }
            // getAsString on a value that is not a primitive, such as a nested object, throws, and
            // that case also yields null.
            return new TSponsorGame(folder, skin.get("imageID").getAsString(), skin.get("response").getAsString());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected List<String> getImageFolders() {
        return Collections.singletonList(folder);
    }
}
