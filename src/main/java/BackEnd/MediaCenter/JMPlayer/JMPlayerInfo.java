/*
 * Holds a set of media properties as plain text, one private field per property, each with a
 * matching getter and setter. Every value is stored and returned as a String with no parsing,
 * conversion or checking, including ones that read as numbers such as width, height or bitrate, so
 * callers must convert and validate them. Fields start as null and stay null until their setter is
 * called. Setters can be called in any order or repeatedly, and the last call wins.
 */
package BackEnd.MediaCenter.JMPlayer;

public class JMPlayerInfo 
{
	/**
	 * Each field is independent and no setter touches another field, so a partly filled object is
	 * a valid state.
	 */
	private String length;
	private String audioId;
	private String filename;
	private String demuxer;
	private String audioFormat;
	private String audioBitrate;
	private String audioRate;
	private String audioNch;
	private String audioCodec;
	private String videoFormat;
	private String videoCodec;
	private String videoBitrate;
	private String videoWidth;
	private String videoHeight;
	private String videoFPS;

	/**
	 * Returns the stored text unchanged, or null if setLength was never called.
	 */
	public String getLength()
	{
		return length;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public String getAudioId()
	{
		return audioId;
	}

	public void setAudioId(String audioId)
	{
		this.audioId = audioId;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getDemuxer()
	{
		return demuxer;
	}

	public void setDemuxer(String demuxer)
	{
		this.demuxer = demuxer;
	}

	public String getAudioFormat()
	{
		return audioFormat;
	}

	public void setAudioFormat(String audioFormat)
	{
		this.audioFormat = audioFormat;
	}

	public String getAudioBitrate()
	{
		return audioBitrate;
	}

	public void setAudioBitrate(String audioBitrate)
	{
		this.audioBitrate = audioBitrate;
	}

	public String getAudioRate()
	{
		return audioRate;
	}

	public void setAudioRate(String audioRate)
	{
		this.audioRate = audioRate;
	}

	public String getAudioNch()
	{
		return audioNch;
	}

	public void setAudioNch(String audioNch)
	{
		this.audioNch = audioNch;
	}

	public String getAudioCodec()
	{
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec)
	{
		this.audioCodec = audioCodec;
	}

	public String getVideoFormat()
	{
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat)
	{
		this.videoFormat = videoFormat;
	}

	public String getVideoBitrate()
	{
		return videoBitrate;
	}

	public void setVideoBitrate(String videoBitrate)
	{
		this.videoBitrate = videoBitrate;
	}

	public String getVideoWidth()
	{
		return videoWidth;
	}

	public void setVideoWidth(String videoWidth)
	{
		this.videoWidth = videoWidth;
	}

	public String getVideoHeight()
	{
		return videoHeight;
	}

	public void setVideoHeight(String videoHeight)
	{
		this.videoHeight = videoHeight;
	}

	public String getVideoFPS()
	{
		return videoFPS;
	}

	public void setVideoFPS(String videoFPS)
	{
		this.videoFPS = videoFPS;
	}

	/**
	 * The video codec accessors come last but behave like every other pair here.
	 */
	public String getVideoCodec()
	{
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec)
	{
		this.videoCodec = videoCodec;
	}
}
