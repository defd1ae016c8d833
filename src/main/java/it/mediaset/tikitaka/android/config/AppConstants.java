/*
 * Timing constants shared by the screens' animations and timer schedules; each delay and period
 * pair gives the first run and the repeat interval. Help and buy share a 10 s period but start 2.5
 * s apart, so their effects alternate: help runs at 5, 15 and 25 s, buy at 7.5, 17.5 and 27.5 s.
 * The random letter jumps run at 3, 7 and 11 s.
 */
package it.mediaset.tikitaka.android.config;

/**
 * Delays, periods and durations of the screens' timers and animations, in milliseconds.
 */
public final class AppConstants {

	/** First bounce of the completed dialog's new game button (GameCompletedFragment). */
	public static final long ANIMATION_DELAY = 1000;

	/** Period of that bounce; longer than the bounce itself (500 ms delay + 1000 ms). */
	public static final long ANIMATION_PERIOD = 3000;

	/** Length of the image zoom and its collapse. */
	public static final long ANIMATION_DURATION = 300;

	/** First run of the home and completed-dialog timers (MenuActivity, NormalGameCompletedFragment). */
	public static final long TIMER_DELAY = 1000;

	/** Period of those timers. */
	public static final long TIMER_PERIOD = 3000;

	/** First blink of the game's help icon. */
	public static final long HELP_BLINK_DELAY = 5000;

	/** Period of the help icon's blink. */
	public static final long HELP_BLINK_PERIOD = 10000;

	/** First shake of the game's buy icon. */
	public static final long BUY_SHAKE_DELAY = 7500;

	/** Period of the buy icon's shake. */
	public static final long BUY_SHAKE_PERIOD = 10000;

	/** First jump of a random letter button, the reminder to play. */
	public static final long RANDOM_LETTER_DELAY = 3000;

	/** Period of the random letter jumps. */
	public static final long RANDOM_LETTER_PERIOD = 4000;

	private AppConstants() {
	}
}
