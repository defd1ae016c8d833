/*
 * Lazily created singleton that loads short clips into two SoundPools, game effects and spoken
 * commentary, and plays them by raw resource id. init must run before any play method, because it
 * creates the pools and fills the maps from resource id to pool sound id; until then the pool
 * fields are null. One enabled flag, persisted in default shared preferences, gates every
 * playback. Miss and shot commentary is thinned by counters so it plays only on every tenth call,
 * while other events pick at random between two or four clips.
 */
package it.mediaset.tikitaka.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import java.util.Random;

public final class SoundManager {
    /**
     * Created on the first getInstance call with no locking, so that first call is expected to
     * come from one thread.
     */
    private static SoundManager instance;
    /**
     * Preference key shared by init, which reads the flag, and setSoundEnabled, which writes it.
     */
    private static String soundKey;
    /**
     * Counts playMissSound calls; commentary plays only when the count is a multiple of 10.
     */
    private int missCounter;
    /**
     * Counts playShotSound calls within a cycle of ten, reset at each multiple of 10.
     */
    private int shotCounter;
    /**
     * Maps a raw resource id to the id returned by commentaryPool.load. SparseIntArray.get yields
     * 0 for an id that was never put.
     */
    private SparseIntArray commentarySoundIds;
    private SoundPool commentaryPool;
    private SparseIntArray effectSoundIds;
    private SoundPool effectsPool;
    private boolean soundEnabled;

    static {
        soundKey = "niNInwMCsas6rVpkPlVd";
    }

    private SoundManager() {
        this.missCounter = 0;
        this.shotCounter = 0;
        this.effectSoundIds = new SparseIntArray();
        this.commentarySoundIds = new SparseIntArray();
    }

    public final void init(Context context) {
        // Defaults to enabled when no value has been saved yet.
        this.soundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(soundKey, true);
        // Allows up to 16 simultaneous streams, on the music stream, at default quality.
        this.commentaryPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        // Effects get a pool of their own, so each group has its own 16-stream limit.
        this.effectsPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load returns at once and decodes in the background, so a play call issued
        // before decoding finishes may stay silent.
        this.effectSoundIds.put(R.raw.coin, this.effectsPool.load(context, R.raw.coin, 1));
        this.effectSoundIds.put(R.raw.delete, this.effectsPool.load(context, R.raw.delete, 1));
        this.effectSoundIds.put(R.raw.error, this.effectsPool.load(context, R.raw.error, 1));
        this.effectSoundIds.put(R.raw.letter1, this.effectsPool.load(context, R.raw.letter1, 1));
        this.effectSoundIds.put(R.raw.letter2, this.effectsPool.load(context, R.raw.letter2, 1));
        this.effectSoundIds.put(R.raw.system, this.effectsPool.load(context, R.raw.system, 1));
        this.effectSoundIds.put(R.raw.win_goal, this.effectsPool.load(context, R.raw.win_goal, 1));
        this.effectSoundIds.put(R.raw.win_applause, this.effectsPool.load(context, R.raw.win_applause, 1));
        this.effectSoundIds.put(R.raw.start, this.effectsPool.load(context, R.raw.start, 1));
        this.effectSoundIds.put(R.raw.hint, this.effectsPool.load(context, R.raw.hint, 1));
        this.commentarySoundIds.put(R.raw.che_bel_tiro, this.commentaryPool.load(context, R.raw.che_bel_tiro, 1));
        this.commentarySoundIds.put(R.raw.complimenti, this.commentaryPool.load(context, R.raw.complimenti, 1));
        this.commentarySoundIds.put(R.raw.cross_al_centro, this.commentaryPool.load(context, R.raw.cross_al_centro, 1));
        this.commentarySoundIds.put(R.raw.goaaal, this.commentaryPool.load(context, R.raw.goaaal, 1));
        this.commentarySoundIds.put(R.raw.gran_goal, this.commentaryPool.load(context, R.raw.gran_goal, 1));
        this.commentarySoundIds.put(R.raw.incrocio_dei_pali, this.commentaryPool.load(context, R.raw.incrocio_dei_pali, 1));
        this.commentarySoundIds.put(R.raw.ingiustizia, this.commentaryPool.load(context, R.raw.ingiustizia, 1));
        this.commentarySoundIds.put(R.raw.parata, this.commentaryPool.load(context, R.raw.parata, 1));
        this.commentarySoundIds.put(R.raw.partita_spettacolare, this.commentaryPool.load(context, R.raw.partita_spettacolare, 1));
        this.commentarySoundIds.put(R.raw.peccato, this.commentaryPool.load(context, R.raw.peccato, 1));
        this.commentarySoundIds.put(R.raw.rinvio, this.commentaryPool.load(context, R.raw.rinvio, 1));
        this.commentarySoundIds.put(R.raw.sciabolata, this.commentaryPool.load(context, R.raw.sciabolata, 1));
        this.commentarySoundIds.put(R.raw.traversa, this.commentaryPool.load(context, R.raw.traversa, 1));
    }

