/*
 * Runs a 9-row by 6-column board of PipeBlock cells as a scene2d Group that other classes reach
 * through the static instance, with rules chosen by mode 1, 2 or 3. Modes 1 and 3 fill the whole
 * grid at once or through sweeps of the column spawners, while mode 2 feeds pipes in from preview
 * slots above the top row and starts a loss countdown when a column fills. The grid is indexed
 * [row][col] with row 0 at the top, and pieces move down it one row per moveDown call. The act
 * loop advances several frame-timed state machines (rocket drop, queued refills, spawner sweeps,
 * mode 2 feeding, the loss countdown, collectible placement, fireworks and end-of-round score
 * pumping), while delayed steps go through the shared libGDX Timer. restartLevel, gameOver and
 * showNextLevel call cancelTimers before scheduling their own clean-up, so earlier pending tasks
 * are dropped.
 */
package app.board;

import CalmeVo.Loader;

import actors.CollectibleItem;
import actors.GameItem;
import actors.ItemPickup;
import actors.PipeBlock;
import actors.RocketActor;
import actors.SpawnerActor;

import core.GameSettings;
import app.core.ActivatableActor;
import app.core.GameGlobals;
import app.core.Localization;
import app.core.UiFactory;

import app.platform.GameApplication;
import app.screen.LevelCompleteScreen;
import app.screen.MainMenuScreen;
import app.screen.MenuScreen;
import app.screen.TutorialScreen;
import app.screen.WatchAdScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

public class PipeBoard extends Group {
    /**
     * Set by the constructor, so it points at the most recently built board; finishRound reads
     * mode through it.
     */
    public static PipeBoard instance;

    /**
     * Row 0 is the top row: a cell's centre y is getHeight() - row * cellSize - cellSize / 2, and
     * moveDown raises the row index.
     */
    public int rows = 9;
    public int cols = 6;
    /**
     * With 6 columns and 9 rows of 90 px the board is 540 by 810, which the constructor stores as
     * maxX and maxY for the coordinate conversions.
     */
    public float cellSize = 90.0F;

    public int maxX;
    public int maxY;
    /**
     * Holds only the right-hand rockets, one per row, with index 0 at the bottom (y = i * cellSize
     * + 25); initItems builds a left-hand rocket for each row too but keeps no reference to it.
     */
    public List<RocketActor> items;
    /**
     * landedPieces and fallingPieces stay free of duplicates because addLanded and addFalling
     * check contains first; updateSettling walks both.
     */
    public List<PipeBlock> landedPieces;
    public List<PipeBlock> fallingPieces;
    /**
     * Collectibles placed on cells by spawnPieces; each is also linked from its cell's effect
     * field, and a cell that already has one is passed over.
     */
    public List<CollectibleItem> effects;
    /**
     * One SpawnerActor per column, started in order 0 to 5 by the spawner sweep in act.
     */
    public List<SpawnerActor> spawners;
    public PipeBlock[][] grid;
    /**
     * pipeShapes and pipeNames are parallel lists: the shape at index i belongs to the name at
     * index i, and every random draw uses one index for both.
     */
    public List<int[]> pipeShapes;
    public List<String> pipeNames;
    /**
     * Centre y of each row, listed from row 0: initPipeShapes runs before setSize, so getHeight()
     * is still 0 there and the list holds 765, 675 and so on down to 45 for row 8.
     */
    public List<Float> rowYs;
    /**
     * Selects the rules: startLevel, populateGrid, prepareDrop and act each branch on the values
     * 1, 2 and 3.
     */
    public int mode = 1;
    /**
     * Scales the odds of keeping the rarer pipe indices 2, 3 and 4 when mode 2 draws a new pipe.
     */
    public int difficulty = 1;
    public boolean playing;
    /**
     * emitDelay, stepSpeed and targetScore drive the end-of-round pumping that prepareScoring
     * starts and act runs.
     */
    public float emitDelay;
    public float stepSpeed;
    public float targetScore;
    /**
     * Checked outside the playing test in act, so pumping continues after play has stopped.
     */
    public boolean pumping;
    public boolean paused = false;
    /**
     * countdownActive and countdownTime form the mode 2 loss timer: checkLevelState arms it at 5
     * s, act counts it down, and tickTimer can add time to it.
     */
    public boolean countdownActive;
    public float countdownTime;
    /**
     * While above zero, queued refills in act wait; addCombo keeps it at zero or more.
     */
    public int comboCount = 0;
    public boolean shaking = false;
    public boolean clearing;
    /**
     * Set by the end of a spawner sweep or by the timed tail of a mode 2 feed; act then places
     * collectibles on the board and clears it.
     */
    public boolean spawnPending;
    public Image chestActor;
    public Label scoreLabel;
    /**
     * Rockets picked by prepareDrop to send pickups during the drop phase.
     */
    public List<RocketActor> visibleItems;
    public float dropTimer = 0;
    /**
     * Counts the drop ticks still to run; the drop phase ends when it reaches 0.
     */
    public int dropIndex = 0;
    public boolean dropActive;
    /**
     * Set when prepareDrop is asked to refill; act refills the board or starts mode 2 feeding once
     * the drop finishes.
     */
    public boolean pendingRestart;
    /**
     * Collectible counts for the next placement, set by handleMatch and spent when spawnPending
     * fires.
     */
    public int spawnCount1;
    public int spawnCount3;
    public boolean rotating;
    public float rotationAngle;
    /**
     * cotGroup holds the chest and score label; dayGroup holds the lanterns and is hidden in modes
     * 2 and 3.
     */
    public Group cotGroup;
    public Group dayGroup;
    /**
     * Gates the mode 2 feeding block in act; checkLevelState clears it while a column is full and
     * sets it again when none is.
     */
    public boolean spawning;
    /**
     * Collectible placement waits while this is above 0; startLevel sets it to 0.
     */
    public int cooldown = 0;
    public boolean fireworksActive = false;
    public float fireworkTimer = 0;
    public int fireworkCount = 0;
    public int stage = 0;
    /**
     * Mode 2 preview pipes, one slot per column, held above row 0 until their column's top cell
     * empties; startLevel allocates the array, so mode 2 code that reads it needs startLevel to
     * have run.
     */
    public PipeBlock[] movingPipes;
    /**
     * True between a tickTimer call with 1.5 and the 0.3 s task in populateGrid; while set, the
     * mode 2 feeding block in act is paused.
     */
    public boolean pendingResolve = false;
    /**
     * Queued refill steps; addCombo with spawnOnClear adds 2 each time, and act spends them one
     * per step.
     */
    public int pendingCount;
    public boolean dropStarted;
    public float dropDelay;
    /**
     * Decremented once per refill step in act and reset to 8 on teardown; it is separate from
     * GameBoard.instance.remaining.
     */
    public int remaining = 8;
    /**
     * startPhase and secondPhase mark the mode 2 feeding stages: neither while the opening fills
     * run, startPhase once previews are being made, and both once the previews have stood for 0.25
     * s.
     */
    public boolean startPhase;
    public boolean secondPhase;
    public float startTimer;
    /**
     * Opening fills still to run in mode 2; resetFlags sets it to 3.
     */
    public int startCount;
    /**
     * Column whose preview is next to enter; it cycles 0 to 5, and lastColumn keeps the one just
     * served so populateGrid does not fill it from row 0 in the same pass.
     */
    public int pipeColumn;
    public int lastColumn;
    /**
     * Set for the frame in which the preview of pipeColumn has moved out and a new one must be
     * built.
     */
    public boolean replacing;
    public float delayTimer;
    public float delayStep;
    /**
     * The last preview pushed out of movingPipes; teardown removes it along with the remaining
     * slots.
     */
    public PipeBlock lastMoved;

    /**
     * resolving, resolveTimer, resolveIndex and resolveTotal run the spawner sweep: each sweep
     * starts spawners 0 to 5 at 0.05 s intervals, and resolveTotal counts sweeps still owed.
     */
    public boolean resolving = false;
    public float resolveTimer = 0;
    public int resolveIndex = 0;
    public int resolveTotal = 0;
    /**
     * Copied from populateGrid's isInitial; when the sweeps end it decides between letting
     * GameBoard run and queuing collectibles.
     */
    public boolean nextLevel = false;
    public Group tutorialGroup;
    /**
     * Lets the mode 3 collectible tutorial open at most once per startLevel call.
     */
    public boolean showTutorial;
    public Group circleTutorial;
    /**
     * Set after each preview replacement in mode 2 and cleared by resetFlags; while true, no
     * further preview is pushed in.
     */
    public boolean spawnLocked = false;
    public boolean outOfMoves;

