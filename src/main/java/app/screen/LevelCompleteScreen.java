package app.screen;

import CalmeVo.Loader;

import app.board.AudioManager;
import app.board.GameBoard;
import app.core.ActivatableActor;
import app.core.GameGlobals;
import app.core.GameRoot;
import app.core.Localization;
import app.core.UiFactory;
import app.platform.GameApplication;
import app.spine.SpineCharacter;

/**
 * Result screen shown after a round ends; showResult picks the win or loss layout, and i() cycles
 * stat rows, pulses buttons and spawns fireworks while it is open.
 */
public class LevelCompleteScreen extends BaseScreen {
    /**
     * Set by the constructor, so only the most recently built instance is reachable here.
     */
    public static LevelCompleteScreen instance;
    /**
     * 1 means the level was won; any other value takes the loss branch in showResult and
     * pulseButtons.
     */
    public int resultType = 0;
    public boolean fireworksActive = false;
    public float fireworkTimer = 0;
    /**
     * Decremented per firework but never read here, so it does not limit how many are spawned.
     */
    public int fireworkCount = 0;
    public boolean animating;
    public float highlightTimer;
    public int highlightIndex;
    public boolean pulsing;
    public boolean pulseDown;
    public boolean pulseUp;
    public float buttonScale;
    public h.a.a.x.a.k.d_2 congratulationLabel;
    public h.a.a.x.a.k.d_2 doneLabel;
    public h.a.a.x.a.k.g_2 pointTitle;
    public h.a.a.x.a.k.g_2 coinTitle;
    public h.a.a.x.a.k.g_2 levelTitle;
    public h.a.a.x.a.k.g_2 largerTitle;
    public h.a.a.x.a.k.g_2 pointValue;
    public h.a.a.x.a.k.g_2 coinValue;
    public h.a.a.x.a.k.g_2 levelValue;
    public h.a.a.x.a.k.g_2 largerValue;
    public h.a.a.x.a.e_2 pointRow;
    public h.a.a.x.a.e_2 coinRow;
    public h.a.a.x.a.e_2 levelRow;
    public h.a.a.x.a.e_2 largerRow;
    public SpineCharacter unicornActor;
    public h.a.a.x.a.k.d_2 menuButton;
    public h.a.a.x.a.k.d_2 replayButton;
    public h.a.a.x.a.k.d_2 nextLevelButton;

    /**
     * Registers itself with GameRoot and stores the static instance before building its widgets.
     */
    public LevelCompleteScreen() {
        this.j0(GameRoot.WIDTH, GameRoot.HEIGHT);
        this.d0(0.0F, 0.0F, 12);
        this.a0(1);
        GameRoot.instance.showChild(0, this);
        UiFactory.createSpriteCentered(Loader.getSpineTexture("BG"), 0f, 0f, 12, this);
        instance = this;
        // Full dim, so the screen beneath is hidden entirely rather than tinted.
        this.setDimAmount(1.0f);
        this.buildUi();
    }

    @Override
    public void K0(boolean data, boolean reset) {
        super.K0(data, reset);
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }
    @Override
    public void animateShow() {
        super.animateShow();
    }
    @Override
    public void setDimAmount(float amount) {
        super.setDimAmount(amount);
    }
    /**
     * Id 1 returns to the menu; any other id only hides this screen and leaves the next screen to
     * the caller's handler.
     */
    public void onButtonPressed(int id) {
        this.fireworksActive = false;
        if (id == 1) {
            this.animateHide();
            MenuScreen.instance.animateShow();
        } else {
            this.animateHide();
        }

        this.coinRow.m0(false);
        this.levelRow.m0(false);
        this.largerRow.m0(false);
        this.animating = false;
        this.pulseDown = false;
        this.nextLevelButton.f0(1f);
        this.replayButton.f0(1f);
        this.menuButton.f0(1f);
    }

