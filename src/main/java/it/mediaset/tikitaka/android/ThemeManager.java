/*
 * Singleton holding the current colour palette and logo names that the UI reads, filled from a
 * sponsor's JSON file on disk. loadSponsor reads that file and sets each colour from a string
 * through Color.parseColor. When a key is missing or cannot be parsed, the bundled resource colour
 * is used instead. If the file cannot be read or parsed, all colours take resource defaults, the
 * logo names are cleared, and a non-null sponsor is removed from the local database.
 * getFieldDrawable uses the sponsor and field logo name to load a bitmap, falling back to the
 * bundled field drawable.
 */
package it.mediaset.tikitaka.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import it.mediaset.tikitaka.android.model.Coupon;
import it.mediaset.tikitaka.android.util.ShareUtils;

public final class ThemeManager {
    private static ThemeManager instance;
    /**
     * The colour fields are ARGB ints read directly by the UI and stay 0 until loadSponsor first
     * runs.
     */
    public int endGameBackgroundColor;
    public int endGameResultColor;
    public int endGameSubTextColor;
    public int endGameTextColor;
    public int firstBackgroundColor;
    public int gameFirstBackgroundColor;
    public int gameSecondBackgroundColor;
    /**
     * Logo file name with every ".png" removed, or null when absent.
     */
    public String logoImageName;
    public int menuBackgroundColor;
    public int menuContentColor;
    public int menuTitleColor;
    public int secondBackgroundColor;
    /**
     * Set by loadSponsor even when its file fails to load, and may be null.
     */
    public Coupon sponsor;
    private String fieldLogoImageName;

