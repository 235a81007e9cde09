package app.asset;

import app.board.AudioManager;

/**
 * An entry is "type:name:source:lastModified:optional", split on ":"; fewer fields throw.
 */
public class AssetEntry {
    public AssetType type;
    public String name;
    public String source;
    public long lastModified;
    public boolean optional;

    public AssetEntry(String item) {
        String[] lines = item.split(":");
        // valueOf throws for any type outside the enum.
        type = AssetType.valueOf(lines[0]);
        name = lines[1];
        if (type.toString().equals("Sound")) {
            // Registers audio as a side effect, so AudioManager must exist before parsing.
            AudioManager.instance.addEffect(name);
        } else if (type.toString().equals("Music")) {
            AudioManager.instance.addMusic(name);
        }
        source = lines[2];
        lastModified = Long.parseLong(lines[3]);
        optional = Boolean.parseBoolean(lines[4]);
    }

    public static enum AssetType {
        Texture,
        Sound,
        Music;
    }
}
