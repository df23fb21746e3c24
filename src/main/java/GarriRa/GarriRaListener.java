/*
 * Declares the operations a radio and media player front end can invoke: playback, volume, channel
 * and playlist selection, plus one method per remote-control key. Getters expose the playlist
 * files, radio channels, displayed list strings and the selected entry index.
 */
package GarriRa;

import BackEnd.MediaCenter.RadioChannel;

import java.io.File;

public interface GarriRaListener {
	public void play();
	public void stop();
	public void next();
	public void prev();
	public void restartSMC();
	public void playChannel(int name);
	public void loadPlaylist(int i);
	public void volumeUp();
	public void volumeDown();
	public void mute();
	public File[] getPl();
	public RadioChannel[] getChannels();
	public String[] getList();
	public int getSelectedEntry();
	/**
	 * Key-press methods take raw remote input; what each key does is left to the implementation,
	 * possibly depending on isBrowserViewing.
	 */
	public void pressNumber(int num);
	public void pressLeft();
	public void pressRight();
	public void pressUp();
	public void pressDown();
	public void pressAction();
	public void pressPl();
	public void pressOptions();
	public void pressPgUp();
	public void pressPgDown();
	public void pressSeekForward();
	public void pressSeekBackward();
	// is Remote viewing a file browser
	public boolean isBrowserViewing();
	public void pressQueue();
	public void pressAdd();
}