    public final Drawable getFieldDrawable() {
        // A bitmap is attempted only when a sponsor and a logo name are both set. If loadBitmap
        // returns null, the bundled field drawable is used.
        if (!(this.sponsor == null || this.logoImageName == null)) {
            // The name is appended as stored, with ".png" already stripped by loadSponsor.
            Bitmap fieldBitmap = ShareUtils.loadBitmap(ShareUtils.getSponsorDirectory(this.sponsor) + this.fieldLogoImageName);
            if (fieldBitmap != null) {
                return new BitmapDrawable(TikiTaka.app.getResources(), fieldBitmap);
            }
        }
        return TikiTaka.app.getResources().getDrawable(R.drawable.field);
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public final void loadSponsor(Coupon coupon) {
        com.google.gson.JsonObject config;
        // Assigned before reading, so the sponsor stays set even when its file is missing.
        this.sponsor = coupon;
        try {
            // The file path is the sponsor directory plus "<name>.json". A null coupon throws at
            // the name access, lands in the catch block, skips the database cleanup and leaves
            // config null.
            String json = ShareUtils.readFile(ShareUtils.getSponsorDirectory(coupon) + coupon.name + ".json");
            // A malformed file or a non-object top level throws here and is caught below, with the
            // same effect as a missing file.
            config = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            if (coupon != null) {
                // Opens the game database, removes the sponsor by name and type, then closes
                // through the database field. So a sponsor whose file cannot be read is also
                // dropped from the stored list.
                GameDataLoader dataLoader = new GameDataLoader(TikiTaka.app);
                dataLoader.open();
                dataLoader.removeSponsor(coupon.name, coupon.type);
                dataLoader.database.close();
            }
            config = null;
        }
        if (config != null) {
            // Each colour follows one pattern: "#FF0000" becomes 0xFFFF0000, while "nope" makes
            // parseColor throw and the resource default is used. Only IllegalArgumentException is
            // caught, so other exceptions from getAsString propagate out of loadSponsor.
            com.google.gson.JsonElement firstBackgroundColorValue = config.get("firstBackgroundColor");
            if (firstBackgroundColorValue != null) {
                try {
                    this.firstBackgroundColor = Color.parseColor(firstBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    // Only this colour prints the stack trace; the others fall back silently.
                    e.printStackTrace();
                    this.firstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.first_background_color);
                }
            } else {
                this.firstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.first_background_color);
            }
            com.google.gson.JsonElement secondBackgroundColorValue = config.get("secondBackgroundColor");
            if (secondBackgroundColorValue != null) {
                try {
                    this.secondBackgroundColor = Color.parseColor(secondBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.secondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.second_background_color);
                }
            } else {
                this.secondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.second_background_color);
            }
            com.google.gson.JsonElement menuTitleColorValue = config.get("menuTitleColor");
            if (menuTitleColorValue != null) {
                try {
                    this.menuTitleColor = Color.parseColor(menuTitleColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuTitleColor = TikiTaka.app.getResources().getColor(R.color.menu_title_color);
                }
            } else {
                this.menuTitleColor = TikiTaka.app.getResources().getColor(R.color.menu_title_color);
            }
            com.google.gson.JsonElement menuContentColorValue = config.get("menuContentColor");
            if (menuContentColorValue != null) {
                try {
                    this.menuContentColor = Color.parseColor(menuContentColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuContentColor = TikiTaka.app.getResources().getColor(R.color.menu_content_color);
                }
            } else {
                this.menuContentColor = TikiTaka.app.getResources().getColor(R.color.menu_content_color);
            }
            com.google.gson.JsonElement menuBackgroundColorValue = config.get("menuBackgroundColor");
            if (menuBackgroundColorValue != null) {
                try {
                    this.menuBackgroundColor = Color.parseColor(menuBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuBackgroundColor = TikiTaka.app.getResources().getColor(R.color.menu_background_color);
                }
            } else {
                this.menuBackgroundColor = TikiTaka.app.getResources().getColor(R.color.menu_background_color);
            }
            // The two game background colours are handled the same way as the menu colours above.
            com.google.gson.JsonElement gameFirstBackgroundColorValue = config.get("gameFirstBackgroundColor");
            if (gameFirstBackgroundColorValue != null) {
                try {
                    this.gameFirstBackgroundColor = Color.parseColor(gameFirstBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.gameFirstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_first_background_color);
                }
            } else {
                this.gameFirstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_first_background_color);
            }
            com.google.gson.JsonElement gameSecondBackgroundColorValue = config.get("gameSecondBackgroundColor");
            if (gameSecondBackgroundColorValue != null) {
                try {
                    this.gameSecondBackgroundColor = Color.parseColor(gameSecondBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.gameSecondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_second_background_color);
                }
            } else {
                this.gameSecondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_second_background_color);
            }
            // The four end-game colours follow, each with its own resource default.
            com.google.gson.JsonElement endGameTextColorValue = config.get("endGameTextColor");
            if (endGameTextColorValue != null) {
                try {
                    this.endGameTextColor = Color.parseColor(endGameTextColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_text_color);
                }
            } else {
                this.endGameTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_text_color);
            }
            com.google.gson.JsonElement endGameSubTextColorValue = config.get("endGameSubTextColor");
            if (endGameSubTextColorValue != null) {
                try {
                    this.endGameSubTextColor = Color.parseColor(endGameSubTextColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameSubTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_subtext_color);
                }
            } else {
                this.endGameSubTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_subtext_color);
            }
            com.google.gson.JsonElement endGameResultColorValue = config.get("endGameResultColor");
            if (endGameResultColorValue != null) {
                try {
                    this.endGameResultColor = Color.parseColor(endGameResultColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameResultColor = TikiTaka.app.getResources().getColor(R.color.end_game_result_text_color);
                }
            } else {
                this.endGameResultColor = TikiTaka.app.getResources().getColor(R.color.end_game_result_text_color);
            }
            com.google.gson.JsonElement endGameBackgroundColorValue = config.get("endGameBackgroundColor");
            if (endGameBackgroundColorValue != null) {
                try {
                    this.endGameBackgroundColor = Color.parseColor(endGameBackgroundColorValue.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameBackgroundColor = TikiTaka.app.getResources().getColor(R.color.end_game_background_color);
                }
            } else {
                this.endGameBackgroundColor = TikiTaka.app.getResources().getColor(R.color.end_game_background_color);
            }
            com.google.gson.JsonElement logoImageNameValue = config.get("logoImageName");
            if (logoImageNameValue != null) {
                try {
                    // replace removes every ".png", so "logo.png" becomes "logo" and "a.png.png"
                    // becomes "a".
                    this.logoImageName = logoImageNameValue.getAsString().replace(".png", "");
                } catch (IllegalArgumentException e) {
                    this.logoImageName = null;
                }
            } else {
                this.logoImageName = null;
            }
            com.google.gson.JsonElement fieldLogoImageNameValue = config.get("fieldLogoImageName");
            if (fieldLogoImageNameValue != null) {
                try {
                    // Stripped the same way as logoImageName, and used by getFieldDrawable to
                    // build the field bitmap path.
                    this.fieldLogoImageName = fieldLogoImageNameValue.getAsString().replace(".png", "");
                } catch (IllegalArgumentException e) {
                    this.fieldLogoImageName = null;
                }
            } else {
                this.fieldLogoImageName = null;
            }
        } else {
            // With no usable config, every colour takes the same resource default as a missing key
            // would, and both logo names are cleared.
            this.firstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.first_background_color);
            this.secondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.second_background_color);
            this.menuTitleColor = TikiTaka.app.getResources().getColor(R.color.menu_title_color);
            this.menuContentColor = TikiTaka.app.getResources().getColor(R.color.menu_content_color);
            this.menuBackgroundColor = TikiTaka.app.getResources().getColor(R.color.menu_background_color);
            this.endGameBackgroundColor = TikiTaka.app.getResources().getColor(R.color.end_game_background_color);
            this.endGameResultColor = TikiTaka.app.getResources().getColor(R.color.end_game_result_text_color);
            this.endGameSubTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_subtext_color);
            this.endGameTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_text_color);
            this.gameSecondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_second_background_color);
            this.gameFirstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_first_background_color);
            this.fieldLogoImageName = null;
            this.logoImageName = null;
        }
    }
}
