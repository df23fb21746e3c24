package Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JFrame;

/** the config tool as a user works it: one media folder added as a genre, then Save */
public class ConfigTool {

    @SuppressWarnings("unchecked")
    public static boolean saveGenre(String programpath, String name, String path) throws Exception {
        Config.main(new String[]{programpath});
        // Empties entries and adds just this genre, so only it is saved. Genre takes the path
        // first, then the name.
        Field entries = Config.class.getDeclaredField("entries");
        entries.setAccessible(true);
        ((ArrayList<Config.Genre>) entries.get(null)).clear();
        ((ArrayList<Config.Genre>) entries.get(null)).add(new Config.Genre(path, name));
        boolean saved = new Config.SaveListener().save();
        // Disposes the window main opened, so no frame outlives the call.
        Field frame = Config.class.getDeclaredField("frame");
        frame.setAccessible(true);
        ((JFrame) frame.get(null)).dispose();
        return saved;
    }
}
