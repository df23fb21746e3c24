/*
 * Pairs a media name with a resume position; entries are equal when their names match, whatever
 * their positions, so list lookups such as indexOf or remove match by name.
 */
package BackEnd.MediaCenter.MediaResumer;

public class MediaResumePosition {

    private String name;
    private long position;

    public MediaResumePosition(String name, long position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public long getPosition() {
        return position;
    }

    /**
     * positions are equal by name
     */
    public boolean equals(Object o) {
        return (o instanceof MediaResumePosition) && ((MediaResumePosition) o).name.equals(name);
    }
}
