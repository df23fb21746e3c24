// Stand-in for the MyID3 library's org.cmc.music.myid3.MyID3 (MyID3 is not served by Maven Central):
// read(File) hands the work on to mp3agic and gives the file's tags, or null when it has none.
package org.cmc.music.myid3;

import java.io.File;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

public class MyID3 {

	public MusicMetadataSet read(File f) throws Exception {
		Mp3File mp3 = new Mp3File(f.getPath());
		if (!mp3.hasId3v1Tag() && !mp3.hasId3v2Tag())
			return null;
		MusicMetadataSet set = new MusicMetadataSet();
		if (mp3.hasId3v1Tag())
			set.id3v1Clean = new Tag(mp3.getId3v1Tag());
		if (mp3.hasId3v2Tag())
			set.id3v2Clean = new Tag(mp3.getId3v2Tag());
		return set;
	}

	/** ID3v2 extends ID3v1 in mp3agic, so one class serves both */
	static class Tag implements IMusicMetadata {
		private ID3v1 tag;

		Tag(ID3v1 tag) {
			this.tag = tag;
		}

		public String getArtist() {
			return tag.getArtist();
		}

		public String getSongTitle() {
			return tag.getTitle();
		}

		public String getAlbum() {
			return tag.getAlbum();
		}

		public String getBand() {
			return (tag instanceof ID3v2) ? ((ID3v2) tag).getAlbumArtist() : null;
		}

		public String getGenre() {
			return tag.getGenreDescription();
		}

		public String getYear() {
			return tag.getYear();
		}
	}
}
