package it.mediaset.tikitaka.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import it.mediaset.tikitaka.android.model.Coupon;
import it.mediaset.tikitaka.android.util.ShareUtils;

/**
 * Holds the colors and logo names of the active sponsor skin. It falls back to the app's color
 * resources when no skin applies.
 */
public final class ThemeManager {
    private static ThemeManager instance;
    public int endGameBackgroundColor;
    public int endGameResultColor;
    public int endGameSubTextColor;
    public int endGameTextColor;
    public int firstBackgroundColor;
    public int gameFirstBackgroundColor;
    public int gameSecondBackgroundColor;
    public String logoImageName;
    public int menuBackgroundColor;
    public int menuContentColor;
    public int menuTitleColor;
    public int secondBackgroundColor;
    public Coupon sponsor;
    private String fieldLogoImageName;

    /**
     * Returns the sponsor's field image when a sponsor and logoImageName are set and the bitmap
     * loads, otherwise the bundled field drawable. The file name used is fieldLogoImageName with
     * ".png" already removed.
     */
    public final Drawable getFieldDrawable() {
        if (!(this.sponsor == null || this.logoImageName == null)) {
            Bitmap fieldBitmap = ShareUtils.loadBitmap(ShareUtils.getSponsorDirectory(this.sponsor) + this.fieldLogoImageName);
            if (fieldBitmap != null) {
                return new BitmapDrawable(TikiTaka.app.getResources(), fieldBitmap);
            }
        }
        return TikiTaka.app.getResources().getDrawable(R.drawable.field);
    }

