/*
 * Keeps an in-memory list of media names and playback positions, loaded from the shared tree
 * FrontEnd.Main.RESUME_POSITIONS and written back to it. stopMedia records or drops a position,
 * and startMedia looks one up. save backs up the old file, rebuilds the tree's children from the
 * list and writes it out. Entries are appended at the end and trimmed from the front, so the list
 * runs from least to most recently stopped, within the static size cap.
 */
package BackEnd.MediaCenter.MediaResumer;

import DataTree.ArrayTreeNode;

import FrontEnd.Main;

import java.util.ArrayList;

public class MediaResumer {

    private ArrayList<MediaResumePosition> positions = new ArrayList<MediaResumePosition>();
    /**
     * The cap is shared by every instance and applies to loading, to trimming in stopMedia and to
     * saving.
     */
    private static int size = 100;

    public MediaResumer() {
        ArrayTreeNode<String> root = FrontEnd.Main.RESUME_POSITIONS.getRoot();


        // Each root child is a name whose first child holds the position as text. An entry with no
        // child or a non-numeric value is skipped without notice.
        for (int x = 0; (x < root.getChildrenCount()) && (x < size); x++) {
            try {
                String name = root.getChild(x).getElement();
                long pos = Long.parseLong(root.getChild(x).getChild(0).getElement());
                positions.add(new MediaResumePosition(name, pos));
            } catch (Exception e) {
            }
        }
    }

    public void stopMedia(String name, long pos, long dur) {
        // Dont save resume positions to short for resuming or near to end
        if (pos < 20) {
            return;
        }
        // A position near the end is turned into 0. For example, with dur 1000 and pos 960, 40 is
        // not below 20 but is below 1000/20 = 50, so pos becomes 0.
        if ((dur - pos) < 20) {
            pos = 0;
        }
        if ((dur - pos) < dur / 20) {
            pos = 0;
        }
        MediaResumePosition mrs = new MediaResumePosition(name, pos);
        // Any entry equal to the new one by MediaResumePosition.equals is removed first. The new
        // one is then re-added at the end, or left out when pos is 0.
        int i = positions.indexOf(mrs);
        if (i >= 0) {
            positions.remove(i);
        }
        // no need to save a resume position of 0 since it means beginning anyway
        if (pos > 0) {
            positions.add(mrs);
        }

        // Only one entry is dropped, since each call adds at most one. The dropped entry is the
        // oldest at index 0.
        if (positions.size() > size) {
            positions.remove(0);
        }
    }

    public long startMedia(String name) {
        // Returns 0 when no entry matches, which means play from the beginning.
        if (!positions.contains(new MediaResumePosition(name, 0))) {
            return 0;
        }
        return positions.get(positions.indexOf(new MediaResumePosition(name, 0))).getPosition();
    }

    public void save() {
        try {
            java.io.File f = new java.io.File(FrontEnd.Main.programpath + "resumepostions.smc");
            // A file larger than 10 bytes is renamed to .old before the tree overwrites it. A
            // failure only prints a message, and saving still goes on.
            if (f.exists() && f.length() > 10) {
                f.renameTo(new java.io.File(FrontEnd.Main.programpath + "resumepostions.smc.old"));
            }
        } catch (Exception e) {
            System.out.println("Error creating resume positions backup");
        }

        ArrayTreeNode<String> root = FrontEnd.Main.RESUME_POSITIONS.getRoot();
        // Every old child is removed first, so the tree ends up holding exactly the list's
        // entries.
        while (root.getChildrenCount() > 0) {
            FrontEnd.Main.RESUME_POSITIONS.removeNode(root.getChild(0));
        }

        for (int x = 0; (x < positions.size()) && (x < size); x++) {
            if (positions.get(x).getPosition() > 0) {
                FrontEnd.Main.RESUME_POSITIONS.addNode(root, positions.get(x).getName());
                // setKey on "|name" sets the single child under that name's node to the position
                // text, creating it if needed.
                FrontEnd.Main.RESUME_POSITIONS.setKey("|" + positions.get(x).getName(), positions.get(x).getPosition() + "");
            }
        }
        FrontEnd.Main.RESUME_POSITIONS.save();
    }

    public int size() {
        return positions.size();
    }

    public static int getSize() {
        return size;
    }

    public static void setSize(int size) {
        MediaResumer.size = size;
    }
}