    /**
     * Result 1 shows the win layout with the next-level button; anything else shows the loss
     * layout with replay and menu and resets the board round to 1 and the displayed score to 0.
     */
    public void showResult(int result) {
        GameApplication.platform.onResultShown();
        this.resultType = result;
        if (this.resultType == 1) {
            this.fireworksActive = true;
            this.congratulationLabel.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("congratulation"))));
            this.congratulationLabel.m0(true);
            this.doneLabel.m0(false);
            this.unicornActor.playAnimation("happy");
            this.nextLevelButton.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("button_nextlevel"))));
            this.nextLevelButton.m0(true);
            this.menuButton.m0(false);
            this.replayButton.m0(false);
            // Reports the round before resetRound runs at the end of this method.
            GameApplication.platform.onLevelWon(GameBoard.instance.round);
        } else {
            this.doneLabel.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("done_welldone"))));
            this.congratulationLabel.m0(false);
            this.doneLabel.m0(true);
            this.unicornActor.playAnimation("sad_breath");
            this.nextLevelButton.m0(false);
            this.replayButton.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("replay"))));
            this.menuButton.m0(true);
            this.replayButton.m0(true);
            // Reported before round is forced to 1 just below, so the platform receives the round
            // that was lost.
            GameApplication.platform.onLevelLost(GameBoard.instance.round);
            GameBoard.instance.round = 1;
            GameBoard.instance.displayedScore = 0f;
        }

        // The stat cycle starts at index 1 (point row) with a full 2 second wait before the first
        // switch.
        this.pointRow.m0(true);
        this.highlightTimer = 2f;
        this.highlightIndex = 1;
        this.animating = true;
        this.pulsing = true;
        // pulseUp shrinks the scale first, so buttons start at 1.0 and go down toward 0.7.
        this.pulseUp = true;
        this.buttonScale = 1f;
        this.animateShow();
        // Runs last, after the round values have been read and reported above.
        GameBoard.instance.resetRound();
    }

    /**
     * Builds the message banner, the paper scroll holding four stacked stat rows, the unicorn and
     * three buttons; only one stat row is visible at a time.
     */
    public void buildUi() {
        UiFactory.createSpriteCentered(Loader.getSpineTexture("khung"), 0f, this.w(), 10, this);
        h.a.a.x.a.e_2 messageGroup = new h.a.a.x.a.e_2();
        this.u0(messageGroup);
        UiFactory.createSpriteCentered(Loader.getSpineTexture("bar_no"), 0f, 0f, 1, messageGroup);
        this.congratulationLabel = UiFactory.createSpriteCentered(Loader.getSpineTexture("congratulation"), 0f, 0f, 1, messageGroup);
        // Registered with a null target; the label texture is swapped explicitly in showResult
        // instead.
        Localization.addListener("congratulation", null);
        this.doneLabel = UiFactory.createSpriteCentered(Loader.getSpineTexture("done_welldone"), 0f, 0f, 1, messageGroup);
        Localization.addListener("done_welldone", null);
        messageGroup.c0((float)(GameRoot.WIDTH / 2), (float)(GameRoot.HEIGHT / 2 + 500));
        h.a.a.x.a.e_2 paperGroup = new h.a.a.x.a.e_2();
        paperGroup.c0(0f, 250f);
        this.u0(paperGroup);
        h.a.a.x.a.b_2 paperScroll = UiFactory.createSpriteCentered(Loader.getSpineTexture("paper_scroll"), 0.0F, 0.0F, 12, paperGroup);
        paperGroup.j0(paperScroll.G(), paperScroll.w());
        this.pointRow = new h.a.a.x.a.e_2();
        paperGroup.u0(this.pointRow);
        // All four rows share this size and anchor so they overlap exactly and the cycle in i()
        // swaps them in place.
        this.pointRow.j0(paperGroup.G() - 35f, paperGroup.w());
        this.pointRow.d0(paperGroup.G() / 2f, paperGroup.w(), 2);
        h.a.a.u.b_2 textColor = h.a.a.u.b_2.A;
        this.pointTitle = UiFactory.createTextButton("POINT", textColor, 1.4f, this.pointRow.G() / 2f, this.pointRow.w() - 50f, 2, this.pointRow);
        Localization.addListener("POINT", null);
        h.a.a.u.b_2 numberColor = h.a.a.u.b_2.h_4;
        this.pointValue = UiFactory.createTextButton("0", numberColor, 1f, this.pointRow.G() / 2f, 80f, 12, this.pointRow);
        this.pointValue.E0(new h.a.a.x.a.k.g_2.a_2(Loader.instance.fontSportBall, numberColor));
        this.pointValue.A0(2);
        this.pointValue.j0(this.pointRow.G() - 100f, 500f);
        this.pointValue.d0(this.pointRow.G() / 2f, 80f, 1);
        this.pointValue.Y(true);
        UiFactory.setLabelText(this.pointValue, "0", false);
        this.coinRow = new h.a.a.x.a.e_2();
        paperGroup.u0(this.coinRow);
        this.coinRow.j0(paperGroup.G() - 35f, paperGroup.w());
        this.coinRow.d0(paperGroup.G() / 2f, paperGroup.w(), 2);
        this.coinTitle = UiFactory.createTextButton("COIN", textColor, 1.4f, this.coinRow.G() / 2f, this.coinRow.w() - 50f, 2, this.coinRow);
        Localization.addListener("COIN", null);
        this.coinValue = UiFactory.createTextButton("0", numberColor, 1f, 0f, 80f, 12, this.coinRow);
        this.coinValue.E0(new h.a.a.x.a.k.g_2.a_2(Loader.instance.fontSportBall, numberColor));
        this.coinValue.A0(2);
        this.coinValue.j0(this.coinRow.G() - 100f, 500f);
        this.coinValue.d0(this.coinRow.G() / 2f, 80f, 1);
        UiFactory.setLabelText(this.coinValue, "0", false);
        // Coin, level and larger rows start hidden; the point row is the first one shown.
        this.coinRow.m0(false);
        this.levelRow = new h.a.a.x.a.e_2();
        paperGroup.u0(this.levelRow);
        this.levelRow.j0(paperGroup.G() - 35f, paperGroup.w());
        this.levelRow.d0(paperGroup.G() / 2f, paperGroup.w(), 2);
        this.levelTitle = UiFactory.createTextButton("LEVEL", textColor, 1.4f, this.levelRow.G() / 2f, this.levelRow.w() - 50f, 2, this.levelRow);
        Localization.addListener("LEVEL", null);
        this.levelValue = UiFactory.createTextButton("0", numberColor, 1.2f, 0f, 80f, 12, this.levelRow);
        this.levelValue.E0(new h.a.a.x.a.k.g_2.a_2(Loader.instance.fontSportBall, numberColor));
        this.levelValue.A0(2);
        this.levelValue.j0(this.levelRow.G() - 100f, 500f);
        this.levelValue.d0(this.levelRow.G() / 2f, 80f, 1);
        UiFactory.setLabelText(this.levelValue, "0", false);
        this.levelRow.m0(false);
        this.largerRow = new h.a.a.x.a.e_2();
        paperGroup.u0(this.largerRow);
        this.largerRow.j0(paperGroup.G() - 35f, paperGroup.w());
        this.largerRow.d0(paperGroup.G() / 2f, paperGroup.w(), 2);
        this.largerTitle = UiFactory.createTextButton("LARGER", textColor, 1.4f, this.largerRow.G() / 2f, this.largerRow.w() - 50f, 2, this.largerRow);
        Localization.addListener("LARGER", null);
        this.largerValue = UiFactory.createTextButton("0", numberColor, 1.2f, 0f, 80f, 12, this.largerRow);
        this.largerValue.E0(new h.a.a.x.a.k.g_2.a_2(Loader.instance.fontSportBall, numberColor));
        this.largerValue.A0(2);
        this.largerValue.j0(this.largerRow.G() - 100f, 500f);
        this.largerValue.d0(this.largerRow.G() / 2f, 80f, 1);
        UiFactory.setLabelText(this.largerValue, "0", false);
        this.largerRow.m0(false);
        h.a.a.x.a.e_2 unicornGroup = new h.a.a.x.a.e_2();
        unicornGroup.d0(G() / 2f + 50f, 270f, 12);
        this.unicornActor = new SpineCharacter("chinese_unicorn", 0f, 0f, 12, unicornGroup, "breath");
        this.unicornActor.f0(1f);
        this.u0(unicornGroup);
        this.nextLevelButton = UiFactory.createSpriteAt(Loader.getSpineTexture("button_nextlevel"), G() / 2f, 150f, 1, this);
        Localization.addListener("button_nextlevel", null);
        // Advances the round before onButtonPressed hides the screen.
        this.nextLevelButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public boolean i(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                GameBoard.instance.nextRound();
                AudioManager.instance.play("ButtonLick");
                LevelCompleteScreen.this.onButtonPressed(2);
                return super.i(actor, x, y, pointer, button);
            }
        });
        this.nextLevelButton.a0(1);
        this.replayButton = UiFactory.createSpriteAt(Loader.getSpineTexture("replay"), G() / 2f - 150f, 150f, 1, this);
        Localization.addListener("replay", null);
        this.replayButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public boolean i(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                MenuScreen.instance.restartGame();
                AudioManager.instance.play("ButtonLick");
                LevelCompleteScreen.this.onButtonPressed(2);
                return super.i(actor, x, y, pointer, button);
            }
        });
        this.replayButton.a0(1);
        this.menuButton = UiFactory.createSpriteAt(Loader.getSpineTexture("button_menu"), G() / 2f + 150f, 150f, 1, this);
        this.menuButton.a0(1);
        this.menuButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public boolean i(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                LevelCompleteScreen.this.onButtonPressed(1);
                AudioManager.instance.play("ButtonLick");
                return super.i(actor, x, y, pointer, button);
            }
        });
    }
    /**
     * Pulls titles from Localization and numbers from GameBoard; the score is truncated to int, so
     * 12.9 shows as 12.
     */
    public void refreshLabels() {
        this.pointTitle.F0(Localization.get("POINT"));
        this.coinTitle.F0(Localization.get("COIN"));
        this.levelTitle.F0(Localization.get("LEVEL"));
        this.largerTitle.F0(Localization.get("LARGER"));
        UiFactory.setLabelText(this.pointValue, "" + (int)GameBoard.instance.displayedScore, false);
        UiFactory.setLabelText(this.coinValue, "" + GameBoard.instance.coins, false);
        UiFactory.setLabelText(this.levelValue, "" + GameBoard.instance.round, false);
        UiFactory.setLabelText(this.largerValue, "" + GameBoard.instance.bestLevel, false);
    }

    /**
     * Only the buttons visible for the current resultType are scaled.
     */
    public void pulseButtons(float scale) {
        if (this.resultType == 1) {
            this.nextLevelButton.f0(scale);
        } else {
            this.replayButton.f0(scale);
            this.menuButton.f0(scale);
        }
    }

    /**
     * Mode 1 shows and mode 2 hides the row at index 1 to 4; other modes or indices do nothing.
     */
    public void setGroupVisible(int mode, int index) {
        if (mode == 1) {
            switch(index) {
                case 1:
                    this.pointRow.m0(true);
                    break;
                case 2:
                    this.coinRow.m0(true);
                    break;
                case 3:
                    this.levelRow.m0(true);
                    break;
                case 4:
                    this.largerRow.m0(true);
            }
        }

        if (mode == 2) {
            switch(index) {
                case 1:
                    this.pointRow.m0(false);
                    break;
                case 2:
                    this.coinRow.m0(false);
                    break;
                case 3:
                    this.levelRow.m0(false);
                    break;
                case 4:
                    this.largerRow.m0(false);
            }
        }

    }

    @Override
    public void i(float delta) {
        if (this.animating) {
            // show the next stat row every two seconds
            if (this.highlightTimer <= 0f) {
                // Hide the current row, advance with wrap from 4 back to 1, then show the new one,
                // so exactly one row is visible.
                this.setGroupVisible(2, this.highlightIndex);
                ++this.highlightIndex;
                if (this.highlightIndex > 4) {
                    this.highlightIndex = 1;
                }

                this.setGroupVisible(1, this.highlightIndex);
                this.highlightTimer = 2f;
            } else {
                this.highlightTimer -= delta;
            }

            // pulse the visible buttons between 0.7 and 1.0 scale
            if (this.pulsing) {
                if (this.pulseUp) {
                    // At 0.6 per second a half cycle from 1.0 to 0.7 takes about 0.5 s; the limit
                    // is reapplied exactly so overshoot is not kept.
                    this.buttonScale -= delta * 0.6F;
                    this.pulseButtons(this.buttonScale);
                    if (this.buttonScale <= 0.7F) {
                        this.pulseButtons(0.7F);
                        this.pulseUp = false;
                        this.pulseDown = true;
                    }

                }

                // Checked after the shrink branch, so on the frame the direction flips the scale
                // also starts growing.
                if (this.pulseDown) {
                    this.buttonScale += delta * 0.6F;
                    this.pulseButtons(this.buttonScale);
                    if (this.buttonScale >= 1f) {
                        this.pulseButtons(1f);
                        this.pulseDown = false;
                        this.pulseUp = true;
                    }

                }
            }
        }
        // spawn a firework at a random spot every 1.1 seconds
        if (this.fireworksActive) {
            // fireworkTimer starts at 0, so the first firework waits one frame until the timer
            // goes below zero.
            if (this.fireworkTimer < 0f) {
                h.a.a.x.a.e_2 firework = new h.a.a.x.a.e_2();
                this.u0(firework);
                firework.q0(3);
                int offsetX = GameGlobals.randomInt(-250, 250);
                int offsetY = GameGlobals.randomInt(-250, 350);
                // Offsets are relative to a point 250 above the screen centre, so bursts land
                // mostly in the upper half.
                firework.c0(G() / 2f + offsetX, w() / 2f + 250f + offsetY);
                new ActivatableActor("firework1", firework).activate(true);
                AudioManager.instance.playWithSuffix(1, 6, "firework_");
                --this.fireworkCount;
                this.fireworkTimer = 1.1F;
            } else {
                this.fireworkTimer -= delta;
            }
        }
        // Called last so actions and children update after the state changes of this frame.
        super.i(delta);
    }

}
