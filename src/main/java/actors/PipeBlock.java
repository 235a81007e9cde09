/*
 * Models one rotatable pipe tile on the board grid as a scene2d group holding a background, a pipe
 * sprite and a shadow. Its openSides flags, turned by taps, decide which neighbours it joins;
 * updateConnections and updatePending walk those joins, and linkChildren and linkTo gather every
 * reached block under a root while tallying left-edge (column 0) and right-edge (column 5) ends.
 * act drives falls and retreats, evaluates the gathered links once a short cooldown runs out, and
 * after a chain completes and the board's retreat counter reaches zero waits holdTime before
 * destroy burns it through spawnLinks. Most shared state lives in the PipeBoard and GameBoard
 * singletons.
 */
package actors;

import CalmeVo.Loader;

import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.ActivatableActor;
import app.core.PressStateListener;
import app.core.UiFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

public class PipeBlock extends Group {
    // Cấu trúc khối
    public int column;
    public String label;
    public int row;
    /**
     * One flag per side, 1 meaning open; rotate shifts these slots and hasSide reads them from a
     * neighbour's point of view.
     */
    public int[] openSides;
    // Thời gian hiển thị
    public float holdTime;
    public float timer;
    // Liên kết giữa các khối
    public List<PipeBlock> rightChildren;
    public List<PipeBlock> leftChildren;
    /**
     * Joined neighbours found by updateConnections; rebuilt from scratch on each call.
     */
    public List<PipeBlock> connected;
    /**
     * Joined neighbours found by updatePending; its previous contents are moved into previous
     * before this block turns, moves or leaves.
     */
    public List<PipeBlock> pending;
    /**
     * Every block this one has linked through linkTo; it drives colouring, completion and the
     * chained explosions.
     */
    public List<PipeBlock> reached;
    /**
     * Former neighbours that relinkPrevious asks to rebuild their paths once this block has
     * changed.
     */
    public List<PipeBlock> previous;
    /**
     * Blocks that reached this one along the pending path; the last entry is the one that forwards
     * further links.
     */
    public List<PipeBlock> incoming;
    // Thiết lập hiển thị
    public Image background;
    public Image pipeImage;
    public Image shadow;
    // Trạng thái
    public int priority = 0;
    public boolean timerActive = false;
    public boolean complete = false;
    public int waitTicks = 0;
    public boolean retreating = false;
    public boolean processed = false;
    public boolean disposed = false;
    public int lastIndex = 0;
    public float baseSpeed = 0f;
    public float speed = 0f;
    public int lastColumn;
    public boolean selected = false;
    public float spacing = 0f;
    public float moveTime = 0f;
    public boolean flashing = false;
    public int state;
    public boolean pressed = false;
    public boolean pulsing = false;
    public int boardMode = 0;
    // Trạng thái link
    public boolean leftOpen;
    public boolean rightOpen;
    public int leftPending = 0;
    public int rightPending = 0;
    public int leftLinked = 0;
    public int rightLinked = 0;
    /**
     * Set by linkTo when the linked block is complete; it blocks state changes in updateLinks and
     * is cleared at the end of that method.
     */
    public boolean keepLinks = false;
    // Chuyển động rơi và thu lại
    public boolean ready = false;
    public int moveState = 0;
    public boolean fadingOut;
    public boolean fadingIn;
    public float fadeAlpha;
    public boolean relinking;
    public boolean scored;
    /**
     * Set to 1 when any joined neighbour is orange (state 3) or complete, else 0; it is also added
     * into a linker's count through linkTo's lockIncrement.
     */
    public int lockedNeighbors;
    public PipeBlock parent;
    public PipeBlock root;
    public boolean wasLinked;
    public float cooldown;
    public Vector2 target;
    public boolean retracted;
    public int stepCount;
    // Hiệu ứng
    public CollectibleItem effect;
    public boolean toWaitingSlot;
    public boolean moving;
    public boolean descending;
    public boolean firstFrame;
    public Vector2 touchStart;
    public boolean moved;
    /**
     * 1 while this left-edge block holds one combo unit on the board; clearLinks and finish give
     * it back with addCombo(-claimed).
     */
    public int claimed;

