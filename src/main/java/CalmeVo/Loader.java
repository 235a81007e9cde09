/*
 * Loads and indexes the game's assets through a libGDX AssetManager and exposes them through
 * static lookups on the last-built instance. The constructor registers the codec loaders, queues
 * the manifest's late assets, then runs the startup load. That load builds the fonts, waits on the
 * pre-assets, opens the data and Spine atlases, and seeds the particle map with its "loading"
 * entry. loadGameAssets must come after construction, because it fills the particle map created
 * during startup and then waits on the main asset list. Each entry is registered by name before it
 * is queued, so a duplicate name is logged and skipped.
 */
package CalmeVo;

import app.asset.AssetEntry;
import app.asset.AssetManifest;
import app.core.GameGlobals;
import app.texture.ZenTextureCodec;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A static instance is kept so that getTextureRegion, getMusic and getParticleAtlas can be called
 * without a reference.
 */
public class Loader {
    // Load screen resources
    public static Loader instance;
    public AssetManifest assetList;
    public AssetManager assetManager;


    public BitmapFont fontMain;
    public BitmapFont fontSportBall;
    public BitmapFont fontNunito;
    // Atlas data


    public TextureAtlas dataAtlas;
    /**
     * Keyed by the names in spineNames; filled in loadStartupAssets once every Spine atlas has
     * finished loading.
     */
    public HashMap<String, TextureAtlas> spineAtlases = new HashMap();
    public String[] spineNames = { "animation_fire", "chinese_unicorn", "figure"};

    // Assets library

    public Map<String, AssetEntry> textureAssets;
    /**
     * Created empty here and not written anywhere in this class.
     */
    public Map<String, AssetEntry> assetsExtra;
    /**
     * Holds both Sound and Music entries, so a sound and a music entry cannot share a name.
     */
    public Map<String, AssetEntry> soundAssets;
    /**
     * Only filled on WebGL, where late assets are held back instead of loaded; these entries are
     * neither registered in the type maps nor queued.
     */
    public Map<String, AssetEntry> deferredAssets;
    /**
     * Stays null until loadStartupAssets creates it, and the map maps particle keys to file
     * handles that are not read here.
     */
    public Map<String, FileHandle> particleAtlases;
    public FileHandle particleDir;

    /**
     * Steps run in a fixed order: the loaders are registered before anything is queued, and the
     * late assets queued here are finished by the blocking finishLoading inside loadStartupAssets.
     */
    public Loader() {
        instance = this;
        textureAssets = new HashMap();
        assetsExtra = new HashMap();
        soundAssets = new HashMap();
        deferredAssets = new HashMap();
        assetManager = new AssetManager();
        assetList = new AssetManifest();
        // Called before any load is queued, so whatever it adds to the manager applies to every
        // asset queued below.
        ZenTextureCodec.registerLoaders(assetManager);
        queueDeferredAssets();
        loadStartupAssets();
    }



    public static FileHandle getParticleAtlas(String name) {
        return instance.particleAtlases.get(name);
    }

    /**
     * Looks up the entry by its logical name and strips the source from its first dot, so
     * "ui/button.png" becomes "ui/button". When the data atlas is loaded, that stripped name is
     * looked up as an atlas region; otherwise the full source path is fetched as a standalone
     * Texture.
     */
    public static TextureRegion getTextureRegion(String filename) {
        AssetEntry asset = instance.textureAssets.get(filename);
        String name = asset.source.split("\\.")[0];
        return instance.dataAtlas != null ? instance.dataAtlas.findRegion(name) : new TextureRegion(instance.assetManager.get(asset.source, Texture.class));
    }

    /**
     * Sounds are also loaded as Music, so this returns either kind by its source path once loading
     * has finished.
     */
    public static Music getMusic(String path) {
        return instance.assetManager.get(path, Music.class);
    }





    // Các phần xử lý chính

    public final boolean registerAsset(AssetEntry asset, Map<String, AssetEntry> assets) {
        // On a name clash the first entry is kept and this one is not loaded; the log shows both
        // source paths.
        if (assets.containsKey(asset.name)) {
            GameGlobals.log("Erro trung ten: " + asset.source + "// " + assets.get(asset.name).source);
            return false;
        } else {
            assets.put(asset.name, asset);
            return true;
        }
    }

    /**
     * Non-WebGL builds queue these now without blocking; they complete when loadStartupAssets
     * calls finishLoading.
     */
    public final void queueDeferredAssets() {
        for (AssetEntry asset : this.assetList.lateAssets) {
            if (GameGlobals.isWebGL()) {
                this.deferredAssets.put(asset.name, asset);
            } else {
                this.loadAsset(asset, false);
            }
        }
    }

