package actors;

import CalmeVo.Loader;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.ActivatableActor;
import app.core.UiFactory;
import h.a.a.v.l_2;
import h.a.a.x.a.i_2;
import h.a.a.y.s0;

/**
 * Item that rides a pipe block, blinks a fixed number of times, and on collection applies an
 * effect chosen by itemType.
 */
public class CollectibleItem extends h.a.a.x.a.e_2 {
    public int itemType;
    public int remainingBlinks;
    public int gridX, gridY;
    public PipeBlock rocket;
    public l_2 targetPosition;
    public boolean moving;
    public ItemPickup coinPickup;
    public boolean attached;
    public boolean collected;
    public boolean bombing;

    public CollectibleItem(h.a.a.x.a.e_2 parent, float xPos, float yPos, PipeBlock owner, l_2 target, int enumId) {
        this.rocket = owner;
        this.targetPosition = target;
        parent.u0(this);
        d0(xPos, yPos, 1);
        remainingBlinks = 3;
        // enumId 0 to 2 all map to itemType 1 (normal item); 3 to 9 map to types 2 to 8; other ids
        // leave itemType 0, which collectItem ignores.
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
        // Normal items carry a coin pickup created with mode 4, so it stays idle until collected
        // on arrival; its coin value is enumId + 1.
        if (enumId <= 2)
            coinPickup = new ItemPickup(this, target, null, 0, 0, enumId + 1, enumId, 4);
        else {
            if (enumId == 7) {
                f0(0.25f);
            }
            UiFactory.createSpriteCentered(Loader.getSpineTexture("item_" + enumId), 0f, 0f, 1, this);
        }
        ActionUtils.addAnimation(this, owner.I(1), owner.K(1), 1, 0.5f, h.a.a.v.e_2.h_4, null);
        moving = true;
        // Touch is disabled; collection is driven by the board.
        l0(i_2.disabled);
    }

