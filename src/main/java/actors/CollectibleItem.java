/*
 * An item actor that flies onto its owning PipeBlock and then stays pinned to it. It shrinks away
 * after three pulses unless it is collected first. The constructor maps the spawn id to an
 * itemType, builds either a coin ItemPickup (ids 0–2) or a plain sprite, and animates toward the
 * owner. collectItem applies the effect of the type once, such as score, bomb, freeze or an extra
 * remaining. Coin items instead fly to targetPosition, where act hands over to the ItemPickup.
 * removeItem detaches the item from PipeBoard and from the owner.
 */
package actors;

import CalmeVo.Loader;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.ActivatableActor;
import app.core.UiFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Timer;

public class CollectibleItem extends Group {
    /**
     * Selects the branch in collectItem and the pulse scaling: 1 coin, 2 to 5 diamonds worth 100
     * to 400 score, 6 bomb, 7 freeze, 8 one extra remaining.
     */
    public int itemType;
    /**
     * Pulses left before pulse starts shrinkAndRemove; starts at 3.
     */
    public int remainingBlinks;
    /**
     * Set by setGridCell with the column in gridX and the row in gridY; the bomb clears around
     * this cell.
     */
    public int gridX, gridY;
    public PipeBlock owner;
    public Vector2 targetPosition;
    public boolean moving;
    /**
     * Created only for ids 0 to 2. Act's attached branch calls collect on it, and only type 1,
     * which is exactly those ids, ever sets attached.
     */
    public ItemPickup coinPickup;
    public boolean attached;
    public boolean collected;
    /**
     * Set while the bomb scales up; pulse ignores the item then, so the blink countdown cannot
     * remove it before it explodes.
     */
    public boolean bombing;

    public CollectibleItem(Group parent, float xPos, float yPos, PipeBlock owner, Vector2 target, int enumId) {
        this.owner = owner;
        this.targetPosition = target;
        parent.addActor(this);
        setPosition(xPos, yPos, 1);
        remainingBlinks = 3;
        // Ids 0, 1 and 2 all give type 1, and ids 3 to 9 give types 2 to 8. Any other id leaves
        // itemType at 0, which collectItem's switch skips.
        switch (enumId) {
            case 0:
                itemType = 1;
                break;
            case 1:
                itemType = 1;
                break;
            case 2:
                itemType = 1;
                break;
            case 3:
                itemType = 2;
                break;
            case 4:
                itemType = 3;
                break;
            case 5:
                itemType = 4;
                break;
            case 6:
                itemType = 5;
                break;
            case 7:
                itemType = 6;
                break;
            case 8:
                itemType = 7;
                break;
            case 9:
                itemType = 8;
                break;
        }
        if (enumId <= 2)
            coinPickup = new ItemPickup(this, target, null, 0, 0, enumId + 1, enumId, 4);
        else {
            if (enumId == 7) {
                // Id 7 is the bomb (type 6), drawn at quarter scale. For the same reason its
                // pulses return to 0.25 instead of 1.
                setScale(0.25f);
            }
            UiFactory.createSpriteCentered(Loader.getTextureRegion("item_" + enumId), 0f, 0f, 1, this);
        }
        // The flight to the owner's centre; act clears moving once the item is within 0.1 of that
        // centre.
        ActionUtils.addAnimation(this, owner.getX(1), owner.getY(1), 1, 0.5f, Interpolation.slowFast, null);
        moving = true;
        setTouchable(Touchable.disabled);
    }