    /**
     * Keys do not always match file names, for example "fail" maps to "Particle/Fail", "firework1"
     * to "Particle/fireworks1" and "Diam" to "Particle/Item". This adds to the map that
     * loadStartupAssets created and keeps its "loading" entry.
     */
    public final void loadParticleAtlases() {
        this.particleAtlases.put("Burn", Gdx.files.internal("Particle/Burn"));
        this.particleAtlases.put("Rocket", Gdx.files.internal("Particle/Rocket"));
        this.particleAtlases.put("partLatern", Gdx.files.internal("Particle/partLatern"));
        this.particleAtlases.put("timeOut", Gdx.files.internal("Particle/timeOut"));
        this.particleAtlases.put("tvtimeOut", Gdx.files.internal("Particle/tvtimeOut"));
        this.particleAtlases.put("timeForzen", Gdx.files.internal("Particle/timeForzen"));
        this.particleAtlases.put("tvtimeForzen", Gdx.files.internal("Particle/tvtimeForzen"));
        this.particleAtlases.put("partForzen", Gdx.files.internal("Particle/partForzen"));
        this.particleAtlases.put("exBlock", Gdx.files.internal("Particle/exBlock"));
        this.particleAtlases.put("firework_0", Gdx.files.internal("Particle/firework_0"));
        this.particleAtlases.put("firework_1", Gdx.files.internal("Particle/firework_1"));
        this.particleAtlases.put("firework_2", Gdx.files.internal("Particle/firework_2"));
        this.particleAtlases.put("firework_3", Gdx.files.internal("Particle/firework_3"));
        this.particleAtlases.put("firework_4", Gdx.files.internal("Particle/firework_4"));
        this.particleAtlases.put("firework_5", Gdx.files.internal("Particle/firework_5"));
        this.particleAtlases.put("fail", Gdx.files.internal("Particle/Fail"));
        this.particleAtlases.put("tvfail", Gdx.files.internal("Particle/tvFail"));
        this.particleAtlases.put("nextlevel", Gdx.files.internal("Particle/nextlevel"));
        this.particleAtlases.put("tvnextlevel", Gdx.files.internal("Particle/tvnextlevel"));
        this.particleAtlases.put("firework1", Gdx.files.internal("Particle/fireworks1"));
        this.particleAtlases.put("firework2", Gdx.files.internal("Particle/fireworks2"));
        this.particleAtlases.put("firework4", Gdx.files.internal("Particle/fireworks4"));
        this.particleAtlases.put("firework5", Gdx.files.internal("Particle/fireworks5"));
        this.particleAtlases.put("bomb", Gdx.files.internal("Particle/bomb"));
        this.particleAtlases.put("fireitem", Gdx.files.internal("Particle/fireItem"));
        this.particleAtlases.put("fwPaper", Gdx.files.internal("Particle/fwPaper"));
        this.particleAtlases.put("poin_1", Gdx.files.internal("Particle/poin_1"));
        this.particleAtlases.put("poin_2", Gdx.files.internal("Particle/poin_2"));
        this.particleAtlases.put("poin_3", Gdx.files.internal("Particle/poin_3"));
        this.particleAtlases.put("poin_4", Gdx.files.internal("Particle/poin_4"));
        this.particleAtlases.put("poin_5", Gdx.files.internal("Particle/poin_5"));
        this.particleAtlases.put("poin_6", Gdx.files.internal("Particle/poin_6"));
        this.particleAtlases.put("poin_7", Gdx.files.internal("Particle/poin_7"));
        this.particleAtlases.put("poin_8", Gdx.files.internal("Particle/poin_8"));
        this.particleAtlases.put("poin_9", Gdx.files.internal("Particle/poin_9"));
        this.particleAtlases.put("poin_10", Gdx.files.internal("Particle/poin_10"));
        this.particleAtlases.put("combo_2", Gdx.files.internal("Particle/combo_2"));
        this.particleAtlases.put("combo_3", Gdx.files.internal("Particle/combo_3"));
        this.particleAtlases.put("combo_4", Gdx.files.internal("Particle/combo_4"));
        this.particleAtlases.put("combo_5", Gdx.files.internal("Particle/combo_5"));
        this.particleAtlases.put("combo_6", Gdx.files.internal("Particle/combo_6"));
        this.particleAtlases.put("combo_7", Gdx.files.internal("Particle/combo_7"));
        this.particleAtlases.put("combo_8", Gdx.files.internal("Particle/combo_8"));
        this.particleAtlases.put("combo_9", Gdx.files.internal("Particle/combo_9"));
        this.particleAtlases.put("combo_10", Gdx.files.internal("Particle/combo_10"));
        this.particleAtlases.put("Diam", Gdx.files.internal("Particle/Item"));
        this.particleAtlases.put("DCoin", Gdx.files.internal("Particle/DCoin"));

    }


