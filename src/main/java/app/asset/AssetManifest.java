/*
 * Reads the manifest from internal files at construction and sorts its entries into three lists by
 * section name: pre-load, main and late assets. Each entry becomes an AssetEntry, which also
 * registers audio names, so constructing the manifest has that side effect.
 */
package app.asset;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AssetManifest {
    public String manifestFile = "data.txt";
    public List<AssetEntry> assets;
    public List<AssetEntry> preAssets;
    public List<AssetEntry> lateAssets;

    public AssetManifest() {
        assets = new ArrayList<AssetEntry>();
        preAssets = new ArrayList<AssetEntry>();
        lateAssets = new ArrayList<AssetEntry>();
        initLists();
        load();
    }

    public final void parseAssetList(String dataStr, List<AssetEntry> list) {
        // Split drops empty pieces after the last separator, but an empty piece in the middle
        // reaches AssetEntry and throws.
        String[] entries = dataStr.split("#0");
        for (String item : entries) {
            AssetEntry entry = new AssetEntry(item);
            list.add(entry);
        }
    }

    public final void load() {
        String data = Gdx.files.internal(manifestFile).readString();
        parse(data);
    }

    // Sections are separated by "#2", a section name from its entries by "#1", entries by "#0".
    public final void parse(String data) {
        String[] parts = data.split("#2");
        for (String section : parts) {
            // A section without "#1" throws on sectionParts[1]; the limit of 2 keeps any later "#1"
            // inside the entries.
            String[] sectionParts = section.split("#1", 2);
            // Sections with other names are skipped, and a repeated section adds to the same list.
            if (sectionParts[0].equals("assetsPre") && sectionParts[1].length() > 0) {
                parseAssetList(sectionParts[1], preAssets);
            }
            if (sectionParts[0].equals("assets") && sectionParts[1].length() > 0) {
                parseAssetList(sectionParts[1], assets);
            }
            if (sectionParts[0].equals("assetsLate") && sectionParts[1].length() > 0) {
                parseAssetList(sectionParts[1], lateAssets);
            }
        }
    }

    public final void initLists() {
    }
}