    public PipeBlock(float width, float height, float x, float y, Group group, int[] openSides, String label, int rotation, int row, int column) {
        this.label = label;
        this.column = column;
        this.row = row;
        // A fresh four-slot array is filled from the argument, so rotations never touch the
        // caller's array; the argument must have at most four entries or the copy loop runs past
        // the end.
        this.openSides = new int[4];
        setSize(width, height);
        setPosition(x, y, 1);
        setOrigin(1);
        holdTime = 0.5f;
        timer = 0.5f;
        rightChildren = new ArrayList<>();
        leftChildren = new ArrayList<>();
        connected = new ArrayList<>();
        pending = new ArrayList<>();
        reached = new ArrayList<>();
        previous = new ArrayList<>();
        incoming = new ArrayList<>();
        for (int i = 0; i < openSides.length; i++) {
            this.openSides[i] = openSides[i];
        }
        group.addActor(this);
        TextureRegion gachTex = Loader.getTextureRegion("gach");
        float hw = width / 2f;
        float hh = height / 2f;
        background = UiFactory.createSpriteCentered(gachTex, hw, hh, 1, this);
        // Three labels get their pipe sprite shifted from the centre; every other label is centred
        // on the tile.
        if (label == "pipe_2") {
            pipeImage = UiFactory.createSpriteCentered(Loader.getTextureRegion(label), hw - 21, hh + 18, 1, this);
        } else if (label == "pipe_3") {
            pipeImage = UiFactory.createSpriteCentered(Loader.getTextureRegion(label), hw - 20, hh, 1, this);
        } else if (label == "pipe_5") {
            pipeImage = UiFactory.createSpriteCentered(Loader.getTextureRegion(label), hw, hh + 32, 1, this);
        } else {
            pipeImage = UiFactory.createSpriteCentered(Loader.getTextureRegion(label), hw, hh, 1, this);
        }
        shadow = UiFactory.createSpriteCentered(Loader.getTextureRegion("Shadow"), hw, hh, 1, this);
        shadow.setVisible(false);
        setScale(0.53f);
        setRotation(rotation);
        // rotate needs pipeImage to exist already, because it calls applyType, which recolours it
        // through setState. Rotation 270 gives three steps, so open sides {1,0,0,0} become
        // {0,0,0,1}.
        rotate(rotation / 90, false);
        // Fall speed starts at the board's time limit. baseSpeed keeps that starting value.
        speed = baseSpeed = GameBoard.instance.getTimeLimit();
        PipeBoard board = PipeBoard.instance;
        // These board values are copied once, so later changes to the board's columns, cell size
        // or mode are not seen by this block.
        lastColumn = board.cols - 1;
        spacing = board.cellSize;
        boardMode = board.mode;
        addListener(new PressStateListener() {
            // Captured once from the starting rotation and raised 90 per tap, so a block built at
            // 90 animates to 180, 270, 360 and so on, without wrapping.
            float angle = getRotation();
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer == 0) {
                    if (ready && !disposed && !retreating && !moving) {
                        // A release counts as a tap only when the centre x still equals the x
                        // stored on touch down; a drag that moved the block relinks without
                        // turning it.
                        updateMoved();
                        // The old path is kept in previous so neighbours this block leaves can be
                        // rebuilt once the relinking flag is handled in updateLinks.
                        previous = new ArrayList<>(pending);
                        pending = new ArrayList<>();
                        PipeBlock.this.setState(0);
                        if (!moved) {
                            AudioManager.instance.play("G");
                            angle += 90f;
                            relinking = true;
                            if (boardMode == 2) {
                                scored = true;
                            }
                            // The sprite animates over 0.1 s while the side flags shift at once,
                            // so link logic does not wait for the animation.
                            PipeBlock.this.rotateTo(angle);
                            PipeBlock.this.rotate(1, true);
                        } else {
                            relinking = true;
                            // Zero steps leaves the sides as they are; only applyType, the
                            // teardown and the relink in rotate run.
                            PipeBlock.this.rotate(0, true);
                        }
                    }
                }
            }
        });
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Every touch down first ends the board's round, whatever the pointer or block
                // state.
                clearSelection();
                if (pointer == 0 && !PipeBlock.this.retreating && !PipeBlock.this.moving) {
                    touchStart = PipeBlock.this.getPosition();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addListener(new PressStateListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Drags only move blocks in board mode 2, and never once the block is orange or
                // further (state 3 and up).
                if (pointer == 0 && boardMode == 2 && ready && !retreating && !moving && state < 3) {
                    PipeBlock.this.tryDragMove();
                }
            }
        });
    }

    public void updateEffect() {
        if (this.effect != null) {
            this.effect.setGridCell(this.row, this.column);
        }
    }

    /**
     * Edge status depends on the column, so applyType must run after the cell changes to add or
     * drop this block from the board's edge lists.
     */
    public void setCell(int col, int row) {
        column = col;
        this.row = row;
        applyType();
    }

    /**
     * Tears down the completed chain, or the parent's chain, before shifting x, then hands the old
     * connected list to relinkPrevious so the neighbours left behind rebuild their paths.
     */
    public void reposition(float amount) {
        if (complete) {
            reset();
        } else if (parent != null) {
            parent.reset();
        }
        setPosition(getX() + amount, getY());
        previous = new ArrayList<>(connected);
        connected = new ArrayList<>();
        relinkPrevious();
        clearParents();
        clearLinks();
    }

    /**
     * Marks this block and every reached block as disposed so reset and tryComplete leave them
     * alone, then starts the burn from each left-edge block and from this one.
     */
    public void destroy() {
        PipeBoard.instance.tickTimer(1.5f);
        disposed = true;
        for (int i = 0; i < reached.size(); i++) {
            reached.get(i).disposed = true;
            if (reached.get(i).leftOpen) {
                reached.get(i).spawnLinks();
            }
            if (reached.get(i).rightOpen) {
                // A right-edge block links this one back as a left child with no lock increment.
                reached.get(i).linkTo(this, true, false, 0);
            }
        }
        spawnLinks();
    }

    public void resetShadow() {
        pressed = false;
        pulsing = false;
        shadow.getColor().a = 0.0f;
    }

    public void resetFromRoot() {
        if (complete) {
            reset();
        } else if (parent != null) {
            parent.reset();
        }
    }

    public void clearSelection() {
        PipeBoard.instance.finishRound();
    }

    /**
     * Records other as reached and as a left or right child. Example: lockedNeighbors 0,
     * lockIncrement 1 and a complete other give locked 1 and keepLinks true, so the method returns
     * before recording anything.
     */
    public void linkTo(PipeBlock other, boolean leftSide, boolean rightSide, int lockIncrement) {
        cooldown = 0.01f;
        // lockedNeighbors is raised by the lockIncrement argument before the test, so a positive
        // increment together with keepLinks stops the link.
        int locked = lockedNeighbors += lockIncrement;
        boolean otherComplete = other.complete;
        if (otherComplete) {
            // keepLinks is only ever set here; updateLinks clears it after use.
            keepLinks = otherComplete;
        }
        if (locked > 0 && keepLinks || other.equals(this)) {
            return;
        }
        if (!reached.contains(other)) {
            if (!other.equals(this)) {
                reached.add(other);
            }
        }
        if (leftSide) {
            leftPending = 1;
            if (!leftChildren.contains(other)) {
                other.selected = selected;
                leftChildren.add(other);
            }
        }
        if (rightSide) {
            rightPending = 1;
            if (!rightChildren.contains(other)) {
                other.selected = selected;
                rightChildren.add(other);
            }
        }
    }

    /**
     * Disposed blocks are skipped so a burning chain cannot be rebuilt; otherwise reached blocks
     * lose their parents and the tree is regrown from this block.
     */
    public void reset() {
        if (disposed) return;
        complete = false;
        state = 0;
        for (int i = 0; i < reached.size(); i++) {
            reached.get(i).state = 0;
            reached.get(i).clearParents();
        }
        clearLinks();
        updateConnections(true, true);
    }

    /**
     * Right-edge blocks also ask the board to fire along their row before the cell is cleared and
     * the block removed.
     */
    public void explode() {
        if (rightOpen) {
            PipeBoard.instance.fireRocket(row);
        }
        ActivatableActor fx = new ActivatableActor("exBlock", getParent());
        fx.placeAt(getX(1), getY(1));
        fx.activate(true);
        PipeBoard.instance.clearCell(row, column);
        finish(false);
    }

    /**
     * Counts calls until stepCount equals the right-child count, then bursts. With 3 reached
     * blocks they explode at 0, 0.01 and 0.02 s, and the match and level finish run at 0.03 s,
     * after the last explosion.
     */
    public void advanceStep() {
        stepCount++;
        if (stepCount == rightChildren.size()) {
            float totalDelay = reached.size() * 0.01f;
            ActivatableActor fx = new ActivatableActor("exBlock", getParent());
            fx.placeAt(getX(1), getY(1));
            fx.activate(true);
            setVisible(false);
            for (int i = 0; i < reached.size(); i++) {
                int idx = i;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        reached.get(idx).explode();
                    }
                }, i * 0.01f);
            }
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    PipeBoard.instance.handleMatch(stepCount, row, column);
                    GameBoard.instance.finishLevel(stepCount);
                    finish(false);
                }
            }, totalDelay);
        }
    }

    /**
     * Only the first left child is advanced; with no left children nothing happens.
     */
    public void triggerLeft() {
        if (leftChildren.size() > 0) {
            leftChildren.get(0).advanceStep();
        }
    }

    /**
     * Rebuilds connected from the open sides and, with updateLinks, grows the parent tree through
     * linkChildren.
     */
    public void updateConnections(boolean updateLinks, boolean reset) {
        connected = new ArrayList<>();
        // A left-edge block claims a single combo unit per reset; claimed stays 1 until clearLinks
        // or finish returns it.
        if (reset && claimed == 0 && leftOpen) {
            wasLinked = true;
            claimed = 1;
            PipeBoard.instance.addCombo(1, false);
            selected = true;
        }
        PipeBlock[] neighbors = new PipeBlock[4];
        for (int i = 0; i < openSides.length; i++) {
            if (openSides[i] == 1) {
                neighbors[i] = PipeBoard.instance.getNeighbor(this, i);
            }
        }
        int hit = 0;
        for (int i = 0; i < openSides.length; i++) {
            // A neighbour in direction i joins only if its opposite slot is open, e.g. slot 1 here
            // meets slot 3 there.
            if (openSides[i] == 1 && neighbors[i] != null && neighbors[i].hasSide(i)) {
                if (!connected.contains(neighbors[i])) {
                    connected.add(neighbors[i]);
                }
                // An orange neighbour, or a complete one not yet burning, locks this block.
                if (neighbors[i].state == 3 || (neighbors[i].complete && !neighbors[i].disposed)) {
                    hit++;
                }
            }
        }
        if (hit > 0) {
            lockedNeighbors = 1;
        } else {
            lockedNeighbors = 0;
        }
        if (updateLinks) {
            linkChildren(reset, false);
        }
    }

    /**
     * Same neighbour scan as updateConnections but fills pending, and with reset it restores the
     * edge flags and clears wasLinked so act later runs updateLinks instead of tryComplete.
     */
    public void updatePending(boolean updateLinks, boolean reset) {
        pending = new ArrayList<>();
        if (reset) {
            if (leftOpen) {
                leftLinked = 1;
            }
            if (rightOpen) {
                rightLinked = 1;
            }
            wasLinked = false;
        }
        PipeBlock[] neighbors = new PipeBlock[4];
        for (int i = 0; i < openSides.length; i++) {
            if (openSides[i] == 1) {
                neighbors[i] = PipeBoard.instance.getNeighbor(this, i);
            }
        }
        int hit = 0;
        for (int i = 0; i < openSides.length; i++) {
            if (openSides[i] == 1 && neighbors[i] != null && neighbors[i].hasSide(i)) {
                if (!pending.contains(neighbors[i])) {
                    pending.add(neighbors[i]);
                }
                if (neighbors[i].state == 3 && !neighbors[i].disposed) {
                    hit++;
                    // Touching an orange chain breaks it: that neighbour's completed chain, or its
                    // parent's, is reset.
                    neighbors[i].resetFromRoot();
                }
            }
        }
        if (hit > 0) {
            lockedNeighbors = 1;
        } else {
            lockedNeighbors = 0;
        }
        if (updateLinks) {
            // With a non-null incoming list the pending path of linkChildren is used.
            linkChildren(reset, incoming == null ? reset : true);
        }
    }

    /**
     * processed makes this run once per block, so burns spreading through the chain do not restart
     * on blocks already hit.
     */
    public void spawnLinks() {
        if (!processed) {
            setState(4);
            clearEffect();
            for (int i = 0; i < connected.size(); i++) {
                if (connected.get(i) != null && !connected.get(i).processed) {
                    // The delay uses the neighbour's absolute row or column, not the gap. A
                    // neighbour in row 3 waits 0.15 - 0.03 = 0.12 s; one in the same row at column
                    // 4 waits 0.15 - 0.02 = 0.13 s.
                    float delay = 0.15f - getDistance(connected.get(i));
                    new BurnEffect(connected.get(i), delay, this, getParent());
                }
            }
            processed = true;
        }
    }

    /**
     * Aims the block at its row's y at the current x, for act to slide it there over duration
     * seconds.
     */
    public void retreat(boolean startRetreat, float duration) {
        moveTime = duration;
        float y = PipeBoard.instance.rowY(row);
        target = new Vector2(getX(1), y);
        if (!retreating) {
            // The board counter goes up only when the block was not already retreating; act
            // decrements it on arrival and finish on removal, which keeps the count balanced.
            PipeBoard.instance.cooldown = PipeBoard.instance.cooldown + 1;
        }
        retreating = startRetreat;
        retracted = false;
    }

    /**
     * Targets one cell spacing below the current centre; act performs the fall at speed units per
     * second.
     */
    public void moveOut(boolean toWaitingSlot) {
        target = new Vector2(getX(1), getY(1) - spacing);
        this.toWaitingSlot = toWaitingSlot;
        moving = true;
        firstFrame = true;
        descending = true;
    }

    /**
     * With reset=true this block becomes parent and root of unowned neighbours and recurses into
     * them. Otherwise links are forwarded to this block's own parent, or to the last incoming
     * block on the pending path.
     */
    public void linkChildren(boolean reset, boolean usePending) {
        // A reset arms act's timer so the collected links are evaluated after 0.01 s.
        if (reset) {
            cooldown = 0.01f;
            timerActive = true;
        }
        if (!usePending) {
            for (int i = 0; i < connected.size(); i++) {
                if (reset) {
                    // The parent is set before recursing, so a block already owned is skipped and
                    // the walk ends even when the pipes form a loop.
                    if (connected.get(i).parent == null) {
                        connected.get(i).parent = this;
                        linkTo(connected.get(i), connected.get(i).leftOpen, connected.get(i).rightOpen, lockedNeighbors);
                        if (connected.get(i).root == null) {
                            connected.get(i).root = this;
                        }
                        connected.get(i).updateConnections(true, false);
                    }
                } else if (parent != null && !parent.equals(connected.get(i))) {
                    parent.linkTo(connected.get(i), connected.get(i).leftOpen, connected.get(i).rightOpen, lockedNeighbors);
                    if (connected.get(i).parent == null) {
                        connected.get(i).parent = parent;
                        connected.get(i).updateConnections(true, false);
                    }
                    if (connected.get(i).root == null) {
                        connected.get(i).root = this;
                    }
                }
            }
        } else {
            for (int i = 0; i < pending.size(); i++) {
                if (reset) {
                    // incoming is added before recursing, so each block is entered once from this
                    // origin.
                    if (!pending.get(i).hasIncoming(this)) {
                        pending.get(i).addIncoming(this);
                        linkTo(pending.get(i), pending.get(i).leftOpen, pending.get(i).rightOpen, lockedNeighbors);
                        pending.get(i).updatePending(true, false);
                    }
                } else {
                    // The last incoming block forwards the link, so incoming must be non-empty
                    // here; updatePending(true, false) is only reached after addIncoming has run.
                    incoming.get(incoming.size() - 1).linkTo(pending.get(i), pending.get(i).leftOpen, pending.get(i).rightOpen, lockedNeighbors);
                    if (!pending.get(i).equals(incoming.get(incoming.size() - 1)) && !pending.get(i).hasIncoming(incoming.get(incoming.size() - 1))) {
                        pending.get(i).addIncoming(incoming.get(incoming.size() - 1));
                        pending.get(i).updatePending(true, false);
                    }
                }
            }
        }
    }

    public void clearEffect() {
        if (effect != null) {
            effect.collectItem();
            effect = null;
        }
    }

    /**
     * With removeCell the old path goes to previous and the cell is emptied before relinkPrevious,
     * so former neighbours no longer find this block.
     */
    public void finish(boolean removeCell) {
        if (removeCell) {
            previous = new ArrayList<>(pending);
            pending = new ArrayList<>();
            PipeBoard.instance.clearCell(row, column);
            relinkPrevious();
        }
        if (leftOpen) {
            PipeBoard.instance.removeFalling(this);
        }
        if (rightOpen) {
            PipeBoard.instance.removeLanded(this);
        }
        if (effect != null) {
            effect.removeItem();
        }
        if (retreating) {
            // Gives back the retreat count added in retreat when the block leaves mid-retreat.
            PipeBoard.instance.cooldown = PipeBoard.instance.cooldown - 1;
        }
        // Refunds any claimed combo unit before the actor leaves the stage.
        PipeBoard.instance.addCombo(-claimed, false);
        claimed = 0;
        remove();
    }

    public void rotateTo(float angle) {
        ActionUtils.addRotateAction(this, angle, 0.1f, Interpolation.linear, null);
    }

    public void addIncoming(PipeBlock block) {
        if (!incoming.contains(block)) {
            incoming.add(block);
        }
    }

    /**
     * Returns the delay used in spawnLinks: 0.01 per row index when rows differ, 0.005 per column
     * index in the same row, 0 for the same cell.
     */
    public float getDistance(PipeBlock other) {
        if (other.row != row) {
            return other.row * 0.01f;
        }
        if (other.column != column) {
            return other.column * 0.005f;
        }
        return 0.0f;
    }

    /**
     * 0 white idle, 1 yellow, 2 red, 3 orange, 4 green burning; any other index is stored without
     * recolouring.
     */
    public void setState(int index) {
        state = index;
        switch (index) {
            case 0:
                pipeImage.setColor(Color.WHITE);
                break;
            case 1:
                pipeImage.setColor(Color.YELLOW);
                break;
            case 2:
                pipeImage.setColor(Color.RED);
                break;
            case 3:
                pipeImage.setColor(Color.ORANGE);
                break;
            case 4:
                pipeImage.setColor(Color.GREEN);
                break;
        }
    }

    public void rotate(int times, boolean withAdjust) {
        // Each step moves every open side one slot forward, the last one wrapping to the first.
        for (int t = 0; t < times; t++) {
            // Scanning downward moves each open slot once per step. {1,1,0,0}: slot 1 moves to 2,
            // giving {1,0,1,0}; slot 0 moves to 1, giving {0,1,1,0}.
            int wrap = 0;
            for (int j = openSides.length - 1; j >= 0; j--) {
                if (openSides[j] == 1) {
                    if (j == openSides.length - 1) {
                        openSides[j] = 0;
                        wrap = 1;
                    } else {
                        openSides[j] = 0;
                        openSides[j + 1] = 1;
                    }
                }
            }
            // The wrapped slot is set after the scan so the j = 0 step cannot move it again:
            // {1,0,0,1} gives {1,1,0,0}.
            if (wrap == 1) {
                openSides[0] = wrap;
            }
        }
        applyType();
        // A turned block breaks the chain it completed, or the chain of its parent.
        if (complete) {
            selected = false;
            complete = false;
            for (int i = 0; i < reached.size(); i++) {
                reached.get(i).state = 0;
                reached.get(i).clearParents();
            }
            clearLinks();
        } else if (parent != null) {
            parent.reset();
        }
        // Rebuilds the pending tree from this block, then refreshes connected without linking.
        if (relinking) {
            updatePending(true, true);
            updateConnections(false, false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        PipeBoard board = PipeBoard.instance;
        // While the board shakes, ready blocks are pushed down every frame.
        if (board.shaking && ready) {
            board.moveDown(this, 0.2f);
        }
        // Falls wait while the board has a resolution pending.
        if (moving && !PipeBoard.instance.pendingResolve) {
            if (!toWaitingSlot) {
                moveState = 1;
                // The cell is taken on the first frame, before the fall is drawn, so other blocks
                // see it as occupied at once.
                if (firstFrame) {
                    flashing = true;
                    hideShadow();
                    PipeBoard.instance.setCell(row, column, this);
                    firstFrame = false;
                }
                if (!firstFrame) {
                    // firstFrame was just cleared above, so the fall starts in the same frame;
                    // once the centre reaches the target it snaps there and is placed on the
                    // board.
                    if (getY(1) > target.y) {
                        setY(getY() - speed * delta);
                    } else if (getY(1) <= target.y) {
                        PipeBoard.instance.checkLevelState(column, true);
                        setPosition(target.x, target.y, 1);
                        moving = false;
                        PipeBoard.instance.placePiece(row, column, this);
                        PipeBoard.instance.spawnLocked = false;
                        moveState = 0;
                    }
                }
            } else if (getY(1) > target.y) {
                setY(getY() - speed * delta);
            } else if (getY(1) <= target.y) {
                firstFrame = false;
                moving = false;
                setPosition(target.x, target.y, 1);
            }
        }
        // cooldown is re-armed to 0.01 by each linkTo, so evaluation waits until a frame with no
        // new links.
        if (timerActive) {
            if (cooldown > 0.0f) {
                cooldown = cooldown - delta;
            } else {
                // Left-edge blocks claimed in updateConnections have wasLinked set and test for a
                // finished pipe; all others only recolour.
                if (!wasLinked) {
                    updateLinks();
                }
                if (wasLinked) {
                    tryComplete();
                }
                timerActive = false;
            }
        }
        if (retreating) {
            // The move animation is re-added every frame while moveDown keeps moving the block down.
            if (!retracted) {
                // The move animation is re-added every frame; when moveDown reports no further
                // move the block takes its cell and the path it left is rebuilt.
                boolean movedDown = PipeBoard.instance.moveDown(this, 0.2f);
                ActionUtils.addAnimation(this, getX(1), target.y, 1, moveTime, Interpolation.linear, null);
                if (!movedDown) {
                    retracted = true;
                    PipeBoard.instance.setCell(row, column, this);
                    // An empty pending keeps the older previous list for relinkPrevious.
                    if (pending.size() > 0) {
                        previous = new ArrayList<>(pending);
                    }
                    pending = new ArrayList<>();
                    relinkPrevious();
                }
            }
            if (retracted) {
                if (boardMode == 2) {
                    resetShadow();
                }
                setState(0);
                float d = distance(new Vector2(getX(1), getY(1)), target);
                // Arrival within 0.1 units clears the burn flags, releases the retreat count and
                // rebuilds links from a fresh incoming list.
                if (d < 0.1f) {
                    AudioManager.instance.play("tubebump");
                    applyType();
                    processed = false;
                    disposed = false;
                    PipeBoard.instance.cooldown = PipeBoard.instance.cooldown - 1;
                    retracted = false;
                    retreating = false;
                    incoming = new ArrayList<>();
                    updatePending(true, true);
                    ready = true;
                    updateEffect();
                }
            }
        }
        // A complete chain waits until no block is retreating, then counts down holdTime (0.5 s)
        // before burning.
        if (complete && PipeBoard.instance.cooldown <= 0) {
            if (timer > 0.0f) {
                timer = timer - delta;
            } else {
                complete = false;
                destroy();
            }
        }
        // Both branches can run in one frame, so the turn-around at either end starts at once. At
        // 2.5 per second a full fade from 1 to 0 takes 0.4 s.
        if (pulsing) {
            if (fadingOut) {
                fadeAlpha = fadeAlpha - (delta * 2.5f);
                shadow.getColor().a = fadeAlpha;
                if (fadeAlpha <= 0.0f) {
                    shadow.getColor().a = 0.5f;
                    fadingOut = false;
                    fadingIn = true;
                }
            }
            if (fadingIn) {
                fadeAlpha = fadeAlpha + (delta * 2.5f);
                shadow.getColor().a = fadeAlpha;
                if (fadeAlpha >= 1.0f) {
                    shadow.getColor().a = 1.0f;
                    fadingIn = false;
                    fadingOut = true;
                }
            }
        }
    }

    /**
     * force starts the pulse from the current alpha, fading out; mode 1 turns the shadow red once
     * and latches pressed so later mode 0 calls keep it red until the shadow is reset, shown or
     * hidden.
     */
    public void updateShadow(int mode, boolean force) {
        if (shadow != null) {
            if (!pulsing && force) {
                fadingIn = false;
                fadingOut = true;
                fadeAlpha = shadow.getColor().a;
                pulsing = true;
            }
            if (mode == 0 && !pressed) {
                shadow.setColor(Color.WHITE);
            }
            if (mode == 1 && !pressed) {
                pressed = true;
                shadow.setColor(Color.RED);
            }
        }
    }

    /**
     * Checks the slot opposite direction: a request for direction 0 reads slot 2, 1 reads 3, and
     * so on.
     */
    public boolean hasSide(int direction) {
        switch (direction) {
            case 0:
                return openSides[2] == 1;
            case 1:
                return openSides[3] == 1;
            case 2:
                return openSides[0] == 1;
            case 3:
                return openSides[1] == 1;
            default:
                return false;
        }
    }

    /**
     * Former neighbours still on the current path, null entries and left-edge blocks are skipped;
     * the rest rebuild their own pending trees.
     */
    public void relinkPrevious() {
        if (previous.size() > 0) {
            for (int i = 0; i < previous.size(); i++) {
                if (pending.contains(previous.get(i))) continue;
                PipeBlock node = previous.get(i);
                if (node == null || previous.get(i).leftOpen) continue;
                previous.get(i).updatePending(true, true);
            }
        }
    }

    /**
     * With nothing reached, colour follows priority: locked orange, then right-edge red, left-edge
     * yellow, else white.
     */
    public void updateLinks() {
        if (reached.size() <= 0) {
            if (lockedNeighbors > 0) {
                setState(3);
            } else if (rightOpen) {
                setState(2);
            } else if (leftOpen) {
                setState(1);
            } else {
                setState(0);
            }
        }
        int flag = 0;
        // The tests read only this block's flags, so every iteration takes the same branch; the
        // loop applies that colour to each reached block and drops this block from their incoming
        // lists.
        for (int i = 0; i < reached.size(); i++) {
            if (lockedNeighbors <= 0 && !keepLinks) {
                if (leftLinked == 1 && rightPending == 0 && rightLinked == 0 || leftPending == 1 && rightPending == 0 && rightLinked == 0) {
                    setState(1);
                    reached.get(i).setState(1);
                } else if (leftLinked == 1 && rightPending == 1) {
                    flag = 1;
                } else if (leftPending == 1 && rightPending == 1 || leftPending == 1 && rightLinked == 1) {
                    flag = 2;
                } else if (leftLinked == 0 && rightPending == 1 || leftPending == 0 && rightPending == 1 || leftLinked == 0 && rightLinked == 1 || leftPending == 0 && rightLinked == 1) {
                    setState(2);
                    reached.get(i).setState(2);
                } else {
                    setState(0);
                    reached.get(i).setState(0);
                }
                reached.get(i).removeIncoming(this);
            } else {
                reached.get(i).removeIncoming(this);
            }
        }
        if (relinking) {
            relinkPrevious();
            relinking = false;
        }
        if (flag == 2 && !keepLinks) {
            PipeBoard.instance.updateSettling(false);
        }
        // Links are cleared before the flag 1 reset so the tree regrows from an empty state;
        // keepLinks is cleared last because both tests above read it.
        clearLinks();
        if (flag == 1 && !keepLinks) {
            reset();
        }
        keepLinks = false;
    }

    /**
     * Only column 0 with slot 1 open and column 5 with slot 3 open count as edge blocks; the
     * board's edge lists follow these flags.
     */
    public void applyType() {
        if (column == 0) {
            if (openSides[1] == 1) {
                setState(1);
                PipeBoard.instance.addFalling(this);
                leftOpen = true;
                leftLinked = 1;
            } else {
                PipeBoard.instance.removeFalling(this);
                setState(0);
                leftOpen = false;
                leftLinked = 0;
            }
        } else if (column == 5) {
            if (openSides[3] == 1) {
                PipeBoard.instance.addLanded(this);
                setState(2);
                rightOpen = true;
                rightLinked = 1;
            } else {
                PipeBoard.instance.removeLanded(this);
                setState(0);
                rightOpen = false;
                rightLinked = 0;
            }
        } else {
            PipeBoard.instance.removeFalling(this);
            setState(0);
            leftOpen = false;
            PipeBoard.instance.removeLanded(this);
            setState(0);
            rightOpen = false;
        }
    }

    /**
     * Completes only with at least one right child and no locked neighbour.
     */
    public void tryComplete() {
        boolean hasChildren = rightChildren.size() > 0;
        if (lockedNeighbors > 0) {
            hasChildren = false;
        }
        if (hasChildren) {
            clearSelection();
            AudioManager.instance.stop("ReadyLink");
            AudioManager.instance.play("ReadyLink");
            // A positive waitTicks cancels this attempt once and zeroes itself, so the next
            // evaluation can complete.
            if (waitTicks <= 0) {
                state = 3;
                setState(3);
                if (reached.size() > 0) {
                    for (int i = 0; i < reached.size(); i++) {
                        reached.get(i).state = 3;
                        reached.get(i).setState(3);
                    }
                    // complete is set only when something was reached; act then waits holdTime
                    // before destroy.
                    timer = holdTime;
                    complete = true;
                }
            } else {
                for (int i = 0; i < reached.size(); i++) {
                    reached.get(i).clearParents();
                }
                clearLinks();
                waitTicks = 0;
            }
        } else if (state < 3) {
            // A disposed block skips the yellow fallback so burning colours stay.
            if (disposed) return;
            setState(1);
            for (int i = 0; i < reached.size(); i++) {
                if (reached.get(i).state < 3) {
                    reached.get(i).setState(1);
                }
                reached.get(i).clearParents();
            }
            clearLinks();
        }
    }

    /**
     * With no recorded touch start the release counts as moved, so no rotation happens.
     */
    public void updateMoved() {
        if (touchStart != null) {
            if (touchStart.x != getPosition().x) {
                moved = true;
            } else {
                moved = false;
            }
        } else {
            moved = true;
        }
    }

    public boolean hasIncoming(PipeBlock block) {
        return incoming.contains(block);
    }

    /**
     * Waiting-slot blocks hold no grid cell, so only grid blocks clear theirs; a block still
     * falling (moveState 1) frees the board's spawn lock.
     */
    public void removeWithEffect(boolean waitingPipe) {
        ActivatableActor fx = new ActivatableActor("exBlock", getParent());
        fx.placeAt(getX(1), getY(1));
        fx.activate(true);
        if (!waitingPipe) {
            PipeBoard.instance.clearCell(row, column);
        }
        if (effect != null) {
            effect.removeItem();
        }
        if (moveState == 1) {
            PipeBoard.instance.spawnLocked = false;
        }
        finish(false);
    }

    /**
     * Complete blocks keep selected so their chain stays marked.
     */
    public void clearParents() {
        root = null;
        parent = null;
        if (!complete) {
            selected = false;
        }
    }

    public void removeIncoming(PipeBlock block) {
        if (incoming.contains(block)) {
            incoming.remove(block);
        }
    }

    public float distance(Vector2 a, Vector2 b) {
        return a.dst(b);
    }

    /**
     * Converts the pointer from screen to board to grid coordinates and offers the board a
     * one-column move.
     */
    public void tryDragMove() {
        int[] freeNeighbors = PipeBoard.instance.getFreeNeighbors(row, column);
        Vector2 touch = new Vector2(Gdx.input.getX(), Gdx.input.getY());
        Vector2 world = PipeBoard.instance.screenToLocalCoordinates(touch);
        Vector2 grid = PipeBoard.instance.toGridCoords(world);
        // Only a drag into the directly adjacent column is passed to the board. Entry 0 and entry
        // 1 of the free neighbours block moves to the left and to the right when they equal the
        // current column.
        if (grid.x > column && grid.x > 0.0f) {
            // Example: in column 2 a drag to grid x 3 moves right only if entry 1 is not 2; the
            // test is exact, so grid.x must be a whole column number.
            if (freeNeighbors[1] != column && grid.x == column + 1) {
                PipeBoard.instance.tryMovePiece((int) grid.y, (int) grid.x, freeNeighbors[2], freeNeighbors[3], this);
            }
        } else if (grid.x < column && grid.x >= 0.0f && freeNeighbors[0] != column && grid.x == column - 1) {
            PipeBoard.instance.tryMovePiece((int) grid.y, (int) grid.x, freeNeighbors[2], freeNeighbors[3], this);
        }
    }

    /**
     * A flashing block keeps its shadow hidden.
     */
    public void showShadow() {
        if (shadow != null) {
            pressed = false;
            pulsing = false;
            if (!flashing) {
                shadow.getColor().a = 1.0f;
                shadow.setColor(Color.BLACK);
                shadow.setVisible(true);
            }
        }
    }

    /**
     * ActionUtils.addDelay is given one second, but only when the shadow is fully opaque.
     */
    public void hideShadow() {
        if (shadow != null) {
            pressed = false;
            pulsing = false;
            if (shadow.getColor().a == 1.0f) {
                ActionUtils.addDelay(shadow, 1.0f);
            }
        }
    }

    /**
     * Returns a new vector holding the centre, since align 1 picks the centre point.
     */
    public Vector2 getPosition() {
        Vector2 pos = new Vector2();
        pos.x = getX(1);
        pos.y = getY(1);
        return pos;
    }

    public int getState() {
        return state;
    }

    /**
     * Left-edge parents stay attached so the root of a tree survives; all counters and child lists
     * start over, and orange or later blocks stay selected.
     */
    public void clearLinks() {
        if (parent != null && !parent.leftOpen) {
            parent = null;
        }
        PipeBoard.instance.addCombo(-claimed, false);
        claimed = 0;
        rightPending = 0;
        leftPending = 0;
        leftLinked = 0;
        rightLinked = 0;
        lockedNeighbors = 0;
        leftChildren = new ArrayList<>();
        rightChildren = new ArrayList<>();
        reached = new ArrayList<>();
        if (state < 3) {
            selected = false;
        }
    }
}
