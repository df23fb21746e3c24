// Stand-in for the MyID3 library's org.cmc.music.metadata.MusicMetadataSet (MyID3 is not served by
// Maven Central): the ID3v1 and ID3v2 tags of one file, null where the file has none.
package org.cmc.music.metadata;

public class MusicMetadataSet {
	public IMusicMetadata id3v1Clean;
	public IMusicMetadata id3v2Clean;
}
