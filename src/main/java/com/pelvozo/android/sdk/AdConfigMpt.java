/*
 * Plain data holder for an ad placement: state, size and size limits, corner and offset position,
 * enter and exit animations with durations, refresh time and scheduling fields.
 */
package com.pelvozo.android.sdk;

import java.util.ArrayList;

public class AdConfigMpt {
	public String strState;
	public int nWidth;
	public int nHeight;
	public int nMaxWidth;
	public int nMaxHeight;
	public String strPositionCorner;
	public int nPositionX;
	public int nPositionY;
	public String strAnimationEnter;
	public double fAnimationEnterDuration;
	public String strAnimationExit;
	public double fAnimationExitDuration;
	public int nRefreshTime;
	
	public long nDuration;
	public int nFrequency;
	public int nDefault;
	public ArrayList arrayMpts;

}
