/*
 * Turns free text into a search string. It first deletes blacklisted words, ignoring case. It then
 * walks the characters, replacing umlauts with two-letter forms unless umlauts are kept, and
 * turning each run of other characters into one separator. It stops after maxWords words, then
 * trims trailing separators and non-letters. If nothing is left, the input is returned unchanged.
 */
package RalneVan;

public class SearchStringFormater {
	
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
	private static final String ENDCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final String UMLAUTS = "ÄÖÜäöü";
	private static final String REP_UMLAUTS[] = {"Ae","Oe","Ue","ae","oe","ue"};
	
	private static final String CHARS_UM = CHARS + UMLAUTS;
	private static final String ENDCHARS_UM = ENDCHARS + UMLAUTS;
	
	private static final String [] BLACKLIST = {
			"divx","xvid",
			"www.","torrent",".com",".org",".to",
			"mp3","ac3","cam","dvdrip","hddvd","dvd","dubbed","german","english","cd1","cd2",
			"dtv","hdtv","5.1"
	};
	
	/** Formats an string to be used as an HTTP request
	 * 
	 * @param s
	 * @param sep
	 * @param maxWords
	 * @param umlauts
	 * @return
	 */
	public static String formatSearchString(String s, String  sep, int maxWords, boolean umlauts){
		String in = s;
		String ch = CHARS;
		String ech = ENDCHARS;

		if (umlauts){
			ch = CHARS_UM;
			ech = ENDCHARS_UM;
		}
		
		for (int x = 0; x<BLACKLIST.length; x++){
			int i = s.toLowerCase().indexOf(BLACKLIST[x]);
			while (i >= 0){
				// Deleting every match can join the text around it, for example "XviD.Movie"
				// becomes ".Movie".
				s = s.substring(0,i) + s.substring(i+BLACKLIST[x].length());
				i = s.toLowerCase().indexOf(BLACKLIST[x]);
			}
		}
		
		int words = 1; int lastsep = -1;
		for (int x = 0; x<s.length(); x++){
			if (ch.indexOf(s.charAt(x)) < 0){
				if (!umlauts && UMLAUTS.indexOf(s.charAt(x)) >= 0){
					s = s.substring(0,x) + REP_UMLAUTS[UMLAUTS.indexOf(s.charAt(x))] + s.substring(x+1);
				} else if (lastsep < x-1) {
					s = s.substring(0,x) + sep + s.substring(x+1); 
					words++; x+= sep.length()-1; lastsep = x;
				} else {
					s = s.substring(0,x) + s.substring(x+1); 
					// Stepping x back rechecks the character that moved into this position after
					// the deletion.
					x--;lastsep = x+1;}
				// Cutting at x removes the separator just written, and the loop ends because x has
				// reached the new length.
				if (words>maxWords){
					s = s.substring(0,x);
				}
			}
		}
		while (s.length() > 0 && s.endsWith(sep)) s = s.substring(0, s.length()-sep.length());
		while (s.length() > 0 && ech.indexOf(s.charAt(s.length()-1)) < 0) s = s.substring(0, s.length()-1);
		
		if (s.length()<=0) return in;
		return s;
	}

}
