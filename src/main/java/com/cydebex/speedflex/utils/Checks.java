/*
 * Static helpers that check a dotted IPv4 string with a regex, turn a frequency into a channel
 * number, and pick one of eight image names at random. The frequency lookup reads a shared static
 * map that stays empty until createHashMap runs, so every lookup made before that returns 0.
 */
package com.cydebex.speedflex.utils;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**This class contains various utility functions 
 * 
 *
 */
public class Checks {
	/**
	 * Each octet group accepts 0 to 255, with leading zeros allowed, as in "001". For "256":
	 * 25[0-5] and 2[0-4]\d fail, and [01]?\d\d? takes only "25", so the match fails.
	 */
	private final static String	PATTERN	= "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
												+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

	public static int	to	= Color.BLUE;

	/**
	 * Keys are frequencies and values are channel numbers. Calling createHashMap again only
	 * rewrites the same entries.
	 */
	private static HashMap<Integer, Integer> frequencyToChannel = new HashMap<Integer, Integer>();

	/** verify ip address is valid or not
	 * @param ip
	 * @return true for valid
	 */
	public static boolean validate(String ip) {
		// The pattern is compiled again on each call, and the whole string must match.
		Pattern pattern = Pattern.compile(PATTERN);
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}

	/**
	 * Initialize hash map
	 */
	public static void createHashMap() {
		// Each put maps one frequency key to its channel number.
		frequencyToChannel.put(2412, 1);
		frequencyToChannel.put(2417, 2);
		frequencyToChannel.put(2422, 3);
		frequencyToChannel.put(2427, 4);
		frequencyToChannel.put(2432, 5);
		frequencyToChannel.put(2437, 6);
		frequencyToChannel.put(2442, 7);
		frequencyToChannel.put(2447, 8);
		frequencyToChannel.put(2452, 9);
		frequencyToChannel.put(2457, 10);
		frequencyToChannel.put(2462, 11);
		frequencyToChannel.put(2467, 12);
		frequencyToChannel.put(2472, 13);
		frequencyToChannel.put(2484, 14);

		frequencyToChannel.put(4915, 183);
		frequencyToChannel.put(4920, 184);
		frequencyToChannel.put(4925, 185);
		frequencyToChannel.put(4935, 187);
		frequencyToChannel.put(4940, 188);
		frequencyToChannel.put(4945, 189);
		frequencyToChannel.put(4960, 192);
		frequencyToChannel.put(4980, 196);

		// These channel values repeat earlier ones, so the map cannot be reversed: both 5035 and
		// 2442 give 7.
		frequencyToChannel.put(5035, 7);
		frequencyToChannel.put(5040, 8);
		frequencyToChannel.put(5045, 9);
		frequencyToChannel.put(5055, 11);
		frequencyToChannel.put(5060, 12);
		frequencyToChannel.put(5080, 16);

		frequencyToChannel.put(5170, 34);
		frequencyToChannel.put(5180, 36);
		frequencyToChannel.put(5190, 38);
		frequencyToChannel.put(5200, 40);
		frequencyToChannel.put(5210, 42);
		frequencyToChannel.put(5220, 44);
		frequencyToChannel.put(5230, 46);
		frequencyToChannel.put(5240, 48);
		frequencyToChannel.put(5260, 52);
		frequencyToChannel.put(5280, 56);
		frequencyToChannel.put(5300, 60);
		frequencyToChannel.put(5320, 64);
		frequencyToChannel.put(5500, 100);
		frequencyToChannel.put(5520, 104);
		frequencyToChannel.put(5540, 108);
		frequencyToChannel.put(5560, 112);
		frequencyToChannel.put(5580, 116);
		frequencyToChannel.put(5600, 120);
		frequencyToChannel.put(5620, 124);
		frequencyToChannel.put(5640, 128);
		frequencyToChannel.put(5660, 132);
		frequencyToChannel.put(5680, 136);
		frequencyToChannel.put(5700, 140);
		frequencyToChannel.put(5745, 149);
		frequencyToChannel.put(5765, 153);
		frequencyToChannel.put(5785, 157);
		frequencyToChannel.put(5805, 161);
		frequencyToChannel.put(5825, 165);
	}

	/** Gets channel number from frequency
	 * @param frequency
	 * @return channel number, or 0 if unknown
	 */
	public static int getChannelFromFrequency(int frequency) {
		// Any frequency not listed, or any lookup made before createHashMap, falls through to 0.
		if (frequencyToChannel.containsKey(frequency)) {
			Logger.getLogger(Checks.class).debug("value found");
			return frequencyToChannel.get(frequency);
		} else {
			Logger.getLogger(Checks.class).debug("value not found");
			return 0;
		}
	}

	/** Get random image name
	 * @return image name
	 */
	public static String getRandomImage() {
		Random r = new Random();
		// nextInt(8) gives 0 to 7, and the +1 shifts this to 1 to 8, so one of the eight cases
		// always returns.
		int image = r.nextInt(8);
		Logger.getLogger(Checks.class).debug("Random image: " + image);
		switch (image + 1) {

			case 1:
				return "one";

			case 2:
				return "two";

			case 3:
				return "three";

			case 4:
				return "four";

			case 5:
				return "five";

			case 6:
				return "six";

			case 7:
				return "seven";

			case 8:
				return "eight";

		}
		// The switch has no default, so Java needs a return after it.
		Logger.getLogger(Checks.class).debug("inside default condition");
		return "one";
	}
}
