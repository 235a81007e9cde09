/*
 * Keeps a list of named sound tracks and plays, stops or sets the volume of them by name. Names
 * are queued with addMusic and addEffect, and loadAll turns them into Track children, music first,
 * then applies the volumes saved in GameSettings. After that, play and stop act on every track
 * carrying the given name. The last instance built becomes the static instance that other classes
 * call.
 */
package app.board;

import CalmeVo.Loader;

import core.GameSettings;

import app.core.GameGlobals;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

public class AudioManager extends Group {
    /**
     * Filled only by loadAll. Its order decides which tracks the volume setters treat as music.
     */
    public List<Track> tracks;
    public static AudioManager instance;
    public List<String> musicNames = new ArrayList<>();
    public List<String> effectNames = new ArrayList<>();


    public AudioManager() {

        tracks = new ArrayList<>();
        instance = this;
    }

    /**
     * Every track whose name matches is played, and an unknown name does nothing.
     */
    public void play(String name) {

        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).name.equals(name)) {
                tracks.get(i).play();
            }
        }

    }

    /**
     * The number from GameGlobals.randomInt(min, max) is appended before the lookup. For example,
     * playWithSuffix(1, 2, "GameOver_") with a drawn 2 plays "GameOver_2".
     */
    public void playWithSuffix(int min, int max, String name) {

        name += GameGlobals.randomInt(min, max);

        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).name.equals(name)) {
                tracks.get(i).play();
            }
        }

    }

    public void stop(String name) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).name.equals(name)) {
                tracks.get(i).stop();
            }
        }
    }

    public void addMusic(String name) {
        musicNames.add(name);
    }

    public void addEffect(String name) {
        effectNames.add(name);
    }

    /**
     * Music tracks are added before effects so the volume setters can split the list by position.
     * A second call adds every track again. The applyVolumes call at the end needs at least three
     * tracks in the list.
     */
    public void loadAll() {
        for (int i = 0; i < musicNames.size(); i++) {
            String musicName = musicNames.get(i);
            Track track = new Track(this, musicName, 1);
            tracks.add(track);
        }

        for (int i = 0; i < effectNames.size(); i++) {
            String effectName = effectNames.get(i);
            Track track = new Track(this, effectName, 2);
            tracks.add(track);
        }
        applyVolumes();
    }

    // The first three tracks are treated as music, the rest as effects.
    public void setMusicVolume(float volume) {
        GameSettings.instance.setMusicVolume(volume);
        for (int i = 0; i < 3; i++) {
            tracks.get(i).setVolume(volume);
        }
    }

    public void setEffectVolume(float volume) {
        GameSettings.instance.setSoundVolume(volume);
        for (int i = 3; i < tracks.size(); i++) {
            tracks.get(i).setVolume(volume);
        }
    }

    public void applyVolumes() {
        setMusicVolume(GameSettings.instance.getMusicVolume());
        setEffectVolume(GameSettings.instance.getSoundVolume());
    }


    public class Track extends Group {
        public Music sound;
        public int type = 0;
        public float volume = 0.7f;
        public float maxVolume = 1;
        public float fadeStep = 0.1f;
        public float pitch = 1;
        public boolean paused = false;
        public boolean fading = false;

        public String name;

        public Track(Group parent, String name, int type) {
            parent.addActor(this);
            this.type = type;
            this.name = name;

            // Type 1 is music and loops.
            if (type == 1) {
                sound = Loader.getMusic(Loader.instance.getSoundPath(name));
                sound.setLooping(true);
            } else
                sound = Loader.getMusic(Loader.instance.getSoundPath(name));

        }

        /**
         * A track that is already playing is left alone, so repeated calls do not restart it.
         */
        public void play() {

            if (!sound.isPlaying()) {
                sound.play();
            }
        }

        public void stop() {
            sound.stop();
        }

        public void setVolume(float volume) {
            this.volume = volume;
            sound.setVolume(volume);
        }

    }

}