    public void collectItem() {
        // The collected flag makes repeat calls do nothing, including for the delayed bomb.
        if (!collected) {
            switch (itemType) {
                //Normal item
                case 1:
                    AudioManager.instance.play("pickup_1");
                    ActionUtils.addAnimation(this, targetPosition.r, targetPosition.s, 1, 0.5f, h.a.a.v.e_2.h_4, null);
                    // Normal items pay out only after reaching the target, in the frame update
                    // below.
                    attached = true;
                    break;
                //Small diamond
                case 2:
                    final h.a.a.x.a.e_2 grpCoin1 = new h.a.a.x.a.e_2();
                    A().u0(grpCoin1);
                    grpCoin1.c0(this.I(1), this.K(1));
                    ActivatableActor effect = new ActivatableActor("Diam", grpCoin1);
                    effect.activate(true);

                    s0.d(new s0.a_2() {
                        @Override
                        public void run() {
                            grpCoin1.R();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addBonus(100);
                    removeItem();
                    break;
                case 3:
                    final h.a.a.x.a.e_2 grpCoin2 = new h.a.a.x.a.e_2();
                    A().u0(grpCoin2);
                    grpCoin2.c0(this.I(1), this.K(1));
                    new ActivatableActor("Diam", grpCoin2).activate(true);

                    s0.d(new s0.a_2() {
                        @Override
                        public void run() {
                            grpCoin2.R();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addBonus(100);
                    removeItem();
                    break;
                case 4:
                    final h.a.a.x.a.e_2 grpCoin3 = new h.a.a.x.a.e_2();
                    A().u0(grpCoin3);
                    grpCoin3.c0(this.I(1), this.K(1));
                    new ActivatableActor("Diam", grpCoin3).activate(true);

                    s0.d(new s0.a_2() {
                        @Override
                        public void run() {
                            grpCoin3.R();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addBonus(300);
                    removeItem();
                    break;
                case 5:
                    final h.a.a.x.a.e_2 grpCoin4 = new h.a.a.x.a.e_2();
                    A().u0(grpCoin4);
                    grpCoin4.c0(this.I(1), this.K(1));
                    new ActivatableActor("Diam", grpCoin4).activate(true);

                    s0.d(new s0.a_2() {
                        @Override
                        public void run() {
                            grpCoin4.R();
                        }
                    }, 1.5f);
                    AudioManager.instance.playWithSuffix(2, 3 ,"pickup_");
                    GameBoard.instance.addBonus(400);
                    removeItem();;
                    break;
                //Bomb item
                case 6:
                    AudioManager.instance.playWithSuffix(2, 3 , "pickup_Tiem");
                    bombing = true;
                    // The bomb shrinks for 1.7 s before exploding; bombing blocks pulse from
                    // removing it meanwhile.
                    ActionUtils.addScaleAction(this, 0.55f, 0.55f, 1.7f, h.a.a.v.e_2.h_4, new h.a.a.x.a.a_2() {
                        @Override
                        public boolean a(float delta) {
                            AudioManager.instance.stop("Bomb");
                            AudioManager.instance.play("Bomb");
                            final h.a.a.x.a.e_2 grpCoin5 = new h.a.a.x.a.e_2();
                            CollectibleItem.this.A().u0(grpCoin5);
                            grpCoin5.c0(CollectibleItem.this.I(1), CollectibleItem.this.K(1));
                            new ActivatableActor("bomb", grpCoin5).activate(true);
                            // Clears around the cell stored by setGridCell, so that must be set
                            // before collection.
                            PipeBoard.instance.clearNeighborhood(gridX,gridY);

                            s0.d(new s0.a_2() {
                                @Override
                                public void run() {
                                    grpCoin5.R();
                                }
                            }, 1.5f);
                            CollectibleItem.this.removeItem();
                            // Returning false from this callback after removing the item.
                            CollectibleItem.this.m();
                            return false;
                        }
                    });
                    break;
                //Time pass
                case 7:
                    AudioManager.instance.play("PlusTime");
                    GameBoard.instance.freezeAll();
                    removeItem();
                    break;
                case 8:
                    final h.a.a.x.a.e_2 grpCoin6 = new h.a.a.x.a.e_2();
                    A().u0(grpCoin6);
                    grpCoin6.c0(this.I(1), this.K(1));
                    new ActivatableActor("fireitem", grpCoin6).activate(true);

                    s0.d(new s0.a_2() {
                        @Override
                        public void run() {
                            grpCoin6.R();
                        }
                    }, 1.5f);
                    GameBoard.instance.changeEnergy(1);
                    removeItem();
                    break;
            }
            // Set even for type 6 whose effect is still pending, so a second collect cannot
            // trigger another bomb.
            collected = true;
        }
    }

    public float distanceBetween(l_2 a, l_2 b) {
        return a.a(b);
    }

    public void pulse() {
        if (!bombing) {
            shrinkPulse();
            // Each pulse uses one blink; after 3 the item shrinks away and frees its block.
            remainingBlinks--;
            if (remainingBlinks <= 0) {
                shrinkAndRemove();
            }
        }
    }

    /**
     * Clears the owning block's reference, so owner must be non-null.
     */
    public void removeItem() {
        PipeBoard.instance.removeEffect(this);
        rocket.effect = null;
        R();
    }

    public void shrinkPulse() {
        // The bomb item uses a smaller base scale of 0.25 (set at creation for id 7), so it pulses
        // between 0.1 and 0.25 instead of 0.7 and 1.
        if (itemType != 6) {
            ActionUtils.addScaleAction(this, 0.7f, 0.7f, 0.4f, h.a.a.v.e_2.a, new h.a.a.x.a.a_2() {
                @Override
                public boolean a(float delta) {
                    CollectibleItem.this.growPulse();
                    return false;
                }
            });
        } else {
            ActionUtils.addScaleAction(this, 0.1f, 0.1f, 0.4f, h.a.a.v.e_2.a, new h.a.a.x.a.a_2() {
                @Override
                public boolean a(float delta) {
                    CollectibleItem.this.growPulse();
                    return false;
                }
            });
        }
    }

    public void growPulse() {
        if (itemType != 6) {
            ActionUtils.addScaleAction(this, 1, 1, 0.4f, h.a.a.v.e_2.a, new h.a.a.x.a.a_2() {
                @Override
                public boolean a(float delta) {
                    CollectibleItem.this.m();
                    return false;
                }
            });
        } else {
            ActionUtils.addScaleAction(this, 0.25f, 0.25f, 0.4f, h.a.a.v.e_2.a, new h.a.a.x.a.a_2() {
                @Override
                public boolean a(float delta) {
                    CollectibleItem.this.m();
                    return false;
                }
            });
        }
    }

    public void setGridCell(int row, int col) {
        // Grid coordinates are stored swapped in name: gridX holds the column and gridY the row.
        gridX = col;
        gridY = row;
    }

    public void shrinkAndRemove() {
        ActionUtils.addScaleAction(this, 0, 0, 0.4f, h.a.a.v.e_2.a, new h.a.a.x.a.a_2() {
            @Override
            public boolean a(float delta) {
                CollectibleItem.this.removeItem();
                CollectibleItem.this.m();
                return false;
            }
        });
    }

    @Override
    public void i(float delta) {
        super.i(delta);
        // Likely redraws on top each frame so the item stays above the blocks.
        t0();
        if (!attached) {
            // While travelling to the block the item snaps onto it within 0.1 units, then follows
            // it whenever the block moves further than that.
            if (moving && rocket != null) {
                float dist = distanceBetween(new l_2(I(1), K(1)), new l_2(rocket.I(1), rocket.K(1)));
                if (dist < 0.1f) {
                    moving = false;
                    d0(rocket.I(1), rocket.K(1), 1);
                }
            }
            if (!moving && rocket != null) {
                float dist = distanceBetween(new l_2(I(1), K(1)), new l_2(rocket.I(1), rocket.K(1)));
                if(dist > 0.1f) {
                    d0(rocket.I(1), rocket.K(1), 1);
                }
            }
        } else {
            float dist = distanceBetween(new l_2(I(1), K(1)), new l_2(targetPosition.r, targetPosition.s));
            if (dist < 0.1f) {
                // Only normal items set attached, and only they have a coinPickup; paying out here
                // also removes the pickup.
                coinPickup.collect();
                R();
            }
        }
    }

    @Override
    public void l0(i_2 v) {
        super.l0(v);
    }
}
