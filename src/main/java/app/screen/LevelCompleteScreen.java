/*
 * Runs the end-of-round screen in three phases. The constructor builds every actor once,
 * showResult fills in the win or loss variant and restarts the timers, and act() advances those
 * timers each frame. A button press goes through onButtonPressed, which stops them and hides the
 * screen. animating gates both the stat-row cycle and the button pulse, while fireworksActive is
 * separate and only a button press clears it. Game state is read and changed through the static
 * instances of GameBoard, MenuScreen and GameApplication.platform.
 */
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

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Result screen shown after a round ends; showResult picks the win or loss layout, and act() cycles
 * stat rows, pulses buttons and spawns fireworks while it is open.
 */
public class LevelCompleteScreen extends BaseScreen {
    /**
     * Assigned in the constructor, so the most recently built screen is the one reached through
     * it.
     */
    public static LevelCompleteScreen instance;
    /**
     * 1 selects the win layout in showResult and pulseButtons; any other value selects the loss
     * layout.
     */
    public int resultType = 0;
    public boolean fireworksActive = false;
    /**
     * Counts down in act(), and a firework spawns only once it drops below zero, so from the
     * initial 0 the first one appears on the second frame. showResult does not reset it.
     */
    public float fireworkTimer = 0;
    public int fireworkCount = 0;
    public boolean animating;
    public float highlightTimer;
    /**
     * Number of the visible stat row, advanced by act() and wrapping from 4 back to 1.
     */
    public int highlightIndex;
    public boolean pulsing;
    /**
     * Pulse direction: pulseShrinking lowers buttonScale toward 0.7, pulseGrowing raises it toward
     * 1.0, and each hands over to the other at its bound.
     */
    public boolean pulseGrowing;
    public boolean pulseShrinking;
    /**
     * Kept apart from the buttons' own scale, which is snapped to exactly 0.7 or 1.0 at a turn
     * while this value keeps its overshoot.
     */
    public float buttonScale;
    public Image congratulationImage;
    public Image doneImage;
    public Label pointTitle;
    public Label coinTitle;
    public Label levelTitle;
    public Label bestComboTitle;
    public Label pointValue;
    public Label coinValue;
    public Label levelValue;
    public Label bestComboValue;
    public Group pointRow;
    public Group coinRow;
    public Group levelRow;
    public Group bestComboRow;
    public SpineCharacter unicornActor;
    public Image menuButton;
    public Image replayButton;
    public Image nextLevelButton;