    public void collectItem() {
        // The flag makes every later call a no-op, including for the bomb, whose removal only
        // happens when its scale action completes.
        if (!collected) {
            switch (itemType) {
                //Normal item
                case 1:
                    AudioManager.instance.play("pickup_1");
                    // Type 1 flies to targetPosition. Act then sees attached, collects the coin
                    // pickup on arrival and removes the item.
                    ActionUtils.addAnimation(this, targetPosition.x, targetPosition.y, 1, 0.5f, Interpolation.slowFast, null);
                    attached = true;
                    break;
                //Small diamond
                case 2:
                    // The effect group goes on the parent, so it outlives this item's removal; the
                    // timer removes it 1.5 s later.
                    final Group grpCoin1 = new Group();
                    getParent().addActor(grpCoin1);
                    grpCoin1.setPosition(this.getX(1), this.getY(1));
                    ActivatableActor effect = new ActivatableActor("Diam", grpCoin1);
                    effect.activate(true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            grpCoin1.remove();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addScore(100);
                    removeItem();
                    break;
                case 3:
                    final Group grpCoin2 = new Group();
                    getParent().addActor(grpCoin2);
                    grpCoin2.setPosition(this.getX(1), this.getY(1));
                    new ActivatableActor("Diam", grpCoin2).activate(true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            grpCoin2.remove();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addScore(200);
                    removeItem();
                    break;
                case 4:
                    final Group grpCoin3 = new Group();
                    getParent().addActor(grpCoin3);
                    grpCoin3.setPosition(this.getX(1), this.getY(1));
                    new ActivatableActor("Diam", grpCoin3).activate(true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            grpCoin3.remove();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addScore(300);
                    removeItem();
                    break;
                case 5:
                    final Group grpCoin4 = new Group();
                    getParent().addActor(grpCoin4);
                    grpCoin4.setPosition(this.getX(1), this.getY(1));
                    new ActivatableActor("Diam", grpCoin4).activate(true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            grpCoin4.remove();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addScore(400);
                    removeItem();
                    break;
                //Bomb item
                case 6:
                    AudioManager.instance.playWithSuffix(2, 3 , "pickup_Tiem");
                    bombing = true;
                    // Scales up to 0.55 over 1.7 s, and the callback then explodes the item.
                    // clearActions drops the pending actions, because this callback returns false
                    // and would otherwise be acted again.
                    ActionUtils.addScaleAction(this, 0.55f, 0.55f, 1.7f, Interpolation.slowFast, new Action() {
                        @Override
                        public boolean act(float delta) {
                            // Stopping first restarts the bomb sound even if another bomb is
                            // already playing it.
                            AudioManager.instance.stop("Bomb");
                            AudioManager.instance.play("Bomb");
                            final Group grpCoin5 = new Group();
                            CollectibleItem.this.getParent().addActor(grpCoin5);
                            grpCoin5.setPosition(CollectibleItem.this.getX(1), CollectibleItem.this.getY(1));
                            new ActivatableActor("bomb", grpCoin5).activate(true);
                            // Uses the cell stored by setGridCell, so that must be called before a
                            // bomb is collected.
                            PipeBoard.instance.clearNeighborhood(gridX,gridY);

                            Timer.schedule(new Timer.Task() {
                                @Override
                                public void run() {
                                    grpCoin5.remove();
                                }
                            }, 1.5f);
                            CollectibleItem.this.removeItem();
                            CollectibleItem.this.clearActions();
                            return false;
                        }
                    });
                    break;
                //Time pass
                case 7:
                    AudioManager.instance.play("PlusTime");
                    GameBoard.instance.freeze();
                    removeItem();
                    break;
                case 8:
                    final Group grpCoin6 = new Group();
                    getParent().addActor(grpCoin6);
                    grpCoin6.setPosition(this.getX(1), this.getY(1));
                    new ActivatableActor("fireitem", grpCoin6).activate(true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            grpCoin6.remove();
                        }
                    }, 1.5f);
                    // Type 8 grants one extra through addRemaining and plays no pickup sound.
                    GameBoard.instance.addRemaining(1);
                    removeItem();
                    break;
            }
            // Set after the switch, so types 1 and 6, whose removal waits on an action, already
            // count as collected.
            collected = true;
        }
    }

    public float distanceBetween(Vector2 a, Vector2 b) {
        return a.dst(b);
    }

    /**
     * Each call shrinks and regrows the item and uses one blink. On the third call,
     * shrinkAndRemove is also started, so the item scales to zero and is removed.
     */
    public void pulse() {
        if (!bombing) {
            shrinkPulse();
            remainingBlinks--;
            if (remainingBlinks <= 0) {
                shrinkAndRemove();
            }
        }
    }

    /**
     * Unregisters from PipeBoard and clears the owner's effect reference before leaving the stage;
     * owner must be non-null here.
     */
    public void removeItem() {
        PipeBoard.instance.removeEffect(this);
        owner.effect = null;
        remove();
    }

    /**
     * Shrinks to 0.7 (the bomb to 0.1) in 0.4 s, then chains growPulse to complete one pulse.
     */
    public void shrinkPulse() {
        if (itemType != 6) {
            ActionUtils.addScaleAction(this, 0.7f, 0.7f, 0.4f, Interpolation.linear, new Action() {
                @Override
                public boolean act(float delta) {
                    CollectibleItem.this.growPulse();
                    return false;
                }
            });
        } else {
            ActionUtils.addScaleAction(this, 0.1f, 0.1f, 0.4f, Interpolation.linear, new Action() {
                @Override
                public boolean act(float delta) {
                    CollectibleItem.this.growPulse();
                    return false;
                }
            });
        }
    }

    /**
     * Grows back to 1 (the bomb to 0.25) in 0.4 s, then clears all actions to end the pulse.
     */
    public void growPulse() {
        if (itemType != 6) {
            ActionUtils.addScaleAction(this, 1, 1, 0.4f, Interpolation.linear, new Action() {
                @Override
                public boolean act(float delta) {
                    CollectibleItem.this.clearActions();
                    return false;
                }
            });
        } else {
            ActionUtils.addScaleAction(this, 0.25f, 0.25f, 0.4f, Interpolation.linear, new Action() {
                @Override
                public boolean act(float delta) {
                    CollectibleItem.this.clearActions();
                    return false;
                }
            });
        }
    }

    public void setGridCell(int row, int col) {
        gridX = col;
        gridY = row;
    }

    /**
     * Scales to zero in 0.4 s, then removes the item through removeItem.
     */
    public void shrinkAndRemove() {
        ActionUtils.addScaleAction(this, 0, 0, 0.4f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                CollectibleItem.this.removeItem();
                CollectibleItem.this.clearActions();
                return false;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Brought to the front each frame so the item stays above the blocks.
        toFront();
        // The flight ends within 0.1 of the owner's centre. After that, any drift over 0.1, such
        // as the block moving, snaps the item back onto the owner's centre.
        if (!attached) {
            if (moving && owner != null) {
                float dist = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(owner.getX(1), owner.getY(1)));
                if (dist < 0.1f) {
                    moving = false;
                    setPosition(owner.getX(1), owner.getY(1), 1);
                }
            }
            if (!moving && owner != null) {
                float dist = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(owner.getX(1), owner.getY(1)));
                if(dist > 0.1f) {
                    setPosition(owner.getX(1), owner.getY(1), 1);
                }
            }
        } else {
            float dist = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(targetPosition.x, targetPosition.y));
            if (dist < 0.1f) {
                // collect adds the coins and removes the pickup; removeItem then detaches this
                // item from the board and the owner.
                coinPickup.collect();
                removeItem();
            }
        }
    }

    @Override
    public void setTouchable(Touchable v) {
        super.setTouchable(v);
    }
}