    /**
     * Call order matters here: initPipeShapes must come before createSpawners, which hands the
     * shape and name lists to each spawner, and setSize must come before createSpawners and
     * buildScene, which place actors from getHeight().
     */
    public PipeBoard(Group parent) {
        instance = this;
        this.maxX = (int) (this.cols * this.cellSize);
        this.maxY = (int) (this.rows * this.cellSize);
        this.items = new ArrayList<>();
        this.landedPieces = new ArrayList<>();
        this.fallingPieces = new ArrayList<>();
        this.effects = new ArrayList<>();
        this.spawners = new ArrayList<>();
        this.grid = new PipeBlock[this.rows][this.cols];
        initPipeShapes();

        setSize(this.cols * this.cellSize, this.rows * this.cellSize);
        setOrigin(1);
        // Align value 1 is centre, so the board's centre sits 18 px left of and 120 px below the
        // parent's centre.
        setPosition(parent.getWidth() / 2.0F - 18.0F, parent.getHeight() / 2.0F - 120.0F, 1);
        parent.addActor(this);

        createSpawners();
        buildScene();
    }

    /**
     * Rocket indices run bottom-up while grid rows run top-down, so row r maps to index 8 - r: row
     * 0 fires the top rocket, index 8.
     */
    public void fireRocket(int row) {
        items.get(8 - row).dismissAndShowScore();
    }

    /**
     * Returns a precomputed centre y from rowYs; row 0 gives 765 and row 8 gives 45, and an index
     * outside 0..8 throws.
     */
    public float rowY(int row) {
        return rowYs.get(row);
    }

