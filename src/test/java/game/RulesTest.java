/*
 * Robolectric checks of single game rules, each made after a new Device so the game's singletons
 * exist as they would at launch. The methods are then called directly: pipe sides and turning,
 * grid moves and lookups, label fitting, combos and rocket levels, round limits and tutorials,
 * saved settings, the asset manifest, localisation and volumes. block builds a pipe placed at the
 * centre of its cell without putting it in the grid; a test assigns it to a cell where it needs
 * one.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actors.PipeBlock;
import actors.RocketActor;
import app.asset.AssetEntry;
import app.asset.AssetManifest;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.Localization;
import app.core.UiFactory;
import app.screen.TutorialScreen;
import core.GameSettings;
import device.Device;

/** The rules the jobs rest on, each checked in a game that has started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static PipeBlock block(PipeBoard board, int[] sides, int rotation, int row, int col) {
        // x is the column's centre. Rows count down from the board's top, so y = height - row ×
        // cell - cell / 2.
        return new PipeBlock(172, 172, col * board.cellSize + board.cellSize / 2, board.getHeight() - row * board.cellSize - board.cellSize / 2,
                board, sides, "pipe_1", rotation, row, col);
    }

    @Test
    public void pipeSidesTurnWithTheBlockAndMeetOnlyOpenOppositeSides() {
        new Device();
        PipeBoard board = PipeBoard.instance;
        PipeBlock corner = block(board, new int[]{1, 1, 0, 0}, 0, 0, 0);
        // A quarter turn shifts each open side one index on: {1,1,0,0} becomes {0,1,1,0}, and the
        // last side wraps to the front, so {1,0,0,1} becomes {1,1,0,0}.
        corner.rotate(1, false);
        assertArrayEquals(new int[]{0, 1, 1, 0}, corner.openSides);
        PipeBlock wrapped = block(board, new int[]{1, 0, 0, 1}, 0, 0, 0);
        wrapped.rotate(1, false);
        assertArrayEquals(new int[]{1, 1, 0, 0}, wrapped.openSides);
        // A block built at rotation 90 starts with its sides already turned: {1,0,1,0} becomes
        // {0,1,0,1}.
        assertArrayEquals(new int[]{0, 1, 0, 1}, block(board, new int[]{1, 0, 1, 0}, 90, 0, 0).openSides);
        // With openSides {1,1,0,0}, hasSide answers true for 3 and 2 and false for 1. This fits a
        // check of the opposite side, index (d + 2) % 4.
        assertTrue(wrapped.hasSide(3));
        assertFalse(wrapped.hasSide(1));
        assertTrue(wrapped.hasSide(2));
    }

    @Test
    public void gridMovesStayOnTheBoardAndFallOnlyIntoFreeCells() {
        new Device();
        PipeBoard board = PipeBoard.instance;
        board.clearGrid();
        PipeBlock top = block(board, new int[]{1, 0, 1, 0}, 0, 7, 0);
        board.grid[7][0] = top;
        // moveDown moves the block from (7, 0) into (8, 0), clears the old cell and updates the
        // block's row.
        assertTrue(board.moveDown(top, 0));
        assertSame(top, board.grid[8][0]);
        assertNull(board.grid[7][0]);
        assertEquals(8, top.row);
        // Row 8 is the bottom, so a block there cannot move down; a block above an occupied cell
        // cannot either.
        assertFalse(board.moveDown(block(board, new int[]{1, 0, 1, 0}, 0, 8, 0), 0));
        PipeBlock above = block(board, new int[]{1, 0, 1, 0}, 0, 7, 0);
        board.grid[7][0] = above;
        assertFalse(board.moveDown(above, 0));
        assertArrayEquals(new int[]{0, 1, 6, 7}, board.getFreeNeighbors(7, 0));
        assertEquals(8, board.getFreeNeighbors(8, 0)[3]);
        // Direction 1 finds no neighbour, and direction 2 is the cell below, where top sits.
        assertNull(board.getNeighbor(above, 1));
        assertSame(top, board.getNeighbor(above, 2));
        assertEquals(-1, board.colFromX(-1));
        // rowFromY answers -1 at 116 below the board's y, and row 8 at 114 below it.
        assertEquals(-1, board.rowFromY(board.getY() - 116));
        assertEquals(8, board.rowFromY(board.getY() - 115 + 1));
    }

    @Test
    public void labelTextShrinksFromTheLabelsOwnScaleToFit() {
        new Device();
        Group group = new Group();
        Label wide = UiFactory.createLabel("", Color.YELLOW, 0.85f, 0, 0, 12, group);
        wide.setSize(50, 20);
        // Starting from the label's own 0.85 scale, the text is shrunk until it fits the 50 px
        // width.
        UiFactory.setLabelText(wide, "123456789", false);
        assertEquals(50, wide.getPrefWidth(), 0.5f);
        Label wrapped = UiFactory.createLabel("", Color.YELLOW, 0.85f, 0, 0, 12, group);
        wrapped.setSize(50, 1);
        UiFactory.setLabelText(wrapped, "123456789", true);
        // No scale fits a line into a height of 1, so the tries end at a tenth of the label's scale.
        assertEquals(0.085f, wrapped.getFontScaleX(), 0.0001f);
    }

    @Test
    public void combosScoreAndPayCoinsAndRocketsScoreByTheirLevel() {
        new Device();
        PipeBoard board = PipeBoard.instance;
        board.addCombo(2, false);
        // The count does not go below 0: 2 - 5 ends at 0, not -3.
        board.addCombo(-5, false);
        assertEquals(0, board.comboCount);
        GameBoard game = GameBoard.instance;
        int coins = game.coins;
        // A combo of 3 adds a 300-point bonus and 3 coins.
        game.showCombo(3);
        assertEquals(300f, game.scoreBonuses.get(game.scoreBonuses.size() - 1), 0.01f);
        assertEquals(coins + 3, game.coins);
        RocketActor rocket = new RocketActor(2, 0, 0, board);
        assertEquals(100, rocket.points);
        // 7 progress lifts the rocket to level 2 with 2 left over, fitting a step of 5 per level
        // and 100 points per level.
        rocket.addProgress(7);
        assertEquals(2, rocket.level);
        assertEquals(200, rocket.points);
        assertEquals(2, rocket.progress);
        for (int i = 0; i < 20; i++) {
            // 100 more progress stops at level 10.
            rocket.addProgress(5);
        }
        assertEquals(10, rocket.level);
        board.mode = 3;
        rocket.updatePoints();
        // In mode 3, updatePoints gives 200 at level 10.
        assertEquals(200, rocket.points);
    }

    @Test
    public void roundsSetTimesMovesAndTargetsAndShowTheirTutorialPagesOnce() {
        new Device();
        GameBoard game = GameBoard.instance;
        // setLevel(2, 2) sets 55 s and (2, 3) sets 70 s, while (3, 3) sets a limit of 6 moves.
        game.setLevel(2, 2);
        assertEquals(55f, game.timeLimit, 0.01f);
        game.setLevel(2, 3);
        assertEquals(70f, game.timeLimit, 0.01f);
        game.setLevel(3, 3);
        assertEquals(6, game.moveLimit);
        game.setLevel(1, 1);
        PipeBoard.instance.mode = 3;
        game.remaining = 1;
        // In mode 3 the count stops at 0, both when adding -3 to 1 and when using a move at 0.
        game.addRemaining(-3);
        assertEquals(0, game.remaining);
        game.useRemaining(1);
        assertEquals(0, game.remaining);
        PipeBoard.instance.mode = 1;
        game.remaining = 5;
        game.addRemaining(-3);
        // In mode 1 these two calls take 5 to 3.
        game.useRemaining(2);
        assertEquals(3, game.remaining);
        // Moving on from round 1 gives round 2 with 12 remaining and tutorial step 4.
        game.nextRound();
        assertEquals(2, game.round);
        assertEquals(12, game.remaining);
        assertEquals(4, TutorialScreen.instance.tutorialStep);
        // With tutorial stage 5 already stored, moving on from round 4 shows no page, and play
        // starts at once.
        GameSettings.instance.setTutorialStage(5);
        TutorialScreen.instance.tutorialStep = 0;
        game.round = 4;
        game.nextRound();
        assertEquals(0, TutorialScreen.instance.tutorialStep);
        assertTrue(PipeBoard.instance.playing);
    }

    @Test
    public void settingsDataAndVolumesFollowTheirRules() {
        new Device();
        GameSettings settings = GameSettings.instance;
        // The tutorial flag reads 1 for index 2 and 0 for index 9.
        assertEquals(1, settings.getTutorialFlag(2));
        assertEquals(0, settings.getTutorialFlag(9));
        // saveScore keeps the best, so 500 survives a later 300.
        settings.saveScore(500);
        settings.saveScore(300);
        assertEquals(500, settings.getScore());
        AssetManifest manifest = new AssetManifest();
        int music = AudioManager.instance.musicNames.size();
        // Parsing yields one late asset marked optional, and its Music entry adds one name to the
        // AudioManager's music list.
        manifest.parse("assetsLate#1Music:Late:Sound/Menu.wav:0:true#2other#1x");
        assertEquals(1, manifest.lateAssets.size());
        assertTrue(manifest.lateAssets.get(0).optional);
        assertEquals(music + 1, AudioManager.instance.musicNames.size());
        // This entry is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new AssetEntry("Font:a:b:0:false"));
        // An unsupported locale such as "fr" falls back to "en", while the Vietnamese strings stay
        // loaded under their "-vi" keys.
        Localization.setLocale("fr");
        assertEquals("en", Localization.language);
        assertEquals("Cổ điển", Localization.strings.get("Classic-vi"));
        // The effect volume sets track 3 and the saved sound volume, leaving track 2 at 1.
        AudioManager.instance.setEffectVolume(0.25f);
        assertEquals(1f, AudioManager.instance.tracks.get(2).volume, 0.001f);
        assertEquals(0.25f, AudioManager.instance.tracks.get(3).volume, 0.001f);
        assertEquals(0.25f, settings.getSoundVolume(), 0.001f);
    }
}
