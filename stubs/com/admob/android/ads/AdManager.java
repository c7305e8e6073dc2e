/*
 * Stand-in for the AdMob SDK's AdManager, an outside ad service that is not rebuilt here. It holds
 * only the members that RCDad calls, and they do nothing.
 */
package com.admob.android.ads;

public class AdManager {

	public static void setTestDevices(String[] devices) { }

	public static void setTestAction(String action) { }

}
