/*
 * Opens an MP3 through mp3agic's Mp3File and keeps its length in seconds and bitrate for the
 * getters; any exception Mp3File throws leaves the constructor.
 */
package BackEnd.MediaCenter.MediaHeader;

import com.mpatric.mp3agic.Mp3File;

public class MP3Header {
    private long lengthInSeconds;
    private int bitrate;

    public MP3Header(String path) throws Exception {
        Mp3File mp3 = new Mp3File(path);
        lengthInSeconds = mp3.getLengthInSeconds();
        bitrate = mp3.getBitrate();
    }

    /**
     * @return the length in seconds
     */
    public long getLengthInSeconds() {
        return lengthInSeconds;
    }

    /**
     * @return the bitrate in kbps
     */
    public int getBitrate() {
        return bitrate;
    }

}
