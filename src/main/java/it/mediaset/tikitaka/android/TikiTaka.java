/*
 * Every getter and setter goes straight to the default SharedPreferences, so values survive
 * restarts and no field caches them. Only the three coupons are kept in memory. Setters use
 * commit(), which writes synchronously. The level and the sponsor come from the game database
 * instead: each call opens a GameDataLoader and closes its database. The static app reference is
 * set in onCreate, which Android runs before any activity, service or receiver, so other classes
 * reach this state through it.
 */
package it.mediaset.tikitaka.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.mediaset.tikitaka.android.model.Coupon;

/**
 * The Application: the one instance that the code reaches as TikiTaka.app, and the player's state
 * (credits, shares, sign-in, game packs, reminders), kept in the default preferences. The level
 * and the sponsor come from the game store (GameDataLoader); the coupons from the home screen.
 */
public class TikiTaka extends Application {
    /**
     * Assigned once per process, in onCreate.
     */
    public static TikiTaka app;

    /** Where the game packs are served until a config names another place, and how many. */
    static final String DEFAULT_PACKAGE_PATH = "http://static.vendor.example/app/tikitaka/packs/";
    static final int DEFAULT_PACKAGE_NUMBER = 1;

    /**
     * These are preference keys. Renaming one leaves the value stored under the old key unread.
     */
    private static final String CREDITS = "credits";
    private static final String TWITTER_SHARED = "twitterShared";
    private static final String FACEBOOK_SHARED = "facebookShared";
    private static final String VIDEO_WATCHED_AT = "videoWatchedAt";
    private static final String TOKEN = "token";
    private static final String SAVED_SERVICE_ID = "savedServiceId";
    private static final String PACKAGE_PATH = "packagePath";
    private static final String PACKAGE_NUMBER = "packageNumber";
    private static final String NEXT_PACK_INDEX = "nextPackIndex";
    private static final String NOTIFICATION_HOUR = "notificationHour";
    private static final String NOTIFICATION_DELAY = "notificationDelay";
    private static final String NOTIFICATION_ENABLED = "notificationEnabled";
    // Stored by ConfigCallback under these keys.
    private static final String PROMOTE_GAME_DELAY = "dU1AD55iCVeAMkn0C3Qd";
    private static final String PROMOTE_GAME_MAX_GAME = "vzj2QWNYAIX07SIL60xF";
    private static final String ADV_DELAY = "UV1wLBDYvYC0sO3DtOlY";

