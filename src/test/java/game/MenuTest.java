/*
 * Robolectric tests that drive the whole game through Device, tapping actors by name and advancing
 * time, to check the menus. They cover picking a mode and difficulty, pausing and leaving a round,
 * the volume sliders, the language switch, the rate link, and the saved best score and coins. A
 * second Device within a test stands for a relaunch, so anything it reads back must have come
 * through saved settings. device.run(seconds) lets actions and timers play out between taps, and
 * the asserts read the game's singletons (GameBoard, PipeBoard, GameSettings) directly.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import actors.PipeBlock;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.Localization;
import app.screen.OptionsScreen;
import core.GameSettings;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void modeAndDifficultyLeadThroughTheTutorialToTheLevel() {
        Device device = new Device();
        // Half a second lets the main menu finish appearing before the first tap.
        device.run(0.5f);
        device.tap("btArcade");
        assertNotNull(device.find("button_medium"));
        // button_exit closes the difficulty picker without starting a game.
        device.tap("button_exit");
        assertNull(device.find("button_medium"));
        device.tap("btArcade");
        device.tap("button_medium");
        device.run(0.5f);
        // The first Arcade game shows its tutorial page before the board.
        assertTrue(device.screen().toString().contains("Label Drag a block to a free column"));
        // Ticking BoxCheck before play is what records tutorial stage 1 for mode 2, asserted at
        // the end.
        device.tap("BoxCheck");
        device.tap("button_play");
        device.run(0.5f);
        // Arcade is mode 2 and the medium button is difficulty 2.
        assertEquals(2, PipeBoard.instance.mode);
        assertEquals(2, PipeBoard.instance.difficulty);
        assertNotNull(device.find("Arcade"));
        assertNotNull(device.find("Lv:1"));
        assertNotNull(device.find("4"));
        assertEquals(1, GameSettings.instance.getTutorialStage(2));
    }

    @Test
    public void pauseStopsTheRoundAndMenuGoesBackToTheMainMenu() {
        // PlayTest.play starts an easy Arcade round on a seeded board.
        Device device = PlayTest.play("btArcade");
        // These coins are expected to reach the saved money by the time the menu is reached, hence
        // the check for at least 4.
        GameBoard.instance.addCoins(4);
        device.tap("btpause");
        assertFalse(GameBoard.instance.running);
        assertFalse(PipeBoard.instance.playing);
        device.tap("button_resume");
        assertTrue(GameBoard.instance.running);
        assertTrue(PipeBoard.instance.playing);
        // After 4 s the Arcade spawner is running. The waiting pipes are copied now so the test
        // can check they were detached once the round is left.
        device.run(4);
        assertTrue(PipeBoard.instance.spawning);
        PipeBlock[] waiting = PipeBoard.instance.movingPipes.clone();
        // As after two burned-out lanterns.
        GameBoard.instance.lanternIndex = 2;
        device.tap("btpause");
        // Options opened from the pause menu and closed with done lead back to the pause menu,
        // where button_menu is then tapped.
        device.tap("button_setting");
        assertNotNull(device.find("OPTIONS"));
        device.tap("button_done");
        device.run(0.3f);
        device.tap("button_menu");
        device.run(0.5f);
        assertNotNull(device.find("btClassic"));
        // The screen dump's "Playing" entry names the current music: Menu replaces GamePlay_2.
        assertTrue(device.screen().contains("Playing Menu"));
        assertFalse(device.screen().contains("Playing GamePlay_2"));
        assertTrue(GameSettings.instance.getMoney() >= 4);
        // The next game starts afresh: no Arcade pipe waits or spawns, and every lantern burns.
        assertFalse(PipeBoard.instance.spawning);
        for (PipeBlock pipe : waiting) {
            // Each waiting slot is either empty or holds a pipe no longer attached to any group.
            assertTrue(pipe == null || pipe.getParent() == null);
        }
        assertEquals(0, GameBoard.instance.lanternIndex);
    }

    @Test
    public void theVolumeKnobsSetSaveAndRestoreTheVolumes() {
        Device device = new Device();
        device.run(0.5f);
        device.tap("bt_setting");
        float[] knob = device.findAll("buttonSlider").get(0);
        // Drags the first slider's knob 200 px left. The expected volume, (200 + 25) / 400 =
        // 0.5625, must then show up in the settings, the fill bar's x scale and track 0.
        device.drag(knob[0], knob[1], knob[0] - 200, knob[1]);
        float volume = GameSettings.instance.getMusicVolume();
        assertEquals((200 + 25) / 400f, volume, 0.01f);
        assertEquals(volume, OptionsScreen.instance.musicFill.getScaleX(), 0.001f);
        assertEquals(volume, AudioManager.instance.tracks.get(0).volume, 0.001f);
        // Track 3 follows the effect volume (see RulesTest), so the music slider leaves it at 1.
        assertEquals(1f, AudioManager.instance.tracks.get(3).volume, 0.001f);
        device.tap("button_done");
        device.run(0.3f);
        assertNull(device.find("OPTIONS"));

        // A relaunch reads the saved volume back into track 0 and the fill bar without the options
        // page being opened.
        new Device();
        assertEquals(volume, AudioManager.instance.tracks.get(0).volume, 0.001f);
        assertEquals(volume, OptionsScreen.instance.musicFill.getScaleX(), 0.001f);
    }

    @Test
    public void theLanguageButtonSwitchesTextsAndImagesAndIsRemembered() {
        Device device = new Device();
        device.run(0.5f);
        // One tap switches to Vietnamese. The menu actors are then named with a "tv" prefix, so
        // tvbtClassic replaces btClassic.
        device.tap("button_language");
        assertEquals("vi", GameSettings.instance.getLanguage());
        assertNotNull(device.find("tvbtClassic"));
        assertNull(device.find("btClassic"));

        // The relaunch keeps "vi", and a second tap switches back.
        device = new Device();
        device.run(0.5f);
        assertEquals("vi", Localization.language);
        assertNotNull(device.find("tvbtClassic"));
        device.tap("button_language");
        assertNotNull(device.find("btClassic"));
    }

    @Test
    public void theRateButtonOpensTheStorePage() {
        Device device = new Device();
        device.run(0.5f);
        device.tap("button_rate");
        // getNextStartedActivity returns the intent the activity passed to startActivity.
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.geda.rocketpuzzle", intent.getDataString());
    }

    @Test
    public void bestScoreAndCoinsAreSavedAndReadBackAtLaunch() {
        Device device = PlayTest.play("btClassic");
        // (297, 850) is the screen point of the guided block in the seeded Classic layout. Turning
        // it burns a chain worth 100 points (see PlayTest).
        device.tap(297, 850);
        device.run(3);
        GameBoard.instance.addCoins(7);
        // The best score is already in the "Save" preferences under "MyScore" while the round is
        // still running.
        assertEquals(100, RuntimeEnvironment.getApplication().getSharedPreferences("Save", 0).getInt("MyScore", 0));

        device = new Device();
        device.run(0.5f);
        assertEquals(7, GameBoard.instance.coins);
        // scoreLabel shows the coin count, read back as exactly 7 at the relaunch.
        assertEquals("7", PipeBoard.instance.scoreLabel.getText().toString());
        assertEquals(100, GameSettings.instance.getScore());
    }
}
