// Stand-in for the MyID3 library's org.cmc.music.metadata.IMusicMetadata (MyID3 is not served by
// Maven Central): only what SMC calls. The tags are read by mp3agic, see MyID3.
package org.cmc.music.metadata;

public interface IMusicMetadata {
	public String getArtist();

	public String getSongTitle();

	public String getAlbum();

	public String getBand();

	public String getGenre();

	public String getYear();
}
