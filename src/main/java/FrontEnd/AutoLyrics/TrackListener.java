/*
 * Receives new track or stream events, stops, and playback time and duration.
 */
package FrontEnd.AutoLyrics;

public interface TrackListener {
	public void newTrack(String track);	
	public void newStream(String track);
	public void stop();
	public void setTime(long value);
	public void setDuration(long value);
}