    /**
     * Pulses every collectible currently on the board, skipping null entries; handleMatch calls it
     * after each match.
     */
    public void updateEffects() {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i) != null) effects.get(i).pulse();
        }
    }

    /**
     * Only a value of exactly 1.5 while mode 2 feeding is on raises pendingResolve, pausing
     * feeding until populateGrid's 0.3 s task clears it; with the mode 2 countdown running, any
     * value is added to the time left.
     */
    public void tickTimer(float time) {
        if (time == 1.5f && spawning) {
            pendingResolve = true;
        }
        if (mode == 2 && countdownActive) {
            countdownTime += time;
        }
    }

    /**
     * Removing a collectible that is not in the list does nothing.
     */
    public void removeEffect(CollectibleItem effect) {
        if (effects.contains(effect)) effects.remove(effect);
    }

    /**
     * Only forgets the cell; the piece actor is left as it is, unlike in clearGrid.
     */
    public void clearCell(int row, int col) {
        grid[row][col] = null;
    }

    /**
     * Calls finish(false) on each occupied cell before nulling it, so pieces are finished rather
     * than just dropped from the array.
     */
    public void clearGrid() {

        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.cols; col++) {
                if (grid[row][col] != null) {
                    grid[row][col].finish(false);
                    grid[row][col] = null;
                }
            }
        }
    }

    /**
     * Abandons any pending spawner sweep and stops every spawner.
     */
    public void resetResolve() {
        resolving = false;
        resolveIndex = 0;
        resolveTotal = 0;
        for (int i = 0; i < spawners.size(); i++) {
            spawners.get(i).stopSpawning();
        }
    }

    /**
     * Returns mode 2 feeding to its opening stage: with startCount 3, act runs three opening fills
     * before the preview stage begins, and pipeColumn restarts at 0.
     */
    public void resetFlags() {
        spawnLocked = false;
        countdownActive = false;
        pendingResolve = false;
        spawning = false;
        startPhase = false;
        replacing = false;
        secondPhase = false;
        pipeColumn = 0;
        lastColumn = 0;
        startTimer = 0;
        startCount = 3;
    }

    public void showScore(int score) {
        scoreLabel.setText("" + score);
    }

    /**
     * The piece only moves when row matches its row and targetCol lies on the side it should move
     * toward; otherwise newCol equals oldCol and the occupancy check below fails, because the
     * piece sits in that cell itself.
     */
    public boolean tryMovePiece(int row, int targetCol, int freeRowAbove, int freeRowBelow, PipeBlock piece) {
        int oldCol = piece.column;
        int pieceRow = piece.row;
        int newCol;
        int direction;
        if (oldCol < targetCol && row == pieceRow) {
            newCol = oldCol + 1;
            direction = 1;
        } else if (oldCol > targetCol && row == pieceRow) {
            newCol = oldCol - 1;
            direction = -1;
        } else {
            newCol = oldCol;
            direction = 1;
        }
        // The grid test runs only after the bounds checks, so an out-of-range row never reaches
        // the array index.
        if (row != pieceRow || row < 0 || row >= rows || targetCol < 0 || targetCol >= cols || grid[row][newCol] != null)
            return false;
        // The old cell is emptied before dropColumn so the piece above it can fall in; dropColumn
        // works bottom-up, so the whole stack above shifts down one row.
        grid[row][oldCol] = null;
        dropColumn(oldCol);
        // Shifts the actor one cell width, +90 or -90 px, to match the new column before the grid
        // is updated.
        piece.reposition(cellSize * direction);
        piece.setCell(newCol, row);
        grid[row][newCol] = piece;
        // If the cell below in the new column is free the piece falls one row, and in mode 2 the
        // loss line is checked again.
        if (moveDown(piece, 0.2f)) checkLevelState(0, false);
        return true;
    }

    public void setCell(int row, int col, PipeBlock piece) {
        this.grid[row][col] = piece;
    }

    /**
     * A piece that can fall one row is left not ready, while one already resting is marked ready
     * at once; spawnPieces only decorates ready cells.
     */
    public void placePiece(int row, int col, PipeBlock pb) {
        this.grid[row][col] = pb;
        if (!moveDown(pb, 0.2f)) pb.ready = true;
    }

    public void addLanded(PipeBlock pb) {
        if (!this.landedPieces.contains(pb)) this.landedPieces.add(pb);
    }

    /**
     * Resets the board and mode-specific UI, then either fills the grid at once in mode 3 or goes
     * through prepareDrop, which may run the rocket drop first. Any mode other than 2 and 3 takes
     * the mode 1 branch.
     */
    public void startLevel() {

        MenuScreen.instance.animateHide();
        dropActive = false;
        pendingCount = 0;
        comboCount = 0;
        clearGrid();
        cooldown = 0;
        if (mode == 2) {
            dayGroup.setVisible(false);
            MainMenuScreen.instance.setIcon(1);
            cotGroup.setVisible(true);
            resetFlags();
            // Six empty preview slots for the new level, one per column.
            movingPipes = new PipeBlock[6];
            GameBoard.instance.startTimer();
        } else if (mode == 3) {
            dayGroup.setVisible(false);
            MainMenuScreen.instance.setIcon(2);
            cotGroup.setVisible(false);
            GameBoard.instance.startMoves();
        } else {
            dayGroup.setVisible(true);
            MainMenuScreen.instance.setIcon(1);
            cotGroup.setVisible(true);
            GameBoard.instance.prepareRound();
        }
        initItems();
        // Mode 3 skips the rocket drop and fills the grid immediately.
        if (mode != 3) {
            prepareDrop(true);
        } else {
            populateGrid(true);
        }
        AudioManager.instance.play("GamePlay_2");
        AudioManager.instance.stop("NextOver_2");
        // Re-arms the mode 3 collectible tutorial for this level.
        showTutorial = true;
        playing = true;
        GameApplication.platform.onLevelStart(GameBoard.instance.round);
    }

    public void addFalling(PipeBlock pb) {
        if (!this.fallingPieces.contains(pb)) this.fallingPieces.add(pb);
    }

    /**
     * Outside mode 3, sets a score target of the displayed score plus 20 per remaining unit and
     * starts pumping; act then emits a pickup every 0.1 s until the displayed score reaches the
     * target and ends the game through GameBoard. Example: a displayed 1000 with 12 remaining
     * gives a target of 1240.
     */
    public void prepareScoring() {
        LevelCompleteScreen.instance.refreshLabels();
        if (mode != 3) {
            targetScore = GameBoard.instance.displayedScore + (GameBoard.instance.remaining * 20);
            stepSpeed = 20;
            emitDelay = 0;
            pumping = true;
        } else {
            GameBoard.instance.gameOver();
        }
    }

    /**
     * Tears the level down without a banner: stops the sweep, clears mode 2 feeding state and
     * previews, cancels timers, then removes pieces row by row and resets every rocket.
     */
    public void restartLevel() {
        resetResolve();
        pendingCount = 0;
        playing = dropStarted = false;
        remaining = 8;
        resetFlags();
        if (mode == 2) {
            for (int i = 0; i < movingPipes.length; i++) {
                if (movingPipes[i] != null) movingPipes[i].removeWithEffect(true);
            }
            if (lastMoved != null) lastMoved.removeWithEffect(false);
        }
        // cancelTimers must come before resetAllPieces, which schedules its own tasks on the same
        // Timer; the opposite order would discard them.
        cancelTimers();
        resetAllPieces();

        for (int i = 0; i < this.rows; i++) {
            this.items.get(i).resetLevel();
        }

    }

    /**
     * Clears every task on the shared libGDX Timer instance, including tasks scheduled by other
     * classes, then starts it again so later schedule calls still run.
     */
    public void cancelTimers() {
        Timer.instance().stop();
        Timer.instance().clear();
        Timer.instance().start();
    }

    /**
     * Clamps a 5 by 5 box around (cx, cy) to the grid, then makes 25 random picks between those
     * bounds; a repeated pick finds an empty cell and does nothing, so fewer than 25 pieces may
     * go. Only pieces with state below 3 are finished. Example: cx 0, cy 8 gives columns 0 to 2
     * and rows 6 to 8.
     */
    public void clearNeighborhood(int cx, int cy) {
        int left = cx - 2;
        if (left < 0) left = 0;
        int right = cx + 2;
        if (right > this.cols - 1) right = this.cols - 1;
        int top = cy - 2;
        if (top < 0) top = 0;
        int bottom = cy + 2;
        if (bottom > this.rows - 1) bottom = this.rows - 1;

        for (int i = 0; i < 25; i++) {
            int col = GameGlobals.randomInt(left, right);
            int rowIndex = GameGlobals.randomInt(top, bottom);
            if (this.grid[rowIndex][col] != null && this.grid[rowIndex][col].getState() < 3) {
                this.grid[rowIndex][col].finish(true);
                clearCell(rowIndex, col);
            }
        }
        // Queues one refill (two steps in pendingCount) without changing the combo.
        addCombo(0,true);
    }

    /**
     * Turns a match of count pieces into collectible counts for the next placement: count - 1 of
     * kind 1 from 2 up, and in mode 3 count - 2 of kind 3 from 3 up. Example: count 4 in mode 3
     * gives 3 and 2, while count 1 gives none. It then clears the cell at (row, col) and queues a
     * refill.
     */
    public void handleMatch(int count, int row, int col) {
        spawnCount1 = spawnCount3 = 0;
        if (count >= 2) spawnCount1 = count - 1;
        if (mode == 3 && count >= 3) spawnCount3 = count - 2;
        if (count >= 2) GameBoard.instance.showCombo(count);
        GameBoard.instance.useRemaining(count);
        GameBoard.instance.addRemaining(-1);
        clearCell(row, col);
        addCombo(0,true);
        updateEffects();
    }

    /**
     * x holds the column and y the row; either is -1 when the position falls outside the board.
     */
    public Vector2 toGridCoords(Vector2 pos) {
        Vector2 result = new Vector2();
        int row = rowFromY(pos.y);
        int col = colFromX(pos.x);
        result.x = col;
        result.y = row;
        return result;
    }
    /**
     * With keepSpawning false, resets every falling piece that is not selected and has state below
     * 3, with clearing guarding against a nested call repeating the pass. With true, calls
     * updatePending(true, true) on the same kind of pieces in both lists.
     */
    public void updateSettling(boolean keepSpawning) {
        if (!keepSpawning && !clearing) {
            clearing = true;
            for (int i = 0; i < fallingPieces.size(); i++) {
                if (fallingPieces.get(i) != null && !fallingPieces.get(i).selected && fallingPieces.get(i).getState() < 3)
                    fallingPieces.get(i).reset();
            }
            clearing = false;
        }
        if (keepSpawning) {
            for (int i = 0; i < fallingPieces.size(); i++) {
                if (fallingPieces.get(i) != null && !fallingPieces.get(i).selected && fallingPieces.get(i).getState() < 3)
                    fallingPieces.get(i).updatePending(true, true);
            }
            for (int i = 0; i < landedPieces.size(); i++) {
                if (landedPieces.get(i) != null && !landedPieces.get(i).selected && landedPieces.get(i).getState() < 3)
                    landedPieces.get(i).updatePending(true, true);
            }
        }
    }

    /**
     * Builds the rockets only on the first call, while items is empty, so later levels reuse them.
     */
    public void initItems() {
        if (items.size() <= 0) {
            for (int i = 0; i < rows; i++) {
                // Left-hand rocket at x -35; it is not added to items.
                new RocketActor(1, -35, (i * cellSize) + 10, this);
                items.add(new RocketActor(2, getWidth() + 11, (i * cellSize) + 25, this));
            }
        }
        // After 0.5 s every rocket in items without an aimer gets one; as a Timer task it is lost
        // if cancelTimers runs first.
        Timer.schedule(new Timer.Task() {
            public void run() {
                for (int i = 0; i < rows; i++) {
                    if (items.get(i).aimer == null) {
                        items.get(i).spawnAimer();
                    }
                }
            }
        }, 0.5f);
    }

    public void removeLanded(PipeBlock piece) {
        if (this.landedPieces.contains(piece)) this.landedPieces.remove(piece);
    }

    public void removeFalling(PipeBlock piece) {
        if (this.fallingPieces.contains(piece)) this.fallingPieces.remove(piece);
    }

    /**
     * Walks the column from the bottom up so each piece moves into the cell freed by the one below
     * in the same pass. Example: a gap at row 5 under pieces in rows 2 to 4 moves 4 to 5, 3 to 4
     * and 2 to 3. Pieces already moving are skipped, and each successful move rechecks the mode 2
     * loss line.
     */
    public void dropColumn(int column) {

        for (int i = this.rows - 1; i >= 0; i--) {
            if (this.grid[i][column] != null && !this.grid[i][column].moving && moveDown(this.grid[i][column], 0.2F))
                checkLevelState(0, false);
        }
    }

    /**
     * Adds bursts to the queue; act fires the first after 0.45 s and the rest 1 s apart.
     */
    public void addFireworks(int count) {
        fireworkCount += count;
        fireworksActive = true;
        fireworkTimer = 0.45f;
    }

    /**
     * Teardown like restartLevel, except that it neither calls resetFlags nor resets the rockets,
     * and it shows a fail banner 200 px above the board.
     */
    public void gameOver() {
        resetResolve();
        pendingCount = 0;
        playing = dropStarted = false;
        remaining = 8;
        resolveTimer = 0;
        resolveIndex = 0;
        resolving = false;
        if (mode == 2) {
            for (int i = 0; i < movingPipes.length; i++) {
                if (movingPipes[i] != null) movingPipes[i].removeWithEffect(true);
            }
            if (lastMoved != null) lastMoved.removeWithEffect(false);
        }
        cancelTimers();
        Group banner = new Group();
        banner.setPosition(getWidth() / 2.0F, getHeight() + 200.0F, 1);
        addActor(banner);
        // The "vi" language setting selects a separate banner animation.
        String animation = GameSettings.instance.getLanguage().equals("vi") ? "tvfail" : "fail";
        ActivatableActor failEffect = new ActivatableActor(animation, banner);
        failEffect.activate(true);

        // These tasks are scheduled after cancelTimers so they survive it: pieces start clearing
        // at 2 s, and at 3 s a failure with stage 0 opens the WatchAd screen and sets stage 1,
        // while a failure with stage 1 ends the game through GameBoard.
        Timer.schedule(new Timer.Task() {
            public void run() {
                resetAllPieces();
            }
        }, 2);
        Timer.schedule(new Timer.Task() {
            public void run() {
                if (stage == 0) {
                    WatchAdScreen.instance.animateShow();
                    stage = 1;
                } else {
                    GameBoard.instance.gameOver();
                }
            }
        }, 3);
    }

    /**
     * Besides resetting the rockets, returning stage to 0 re-arms the WatchAd offer in gameOver.
     */
    public void resetItems() {
        for (int i = 0; i < rows; i++) {
            items.get(i).resetLevel();
        }
        stage = 0;
    }

    /**
     * Measures y from 115 px below the board's own y, returns -1 for offsets outside 0..maxY, and
     * flips the result so that a higher y gives a lower row. Example: offset 100 gives floor(9 -
     * 1.11) = 7, and offset 800 gives row 0.
     */
    public final int rowFromY(float y) {
        float offset = y - (getY() - 115.0F);
        if (offset < 0.0F || offset > this.maxY) return -1;
        return (int) Math.floor(9.0F - offset / this.cellSize);
    }

    /**
     * x is in board coordinates; a negative x or one beyond maxX gives -1. Example: x 200 gives
     * floor(2.22) = 2.
     */
    public final int colFromX(float x) {
        if (x < 0.0F || x > this.maxX) return -1;
        return (int) Math.floor(x / this.cellSize);
    }

    /**
     * dir 0 is the cell above (row - 1), 1 the left, 2 below and 3 the right; an out-of-range
     * cell, an empty cell or any other dir yields null.
     */
    public PipeBlock getNeighbor(PipeBlock pb, int dir) {
        int col;
        int row;
        switch (dir) {
            case 0 -> {
                col = pb.column;
                row = pb.row - 1;
                if (col >= 0 && col < this.cols && row >= 0 && row < this.rows) return this.grid[row][col];
            }
            case 1 -> {
                col = pb.column - 1;
                row = pb.row;
                if (col >= 0 && col < this.cols && row >= 0 && row < this.rows) return this.grid[row][col];
            }
            case 2 -> {
                col = pb.column;
                row = pb.row + 1;
                if (col >= 0 && col < this.cols && row >= 0 && row < this.rows) return this.grid[row][col];
            }
            case 3 -> {
                col = pb.column + 1;
                row = pb.row;
                if (col >= 0 && col < this.cols && row >= 0 && row < this.rows) return this.grid[row][col];
            }
        }
        return null;
    }

    /**
     * Makes up to amount tries to attach a collectible of the given kind to a random occupied,
     * ready cell that has none yet; a cell that fails the test just uses up that try. Each
     * collectible starts one row above the top edge at the cell's column centre (y 855) and is
     * given the cell's piece and a point offset from the chest's bottom-left corner (align 12).
     */
    public void spawnPieces(int kind, int amount) {
        if (kind == 1) {
            for (int i = 0; i < amount; i++) {
                int col = GameGlobals.randomInt(0, this.cols - 1);
                int row = GameGlobals.randomInt(0, this.rows - 1);
                int type = GameGlobals.randomInt(0, 6);
                // A rejected roll returns from the whole call rather than skipping one try, so
                // amount is only an upper bound: types 3 and up survive only when a second roll is
                // 0, and mode 3 refuses types below 3.
                if (type >= 3 && GameGlobals.randomInt(0, 2) != 0) return;
                if (type < 3 && mode == 3) return;
                if (this.grid[row][col] != null && this.grid[row][col].effect == null && this.grid[row][col].ready) {
                    CollectibleItem effect = new CollectibleItem(this, col * this.cellSize + this.cellSize / 2.0F, getHeight() - -1.0F * this.cellSize - this.cellSize / 2.0F, this.grid[row][col], new Vector2(this.chestActor.getX(12) + 25.0F, this.chestActor.getY(12) - 45.0F), type);
                    effect.setGridCell(row, col);
                    this.effects.add(effect);
                    this.grid[row][col].effect = effect;
                }
            }
        }
        if (kind == 2) {
            for (int i = 0; i < amount; i++) {
                int col = GameGlobals.randomInt(0, this.cols - 1);
                int row = GameGlobals.randomInt(0, this.rows - 1);
                // Outside mode 3 the kind 2 type depends on the round: below 5 nothing is placed;
                // rounds 5 to 7 give type 0 unless a roll is 0, which keeps type 7; from round 8 a
                // roll of 1 gives type 7, a roll of 0 or 2 gives type 8 in mode 1 only, and any
                // other roll ends the call.
                int type = 7;
                if (mode != 3) {
                    int round = GameBoard.instance.round;
                    if (round < 5 || round >= 8) {
                        if (round < 8) return;
                        int roll = GameGlobals.randomInt(0, 5);
                        if (roll != 0 && roll != 2) {
                            if (roll != 1) return;
                        } else {
                            if (mode != 1) return;
                            type = 8;
                        }
                    } else if (GameGlobals.randomInt(0, 4) != 0) {
                        type = 0;
                    }
                } else {
                    // In mode 3 kind 2 needs a displayed score of at least 45000 and a roll of 0,
                    // and its type stays 7.
                    if (!(GameBoard.instance.displayedScore >= 45000.0F) || GameGlobals.randomInt(0, 4) != 0) return;
                    type = 7;
                }
                if (this.grid[row][col] != null && this.grid[row][col].effect == null && this.grid[row][col].ready) {
                    CollectibleItem effect = new CollectibleItem(this, col * this.cellSize + this.cellSize / 2.0F, getHeight() - -1.0F * this.cellSize - this.cellSize / 2.0F, this.grid[row][col], new Vector2(this.chestActor.getX(12) + 25.0F, this.chestActor.getY(12) - 45.0F), type);
                    effect.setGridCell(row, col);
                    this.effects.add(effect);
                    this.grid[row][col].effect = effect;
                }
            }
        }
        if (kind == 3) {
            for (int i = 0; i < amount; i++) {
                int col = GameGlobals.randomInt(0, this.cols - 1);
                int row = GameGlobals.randomInt(0, this.rows - 1);
                if (this.grid[row][col] != null && this.grid[row][col].effect == null && this.grid[row][col].ready) {
                    // Kind 3 always uses type 9 and has no extra roll.
                    CollectibleItem effect = new CollectibleItem(this, col * this.cellSize + this.cellSize / 2.0F, getHeight() - -1.0F * this.cellSize - this.cellSize / 2.0F, this.grid[row][col], new Vector2(this.chestActor.getX(12) + 25.0F, this.chestActor.getY(12) - 45.0F), 9);
                    effect.setGridCell(row, col);
                    this.effects.add(effect);
                    this.grid[row][col].effect = effect;
                }
            }
        }
    }

    /**
     * Plays one burst centred on the chest (align 1) in the parent group, then removes its group
     * after 1.5 s.
     */
    public void showFirework() {
        final Group firework = new Group();
        getParent().addActor(firework);
        firework.setPosition(this.chestActor.getX(1) + 10.0F, this.chestActor.getY(1));
        ActivatableActor effect = new ActivatableActor("firework4", firework);
        effect.activate(true);
        Timer.schedule(new Timer.Task() {
            public void run() {
                firework.remove();
            }
        }, 1.5F);
    }

    /**
     * Same teardown as restartLevel, but piece clearing waits 2 s behind a next-level banner, and
     * after 3 s the music switches and the level result screen opens with result 1.
     */
    public void showNextLevel() {

        resetResolve();
        pendingCount = 0;
        playing = dropStarted = false;
        remaining = 8;
        resetFlags();
        if (mode == 2) {
            for (int i = 0; i < movingPipes.length; i++) {
                if (movingPipes[i] != null) movingPipes[i].removeWithEffect(true);
            }
            if (lastMoved != null) lastMoved.removeWithEffect(false);
        }
        cancelTimers();
        Group banner = new Group();
        banner.setPosition(getWidth() / 2.0F, getHeight() + 200.0F, 1);
        addActor(banner);
        String animation = GameSettings.instance.getLanguage().equals("vi") ? "tvnextlevel" : "nextlevel";
        ActivatableActor nextLevelEffect = new ActivatableActor(animation, banner);
        nextLevelEffect.activate(true);
        Timer.schedule(new Timer.Task() {
            public void run() {
                resetAllPieces();
            }
        }, 2);
        Timer.schedule(new Timer.Task() {
            public void run() {
                AudioManager.instance.playWithSuffix(1, 2, "NextLevel_");
                AudioManager.instance.stop("GamePlay_2");
                AudioManager.instance.play("NextOver_2");
                LevelCompleteScreen.instance.refreshLabels();
                LevelCompleteScreen.instance.showResult(1);
            }
        }, 3);
    }

    /**
     * A total of zero or less clamps comboCount to 0, so it never goes negative. Example:
     * comboCount 1 with n -3 gives 0, not -2.
     */
    public void addCombo(int n, boolean spawnOnClear) {
        int oldCombo = comboCount;
        comboCount += n;
        if (spawnOnClear) pendingCount += 2;
        if (oldCombo + n <= 0) comboCount = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // key code 29 is the A key
        if (Gdx.input.isKeyPressed(29)) {
            spawnPieces(1,1);
        }
        // The blocks below, up to the pumping block, run only while playing; each is a small state
        // machine advanced once per frame by delta.
        if (playing) {
            if (dropActive) {
                // Drop phase: every 0.2 s each picked rocket below level 10 sends a pickup toward
                // the chest and takes 1 from GameBoard's remaining; a level 10 rocket is removed
                // from the list and costs an extra tick.
                if (dropIndex != 0) {
                    if (dropTimer <= 0) {
                        dropIndex--;
                        for (int i = 0; i < visibleItems.size(); i++) {
                            if (visibleItems.get(i).level != 10) {
                                new ItemPickup(this, new Vector2(visibleItems.get(i).getX(1), visibleItems.get(i).getY(1)), visibleItems.get(i), chestActor.getX(12) + 25.0F, chestActor.getY(12) - 45.0F, 0, 0, 2);
                                GameBoard.instance.addRemaining(-1);
                            } else {
                                dropIndex--;
                                visibleItems.remove(i);
                            }
                        }
                        if (visibleItems.size() <= 0) {
                            dropIndex = 0;
                        }
                        dropTimer = 0.2F;
                    } else {
                        dropTimer -= delta;
                    }
                } else {
                    // When the ticks run out, a refill requested through prepareDrop runs: mode 1
                    // refills the grid, any other mode starts feeding.
                    dropActive = false;
                    if (pendingRestart) {
                        if (mode == 1) {
                            populateGrid(true);
                        } else {
                            spawning = true;
                        }
                        pendingRestart = false;
                    }
                }
            }
            // Refill queue, run only when no combo is pending. Each step shakes for 0.1 s and
            // takes 1 from remaining, and only the last queued step calls populateGrid(false).
            // Example: pendingCount 2, from one addCombo, gives two steps and one fill.
            if (pendingCount > 0 && comboCount <= 0) {
                if (!dropStarted) {
                    shaking = true;
                    dropStarted = true;
                    dropDelay = 0.1F;
                } else {
                    if (dropDelay > 0) {
                        dropDelay -= delta;
                    } else {
                        shaking = false;
                        remaining--;
                        if (pendingCount - 1 <= 0) {
                            populateGrid(false);
                        }
                        pendingCount--;
                        dropStarted = false;
                    }
                }
            }
            // Spawner sweep, held back while refills are queued. Every 0.05 s the next of the six
            // spawners starts, and passing index 5 completes one sweep. When resolveTotal reaches
            // 0, an initial fill (nextLevel) lets GameBoard run; otherwise collectibles are
            // queued.
            if (resolving && pendingCount <= 0) {
                if (resolveTimer <= 0) {
                    spawners.get(resolveIndex).startSpawning();
                    resolveIndex++;
                    if (resolveIndex > 5) {
                        resolveIndex = 0;
                        resolveTotal--;
                        if (resolveTotal <= 0) {
                            resolving = false;
                            resolveTimer = 0;
                            if (nextLevel) {
                                GameBoard.instance.running = true;
                                nextLevel = false;
                            } else {
                                spawnPending = true;
                            }
                        } else resolveTimer = 0.05F;
                    } else resolveTimer = 0.05F;
                } else {
                    resolveTimer -= delta;
                }
            }
            // Mode 2 feeding, paused while pendingResolve is set. Three opening fills run 0.5 s
            // apart, then startPhase is set and one more populateGrid call builds the previews,
            // which turns on secondPhase 0.25 s later.
            if (spawning && !pendingResolve) {
                if (!startPhase) {
                    if (startCount > 0) {
                        if (startTimer <= 0) {
                            populateGrid(false);
                            startCount--;
                            startTimer = 0.5F;
                        } else {
                            startTimer -= delta;
                        }
                    } else {
                        delayTimer = 0;
                        delayStep = 0.2F;
                        startPhase = true;
                        populateGrid(false);
                    }
                }
                // Preview stage: once the top cell of pipeColumn is empty, that preview moves out
                // into the board and is remembered as lastMoved, and the same frame builds its
                // replacement.
                if (startPhase && secondPhase && !spawnLocked) {
                    if (!replacing) {
                        if (grid[0][pipeColumn] == null) {
                            movingPipes[pipeColumn].moveOut(false);
                            lastMoved = movingPipes[pipeColumn];
                            replacing = true;
                        }
                    }
                    if (replacing) {
                        movingPipes[pipeColumn] = null;
                        if (movingPipes[pipeColumn] == null) {
                            // Draws a pipe index and keeps 2, 3 or 4 only when an extra roll
                            // scaled by difficulty hits its target value; index 4 also needs round
                            // 8 or later outside mode 3, or a displayed score of 35000 in mode 3.
                            // Any other outcome becomes a fresh draw from indices 0 and 1.
                            int pipeIndex = GameGlobals.randomInt(0, pipeNames.size() - 1);
                            if (pipeIndex == 2) {
                                if (GameGlobals.randomInt(0, difficulty - 1) != difficulty - 1) {
                                    pipeIndex = GameGlobals.randomInt(0, 1);
                                }
                            } else if (pipeIndex == 3) {
                                if (GameGlobals.randomInt(0, difficulty) != difficulty) {
                                    pipeIndex = GameGlobals.randomInt(0, 1);
                                }
                            } else if (pipeIndex == 4) {
                                if (mode != 3) {
                                    if (GameBoard.instance.round >= 8) {
                                        if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                            pipeIndex = GameGlobals.randomInt(0, 1);
                                        }
                                    } else {
                                        pipeIndex = GameGlobals.randomInt(0, 1);
                                    }
                                } else if (GameBoard.instance.displayedScore >= 35000) {
                                    if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                        pipeIndex = GameGlobals.randomInt(0, 1);
                                    }
                                } else {
                                    pipeIndex = GameGlobals.randomInt(0, 1);
                                }
                            } else {
                                pipeIndex = GameGlobals.randomInt(0, 1);
                            }
                            // Rotation is a random multiple of 90 degrees.
                            int rotation = GameGlobals.randomInt(0, 4);
                            rotation *= 90;
                            // The new preview sits at y getHeight() + 2 * cellSize - cellSize / 2,
                            // 945 px, one row higher than the previews built in populateGrid, and
                            // moveOut(true) brings it in.
                            PipeBlock nextPipe = new PipeBlock(172, 172, (pipeColumn * cellSize) + (cellSize / 2.0F), getHeight() - (-(2.0F) * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(pipeIndex), pipeNames.get(pipeIndex), rotation, 0, pipeColumn);
                            movingPipes[pipeColumn] = nextPipe;
                            movingPipes[pipeColumn].moveOut(true);
                            nextPipe.showShadow();
                        }
                        // Records the served column in lastColumn and advances pipeColumn,
                        // wrapping after 5: column 5 gives lastColumn 5 and pipeColumn 0.
                        if ((pipeColumn = (lastColumn = pipeColumn) + 1) > 5) pipeColumn = 0;
                        spawnLocked = true;
                        replacing = false;
                    }
                }
            }
            // Loss countdown: while time remains, feeding stays off and the shadows of the
            // previews and rows 0 and 1 are refreshed each frame; at zero play stops, feeding
            // state resets and GameBoard's onLanternsOut is called.
            if (countdownActive) {
                if (countdownTime > 0) {
                    spawning = false;
                    updateShadows(0);
                    countdownTime -= delta;
                } else {
                    playing = false;
                    countdownActive = false;
                    resetFlags();
                    GameBoard.instance.onLanternsOut();
                }
            }
            // Spins the tutorial circle at 120 degrees per second.
            if (rotating) {
                rotationAngle += delta * 120;
                circleTutorial.setRotation(rotationAngle);
            }
            // Collectible placement: in mode 3, until tutorial stage 7 is recorded, the first
            // placement of the level pauses play and opens that tutorial step, and the placement
            // itself still happens this frame. Kind 2 always gets two tries.
            if (spawnPending && cooldown <= 0) {
                if (mode == 3 && GameSettings.instance.getTutorialStage(7) != 1 && showTutorial) {
                    playing = false;
                    TutorialScreen.instance.enterStep(7);

                    showTutorial = false;
                }
                spawnPieces(1,spawnCount1);
                spawnPieces(2,2);
                spawnPieces(3,spawnCount3);
                spawnPending = false;
            }
            // Fireworks queue filled by addFireworks: one burst per second at a random offset
            // above the board centre, with a random animation and sound.
            if (fireworksActive) {
                if (fireworkCount > 0) {
                    if (fireworkTimer < 0) {
                        Group fireworkGroup = new Group();
                        addActor(fireworkGroup);
                        fireworkGroup.toFront();
                        int offsetX = GameGlobals.randomInt(-250, 250);
                        int offsetY = GameGlobals.randomInt(-50, 500);
                        String animation = "firework_" + GameGlobals.randomInt(0, 5);
                        fireworkGroup.setPosition(getWidth() / 2.0F + offsetX, getHeight() / 2.0F + 250.0F + offsetY);
                        ActivatableActor fireworkEffect = new ActivatableActor(animation, fireworkGroup);
                        fireworkEffect.activate(true);
                        AudioManager.instance.playWithSuffix(1, 6, "firework_");
                        fireworkCount--;
                        fireworkTimer = 1;
                    } else {
                        fireworkTimer -= delta;
                    }
                } else {
                    fireworksActive = false;
                }
            }
        }
        if (pumping) {
            // Each emit takes 1 from GameBoard's remaining and sends a pickup from the coin icon
            // toward the chest; once the displayed score reaches targetScore the game ends through
            // GameBoard.
            if (GameBoard.instance.displayedScore < targetScore) {
                if (emitDelay <= 0) {
                    GameBoard.instance.addRemaining(-1);
                    new ItemPickup(this, MainMenuScreen.instance.getCoinPosition(), null, 25 + chestActor.getX(12), chestActor.getY(12) - 45.0F, 0, 1, 3);
                    emitDelay = 0.1F;
                    stepSpeed += stepSpeed * 3;
                } else {
                    emitDelay -= delta;
                }
            } else if (GameBoard.instance.displayedScore >= targetScore) {
                pumping = false;
                GameBoard.instance.gameOver();
            }
        }
    }

    /**
     * Until the tutorial for this mode is done (flag 0) there is no rocket drop and the board is
     * filled or fed at once; otherwise it sets up the drop phase that act runs.
     */
    public void prepareDrop(boolean refillAfterDrop) {
        if (GameSettings.instance.getTutorialFlag(mode) != 0) {
            if (refillAfterDrop) pendingRestart = true;
            // A repeat call while the drop is running only records the refill request.
            if (!dropActive) {
                visibleItems = new ArrayList<>();
                // Picks one rocket per 5 remaining, capped at 9, and sets the tick count to total
                // / count. Example: remaining 23 gives count 4, total 20 and 5 ticks; remaining 60
                // gives count 12, capped to 9, and 60 / 9 = 6 ticks.
                int count = GameBoard.instance.remaining / 5;
                int total = count * 5;
                dropIndex = 0;
                if (count > 9) {
                    count = 9;
                }
                if (total > 0 && count > 0) {
                    dropIndex = total / count;
                } else {
                    dropIndex = 0;
                }
                // The first count rockets by index, from the bottom row up, are taken; a level 10
                // rocket is left out but still uses up one of the count.
                for (int i = 0; i < items.size(); i++) {
                    if (count != 0) {
                        count--;
                        if (!visibleItems.contains(items.get(i)) && items.get(i).level != 10) {
                            visibleItems.add(items.get(i));
                        }
                    }
                }

                if(visibleItems.size()<=0) dropIndex =0;
                dropActive = true;
            }
        } else if (mode == 1) {
            populateGrid(true);
        } else {
            spawning = true;
        }
    }

    /**
     * Type 0 (used during the countdown) applies updateShadow(1, true) to the previews and row 0
     * and updateShadow(0, true) to row 1; type 1 shows the preview shadows and hides those of rows
     * 0 and 1. Both read movingPipes, which startLevel allocates in mode 2, and both callers run
     * only in mode 2.
     */
    public void updateShadows(int type) {
        if (type == 0) {
            for (int i = 0; i < movingPipes.length; i++) {
                if (movingPipes[i] != null) movingPipes[i].updateShadow(1, true);
            }
            for (int i = 0; i < cols; i++) {
                if (grid[1][i] != null) grid[1][i].updateShadow(0, true);
            }
            for (int i = 0; i < cols; i++) {
                if (grid[0][i] != null) grid[0][i].updateShadow(1, true);
            }
        } else if (type == 1) {
            for (int i = 0; i < movingPipes.length; i++) {
                if (movingPipes[i] != null) movingPipes[i].showShadow();
            }
            for (int z = 0; z <= 1; z++) {
                for (int i = 0; i < cols; i++) {
                    if (grid[z][i] != null) grid[z][i].hideShadow();
                }
            }
        }
    }

    /**
     * Only mode 2 has a loss line. When singleColumn is false, any column with both of its top
     * two cells filled starts the 5 s countdown. When singleColumn is true, only the given
     * column's second row is checked. An already running countdown is not restarted. Clearing the
     * condition resumes spawning and cancels the countdown.
     */
    public void checkLevelState(int col, boolean singleColumn) {
        if (mode != 2) return;
        boolean isColumnFullLine = false;
        if (!singleColumn) {
            for (int i = 0; i < cols; i++) {
                if (grid[0][i] != null && grid[1][i] != null) isColumnFullLine = true;
            }
        } else {
            if (grid[1][col] != null) isColumnFullLine = true;
            else isColumnFullLine = false;
        }
        if (isColumnFullLine) {
            if (!countdownActive) {
                spawning = false;
                countdownTime = 5;
                countdownActive = true;
            }
        } else {
            spawning = true;
            updateShadows(1);
            countdownActive = false;
        }
    }

    /**
     * No bounds check: indices outside 0..8 and 0..5 throw.
     */
    public boolean isEmpty(int row, int col) {
        return grid[row][col] == null;
    }

    /**
     * Result order is [left column, right column, row above, row below]. Each entry holds the
     * neighbour's index when that cell is empty and otherwise the start index; at an edge it also
     * equals the start index, since the left and above entries keep their default 0 only at column
     * 0 or row 0. Example: at row 8, column 5 with row 7 empty the result is [4 or 5, 5, 7, 8].
     */
    public int[] getFreeNeighbors(int startRow, int startCol) {
        int[] free = new int[4];
        int row = startRow + 1;
        if (startCol >= 0 && startCol < this.cols) {
            if (row >= 0 && row < this.rows) {
                if (grid[row][startCol] == null) free[3] = row;
                else free[3] = startRow;
            } else free[3] = startRow;
        }
        row = startRow - 1;
        if (row >= 0 && row < this.rows && startCol >= 0 && startCol < this.cols) {
            if (grid[row][startCol] == null) free[2] = row;
            else free[2] = startRow;
        }
        int col = startCol + 1;
        if (startRow >= 0 && startRow < this.rows) {
            if (col >= 0 && col < this.cols) {
                if (grid[startRow][col] == null) free[1] = col;
                else free[1] = startCol;
            } else free[1] = startCol;
        }
        col = startCol - 1;
        if (startRow >= 0 && startRow < this.rows && col >= 0 && col < this.cols) {
            if (grid[startRow][col] == null) free[0] = col;
            else free[0] = startCol;
        }
        return free;
    }

    /**
     * Moves a piece exactly one row down when the next row exists and is empty and the piece is
     * not already moving; the grid and piece.row change at once, before retreat(true, delay) plays
     * the movement. A null piece returns false.
     */
    public boolean moveDown(PipeBlock piece, float delay) {
        boolean moved = false;
        if (piece != null && !piece.moving) {
            int row = piece.row;
            int nextRow = row + 1;
            int col = piece.column;
            if (nextRow >= 0 && nextRow < this.rows && this.grid[nextRow][col] == null) {
                this.grid[row][col] = null;
                piece.setState(0);
                this.grid[nextRow][col] = piece;
                piece.row = nextRow;
                piece.retreat(true, delay);
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Closes the first-play tutorial for modes 1 and 3: while the mode's tutorial flag is still 0
     * it records completion, hides the tutorial circle and makes GameBoard wait for the next
     * start. Mode 2 does nothing here.
     */
    public void finishRound() {

        if (mode != 2 && GameSettings.instance.getTutorialFlag(mode) == 0) {
            if (PipeBoard.instance.mode == 1) {
                GameSettings.instance.setTutorialFlag(1);
            } else if (PipeBoard.instance.mode == 3) {
                GameSettings.instance.setTutorialFlag(3);
            }
            setTutorialVisible(false);
            GameBoard.instance.waitingToStart = true;
        }
    }

    /**
     * Resumes play per mode: mode 1 refills through populateGrid(true), mode 2 restarts feeding
     * and sets GameBoard running, and mode 3 calls GameBoard.startMoves and refills; initItems
     * then makes sure the rockets and aimers exist.
     */
    public void beginTurn() {

        this.playing = true;
        if (this.mode == 1) {
            populateGrid(true);
        }
        if (this.mode == 2) {
            this.spawning = true;
            GameBoard.instance.running = true;
        }
        if (this.mode == 3) {
            GameBoard.instance.startMoves();
            populateGrid(true);
        }
        initItems();
    }

    /**
     * isInitial is kept in nextLevel for the end of the spawner sweep. Modes 1 and 3 either queue
     * one more sweep once the tutorial is done or lay out a fixed tutorial board; mode 2 follows
     * the feeding stage given by startPhase and secondPhase.
     */
    public void populateGrid(boolean isInitial) {
        this.nextLevel = isInitial;
        PipeBlock block;
        int row, col, idx,rotation;
        if (mode == 1) {
            if (GameSettings.instance.getTutorialFlag(mode) != 0) {
                // Adds one sweep; act runs it once no refills are queued.
                resolveTotal++;
                resolving = true;
            } else {
                for (row = 0; row < rows; row++) {
                    for (col = 0; col < cols; col++) {
                        block = null;
                        // Tutorial layout: pipe_1 at 90 in row 5 columns 0 and 1, pipe_2 at 360 in
                        // row 5 column 2 with the tutorial circle over it, pipe_3 at 270 in row 6
                        // column 2 and pipe_1 at 90 in row 6 columns 3 to 5; other cells get
                        // random pieces. Example: row 5, column 2 is centred at x 225, y 810 - 450
                        // - 45 = 315.
                        if (row == 5 && col == 0) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 5 && col == 1) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 5 && col == 2) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(1), "pipe_2", 360, row, col);
                            tutorialGroup.setVisible(true);
                            tutorialGroup.setPosition(col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), 1);
                            tutorialGroup.toFront();
                            rotationAngle = circleTutorial.getRotation();
                            rotating = true;
                        } else if (row == 6 && col == 2) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(2), "pipe_3", 270, row, col);
                        } else if (row == 6 && col == 3) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 6 && col == 4) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 6 && col == 5) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else {
                            // The random fill draws from all but the last shape; a draw of 2 or 3
                            // stands only when a further roll is 0, otherwise it becomes 0 or 1.
                            idx = GameGlobals.randomInt(0, pipeNames.size() - 2);
                            if (idx == 2 || idx == 3) {
                                if (GameGlobals.randomInt(0, 3) == 0) {
                                    rotation = GameGlobals.randomInt(0, 4);
                                    rotation *= 90;
                                    block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                                } else {
                                    idx = GameGlobals.randomInt(0, 1);
                                    rotation = GameGlobals.randomInt(0, 4);
                                    rotation *= 90;
                                    block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                                }
                            } else {
                                rotation = GameGlobals.randomInt(0, 4);
                                rotation *= 90;
                                block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                            }
                        }
                        // Cells are written directly and marked ready with no falling step, and
                        // updateSettling(true) then refreshes the tracked pieces.
                        grid[row][col] = block;
                        block.ready = true;
                    }
                }
                updateSettling(true);

            }
            return;
        }
        if (mode == 2) {
            // Opening fill: each column, 0.05 s after the previous one, gets a new pipe at row 0
            // (y 765) if that cell is empty, and the pipe is moved down one row at once.
            if (!startPhase && !secondPhase) {
                for (col = 0; col < cols; col++) {
                    final int column = col;
                    Timer.schedule(new Timer.Task() {
                        public void run() {
                            if (grid[0][column] == null) {
                                int type = GameGlobals.randomInt(0, pipeNames.size() - 1);
                                // Rare-index rolls here use an upper bound of difficulty + 1;
                                // index 2 stays only if the roll equals difficulty - 1 and index 3
                                // only if it equals difficulty.
                                if (type == 2) {
                                    if (GameGlobals.randomInt(0, difficulty + 1) != difficulty - 1) {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else if (type == 3) {
                                    if (GameGlobals.randomInt(0, difficulty + 1) != difficulty) {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else if (type == 4) {
                                    if (mode != 3) {
                                        if (GameBoard.instance.round >= 8) {
                                            if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                                type = GameGlobals.randomInt(0, 1);
                                            }
                                        } else {
                                            type = GameGlobals.randomInt(0, 1);
                                        }
                                    } else if (GameBoard.instance.displayedScore >= 35000) {
                                        if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                            type = GameGlobals.randomInt(0, 1);
                                        }
                                    } else {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else {
                                    type = GameGlobals.randomInt(0, 1);
                                }
                                int rotation = GameGlobals.randomInt(0, 4);
                                rotation *= 90;
                                PipeBlock b = new PipeBlock(172, 172, (cellSize / 2.0F) + column * cellSize, PipeBoard.this.getHeight() - (0.0F * (cellSize)) - (cellSize / 2.0F), PipeBoard.this, pipeShapes.get(type), pipeNames.get(type), rotation, 0, column);
                                grid[0][column] = b;
                                moveDown(b, 0.2F);
                            }
                        }
                    }, (col * 0.05F));
                }
            }
            // Preview stage setup: each column with an empty top cell gets a pipe in movingPipes
            // one row above the board (y 855) with its shadow, not a grid cell; secondPhase turns
            // on 0.25 s later so act starts pushing previews in.
            if (startPhase && !secondPhase) {
                for (col = 0; col < cols; col++) {
                    final int column = col;
                    Timer.schedule(new Timer.Task() {
                        public void run() {
                            if (grid[0][column] == null) {
                                int type = GameGlobals.randomInt(0, pipeNames.size() - 1);
                                if (type == 2) {
                                    if (GameGlobals.randomInt(0, difficulty + 1) != difficulty - 1) {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else if (type == 3) {
                                    if (GameGlobals.randomInt(0, difficulty + 1) != difficulty) {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else if (type == 4) {
                                    if (mode != 3) {
                                        if (GameBoard.instance.round >= 8) {
                                            if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                                type = GameGlobals.randomInt(0, 1);
                                            }
                                        } else {
                                            type = GameGlobals.randomInt(0, 1);
                                        }
                                    } else if (GameBoard.instance.displayedScore >= 35000) {
                                        if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                            type = GameGlobals.randomInt(0, 1);
                                        }
                                    } else {
                                        type = GameGlobals.randomInt(0, 1);
                                    }
                                } else {
                                    type = GameGlobals.randomInt(0, 1);
                                }
                                int rotation = GameGlobals.randomInt(0, 4);
                                rotation *= 90;
                                PipeBlock b = new PipeBlock(172, 172, (cellSize / 2.0F) + column * cellSize, PipeBoard.this.getHeight() - (-(1.0F) * (cellSize)) - (cellSize / 2.0F), PipeBoard.this, pipeShapes.get(type), pipeNames.get(type), rotation, 0, column);
                                movingPipes[column] = b;
                                b.showShadow();
                            }
                        }
                    }, (col * 0.05F));
                }
                Timer.schedule(new Timer.Task() {
                    public void run() {
                        secondPhase = true;
                    }
                }, 0.25F);
            }
            // Steady feeding: every empty top cell except lastColumn, whose preview act has just
            // moved in, gets a new pipe at row 0 with a shadow.
            if (startPhase && secondPhase) {
                for (col = 0; col < cols; col++) {
                    if (grid[0][col] == null && col != lastColumn) {
                        idx = GameGlobals.randomInt(0, pipeNames.size() - 1);
                        if (idx == 2) {
                            if (GameGlobals.randomInt(0, difficulty) != difficulty - 1) {
                                idx = GameGlobals.randomInt(0, 1);
                            }
                        } else if (idx == 3) {
                            if (GameGlobals.randomInt(0, difficulty + 1) != difficulty) {
                                idx = GameGlobals.randomInt(0, 1);
                            }
                        } else if (idx == 4) {
                            if (mode != 3) {
                                if (GameBoard.instance.round >= 8) {
                                    if (GameGlobals.randomInt(0, 8 - difficulty) != 8 - difficulty) {
                                        idx = GameGlobals.randomInt(0, 1);
                                    }
                                } else {
                                    idx = GameGlobals.randomInt(0, 1);
                                }
                            } else if (GameBoard.instance.displayedScore >= 35000) {
                                if (GameGlobals.randomInt(0, 7 - difficulty + 1) != 7 - difficulty) {
                                    idx = GameGlobals.randomInt(0, 1);
                                }
                            } else {
                                idx = GameGlobals.randomInt(0, 1);
                            }
                        } else {
                            idx = GameGlobals.randomInt(0, 1);
                        }
                        rotation = GameGlobals.randomInt(0, 4);
                        rotation *= 90;
                        block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (0.0F * (cellSize)) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, 0, col);
                        grid[0][col] = block;
                        block.showShadow();
                    }
                }
                // After 0.3 s each top pipe that is not retreating tries to fall one row,
                // staggered 0.05 s by column; one that cannot is finalised in row 0 and triggers
                // the single-column loss check. Clearing pendingResolve here lets act feed again.
                Timer.schedule(new Timer.Task() {
                    public void run() {
                        for (int column = 0; column < cols; column++) {
                            if (grid[0][column] != null) {
                                if (!grid[0][column].retreating) {
                                    final int delayedColumn = column;
                                    Timer.schedule(new Timer.Task() {
                                        public void run() {
                                            if (!moveDown(grid[0][delayedColumn], 0.2F)) {
                                                if (grid[0][delayedColumn] != null) {
                                                    grid[0][delayedColumn].updatePending(true, true);
                                                    grid[0][delayedColumn].ready = true;
                                                    checkLevelState(delayedColumn, true);
                                                }
                                            }
                                        }
                                    }, (column * 0.05F));
                                }
                            }
                        }
                        pendingResolve = false;
                    }
                }, 0.3F);
                // After 1.5 s collectibles are queued and every piece not retreating tries one
                // more step down; walking rows bottom-up lets a whole stack move down one row in
                // this pass.
                Timer.schedule(new Timer.Task() {
                    public void run() {
                        spawnPending = true;
                        for (int row = rows - 1; row >= 0; row--) {
                            for (int column = 0; column < cols; column++) {
                                if (grid[row][column] != null) {
                                    if (!grid[row][column].retreating) {
                                        moveDown(grid[row][column], 0.2F);
                                    }
                                }
                            }
                        }
                    }
                }, 1.5F);
            }
            return;
        }
        // Same as mode 1, with three extra fixed pieces in column 5: pipe_2 at 180 in row 4 and
        // pipe_4 at 0 in rows 5 and 6.
        if (mode == 3) {
            if (GameSettings.instance.getTutorialFlag(mode) != 0) {
                resolveTotal ++;
                resolving = true;
            } else {
                for (row = 0; row < rows; row++) {
                    for (col = 0; col < cols; col++) {
                        block = null;
                        if (row == 5 && col == 0) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 5 && col == 1) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 5 && col == 2) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(1), "pipe_2", 360, row, col);
                            tutorialGroup.setVisible(true);
                            tutorialGroup.setPosition(col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), 1);
                            tutorialGroup.toFront();
                            rotationAngle = circleTutorial.getRotation();
                            rotating = true;
                        } else if (row == 6 && col == 2) {
                            block = new PipeBlock(172, 172, (cellSize / 2.0F) + (col * cellSize), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(2), "pipe_3", 270, row, col);
                        } else if (row == 6 && col == 3) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 6 && col == 4) {
                            block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(0), "pipe_1", 90, row, col);
                        } else if (row == 4 && col == 5) {
                            block = new PipeBlock(172, 172, (cellSize / 2.0F) + (col * cellSize), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(1), "pipe_2", 180, row, col);
                        } else if (row == 5 && col == 5) {
                            block = new PipeBlock(172, 172, (cellSize / 2.0F) + (col * cellSize), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(3), "pipe_4", 0, row, col);
                        } else if (row == 6 && col == 5) {
                            block = new PipeBlock(172, 172, (cellSize / 2.0F) + (col * cellSize), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(3), "pipe_4", 0, row, col);
                        } else {
                            idx = GameGlobals.randomInt(0, pipeNames.size() - 2);
                            if (idx == 2 || idx == 3) {
                                if (GameGlobals.randomInt(0, 3) == 0) {
                                    rotation = GameGlobals.randomInt(0, 4);
                                    rotation *= 90;
                                    block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                                } else {
                                    idx = GameGlobals.randomInt(0, 1);
                                    rotation = GameGlobals.randomInt(0, 4);
                                    rotation *= 90;
                                    block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                                }
                            } else {
                                rotation = GameGlobals.randomInt(0, 4);
                                rotation *= 90;
                                block = new PipeBlock(172, 172, col * cellSize + (cellSize / 2.0F), getHeight() - (row * cellSize) - (cellSize / 2.0F), this, pipeShapes.get(idx), pipeNames.get(idx), rotation, row, col);
                            }
                        }
                        grid[row][col] = block;
                        block.ready = true;
                    }
                }
                updateSettling(true);
            }
        }



    }

    /**
     * Wraps a GameItem at (x, y) in parent and registers it with GameBoard; buildScene places
     * eight of them 70 px apart.
     */
    public void addLantern(Group parent, float x, float y) {
        GameBoard.instance.addLantern(new GameItem(x, y, parent));
    }

    /**
     * One spawner per column, centred on the column at y getHeight() + cellSize / 2 (855 px), one
     * row above the top row, and given the board size and the shared shape and name lists.
     */
    public void createSpawners() {

            for (int j = 0; j < this.cols; j++) {
                this.spawners.add(new SpawnerActor(this.cellSize / 2.0F + j * this.cellSize, getHeight() - -1.0F * cellSize - this.cellSize / 2.0F, this.rows, j, this.cellSize, this.pipeNames, this.pipeShapes, this));
            }

    }

    /**
     * Each shape is four 0/1 flags, with 2, 2, 3, 4 and 1 flags set for pipe_1 to pipe_5, and
     * rowYs is built in the same pass.
     */
    public void initPipeShapes() {

        this.pipeShapes = new ArrayList<int[]>();
        this.pipeNames = new ArrayList<String>();
        this.rowYs = new ArrayList<Float>();
        this.pipeShapes.add(new int[]{1, 0, 1, 0});
        this.pipeShapes.add(new int[]{1, 1, 0, 0});
        this.pipeShapes.add(new int[]{1, 1, 1, 0});
        this.pipeShapes.add(new int[]{1, 1, 1, 1});
        this.pipeShapes.add(new int[]{1, 0, 0, 0});
        this.pipeNames.add("pipe_1");
        this.pipeNames.add("pipe_2");
        this.pipeNames.add("pipe_3");
        this.pipeNames.add("pipe_4");
        this.pipeNames.add("pipe_5");
        for (int i = this.rows - 1; i >= 0; i--) {
            this.rowYs.add(getHeight() + i * this.cellSize + this.cellSize / 2.0F);
        }

    }

    /**
     * Builds the decorative frame around the grid, the chest and score label in cotGroup at 0.7
     * scale, the lantern strip in dayGroup, and the hidden tutorial overlay whose circle act
     * rotates.
     */
    public void buildScene() {

        this.cotGroup = new Group();
        this.chestActor = UiFactory.createSpriteAt(Loader.getTextureRegion("chest"), 0, 0, 12, cotGroup);
        this.scoreLabel = UiFactory.createLabel("", Color.YELLOW, 1, 75, 85, 2, cotGroup);
        this.cotGroup.setPosition(50.0F * -1.0F, 110.0F * -1.0F, 1);
        this.cotGroup.setOrigin(1);
        this.cotGroup.setScale(0.7F);

        final Actor cot = UiFactory.createSpriteCentered(Loader.getTextureRegion("cot"), -90, -65, 12, this);
        cot.setSize(cot.getWidth() + 170, cot.getHeight());
        final Actor woodDragon = UiFactory.createSpriteCentered(Loader.getTextureRegion("wooddragon"), -110, cot.getHeight() - 155, 12, this);
        woodDragon.setWidth(woodDragon.getWidth()+130);
        woodDragon.setVisible(true);


        this.dayGroup = new Group();
        final Actor day = UiFactory.createSpriteCentered(Loader.getTextureRegion("day"), 0, 0, 12, dayGroup);
        day.setWidth(day.getWidth()+130);
        this.dayGroup.setPosition(0,cot.getHeight() - 160);
        addActor(cotGroup);
        addActor(dayGroup);
        for (int i = 0; i < 8; i++) {
            this.addLantern(dayGroup, i * 70, -40.0F);
        }

        final Actor dayCot = UiFactory.createSpriteCentered(Loader.getTextureRegion("day_cot"), -45, cot.getHeight() - 170, 12, this);
        dayCot.setWidth(dayCot.getWidth()+155);


        this.tutorialGroup = new Group();
        this.tutorialGroup.setOrigin(1);
        this.circleTutorial = new Group();
        this.circleTutorial.setOrigin(1);
        this.tutorialGroup.addActor(this.circleTutorial);
        Actor circle = UiFactory.createSpriteCentered(Loader.getTextureRegion("CircleTuto"), 0, 0, 1, this.circleTutorial);
        this.tutorialGroup.setSize(circle.getWidth(), circle.getHeight());
        this.circleTutorial.setPosition(this.tutorialGroup.getWidth()/2, this.tutorialGroup.getHeight()/2);
        final Image panel = UiFactory.createSpriteCentered(Loader.getTextureRegion("tutorialPanek"), this.tutorialGroup.getWidth() / 2, 180, 1, this.tutorialGroup);
        // swap the panel texture when the language changes
        Localization.addListener("tutorialPanek", new Runnable() {
            @Override
            public void run() {
                panel.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("tutorialPanek"))));
            }
        });
        // The overlay takes no touches, so touches reach the piece under it.
        this.tutorialGroup.setTouchable(Touchable.disabled);
        this.tutorialGroup.setVisible(false);
        addActor(tutorialGroup);
    }

    /**
     * Removes pieces row by row from the top, 0.05 s per row; each task reads the grid when it
     * runs, so pieces that arrive in the meantime are removed too.
     */
    public void resetAllPieces() {
        for (int rowIndex = 0; rowIndex < this.rows; rowIndex++) {
            final int row = rowIndex;
            Timer.schedule(new Timer.Task() {
                public void run() {

                    for (int i = 0; i < cols; i++) {

                        if (grid[row][i] != null)
                            grid[row][i].removeWithEffect(false);
                    }
                }
            }, rowIndex * 0.05F);
        }
    }

    /**
     * Hiding also stops the circle's rotation; showing does not restart it, which populateGrid
     * does when it places the tutorial piece.
     */
    public void setTutorialVisible(boolean visible) {
        if (visible) {
            this.tutorialGroup.setVisible(true);
        } else {
            this.rotating = false;

            this.tutorialGroup.setVisible(false);
        }
    }
}
