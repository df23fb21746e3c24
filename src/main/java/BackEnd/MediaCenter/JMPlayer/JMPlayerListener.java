/*
 * Callbacks an implementer receives for song name, title, time, percent, duration, mode, stop and
 * file-update events.
 */
package BackEnd.MediaCenter.JMPlayer;

public interface JMPlayerListener 
{
	public void setSongName(String songName);
	public void setTitle(String title);
	public void setTime(long time);
	public void setPercent(int percent);
	public void setDuration(long duration);
	public void setMode(int mode);
	public void stopped(int media);
	public void fileUpdate();
}