    public LevelCompleteScreen() {
        this.setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        // Align.bottomLeft (12) puts the screen's corner at the origin, and the Align.center (1)
        // origin makes any scaling of this group pivot on its middle.
        this.setPosition(0.0F, 0.0F, 12);
        this.setOrigin(1);
        GameRoot.instance.showChild(0, this);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("BG"), 0f, 0f, 12, this);
        instance = this;
        // Full alpha turns the inherited overlay into a solid black backing.
        this.setDimAmount(1.0f);
        this.buildUi();
    }

    @Override
    public void setDebug(boolean data, boolean reset) {
        super.setDebug(data, reset);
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
     * id 1, from the menu button, also opens the menu screen; any other id, as sent by next level
     * and replay, only hides this screen. The coin, level and best combo rows are hidden while the
     * point row is left alone, which matches showResult restarting the cycle at the point row.
     */
    public void onButtonPressed(int id) {
        this.fireworksActive = false;
        if (id == 1) {
            this.animateHide();
            MenuScreen.instance.animateShow();
        } else {
            this.animateHide();
        }

        this.coinRow.setVisible(false);
        this.levelRow.setVisible(false);
        this.bestComboRow.setVisible(false);
        this.animating = false;
        this.pulseGrowing = false;
        // Scale 1 matches buttonScale = 1 in showResult, so the next pulse starts from full size
        // rather than from where this one stopped.
        this.nextLevelButton.setScale(1f);
        this.replayButton.setScale(1f);
        this.menuButton.setScale(1f);
    }

    /**
     * result 1 builds the win variant: congratulation banner, happy animation, the next level
     * button alone, and fireworks. Any other value builds the loss variant: done banner, sad
     * animation, replay and menu buttons, and the board's round and displayed score reset to 1 and
     * 0. Banner and button images are refetched through Localization.get so they follow the
     * current language.
     */
    public void showResult(int result) {
        GameApplication.platform.onResultShown();
        this.resultType = result;
        if (this.resultType == 1) {
            this.fireworksActive = true;
            this.congratulationImage.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("congratulation"))));
            this.congratulationImage.setVisible(true);
            this.doneImage.setVisible(false);
            this.unicornActor.playAnimation("happy");
            this.nextLevelButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("button_nextlevel"))));
            this.nextLevelButton.setVisible(true);
            this.menuButton.setVisible(false);
            this.replayButton.setVisible(false);
            GameApplication.platform.onLevelWon(GameBoard.instance.round);
        } else {
            this.doneImage.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("done_welldone"))));
            this.congratulationImage.setVisible(false);
            this.doneImage.setVisible(true);
            this.unicornActor.playAnimation("sad_breath");
            this.nextLevelButton.setVisible(false);
            this.replayButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("replay"))));
            this.menuButton.setVisible(true);
            this.replayButton.setVisible(true);
            // Reported before the reset below, so the platform gets the round the player reached
            // rather than 1.
            GameApplication.platform.onLevelLost(GameBoard.instance.round);
            GameBoard.instance.round = 1;
            GameBoard.instance.displayedScore = 0f;
        }

        this.pointRow.setVisible(true);
        // The point row stays for two seconds before act() swaps in the coin row.
        this.highlightTimer = 2f;
        this.highlightIndex = 1;
        this.animating = true;
        this.pulsing = true;
        // The pulse shrinks first, so buttons start at 1.0 and go down toward 0.7.
        this.pulseShrinking = true;
        this.buttonScale = 1f;
        this.animateShow();
        GameBoard.instance.resetLanterns();
    }

    /**
     * Builds all actors once and in draw order, so later children draw above earlier ones. Values
     * start as "0", and refreshLabels writes the real ones.
     */
    public void buildUi() {
        UiFactory.createSpriteCentered(Loader.getTextureRegion("khung"), 0f, this.getHeight(), 10, this);
        Group messageGroup = new Group();
        this.addActor(messageGroup);
        // The backdrop and both banners share one spot in messageGroup, and showResult makes
        // exactly one banner visible.
        UiFactory.createSpriteCentered(Loader.getTextureRegion("bar_no"), 0f, 0f, 1, messageGroup);
        this.congratulationImage = UiFactory.createSpriteCentered(Loader.getTextureRegion("congratulation"), 0f, 0f, 1, messageGroup);
        Localization.addListener("congratulation", null);
        this.doneImage = UiFactory.createSpriteCentered(Loader.getTextureRegion("done_welldone"), 0f, 0f, 1, messageGroup);
        Localization.addListener("done_welldone", null);
        messageGroup.setPosition(GameRoot.WIDTH / 2, GameRoot.HEIGHT / 2 + 500);
        Group paperGroup = new Group();
        paperGroup.setPosition(0f, 250f);
        this.addActor(paperGroup);
        Actor paperScroll = UiFactory.createSpriteCentered(Loader.getTextureRegion("paper_scroll"), 0.0F, 0.0F, 12, paperGroup);
        paperGroup.setSize(paperScroll.getWidth(), paperScroll.getHeight());
        this.pointRow = new Group();
        paperGroup.addActor(this.pointRow);
        // All four rows share this size and anchor so they overlap exactly and the cycle in act()
        // swaps them in place.
        this.pointRow.setSize(paperGroup.getWidth() - 35f, paperGroup.getHeight());
        // Align.top (2) pins the row's top-center to the middle of the scroll's top edge, and the
        // row is 35 units narrower than the scroll.
        this.pointRow.setPosition(paperGroup.getWidth() / 2f, paperGroup.getHeight(), 2);
        Color textColor = Color.RED;
        this.pointTitle = UiFactory.createLabel("POINT", textColor, 1.4f, this.pointRow.getWidth() / 2f, this.pointRow.getHeight() - 50f, 2, this.pointRow);
        Localization.addListener("POINT", null);
        Color numberColor = Color.BLUE;
        this.pointValue = UiFactory.createLabel("0", numberColor, 1f, this.pointRow.getWidth() / 2f, 80f, 12, this.pointRow);
        // Values use the fontSportBall style with top-aligned text (Align.top), in a 500-unit-tall
        // box that is 100 narrower than the row and centered at y = 80.
        this.pointValue.setStyle(new Label.LabelStyle(Loader.instance.fontSportBall, numberColor));
        this.pointValue.setAlignment(2);
        this.pointValue.setSize(this.pointRow.getWidth() - 100f, 500f);
        this.pointValue.setPosition(this.pointRow.getWidth() / 2f, 80f, 1);
        this.pointValue.setDebug(true);
        UiFactory.setLabelText(this.pointValue, "0", false);
        this.coinRow = new Group();
        paperGroup.addActor(this.coinRow);
        this.coinRow.setSize(paperGroup.getWidth() - 35f, paperGroup.getHeight());
        this.coinRow.setPosition(paperGroup.getWidth() / 2f, paperGroup.getHeight(), 2);
        this.coinTitle = UiFactory.createLabel("COIN", textColor, 1.4f, this.coinRow.getWidth() / 2f, this.coinRow.getHeight() - 50f, 2, this.coinRow);
        Localization.addListener("COIN", null);
        this.coinValue = UiFactory.createLabel("0", numberColor, 1f, 0f, 80f, 12, this.coinRow);
        this.coinValue.setStyle(new Label.LabelStyle(Loader.instance.fontSportBall, numberColor));
        this.coinValue.setAlignment(2);
        this.coinValue.setSize(this.coinRow.getWidth() - 100f, 500f);
        this.coinValue.setPosition(this.coinRow.getWidth() / 2f, 80f, 1);
        UiFactory.setLabelText(this.coinValue, "0", false);
        // Coin, level and best combo rows start hidden; the point row is the first one shown.
        this.coinRow.setVisible(false);
        this.levelRow = new Group();
        paperGroup.addActor(this.levelRow);
        this.levelRow.setSize(paperGroup.getWidth() - 35f, paperGroup.getHeight());
        this.levelRow.setPosition(paperGroup.getWidth() / 2f, paperGroup.getHeight(), 2);
        this.levelTitle = UiFactory.createLabel("LEVEL", textColor, 1.4f, this.levelRow.getWidth() / 2f, this.levelRow.getHeight() - 50f, 2, this.levelRow);
        Localization.addListener("LEVEL", null);
        this.levelValue = UiFactory.createLabel("0", numberColor, 1.2f, 0f, 80f, 12, this.levelRow);
        this.levelValue.setStyle(new Label.LabelStyle(Loader.instance.fontSportBall, numberColor));
        this.levelValue.setAlignment(2);
        this.levelValue.setSize(this.levelRow.getWidth() - 100f, 500f);
        this.levelValue.setPosition(this.levelRow.getWidth() / 2f, 80f, 1);
        UiFactory.setLabelText(this.levelValue, "0", false);
        this.levelRow.setVisible(false);
        this.bestComboRow = new Group();
        paperGroup.addActor(this.bestComboRow);
        this.bestComboRow.setSize(paperGroup.getWidth() - 35f, paperGroup.getHeight());
        this.bestComboRow.setPosition(paperGroup.getWidth() / 2f, paperGroup.getHeight(), 2);
        this.bestComboTitle = UiFactory.createLabel("LARGER", textColor, 1.4f, this.bestComboRow.getWidth() / 2f, this.bestComboRow.getHeight() - 50f, 2, this.bestComboRow);
        Localization.addListener("LARGER", null);
        this.bestComboValue = UiFactory.createLabel("0", numberColor, 1.2f, 0f, 80f, 12, this.bestComboRow);
        this.bestComboValue.setStyle(new Label.LabelStyle(Loader.instance.fontSportBall, numberColor));
        this.bestComboValue.setAlignment(2);
        this.bestComboValue.setSize(this.bestComboRow.getWidth() - 100f, 500f);
        this.bestComboValue.setPosition(this.bestComboRow.getWidth() / 2f, 80f, 1);
        UiFactory.setLabelText(this.bestComboValue, "0", false);
        this.bestComboRow.setVisible(false);
        Group unicornGroup = new Group();
        // The unicorn idles on "breath" until showResult plays "happy" or "sad_breath".
        unicornGroup.setPosition(getWidth() / 2f + 50f, 270f, 12);
        this.unicornActor = new SpineCharacter("chinese_unicorn", 0f, 0f, 12, unicornGroup, "breath");
        this.unicornActor.setScale(1f);
        this.addActor(unicornGroup);
        // All buttons sit at y = 150: next level at the center, replay 150 to the left and menu
        // 150 to the right. A result shows either next level alone or replay and menu, so none
        // overlap on screen.
        this.nextLevelButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_nextlevel"), getWidth() / 2f, 150f, 1, this);
        Localization.addListener("button_nextlevel", null);
        this.nextLevelButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Handled on touchDown, so it acts on press rather than release, and the round
                // advances before onButtonPressed hides the screen.
                GameBoard.instance.nextRound();
                AudioManager.instance.play("ButtonLick");
                LevelCompleteScreen.this.onButtonPressed(2);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Centered origin, so the pulse in act() scales the button around its middle.
        this.nextLevelButton.setOrigin(1);
        this.replayButton = UiFactory.createSpriteAt(Loader.getTextureRegion("replay"), getWidth() / 2f - 150f, 150f, 1, this);
        Localization.addListener("replay", null);
        this.replayButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // onButtonPressed(2) below only hides this screen and does not open the menu.
                MenuScreen.instance.restartGame();
                AudioManager.instance.play("ButtonLick");
                LevelCompleteScreen.this.onButtonPressed(2);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        this.replayButton.setOrigin(1);
        this.menuButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_menu"), getWidth() / 2f + 150f, 150f, 1, this);
        this.menuButton.setOrigin(1);
        this.menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // id 1 makes onButtonPressed open the menu screen as it hides this one.
                LevelCompleteScreen.this.onButtonPressed(1);
                AudioManager.instance.play("ButtonLick");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Titles come from Localization and values from GameBoard. displayedScore is a float cast to
     * int, so 1234.9 shows as 1234.
     */
    public void refreshLabels() {
        this.pointTitle.setText(Localization.get("POINT"));
        this.coinTitle.setText(Localization.get("COIN"));
        this.levelTitle.setText(Localization.get("LEVEL"));
        this.bestComboTitle.setText(Localization.get("LARGER"));
        UiFactory.setLabelText(this.pointValue, "" + (int)GameBoard.instance.displayedScore, false);
        UiFactory.setLabelText(this.coinValue, "" + GameBoard.instance.coins, false);
        UiFactory.setLabelText(this.levelValue, "" + GameBoard.instance.round, false);
        UiFactory.setLabelText(this.bestComboValue, "" + GameBoard.instance.bestCombo, false);
    }

    /**
     * Scales only the buttons shown for the current resultType: next level on a win, replay and
     * menu otherwise.
     */
    public void pulseButtons(float scale) {
        if (this.resultType == 1) {
            this.nextLevelButton.setScale(scale);
        } else {
            this.replayButton.setScale(scale);
            this.menuButton.setScale(scale);
        }
    }

    /**
     * mode 1 shows and mode 2 hides the row numbered by index: 1 point, 2 coin, 3 level, 4 best
     * combo. Any other mode or index changes nothing.
     */
    public void setGroupVisible(int mode, int index) {
        if (mode == 1) {
            switch(index) {
                case 1:
                    this.pointRow.setVisible(true);
                    break;
                case 2:
                    this.coinRow.setVisible(true);
                    break;
                case 3:
                    this.levelRow.setVisible(true);
                    break;
                case 4:
                    this.bestComboRow.setVisible(true);
            }
        }

        if (mode == 2) {
            switch(index) {
                case 1:
                    this.pointRow.setVisible(false);
                    break;
                case 2:
                    this.coinRow.setVisible(false);
                    break;
                case 3:
                    this.levelRow.setVisible(false);
                    break;
                case 4:
                    this.bestComboRow.setVisible(false);
            }
        }

    }

    @Override
    public void act(float delta) {
        if (this.animating) {
            // show the next stat row every two seconds
            if (this.highlightTimer <= 0f) {
                // Hide the current row, step the index, then show the next row. From index 4 the
                // step gives 5, which wraps to 1 and returns to the point row. The rows overlap,
                // so one shows at a time.
                this.setGroupVisible(2, this.highlightIndex);
                ++this.highlightIndex;
                if (this.highlightIndex > 4) {
                    this.highlightIndex = 1;
                }

                this.setGroupVisible(1, this.highlightIndex);
                // The switch frame does not subtract delta, so each interval is at least two
                // seconds, plus up to one frame.
                this.highlightTimer = 2f;
            } else {
                this.highlightTimer -= delta;
            }

            // pulse the visible buttons between 0.7 and 1.0 scale
            if (this.pulsing) {
                if (this.pulseShrinking) {
                    // At 0.6 per second, the 0.3 range takes half a second each way. At 60 fps
                    // delta is about 0.0167, about 0.01 per frame, so roughly 30 frames from 1.0
                    // to 0.7.
                    this.buttonScale -= delta * 0.6F;
                    this.pulseButtons(this.buttonScale);
                    if (this.buttonScale <= 0.7F) {
                        this.pulseButtons(0.7F);
                        // The growing block is a separate if, so on this same frame it already
                        // adds delta back and rescales the buttons above 0.7.
                        this.pulseShrinking = false;
                        this.pulseGrowing = true;
                    }

                }

                if (this.pulseGrowing) {
                    this.buttonScale += delta * 0.6F;
                    this.pulseButtons(this.buttonScale);
                    if (this.buttonScale >= 1f) {
                        this.pulseButtons(1f);
                        this.pulseGrowing = false;
                        this.pulseShrinking = true;
                    }

                }
            }
        }
        // spawn a firework at a random spot every 1.1 seconds
        if (this.fireworksActive) {
            if (this.fireworkTimer < 0f) {
                Group firework = new Group();
                this.addActor(firework);
                // Index 3 among this screen's children makes the firework draw behind every child
                // at a higher index instead of on top of everything.
                firework.setZIndex(3);
                int offsetX = GameGlobals.randomInt(-250, 250);
                int offsetY = GameGlobals.randomInt(-250, 350);
                // Offsets from randomInt(-250, 250) and randomInt(-250, 350) are applied around a
                // point 250 above the screen center. For example, offsets 100 and -50 give
                // (width/2 + 100, height/2 + 200).
                firework.setPosition(getWidth() / 2f + offsetX, getHeight() / 2f + 250f + offsetY);
                new ActivatableActor("firework1", firework).activate(true);
                AudioManager.instance.playWithSuffix(1, 6, "firework_");
                --this.fireworkCount;
                this.fireworkTimer = 1.1F;
            } else {
                this.fireworkTimer -= delta;
            }
        }
        // Called last, so child actions and actors advance after this frame's timer, pulse and
        // visibility changes.
        super.act(delta);
    }

}
