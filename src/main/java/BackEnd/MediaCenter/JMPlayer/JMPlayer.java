/*
 * Runs an external mplayer process in slave mode and turns its console output into player state
 * for a JMPlayerListener. load starts mplayer idle, with its stdin as the command channel and its
 * stdout read line by line by an MPlayerReader thread, which updates the shared mode, time,
 * duration and title fields and calls the listener. The public methods write one-line slave
 * commands, most of them only once mode has reached MODE_PLAYING. A TimeThread asks for the time
 * and length every second, and the answers come back through the reader. getFileInfo is separate:
 * it runs a short identify-only mplayer and parses its ID_ lines into a JMPlayerInfo.
 */
package BackEnd.MediaCenter.JMPlayer;

import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.MediaCenter.TimeConverter;

import FrontEnd.Main;

import RalneVan.JYouTube.YouTubeClip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class JMPlayer 
{
	private PrintStream mplayerIn;
	private BufferedReader mplayerOut;
	private JMPlayerListener ml;
	private String mplayerPath;
	private Process mplayer;
	private MPlayerReader mpr;
	private MediaFile file;
	private YouTubeClip clip;
	private RadioChannel channel;
	/**
	 * Holds one of the MODE_ constants. Both the caller's thread and the reader thread write it,
	 * and the listener hears every change through setMode.
	 */
	private int mode;
	private int media;
	/**
	 * Tracked only on this side: pause() flips it without any answer from mplayer. While it is
	 * true the query methods send nothing, so time and duration stay frozen.
	 */
	private boolean pause;
	/**
	 * Playback position in whole seconds, rounded from the last ANS_TIME_POSITION answer.
	 */
	private long time;
	/**
	 * Set to -1 before each load, so the first ANS_LENGTH answer (clamped to 0 or more) always
	 * differs from it and is reported.
	 */
	private long duration;
	private String title;
	private String channelName;
	/**
	 * The reader joins channelName and songTitle into title as "channel - song", or the channel
	 * alone while the song is empty.
	 */
	private String songTitle;
	private boolean debug;
	
	/**
	 * The order matters: checks such as mode < MODE_PLAYING read as "not yet playing", so PLAYING
	 * must stay the highest value.
	 */
	public static final int MODE_NOT_LOADED = -1;
	public static final int MODE_IDLE = 0;
	public static final int MODE_STOPPED = 1;
	public static final int MODE_LOADING = 2;
	public static final int MODE_CONNECTING = 3;
	public static final int MODE_BUFFERING = 4;
	public static final int MODE_PLAYING = 5;
	
	public static final int MEDIA_NONE = -1;
	public static final int MEDIA_AUDIO = 0;
	public static final int MEDIA_VIDEO = 1;
	public static final int MEDIA_CLIP = 2;
	public static final int MEDIA_RADIO = 3;
	
	/**
	 * The TimeThread started here loops with no exit condition, so it polls for as long as the
	 * program runs.
	 */
	public JMPlayer(JMPlayerListener ml, String mplayerpath)
	{
		this.ml= ml;
		mplayerPath = mplayerpath;
		pause = false;
		debug = Main.isDebug();
		duration = -1;
		load();
		Thread t = new Thread(new TimeThread());
		t.start();
	}
	
	/**
	 * With -idle and -slave, mplayer stays running with nothing loaded and waits for commands on
	 * stdin. If the launch fails, mode stays MODE_NOT_LOADED, so the next play call tries load
	 * again.
	 */
	private void load()
	{
		try
		{
			mode = MODE_NOT_LOADED;
			media = MEDIA_NONE;
			// stopReader only sets a flag, so the old reader quits after its next line or at the
			// end of the old stream.
			if (mpr != null)
				mpr.stopReader();
			String[] ex = {mplayerPath, "-quiet", "-idle", "-slave", "-fs"};
			// stderr is discarded, so only stdout messages reach MPlayerReader.
			mplayer = new ProcessBuilder(ex).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			mplayerIn = new PrintStream(mplayer.getOutputStream());
			mpr = new MPlayerReader(mplayer.getInputStream());
			mpr.start();
			mode = MODE_IDLE;
		}
		catch(Exception e)
		{
			mode = MODE_NOT_LOADED;
		}
	}
	
	// slave commands end at a line break, so line breaks in arguments must not reach mplayer
	private static String singleLine(String s)
	{
		if (s == null)
			return null;
		return s.replace('\r', ' ').replace('\n', ' ');
	}
	
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}
	
	/**
	 * Sends pause and then quit to the current process, then starts a fresh idle one through load.
	 * Stopping therefore always means restarting mplayer, and the pause flag starts over as false.
	 */
	public void stop()
	{
		if (mode == MODE_IDLE)
			return;
		mplayerIn.print("pause");
		mplayerIn.print("\n");
		mplayerIn.flush();
		mplayerIn.print("quit");
		mplayerIn.print("\n");
		mplayerIn.flush();
		mplayer = null;
		load();
		pause = false;
		mode = MODE_IDLE;
		ml.setMode(mode);
	}
	
	/**
	 * Pausing twice resumes, because mplayer's pause command toggles as well. This holds only
	 * while the local flag stays in step with the process.
	 */
	public void pause()
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		pause = !pause;
		mplayerIn.print("pause");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	/**
	 * Only the command stream is dropped here. A later play sees MODE_NOT_LOADED and starts a new
	 * process through load.
	 */
	public void close()
	{
		if (mplayer == null)
			return;
		if (mplayerIn == null)
			return;
		mplayerIn.print("quit");
		mplayerIn.print("\n");
		mplayerIn.flush();
		mplayerIn = null;
		mode = MODE_NOT_LOADED;
		media = MEDIA_NONE;
		ml.setMode(mode);
	}
	
	/**
	 * Only audio and video files are played. Any other type returns before the process is touched,
	 * although file has already been replaced.
	 */
	public void play(MediaFile f)
	{
		file = f;
		if (f.getFileType() == MediaFile.MEDIAFILE_AUDIO)
			media = MEDIA_AUDIO;
		else
		if (f.getFileType() == MediaFile.MEDIAFILE_VIDEO)
			media = MEDIA_VIDEO;
		else
			return;
		f.obtainInfo();
		title = f.getListName();
		if (mode == MODE_NOT_LOADED)
			load();
		if (mplayerIn == null)
			return;
		duration = -1;
		// The path goes in double quotes so that spaces survive. singleLine keeps the command on
		// one line.
		mplayerIn.print("load \"" + singleLine(f.getFullName()) + "\"");
		mplayerIn.print("\n");
		mplayerIn.flush();
		// Stays LOADING until the reader sees the start-of-playback message, so the mode-gated
		// methods do nothing before then.
		mode = MODE_LOADING;
		ml.setMode(mode);
	}
	
	public void play(RadioChannel c)
	{
		channel = c;
		media = MEDIA_RADIO;
		if (mode == MODE_NOT_LOADED)
			load();
		if (mplayerIn == null)
			return;
		duration = -1;
		// The title stays empty until the stream reports a "Name" or "ICY Info" line.
		title = "";
		channelName = c.getName();
		// The stream URL is loaded the same way as a file path.
		mplayerIn.print("load \"" + singleLine(c.getUrl()) + "\"");
		mplayerIn.print("\n");
		mplayerIn.flush();
		mode = MODE_LOADING;
		ml.setMode(mode);
	}
	
	public void play(YouTubeClip c)
	{
		clip = c;
		media = MEDIA_CLIP;
		title = c.getName();
		if (mode == MODE_NOT_LOADED)
			load();
		if (mplayerIn == null)
			return;
		duration = -1;
		mplayerIn.print("load \"" + singleLine(c.getStreamUrl()) + "\"");
		mplayerIn.print("\n");
		mplayerIn.flush();
		mode = MODE_LOADING;
		ml.setMode(mode);
	}

	public MediaFile getFile()
	{
		return file;
	}
	
	public int getMedia()
	{
		return media;
	}
	
	public String getPlayingTitleName()
	{
		return title;
	}
	
	public long getTimePosition()
	{
		return time;
	}
	
	public long getDuration()
	{
		return duration;
	}
	
	public void setTimePosition(long position)
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		// pausing_keep keeps a paused player paused after the jump. The position is in seconds.
		mplayerIn.print("pausing_keep set_property time_pos " + position);
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	/**
	 * The step grows with the length: under 15 minutes it is 15 s, under 30 minutes 30 s, under an
	 * hour 60 s, otherwise 120 s. For example, with d = 1200 the step is 30, so from 1180 the
	 * target 1210 is clamped to 1200. An unknown length of -1 takes the first branch, and d > 0
	 * skips the clamp.
	 */
	public void seekForward()
	{
		long d = getDuration();
		if (d < 15 * 60)
		{
			long newpos = Math.round(getTimePosition() + 15);
			if (newpos > d && d > 0)
				newpos = d;
			setTimePosition(newpos);
		}
		else
			if (d < 30 * 60)
			{
				long newpos = Math.round(getTimePosition() + 30);
				if (newpos > d && d > 0)
					newpos = d;
				setTimePosition(newpos);
			}
			else
				if (d < 60 * 60)
				{
					long newpos = Math.round(getTimePosition() + 60);
					if (newpos > d && d > 0)
						newpos = d;
					setTimePosition(newpos);
				}
				else
				{
					long newpos = Math.round(getTimePosition() + 120);
					if (newpos > d)
						newpos = d;
					setTimePosition(newpos);
				}
	}
	
	/**
	 * Uses the same length-based steps as seekForward, clamped at 0. For example, with d = 600 and
	 * time 10, the target is -5, which becomes 0.
	 */
	public void seekBackward()
	{
		long d = getDuration();
		if (d < 15 * 60)
		{
			long newpos = Math.round(getTimePosition() - 15);
			if (newpos < 0)
				newpos = 0;
			setTimePosition(newpos);
		}
		else
		if (d < 30 * 60)
		{
			long newpos = Math.round(getTimePosition() - 30);
			if (newpos < 0)
				newpos = 0;
			setTimePosition(newpos);
		}
		else
			if (d < 60 * 60)
			{
				long newpos = Math.round(getTimePosition() - 60);
				if (newpos < 0)
					newpos = 0;
				setTimePosition(newpos);
			}
			else
			{
				long newpos = Math.round(getTimePosition() - 120);
				if (newpos < 0)
					newpos = 0;
				setTimePosition(newpos);
			}
	}
	
	/**
	 * The answer comes back later as an ANS_TIME_POSITION line read by MPlayerReader, not as a
	 * return value.
	 */
	public void queryTime()
	{
		if (mplayer == null || mode < MODE_PLAYING || pause)
			return;
		mplayerIn.print("get_time_pos");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	public void queryPercent()
	{
		if (mplayer == null || mode < MODE_PLAYING || pause)
			return;
		mplayerIn.print("get_percent_pos");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	/**
	 * Answered as ANS_LENGTH, which updates duration and possibly the MediaFile's stored length.
	 */
	public void queryDuration()
	{
		if (mplayer == null || mode < MODE_PLAYING || pause)
			return;
		mplayerIn.print("get_time_length");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	/**
	 * Only clips and videos have a window for the on-screen text, so audio and radio are skipped.
	 * The duration parameter is passed straight to osd_show_text.
	 */
	public void showOSDText(String s, int duration)
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		if (media != MEDIA_CLIP && media != MEDIA_VIDEO)
			return;
		mplayerIn.print("pausing_keep osd_show_text " + singleLine(s) + " " + duration);
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	public void gotoStart()
	{
		setTimePosition(0);
	}
	
	public void switchAudio()
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		if (media != MEDIA_VIDEO)
			return;
		mplayerIn.print("pausing_keep switch_audio -1");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	public void switchSubs()
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		if (media != MEDIA_VIDEO)
			return;
		mplayerIn.print("pausing_keep sub_step 1");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	public void switchSubVisible()
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		if (media != MEDIA_VIDEO)
			return;
		mplayerIn.print("pausing_keep sub_visibility");
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	public void showOSDTime(int duration)
	{
		if (mplayer == null || mode < MODE_PLAYING)
			return;
		if (media != MEDIA_CLIP && media != MEDIA_VIDEO)
			return;
		// this.duration is needed because the parameter hides the field. The text shows the
		// position over the total length.
		String s = TimeConverter.time2String(time) + "/" + TimeConverter.time2String(this.duration);
		mplayerIn.print("pausing_keep osd_show_text " + s + " " + duration);
		mplayerIn.print("\n");
		mplayerIn.flush();
	}
	
	/**
	 * These three tests group the media kinds differently: files are audio or video, streams are
	 * clips or radio, and video is clips or local video.
	 */
	public boolean isFilePlaying()
	{
		return mode == MODE_PLAYING && (media == MEDIA_VIDEO || media == MEDIA_AUDIO);
	}
	
	public boolean isStreamPlaying()
	{
		return mode == MODE_PLAYING && (media == MEDIA_CLIP || media == MEDIA_RADIO);
	}
	
	public boolean isVideoPlaying()
	{
		return mode == MODE_PLAYING && (media == MEDIA_CLIP || media == MEDIA_VIDEO);
	}
	
	/**
	 * The mplayer path is read from the settings database here, not taken from an instance.
	 * Decoding and output are turned off, so -identify only prints ID_ lines. stdout and stderr
	 * are each parsed by their own thread into the same info object. The loop waits only for the
	 * stdout reader; the stderr reader then gets 100 ms more. Failures are printed, and the info
	 * is returned however far it got.
	 */
	public static JMPlayerInfo getFileInfo(String file)
	{
		JMPlayerInfo out = new JMPlayerInfo();
		try
		{
			String mplayerPath = Main.DATABASE.getKey("|settings|mplayerpath");
			String ex[] = { mplayerPath, "-really-quiet", "-frames", "0", "-vc", "null", "-nosound", "-vo", "null", "-identify" , file};
			Process p = Runtime.getRuntime().exec(ex);
			InfoReader t = new InfoReader(p.getInputStream(), out);
			InfoReader t2 = new InfoReader(p.getErrorStream(), out);
			t.start();
			t2.start();
			while(!(t.isDone()))
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
				}
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}
	
	public static void main(String[] args)
	{
		// A listener that only prints each callback, for running the player by hand.
		class ML implements JMPlayerListener
		{
			public void setTitle(String t)
			{
				System.out.println("settitle " + t);
			}
			
			public void setTime(long t)
			{
				System.out.println("settime " + t);
			}
			
			public void setPercent(int t)
			{
				System.out.println("setpercent " + t);
			}
			
			public void setDuration(long t)
			{
				System.out.println("setduration " + t);
			}
			
			public void setMode(int mode)
			{
				System.out.println("setmode " + mode);
			}
			
			public void stopped(int x)
			{
				System.out.println("stopped " + x);
			}
			
			public void fileUpdate()
			{
				System.out.println("fileupdate ");
			}
			
			public void setSongName(String t)
			{
			}
		};	
		JMPlayer mp = new JMPlayer(new ML(), "/usr/bin/mplayer");
		try
		{
			mp.play(new MediaFile("/media/hd2/homer.avi"));
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Each line is checked against the ID_ prefixes in turn, and the first match hands the text
	 * after the prefix to the matching setter. Lines that match none are ignored. done becomes
	 * true only when the stream ends without an exception.
	 */
	static class InfoReader extends Thread 
	{ 
		private InputStream in; 
		private JMPlayerInfo info; 
		private boolean done;
		
		public InfoReader(InputStream in, JMPlayerInfo info) 
		{ 
			this.in = in; 
			this.info = info; 
			done = false;
		} 
		
		public void run() 
		{
			try
			{
				done = false;
				BufferedReader  reader = new BufferedReader(new InputStreamReader(in)); 
				String line;
				while ((line = reader.readLine()) != null) 
				{ 
					if (line.startsWith(ID_LENGTH))
					{
						info.setLength(line.substring(ID_LENGTH.length()));
					}
					else
						if (line.startsWith(ID_AUDIO_ID))
						{
							info.setAudioId(line.substring(ID_AUDIO_ID.length()));
						}
						else
							if (line.startsWith(ID_FILENAME))
							{
								info.setFilename(line.substring(ID_FILENAME.length()));
							}
							else
								if (line.startsWith(ID_DEMUXER))
								{
									info.setDemuxer(line.substring(ID_DEMUXER.length()));
								}
								else
									if (line.startsWith(ID_AUDIO_FORMAT))
									{
										info.setAudioFormat(line.substring(ID_AUDIO_FORMAT.length()));
									}
									else
										if (line.startsWith(ID_AUDIO_BITRATE))
										{
											info.setAudioBitrate(line.substring(ID_AUDIO_BITRATE.length()));
										}
										else
											if (line.startsWith(ID_AUDIO_RATE))
											{
												info.setAudioRate(line.substring(ID_AUDIO_RATE.length()));
											}
											else
												if (line.startsWith(ID_AUDIO_NCH))
												{
													info.setAudioNch(line.substring(ID_AUDIO_NCH.length()));
												}
												else
													if (line.startsWith(ID_AUDIO_CODEC))
													{
														info.setAudioCodec(line.substring(ID_AUDIO_CODEC.length()));
													}
													else
														if (line.startsWith(ID_VIDEO_CODEC))
														{
															info.setVideoCodec(line.substring(ID_VIDEO_CODEC.length()));
														}
														else
															if (line.startsWith(ID_VIDEO_FORMAT))
															{
																info.setVideoFormat(line.substring(ID_VIDEO_FORMAT.length()));
															}
															else
																if (line.startsWith(ID_VIDEO_FPS))
																{
																	info.setVideoFPS(line.substring(ID_VIDEO_FPS.length()));
																}
																else
																	if (line.startsWith(ID_VIDEO_BITRATE))
																	{
																		info.setVideoBitrate(line.substring(ID_VIDEO_BITRATE.length()));
																	}
																	else
																		if (line.startsWith(ID_VIDEO_WIDTH))
																		{
																			info.setVideoWidth(line.substring(ID_VIDEO_WIDTH.length()));
																		}
																		else
																			if (line.startsWith(ID_VIDEO_HEIGHT))
																			{
																				info.setVideoHeight(line.substring(ID_VIDEO_HEIGHT.length()));
																			}
				} 
				done = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public boolean isDone()
		{
			return done;
		}
	}
	
	/**
	 * This is an inner class, so it reads and writes JMPlayer's fields directly, and every
	 * listener callback it makes runs on its own thread. The stop flag is checked once per line.
	 */
	class MPlayerReader extends Thread
	{
		private InputStream in;
		private boolean stop;
		
		public MPlayerReader(InputStream in)
		{
			this.in = in;
			stop = false;
		}
		
		public void stopReader()
		{
			stop = true;
		}
		
		@Override
		public void run()
		{
			try
			{
				BufferedReader  reader = new BufferedReader(new InputStreamReader(in)); 
				String line = reader.readLine();
				// mplayer ends a seek's "Position:" message with an empty line too
				String last = "";
				while (line != null && !stop) 
				{ 
					// Both the English and the German forms of mplayer's messages are accepted
					// here and in the branches below.
					if (line.compareToIgnoreCase("Starting playback...") == 0 || line.compareToIgnoreCase("Starte Wiedergabe...") == 0)
					{
						mode = MODE_PLAYING;
						ml.setMode(mode);
						// The radio channel is told about the use only once playback has really
						// started, not when it is loaded.
						if (mode == MODE_PLAYING && media == MEDIA_RADIO)
							channel.use();
						if (media == MEDIA_VIDEO || media == MEDIA_CLIP)
						{
							// Keeps the video window above other windows.
							mplayerIn.print("vo_ontop 1");
							mplayerIn.print("\n");
							mplayerIn.flush();
						}
						// Asks at once for length and position rather than waiting for the next
						// TimeThread tick.
						queryDuration();
						queryTime();
					}
					else
						if (line.startsWith("Cache fill") || line.startsWith("F\u00fclle Zwischenpuffer"))
						{
							mode = MODE_BUFFERING;
							ml.setMode(mode);
						}
						else
							if (line.startsWith("Connecting") || line.startsWith("Verbinde"))
							{
								mode = MODE_CONNECTING;
								ml.setMode(mode);
							}
							else
								if (line.startsWith("Name   : "))
								{
									// 9 is the length of "Name   : ", so the rest of the line is
									// the station name.
									channelName = line.substring(9);
									title = channelName;
									if (songTitle != null && !songTitle.isEmpty())
									{
										title += " - " + songTitle;
									}
									ml.setTitle(title);
								}
								else
									if (line.startsWith("ICY Info: StreamTitle='"))
									{
										// 23 is the length of "ICY Info: StreamTitle='". The song
										// title is the text up to the next single quote.
										String s = line.substring(23);
										int i = s.indexOf('\'');
										songTitle = s.substring(0, i);
										ml.setSongName(songTitle);
										title = channelName;
										if (songTitle != null && !songTitle.isEmpty())
										{
											title += " - " + songTitle;
										}
										ml.setTitle(title);
									}
									else
										if (line.startsWith("Cannot sync") || line.startsWith("Win32"))
										{
											mode = MODE_STOPPED;
											ml.setMode(mode);
											ml.stopped(media);
										}
										else
											if (line.startsWith("ANS_TIME_POSITION="))
											{
												try
												{
													// 18 is the length of "ANS_TIME_POSITION=". A value
													// that won't parse is ignored, and time keeps its
													// last value.
													time = Math.round(Double.parseDouble(line.substring(18)));
													ml.setTime(time);
												}
												catch(Exception e)
												{
												}
											}
											else
												if (line.startsWith("ANS_LENGTH="))
												{
													try
													{
														// 11 is the length of "ANS_LENGTH=". For example,
														// 5400.4 becomes 5400, which differs from the reset
														// value -1 and is reported. Later answers of 5400
														// change nothing.
														long d = Math.round(Double.parseDouble(line.substring(11)));
														if (d < 0)
															d = 0;
														if (duration != d)
														{
															duration = d;
															ml.setDuration(duration);
															// For local files, the length is also written into
															// the MediaFile, and fileUpdate fires only when it
															// differs from the stored value.
															if (media == MEDIA_AUDIO || media == MEDIA_VIDEO)
															{
																if (file.getDuration() != d)
																{
																	file.setDuration(d);
																	ml.fileUpdate();
																}
															}
														}
													}
													catch(Exception e)
													{
													}
												}
												else
													if (line.startsWith("ANS_PERCENT_POSITION="))
													{
														try
														{
															// 21 is the length of "ANS_PERCENT_POSITION=". The
															// percentage goes straight to the listener and is
															// not stored.
															ml.setPercent((int)Math.round(Double.parseDouble(line.substring(21))));
														}
														catch(Exception e)
														{
														}
													}
													else
														if (line.startsWith("Exit"))
														{
															// mplayer prints this as it exits, so the process
															// has to be loaded again before the next command.
															mode = MODE_NOT_LOADED;
															ml.setMode(mode);
														}
														else
															if (line.isEmpty() && !(mode == MODE_PLAYING && media == MEDIA_RADIO) && !last.contains("Position: "))
															{
																mode = MODE_STOPPED;
																ml.setMode(mode);
																ml.stopped(media);
															}
					// With debug on, every raw mplayer line is echoed whatever branch it took.
					if (debug)
					{
						System.out.println(line);
					}
					// The previous line is kept only for the empty-line check above.
					last = line;
					line = reader.readLine();
				}
			}
			catch(IOException ioe)
			{
			}
		}
	}
	
	/**
	 * Ticks about once a second. The query methods themselves send nothing unless playback is
	 * running and not paused.
	 */
	class TimeThread implements Runnable
	{
		public void run()
		{
			// Counts polled seconds of radio playback. It is not reset when the radio stops, so
			// counting resumes from there next time.
			int time = 0;
			while(true)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
				}
				queryTime();
				queryDuration();
				// notify the radio channel once a minute while it is playing
				if (mode == MODE_PLAYING && media == MEDIA_RADIO)
				{
					time++;
					if (time >= 60)
					{
						// Reached after every 60 polled seconds of radio playback.
						channel.time();
						time = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Prefixes of mplayer -identify output lines. InfoReader passes the text after each prefix,
	 * unparsed, to the JMPlayerInfo setter of the same name.
	 */
	private static final String ID_LENGTH = "ID_LENGTH=";
	private static final String ID_AUDIO_ID = "ID_AUDIO_ID=";
	private static final String ID_FILENAME = "ID_FILENAME=";
	private static final String ID_DEMUXER = "ID_DEMUXER=";
	private static final String ID_AUDIO_FORMAT = "ID_AUDIO_FORMAT=";
	private static final String ID_AUDIO_BITRATE = "ID_AUDIO_BITRATE=";
	private static final String ID_AUDIO_RATE = "ID_AUDIO_RATE=";
	private static final String ID_AUDIO_NCH = "ID_AUDIO_NCH=";
	private static final String ID_AUDIO_CODEC = "ID_AUDIO_CODEC=";
	private static final String ID_VIDEO_FORMAT = "ID_VIDEO_FORMAT=";
	private static final String ID_VIDEO_BITRATE = "ID_VIDEO_BITRATE=";
	private static final String ID_VIDEO_WIDTH = "ID_VIDEO_WIDTH=";
	private static final String ID_VIDEO_HEIGHT = "ID_VIDEO_HEIGHT=";
	private static final String ID_VIDEO_FPS = "ID_VIDEO_FPS=";
	private static final String ID_VIDEO_CODEC = "ID_VIDEO_CODEC=";
}
