/*
 * Robolectric tests of play in each mode, driven by taps, drags and timed runs on a Device. play
 * is shared with MenuTest and ResultTest: it launches the app, picks a mode and the easy
 * difficulty, seeds the game's random source, taps play and waits half a second. blocks counts
 * occupied grid cells. The tests check Classic turning, burning and refilling; Arcade falling,
 * dragging and the loss countdown; Strategy move counting; and the effects of collected items.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actors.CollectibleItem;
import actors.PipeBlock;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.GameGlobals;
import app.screen.TutorialScreen;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    static Device play(String mode) {
        Device device = new Device();
        device.run(0.5f);
        device.tap(mode);
        device.tap("button_easy");
        // The board is random, and a random first layout can burn by itself: the seed fixes it.
        GameGlobals.instance.random.setSeed(7);
        // The seed is set between the two taps, so it is already in place when play builds the
        // board.
        device.tap("button_play");
        device.run(0.5f);
        return device;
    }

    static int blocks() {
        // Counts every non-null cell across all rows; a full Classic board is expected to hold 54.
        int count = 0;
        for (PipeBlock[] row : PipeBoard.instance.grid) {
            for (PipeBlock block : row) {
                count += block == null ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void classicTapTurnsTheGuidedBlockWhoseChainBurnsToARocketThenTheBoardRefills() {
        Device device = play("btClassic");
        // With seed 7, grid[5][2] is the tutorial's guided block, a pipe_2 marked by CircleTuto.
        PipeBlock guided = PipeBoard.instance.grid[5][2];
        assertEquals("pipe_2", guided.label);
        assertNotNull(device.find("CircleTuto"));
        float turned = guided.getRotation();
        device.run(1);
        assertEquals(54, blocks());
        // A full board and a score still at 0 after a second show that the seeded layout burned
        // nothing by itself.
        assertEquals(0, (int) GameBoard.instance.displayedScore);
        device.tap(297, 850);
        // One tap turns the block a quarter turn, adding 90 to its rotation.
        assertEquals(turned + 90, guided.getRotation(), 0.01f);
        device.run(3);
        // The chain's 100 points have counted up within 3 s, and the target label now reads "3".
        assertEquals(100, (int) GameBoard.instance.displayedScore);
        assertEquals("3", MainMenuScreen().targetLabel.getText().toString());
        assertNull(device.find("CircleTuto"));
        assertTrue(GameBoard.instance.running);
        device.run(3);
        // Three seconds later the burned cells have been refilled to 54.
        assertEquals(54, blocks());
        float lantern = GameBoard.instance.lanternTimeLeft;
        // The lantern timer has been running down from below 15.
        assertTrue(lantern < 15);
        GameBoard.instance.freeze();
        device.run(1);
        // While frozen, the timer may drift by at most 0.5 s over a 1 s run.
        assertEquals(lantern, GameBoard.instance.lanternTimeLeft, 0.5f);
        assertTrue(GameBoard.instance.frozen);
    }

    static app.screen.MainMenuScreen MainMenuScreen() {
        return app.screen.MainMenuScreen.instance;
    }

    @Test
    public void arcadeBlocksFallAndADragMovesOneToAFreeColumn() {
        Device device = play("btArcade");
        device.run(3);
        // At least 18 blocks have fallen within 3 s.
        assertTrue(blocks() >= 18);
        // A waiting pipe drops into the next column about 1.5 s after it appears on the top row, so
        // the drag is made just after one appears, beside the block that landed last.
        PipeBlock moved = null;
        // The drag always goes right, from column fresh - 1 into column fresh.
        int side = 1;
        int fresh = -1;
        int since = 0;
        // top holds the previous frame's top row, so a top cell that has just filled marks a newly
        // appeared pipe.
        PipeBlock[] top = PipeBoard.instance.grid[0].clone();
        for (int frame = 0; frame < 600 && moved == null; frame++) {
            device.frame();
            // The scan starts at column 1 so that fresh - 1 is always a valid column.
            for (int col = 1; col < PipeBoard.instance.cols; col++) {
                if (top[col] == null && PipeBoard.instance.grid[0][col] != null) {
                    fresh = col;
                    since = 0;
                }
            }
            top = PipeBoard.instance.grid[0].clone();
            // Only the first 40 frames after a pipe appears are searched, while that column is
            // still free below it.
            if (fresh > 0 && since++ < 40) {
                // Scans upward from the bottom row and stops at row 1, because the check reads the
                // row above.
                for (int row = PipeBoard.instance.rows - 1; row > 0 && moved == null; row--) {
                    PipeBlock block = PipeBoard.instance.grid[row][fresh - 1];
                    // A candidate has landed (ready and not moving), has a free cell to its right
                    // and nothing above it, so it sits on top of its column.
                    if (block != null && block.ready && !block.moving && PipeBoard.instance.grid[row][fresh] == null
                            && PipeBoard.instance.grid[row - 1][fresh - 1] == null) {
                        moved = block;
                    }
                }
            }
        }
        assertNotNull("a block with a free column beside it", moved);
        int column = moved.column;
        float rotation = moved.getRotation();
        // The block's centre in stage coordinates; Device takes y measured from the top, hence
        // HEIGHT minus y.
        Vector2 centre = moved.localToStageCoordinates(new Vector2(moved.getWidth() / 2, moved.getHeight() / 2));
        device.drag(centre.x, Device.HEIGHT - centre.y, centre.x + 90 * side, Device.HEIGHT - centre.y);
        assertEquals(column + side, moved.column);
        // A 90 px drag moves the block exactly one column and leaves its rotation unchanged.
        assertEquals(rotation, moved.getRotation(), 0.01f);
    }

    @Test
    public void arcadeLossLineCountsDownFiveSecondsThenTheRoundIsLost() {
        Device device = play("btArcade");
        device.run(2);
        PipeBoard board = PipeBoard.instance;
        // With the top rows still clear, checking the level state starts no countdown.
        board.checkLevelState(0, false);
        assertFalse(board.countdownActive);
        // The top two rows are filled: a block that lands now finds the loss line reached too.
        for (int col = 0; col < board.cols; col++) {
            // Copying the blocks of rows 8 and 7 fills every cell of the top two rows.
            board.grid[0][col] = board.grid[8][col];
            board.grid[1][col] = board.grid[7][col];
        }
        board.checkLevelState(0, false);
        // Reaching the loss line starts the countdown and stops spawning.
        assertTrue(board.countdownActive);
        assertFalse(board.spawning);
        device.run(4);
        // Four seconds in, the round is still playing; by 5.5 s it is lost, which brackets the
        // five-second countdown.
        assertTrue(board.playing);
        device.run(1.5f);
        assertFalse(board.playing);
        assertFalse(GameBoard.instance.running);
        device.run(3.5f);
        // After another 3.5 s the result page offers button_watch.
        assertNotNull(device.find("button_watch"));
    }

    @Test
    public void strategyCountsMovesDownFromItsFixedLayout() {
        Device device = play("btStrategy");
        // Strategy always starts from the same fixed layout, which these two cells check.
        assertEquals("pipe_4", PipeBoard.instance.grid[5][5].label);
        assertEquals("pipe_2", PipeBoard.instance.grid[4][5].label);
        assertEquals("10", MainMenuScreen().targetLabel.getText().toString());
        // The round opens with 10 moves and shows the item_9 page.
        assertNotNull(device.find("item_9"));
        device.tap(297, 850);
        device.run(3);
        // One tap spends one move, and the label follows: 10 becomes 9.
        assertEquals(9, GameBoard.instance.remaining);
        assertEquals("9", MainMenuScreen().targetLabel.getText().toString());
        // The item page comes with the first collectibles; "don't show again" keeps it from the next game.
        device.tap("BoxCheck");
        // button_play closes the item page and returns to the round.
        device.tap("button_play");
        device.tap("btpause");
        device.tap("button_menu");
        device.tap("btStrategy");
        device.tap("button_easy");
        device.tap("button_play");
        // Seven seconds into the new game no item page has come back, and the round is playing.
        device.run(7);
        assertNull(device.find("BoxCheck"));
        assertTrue(PipeBoard.instance.playing);
    }

    @Test
    public void collectiblesPayCoinsScoreBombAndFreeze() {
        Device device = play("btClassic");
        device.tap(297, 850);
        device.run(4);
        PipeBoard board = PipeBoard.instance;
        // Align value 12 is libGDX's bottom (4) | left (8), so this is the chest's bottom-left
        // corner moved by a fixed offset.
        Vector2 chest = new Vector2(board.chestActor.getX(12) + 25, board.chestActor.getY(12) - 45);
        int coins = GameBoard.instance.coins;
        // Type 0 is the coin. It is added to effects so the test can check it is removed once
        // collected.
        CollectibleItem coin = new CollectibleItem(board, 100, 100, board.grid[0][0], chest, 0);
        board.effects.add(coin);
        coin.collectItem();
        float score = GameBoard.instance.displayedScore;
        // Types 3 and 8 between them account for the 100-point rise and the freeze asserted below.
        new CollectibleItem(board, 100, 100, board.grid[0][1], chest, 3).collectItem();
        new CollectibleItem(board, 100, 100, board.grid[0][2], chest, 8).collectItem();
        CollectibleItem bomb = new CollectibleItem(board, 100, 100, board.grid[4][2], chest, 7);
        // The bomb is given cell (4, 2), and collecting it clears blocks so that fewer than 54
        // remain.
        bomb.setGridCell(4, 2);
        bomb.collectItem();
        // 2.5 s lets the items finish their effects and the score finish counting up.
        device.run(2.5f);
        assertEquals(coins + 1, GameBoard.instance.coins);
        assertFalse(board.effects.contains(coin));
        assertEquals(score + 100, GameBoard.instance.displayedScore, 0.01f);
        assertTrue(GameBoard.instance.frozen);
        assertTrue(blocks() < 54);
    }
}