    public final boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public final void playMissSound() {
        // The counter starts at 0, so the first call speaks; then calls 11, 21 and so on do, and
        // the nine calls in between only increment.
        if (this.missCounter % 10 == 0) {
            // nextInt(4) returns 0 to 3, so exactly one of the four clips is chosen.
            switch (new Random().nextInt(4)) {
                case 0:
                    playCommentary(R.raw.traversa);
                    break;
                case 1:
                    playCommentary(R.raw.parata);
                    break;
                case 2:
                    playCommentary(R.raw.peccato);
                    break;
                case 3:
                    playCommentary(R.raw.rinvio);
                    break;
            }
        }
        this.missCounter++;
    }

    public final void playFoulSound() {
        // nextInt(2) yields only 0 or 1, choosing one of two foul lines with equal odds.
        switch (new Random().nextInt(2)) {
            case 0:
                playCommentary(R.raw.sciabolata);
                return;
            case 1:
                playCommentary(R.raw.ingiustizia);
                return;
            default:
                return;
        }
    }

    public final void playShotSound() {
        // Unlike the miss counter, this one is reset here and then incremented to 1 below, so it
        // cycles 1 to 10 and speaks on every tenth call.
        if (this.shotCounter % 10 == 0) {
            this.shotCounter = 0;
            switch (new Random().nextInt(4)) {
                case 0:
                    playCommentary(R.raw.che_bel_tiro);
                    break;
                case 1:
                    playCommentary(R.raw.partita_spettacolare);
                    break;
                case 2:
                    playCommentary(R.raw.cross_al_centro);
                    break;
                case 3:
                    playCommentary(R.raw.incrocio_dei_pali);
                    break;
            }
        }
        this.shotCounter++;
    }

    public final void playLetterSound() {
        if (new Random().nextBoolean()) {
            playEffect(R.raw.letter1);
        } else {
            playEffect(R.raw.letter2);
        }
    }

    /**
     * Takes a raw resource id, not a pool id, and plays it at full left and right volume, priority
     * 1, with no loop and normal rate.
     */
    public final void playEffect(int i) {
        if (this.soundEnabled) {
            this.effectsPool.play(this.effectSoundIds.get(i), 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    /**
     * Same playback settings as playEffect, but against the commentary pool and its map.
     */
    private void playCommentary(int i) {
        if (this.soundEnabled) {
            this.commentaryPool.play(this.commentarySoundIds.get(i), 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    public final void playWinSound() {
        if (new Random().nextBoolean()) {
            playEffect(R.raw.win_goal);
        } else {
            playEffect(R.raw.win_applause);
        }
    }

    public final void playGoalSound() {
        switch (new Random().nextInt(2)) {
            case 0:
                playCommentary(R.raw.gran_goal);
                return;
            case 1:
                playCommentary(R.raw.complimenti);
                return;
            default:
                return;
        }
    }

    /**
     * The in-memory flag changes first, so playback reacts at once; commit() then persists it for
     * the next init.
     */
    public final void setSoundEnabled(Context context, boolean enabled) {
        this.soundEnabled = enabled;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(soundKey, enabled).commit();
    }

    /**
     * Returns the one shared instance, which still needs init before it can play.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }
}