    /**
     * Held only in memory and set by the home screen, so a new process starts with all three
     * empty.
     */
    private Coupon firstCoupon;
    private Coupon secondCoupon;
    private Coupon thirdCoupon;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The sound manager is initialised here so effects can play as soon as any screen asks for
        // them.
        SoundManager.getInstance().init(this);
    }

    /**
     * Looked up fresh on each call; every accessor below goes through it.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    // Credits and level

    public final int getCredits() {
        return preferences().getInt(CREDITS, 0);
    }

    /** Adds credits (a negative amount spends them). */
    public final void addCredits(int credits) {
        // Reads the current total and writes back the sum: 10 credits plus -4 leaves 6.
        preferences().edit().putInt(CREDITS, getCredits() + credits).commit();
    }

    /** One more than the games played so far. */
    public final int getCurrentLevel() {
        // Counts played games in the game store, so with none played the level is 1.
        GameDataLoader dataLoader = new GameDataLoader(this);
        dataLoader.open();
        int played = dataLoader.countPlayedGames();
        dataLoader.database.close();
        return played + 1;
    }

    // Free credits: each share pays once; a video again once advDelay seconds have passed

    public final boolean isTwitterShareAvailable() {
        // Stays true until the matching mark method is called, and nothing here resets it, so each
        // share pays once.
        return !preferences().getBoolean(TWITTER_SHARED, false);
    }

    public final void markTwitterShared() {
        preferences().edit().putBoolean(TWITTER_SHARED, true).commit();
    }

    public final boolean isFacebookShareAvailable() {
        return !preferences().getBoolean(FACEBOOK_SHARED, false);
    }

    public final void markFacebookShared() {
        preferences().edit().putBoolean(FACEBOOK_SHARED, true).commit();
    }

    public final boolean isVideoAvailable() {
        long watchedAt = preferences().getLong(VIDEO_WATCHED_AT, 0);
        // ADV_DELAY is in seconds: with 60, the video is offered again 60 000 ms after the last
        // view. With no view stored, the difference is the current time itself, so the first video
        // is available.
        return System.currentTimeMillis() - watchedAt >= preferences().getInt(ADV_DELAY, 0) * 1000L;
    }

    public final void markVideoWatched() {
        preferences().edit().putLong(VIDEO_WATCHED_AT, System.currentTimeMillis()).commit();
    }

    // Sponsor and coupons

    /** The sponsor of the last config (its skin, info page and game), or null. */
    public final Coupon getSponsorCoupon() {
        // Opens and closes the store on every call, so isSponsorGameEnabled and
        // isSponsorGameAvailable each cost a database round trip.
        GameDataLoader dataLoader = new GameDataLoader(this);
        dataLoader.open();
        Coupon sponsor = dataLoader.getSponsorCoupon();
        dataLoader.database.close();
        return sponsor;
    }

    /** Whether a sponsor, and so its game, is running. */
    public final boolean isSponsorGameEnabled() {
        return getSponsorCoupon() != null;
    }

    /**
     * Whether the sponsor game is offered now: from promoteGameDelay games played on, and before
     * promoteGameMaxGame, as the config sets them.
     */
    public final boolean isSponsorGameAvailable() {
        // Example: with delay 3 and max 10, the game is offered while 3 to 9 games have been
        // played. With neither value stored, it is offered whenever a sponsor exists.
        int played = getCurrentLevel() - 1;
        return isSponsorGameEnabled() && played >= preferences().getInt(PROMOTE_GAME_DELAY, 0)
                && played < preferences().getInt(PROMOTE_GAME_MAX_GAME, Integer.MAX_VALUE);
    }

    public final void setFirstCoupon(Coupon coupon) {
        this.firstCoupon = coupon;
    }

    public final void setSecondCoupon(Coupon coupon) {
        this.secondCoupon = coupon;
    }

    public final void setThirdCoupon(Coupon coupon) {
        this.thirdCoupon = coupon;
    }

    /** The first of the three coupons that is active (status 1), or null. */
    public final Coupon getActiveCoupon() {
        // Coupons are checked in order first, second, third, and unset ones are skipped.
        for (Coupon coupon : new Coupon[] { this.firstCoupon, this.secondCoupon, this.thirdCoupon }) {
            if (coupon != null && coupon.status == 1) {
                return coupon;
            }
        }
        return null;
    }

    // Sign-in to the sponsor's service

    public final String getToken() {
        // Null until a sign-in stores a token.
        return preferences().getString(TOKEN, null);
    }

    public final void setToken(String token) {
        preferences().edit().putString(TOKEN, token).commit();
    }

    /** The service the saved token belongs to. */
    public final String getSavedServiceId() {
        return preferences().getString(SAVED_SERVICE_ID, null);
    }

    public final void setSavedServiceId(String serviceId) {
        preferences().edit().putString(SAVED_SERVICE_ID, serviceId).commit();
    }

    // Game packs: numbered from 1, installed in order, served as <packagePath><n>.zip

    public final void setPackagePath(String path) {
        preferences().edit().putString(PACKAGE_PATH, path).commit();
    }

    public final void setPackageNumber(int number) {
        preferences().edit().putInt(PACKAGE_NUMBER, number).commit();
    }

    /** The packs available on the server. */
    public final int getAvailableAddonCount() {
        // Defaults to one pack until a config sets the count.
        return preferences().getInt(PACKAGE_NUMBER, DEFAULT_PACKAGE_NUMBER);
    }

    /** The packs installed, which is also the number of the last one. */
    public final int getInstalledAddonCount() {
        // NEXT_PACK_INDEX defaults to 1, so a fresh install counts zero packs.
        return preferences().getInt(NEXT_PACK_INDEX, 1) - 1;
    }

    public final void setNextPackIndex(int index) {
        preferences().edit().putInt(NEXT_PACK_INDEX, index).commit();
    }

    /** The archive of the next pack, or null when every pack is installed. */
    public final String getUpdateUrl() {
        // Example: next index 3 means two packs are installed. With five available, the result is
        // the path plus 3.zip; once the index reaches 6, the result is null.
        int next = getInstalledAddonCount() + 1;
        if (next > getAvailableAddonCount()) {
            return null;
        }
        // The number is appended directly to the stored path, so the path must end with a
        // separator, as the default does.
        return preferences().getString(PACKAGE_PATH, DEFAULT_PACKAGE_PATH) + next + ".zip";
    }

    // Reminders (NotificationScheduler)

    /** The hour of day (0-23) the reminders fire at; -1 (the default) keeps the time of day. */
    public final void setNotificationHour(int hour) {
        preferences().edit().putInt(NOTIFICATION_HOUR, hour).commit();
    }

    public final int getNotificationHour() {
        // -1 means no hour is set; getTriggerTime then keeps the current time of day.
        return preferences().getInt(NOTIFICATION_HOUR, -1);
    }

    /** Minutes added to each reminder time. */
    public final void setNotificationDelay(int minutes) {
        preferences().edit().putInt(NOTIFICATION_DELAY, minutes).commit();
    }

    public final int getNotificationDelay() {
        return preferences().getInt(NOTIFICATION_DELAY, 0);
    }

    public final void setNotificationEnabled(boolean enabled) {
        preferences().edit().putBoolean(NOTIFICATION_ENABLED, enabled).commit();
    }

    public final boolean areNotificationsEnabled() {
        // Reminders are on until they are turned off.
        return preferences().getBoolean(NOTIFICATION_ENABLED, true);
    }
}
