/*
 * Drops PipeBlocks into the top row of one lane at a fixed interval. startSpawning loads the count
 * from initialCount. While spawning, and while PipeBoard reports no pending count, act waits
 * spawnInterval between spawns and stops when the count runs out. spawnItem places a block only if
 * the lane's top cell is empty, then registers it with the board and asks the board to move it
 * down. If the block cannot move, spawnItem marks it ready.
 */
package actors;

import app.board.PipeBoard;
import app.core.GameGlobals;
import com.badlogic.gdx.scenes.scene2d.Group;
import java.util.List;

public class SpawnerActor extends Group {
    public int difficulty = 0;
    public int mode = 0;
    public boolean spawning;
    public float spawnInterval;
    public float spawnTimer;
    public int remainingSpawns;
    public int initialCount = 0;
    public int lane = 0;
    public float cellSize = 0;
    public List<String> imageNames;
    public List<int[]> pipeShapes;

    public SpawnerActor(float x, float y, int count, int column, float cell, List<String> names, List<int[]> shapes, Group rootGroup) {
        spawnInterval = 0.25f;
        spawnTimer = 0;
        spawning = false;
        remainingSpawns = 0;
        setSize(100, 100);
        setPosition(x, y, 1);
        // The timer starts full, so the first spawn of the first run comes one interval after
        // spawning begins.
        spawnTimer = spawnInterval;
        rootGroup.addActor(this);
        imageNames = names;
        pipeShapes = shapes;
        initialCount = count;
        lane = column;
        cellSize = cell;
    }

    public void spawnItem() {
        PipeBoard board = PipeBoard.instance;

        // Difficulty is read each spawn; it must be at least 1 for the random range below to be
        // valid.
        difficulty = board.difficulty;
        mode = board.mode;
        int row = 0;
        if (board.isEmpty(row, lane)) {
            // Type 2 is kept with chance 1/difficulty, otherwise replaced by 0 or 1; types 3 and
            // 4 both map to 3, so index 4 is never spawned and the lists need at least 4 entries.
            int typeIndex = GameGlobals.randomInt(0, imageNames.size() - 1);

            if (typeIndex == 2) {
                // keep with chance 1/difficulty, otherwise fall back to range [0,1]
                if (GameGlobals.randomInt(0, difficulty - 1) != difficulty - 1) {
                    typeIndex = GameGlobals.randomInt(0, 1);
                }
            } else if (typeIndex == 3 || typeIndex == 4) {
                typeIndex = 3;
            }
            // x is the centre of the lane's cell, and y counts rows down from the parent's top
            // edge. For example, cellSize 100, lane 2 and row 0 give (250, height - 50).
            float posX = (lane * cellSize) + (cellSize / 2f);
            float posY = getParent().getHeight() - (row * cellSize) - (cellSize / 2f);

            int[] pattern = pipeShapes.get(typeIndex);
            // The block size is fixed at 172 whatever cellSize is, and its rotation is 0, 90, 180
            // or 270 degrees.
            PipeBlock spawned = new PipeBlock(
                    172f,
                    172f,
                    posX,
                    posY,
                    this.getParent(),
                    pattern,
                    imageNames.get(typeIndex),
                    GameGlobals.randomInt(0, 3) * 90,
                    row,
                    lane
            );

            board.setCell(row, lane, spawned);
            boolean moved = board.moveDown(spawned, 0.2f);
            // When the board cannot move the block, it stays in row 0, so it is flagged for
            // updating and marked ready immediately.
            if (!moved) {
                spawned.updatePending(true, true);
                spawned.ready = true;
            }
        }
    }

    public void stopSpawning() {
        spawning = false;
    }

    public void startSpawning() {
        spawning = true;
        remainingSpawns = initialCount;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While the board's pendingCount is positive, the timer does not count down, so spawning
        // pauses.
        if (spawning && PipeBoard.instance.pendingCount <= 0) {
            if (spawnTimer <= 0f) {
                if (remainingSpawns > 0) {
                    spawnItem();
                    // Decremented even when spawnItem found the top cell occupied and placed
                    // nothing, so that attempt still uses one count.
                    --remainingSpawns;
                    spawnTimer = spawnInterval;
                } else {
                    spawning = false;
                }
            } else {
                spawnTimer -= delta;
            }
        }
    }
}
