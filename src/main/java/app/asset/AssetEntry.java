/*
 * Builds one asset record from a colon-separated line of type, name, source, modification time and
 * optional flag, and registers sound and music names with the audio manager as it parses.
 */
package app.asset;

import app.board.AudioManager;

public class AssetEntry {
    public AssetType type;
    public String name;
    public String source;
    public long lastModified;
    public boolean optional;

    public AssetEntry(String item) {
        String[] fields = item.split(":");
        type = AssetType.valueOf(fields[0]);
        name = fields[1];
        // Registration runs before the later fields are parsed, so it happens even if parsing them
        // then fails.
        if (type == AssetType.Sound) {
            AudioManager.instance.addEffect(name);
        } else if (type == AssetType.Music) {
            AudioManager.instance.addMusic(name);
        }
        source = fields[2];
        lastModified = Long.parseLong(fields[3]);
        optional = Boolean.parseBoolean(fields[4]);
    }

    public enum AssetType {
        Texture,
        Sound,
        Music;
    }
}