    public void loadGameAssets() {
        this.loadParticleAtlases();
        this.loadAssets(this.assetList.assets);
    }

    /**
     * Queues every entry without waiting, then blocks once; finishLoading also completes anything
     * queued earlier.
     */
    public final void loadAssets(List<AssetEntry> assetEntryList) {
        Iterator<AssetEntry> iterator = assetEntryList.iterator();

        while (iterator.hasNext()) {
            AssetEntry asset = iterator.next();
            this.loadAsset(asset, false);
        }

        this.assetManager.finishLoading();
    }

    /**
     * These textures are made directly, not through the AssetManager, so the manager neither
     * tracks nor disposes them.
     */
    public final void loadFonts() {
        TextureRegion region = new TextureRegion(new Texture(Gdx.files.internal("Fonts/" + "font.png")));
        this.fontMain = new BitmapFont(Gdx.files.internal("Fonts/" + "font.fnt"), region, false);
        region = new TextureRegion(new Texture(Gdx.files.internal("Fonts/" + "font_sportBall.png")));
        this.fontSportBall = new BitmapFont(Gdx.files.internal("Fonts/" + "font_sportBall.fnt"), region, false);
        region = new TextureRegion(new Texture(Gdx.files.internal("Fonts/" + "Nunito-Bold.png")));
        this.fontNunito = new BitmapFont(Gdx.files.internal("Fonts/" + "Nunito-Bold.fnt"), region, false);
    }

    /**
     * On WebGL the source path goes to the native LoadSound_H5; elsewhere it is queued as Music.
     */
    public final void loadMusic(AssetEntry asset) {
        if (GameGlobals.isWebGL())
            LoadSound_H5(asset.source);
        else
            assetManager.load(asset.source, Music.class);
    }

    /**
     * Each type test runs on its own, and a failed registration skips the load. Types other than
     * Texture, Sound and Music are ignored. Pass true to block until everything queued has loaded.
     */
    public void loadAsset(AssetEntry asset, boolean finishLoading) {
        if (asset.type == AssetEntry.AssetType.Texture && this.registerAsset(asset, this.textureAssets)) {
            this.loadTexture(asset);
        }

        if (asset.type == AssetEntry.AssetType.Sound && this.registerAsset(asset, this.soundAssets)) {
            this.loadSound(asset);
        }

        if (asset.type == AssetEntry.AssetType.Music && this.registerAsset(asset, this.soundAssets)) {
            this.loadMusic(asset);
        }

        if (finishLoading) {
            this.assetManager.finishLoading();
        }
    }

    /**
     * Same path as loadMusic: sounds are queued as Music, not as Sound.
     */
    public final void loadSound(AssetEntry asset) {
        if (GameGlobals.isWebGL())
            LoadSound_H5(asset.source);
        else
            assetManager.load(asset.source, Music.class);
    }

    public final void loadTexture(AssetEntry asset) {
        // An optional texture stays registered in textureAssets but is never queued, so
        // getTextureRegion can reach it only as an atlas region.
        if (asset.optional)
            return;

        this.assetManager.load(asset.source, Texture.class);
    }

    /**
     * Fonts are built first, then the pre-assets are loaded with a block. The atlases are queued
     * together and the call blocks once more before they are fetched, for example
     * "Spine/figure.atlas" for the name "figure".
     */
    public final void loadStartupAssets() {
        this.loadFonts();
        this.loadAssets(this.assetList.preAssets);
        this.particleDir = Gdx.files.internal("Particle/");
        // A new map is created here, so calling this again would drop any particle entries added
        // by loadParticleAtlases.
        this.particleAtlases = new HashMap();
        this.particleAtlases.put("loading", Gdx.files.internal("Particle/loading"));
        this.assetManager.load("Atlas/DataTexture.atlas", TextureAtlas.class);

        for (String name : spineNames) {
            this.assetManager.load("Spine/" + name + ".atlas", TextureAtlas.class);
        }
        this.assetManager.finishLoading();
        this.dataAtlas = this.assetManager.get("Atlas/DataTexture.atlas", TextureAtlas.class);

        for (int i = 0; i < spineNames.length; ++i) {
            spineAtlases.put(spineNames[i], this.assetManager.get("Spine/" + spineNames[i] + ".atlas", TextureAtlas.class));
        }
    }


    /**
     * Has no Java body; the platform binding supplies it, and only the WebGL branches call it.
     */
    public static native void LoadSound_H5(String name);

    /**
     * Works for both Sound and Music names, since both kinds are registered in soundAssets.
     */
    public String getSoundPath(String key) {
        return soundAssets.get(key).source;
    }
}
