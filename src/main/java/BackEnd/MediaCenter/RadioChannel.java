package BackEnd.MediaCenter;

import FrontEnd.Browser.BrowserEntry;

/**
 * Class for containing Radio Channel information, name, url, number of times
 * listened to etc.
 */
public class RadioChannel {

	/** The channel Url of the radio channel */
	private String url;

	/** The name of the radio channel */
	private String name;

	/** The amount of times this channel has been played */
	private long usage;

	/** The total amount of time this channel has been playing in seconds */
	private long time;

	/**
	 * Constructor for the {@link RadioChannel} class, used to assign all the
	 * variables of the RadioChannel at once.
	 * 
	 * @param url   - the url of the channel
	 * @param name  - the name of the channel
	 * @param usage - the times that this channel has been listened to
	 * @param time  - the total amount of time listened to this channel
	 */
	public RadioChannel(String url, String name, long usage, long time) {
		this.url = url;
		this.name = name;
		this.usage = usage;
		this.time = time;
	}

	/**
	 * Constructor for the {@link RadioChannel} class, used to create a new channel
	 * from a {@link BrowserEntry}
	 * 
	 * @param b - the browser entry to use to create the new radio channel
	 */
	public RadioChannel(BrowserEntry b) {
		// A new channel starts with zero usage and zero listening time.
		this.url = b.getURL();
		this.name = b.getFilename();
		this.usage = 0;
		this.time = 0;
	}

	// Getters and setters of the RadioChannel Class

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public long getUsage() {
		return usage;
	}

	public void setUsage(long usage) {
		this.usage = usage;
	}

	/**
	 * Adds one play.
	 */
	public void use() {
		this.usage++;
	}

	/**
	 * Each call adds one second to the total listening time.
	 */
	public void time() {
		this.time++;
	}

	/**
	 * Only name and URL are carried over; usage and time are lost.
	 */
	public BrowserEntry getBrowserEntry() {
		return new BrowserEntry(BrowserEntry.ID_RADIO_FAVORITE, this.name, this.url);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Channels are identified by URL alone; name and counters are ignored.
	 */
	@Override
	public boolean equals(Object e) {
		if (!(e instanceof RadioChannel))
			return false;
		RadioChannel c = (RadioChannel) e;
		return c.getUrl().compareTo(this.url) == 0;
	}
}