    /**
     * Created on the first call, after which every caller shares one instance. Its color fields
     * stay 0 until loadSponsor has run.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Loads the skin for coupon from "<sponsor dir><name>.json". sponsor is assigned first, so it
     * holds coupon even when the file cannot be read.
     */
    public final void loadSponsor(Coupon coupon) {
        com.google.gson.JsonObject config;
        this.sponsor = coupon;
        // A null coupon fails here on coupon.name. It lands in the catch and ends with every color
        // at its default.
        try {
            String json = ShareUtils.readFile(ShareUtils.getSponsorDirectory(coupon) + coupon.name + ".json");
            config = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            // A non-null coupon whose file is missing or unparseable is removed from the stored
            // sponsors by name and type. The database is opened and closed just for this step.
            if (coupon != null) {
                String message = "REMOVE SPONSOR SKIN FOR ERROR: " + coupon.name;
                GameDataLoader dataLoader = new GameDataLoader(TikiTaka.app);
                dataLoader.open();
                dataLoader.removeSponsor(coupon.name, coupon.type);
                dataLoader.database.close();
            }
            config = null;
        }
        // Each color comes from the file when the key is present and Color.parseColor accepts the
        // string, for example "#FF0000" or "red". A missing key or a rejected string falls back to
        // the matching resource color, field by field.
        if (config != null) {
            com.google.gson.JsonElement element = config.get("firstBackgroundColor");
            if (element != null) {
                try {
                    this.firstBackgroundColor = Color.parseColor(element.getAsString());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    this.firstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.first_background_color);
                }
            } else {
                this.firstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.first_background_color);
            }
            com.google.gson.JsonElement element2 = config.get("secondBackgroundColor");
            if (element2 != null) {
                try {
                    this.secondBackgroundColor = Color.parseColor(element2.getAsString());
                } catch (IllegalArgumentException e) {
                    this.secondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.second_background_color);
                }
            } else {
                this.secondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.second_background_color);
            }
            com.google.gson.JsonElement element3 = config.get("menuTitleColor");
            if (element3 != null) {
                try {
                    this.menuTitleColor = Color.parseColor(element3.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuTitleColor = TikiTaka.app.getResources().getColor(R.color.menu_title_color);
                }
            } else {
                this.menuTitleColor = TikiTaka.app.getResources().getColor(R.color.menu_title_color);
            }
            com.google.gson.JsonElement element4 = config.get("menuContentColor");
            if (element4 != null) {
                try {
                    this.menuContentColor = Color.parseColor(element4.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuContentColor = TikiTaka.app.getResources().getColor(R.color.menu_content_color);
                }
            } else {
                this.menuContentColor = TikiTaka.app.getResources().getColor(R.color.menu_content_color);
            }
            com.google.gson.JsonElement element5 = config.get("menuBackgroundColor");
            if (element5 != null) {
                try {
                    this.menuBackgroundColor = Color.parseColor(element5.getAsString());
                } catch (IllegalArgumentException e) {
                    this.menuBackgroundColor = TikiTaka.app.getResources().getColor(R.color.menu_background_color);
                }
            } else {
                this.menuBackgroundColor = TikiTaka.app.getResources().getColor(R.color.menu_background_color);
            }
            com.google.gson.JsonElement element6 = config.get("gameFirstBackgroundColor");
            if (element6 != null) {
                try {
                    this.gameFirstBackgroundColor = Color.parseColor(element6.getAsString());
                } catch (IllegalArgumentException e) {
                    this.gameFirstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_first_background_color);
                }
            } else {
                this.gameFirstBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_first_background_color);
            }
            com.google.gson.JsonElement element7 = config.get("gameSecondBackgroundColor");
            if (element7 != null) {
                try {
                    this.gameSecondBackgroundColor = Color.parseColor(element7.getAsString());
                } catch (IllegalArgumentException e) {
                    this.gameSecondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_second_background_color);
                }
            } else {
                this.gameSecondBackgroundColor = TikiTaka.app.getResources().getColor(R.color.game_second_background_color);
            }
            com.google.gson.JsonElement element8 = config.get("endGameTextColor");
            if (element8 != null) {
                try {
                    this.endGameTextColor = Color.parseColor(element8.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_text_color);
                }
            } else {
                this.endGameTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_text_color);
            }
            com.google.gson.JsonElement element9 = config.get("endGameSubTextColor");
            if (element9 != null) {
                try {
                    this.endGameSubTextColor = Color.parseColor(element9.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameSubTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_subtext_color);
                }
            } else {
                this.endGameSubTextColor = TikiTaka.app.getResources().getColor(R.color.end_game_subtext_color);
            }
            com.google.gson.JsonElement element10 = config.get("endGameResultColor");
            if (element10 != null) {
                try {
                    this.endGameResultColor = Color.parseColor(element10.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameResultColor = TikiTaka.app.getResources().getColor(R.color.end_game_result_text_color);
                }
            } else {
                this.endGameResultColor = TikiTaka.app.getResources().getColor(R.color.end_game_result_text_color);
            }
            com.google.gson.JsonElement element11 = config.get("endGameBackgroundColor");
            if (element11 != null) {
                try {
                    this.endGameBackgroundColor = Color.parseColor(element11.getAsString());
                } catch (IllegalArgumentException e) {
                    this.endGameBackgroundColor = TikiTaka.app.getResources().getColor(R.color.end_game_background_color);
                }
            } else {
                this.endGameBackgroundColor = TikiTaka.app.getResources().getColor(R.color.end_game_background_color);
            }
            // The extension is stripped, so "logo.png" becomes "logo". replace removes every
            // ".png" in the name, not only a trailing one.
            com.google.gson.JsonElement element12 = config.get("logoImageName");
            if (element12 != null) {
                try {
                    this.logoImageName = element12.getAsString().replace(".png", "");
                } catch (IllegalArgumentException e) {
                    this.logoImageName = null;
                }
            } else {
                this.logoImageName = null;
            }
            com.google.gson.JsonElement element13 = config.get("fieldLogoImageName");
            if (element13 != null) {
                try {
                    this.fieldLogoImageName = element13.getAsString().replace(".png", "");
                } catch (IllegalArgumentException e) {
                    this.fieldLogoImageName = null;
                }
            } else {
                this.fieldLogoImageName = null;
            }
        } else {
            // With no readable skin, all colors reset to their resources and both image names are
            // cleared, so no values from an earlier sponsor remain.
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
