/*
 * Formats a duration in seconds as m:ss, or as h:mm:ss from one hour up; a negative value means
 * unknown.
 */
package BackEnd.MediaCenter;

public class TimeConverter {
	public static String time2String(long time) {
		if (time < 0)
			return "--:--";
		// 3600 s in an hour
		long hours = time / 3600;

		long left = time % 3600;

		long minutes = left / 60;

		long seconds = left % 60;

		String hourS = String.valueOf(hours).trim();
		String minuteS = String.valueOf(minutes).trim();
		String secondS = String.valueOf(seconds);

		// For example, 3725 gives "1:02:05" and 125 gives "2:05"; minutes are padded only when
		// hours are shown.
		if (seconds < 10)
			secondS = "0" + secondS;
		if (hours > 0) {
			if (minutes < 10)
				minuteS = "0" + minuteS;
			return hourS + ":" + minuteS + ":" + secondS;
		}
		return minuteS + ":" + secondS;
	}
}
