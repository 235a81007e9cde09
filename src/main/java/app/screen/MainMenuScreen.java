/*
 * Builds the in-game screen: a background, a board layer that hosts the GameBoard, and a HUD layer
 * with mode, level, score and target panels, a pause button and the pause, watch-ad and tutorial
 * overlays. The screen publishes itself through the static instance field, and other code updates
 * the HUD through setScore, setTarget, setLevel, setMode and setIcon. The pause button and the
 * watch-ad dialog's close button lead back into pauseGame and onPlayAgain, which act on the
 * GameBoard and PipeBoard singletons. buildHud runs before the overlays are created, so the
 * overlays are added to the HUD layer after the panels and draw above them.
 */
package app.screen;

import CalmeVo.Loader;

import app.core.ActivatableActor;
import app.core.GameRoot;
import app.core.Localization;
import app.core.UiFactory;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

public class MainMenuScreen extends BaseScreen {
    public static MainMenuScreen instance;
    public static Group boardTable;
    public static Group bottomTable;
    public Label scoreLabel;
    public Label modeLabel;
    public Label levelLabel;
    public Label targetLabel;
    public Image iconImage;
    public Group targetPanel;
    public String mode;

    /**
     * The size is set first because buildHud anchors its panels with getWidth and getHeight.
     */
    public MainMenuScreen() {
        instance = this;
        setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        // Alignment 12 is libGDX bottom-left, so the screen's lower left corner sits at the
        // origin, and setOrigin(1) moves the transform origin to the centre.
        setPosition(0, 0, 12);
        setOrigin(1);
        // Inserting at index 0 of the stage root makes this screen draw beneath every actor
        // already on the root.
        GameRoot.instance.stage.getRoot().addActorAt(0, this);

        UiFactory.createSpriteCentered(Loader.getTextureRegion("BG"), 0,0, 12, this);

        // boardTable covers the whole screen for the board, while bottomTable has zero height at
        // the origin and holds the HUD and overlays; it is added second, so it draws above the
        // board.
        boardTable = new Group();
        boardTable.setSize(GameRoot.WIDTH,GameRoot.HEIGHT);
        boardTable.setPosition(0, 0);

        bottomTable = new Group();
        bottomTable.setSize(GameRoot.WIDTH,0);
        bottomTable.setPosition(0, 0);

        addActor(boardTable);
        addActor(bottomTable);

        new GameBoard(boardTable);

        buildHud();
        new PauseScreen(bottomTable, 0, 0);
        new WatchAdScreen(bottomTable, 0, 0);
        new TutorialScreen(bottomTable, 0, 0);

        animateShow();
    }

    @Override
    public void animateShow()
    {
        super.animateShow();
    }

    public void showCoinGain() {
        final Group coinEffect = new Group();
        addActor(coinEffect);

        // Moving the effect to the last z-index draws it above the background and both layers.
        coinEffect.setZIndex(getChildren().size -1);
        // The effect is offset from getCoinPosition, which is recomputed for each call; for
        // example, a coin position of (300, 900) places the group at (340, 880).
        coinEffect.setPosition(getCoinPosition().x  +40, getCoinPosition().y -20);

        ActivatableActor coinPrefab = new ActivatableActor("DCoin", coinEffect);
        coinPrefab.activate(true);

        // libGDX Timer removes the whole group 1.5 seconds later, and each call makes its own
        // group, so overlapping coin gains clean up independently.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                coinEffect.remove();
            }
        }, 1.5f);
    }

    public void pauseGame() {
        GameBoard gameBoard = GameBoard.instance;
        // Acts only while the board is running: it stops the board, clears the pipe board's playing
        // flag and shows the pause screen.
        if (gameBoard.running) {
            gameBoard.running = false;

            PipeBoard.instance.playing = false;
            PauseScreen.instance.animateShow();
        }

    }

    /**
     * The watch-ad dialog's close button calls this, and it only delegates to
     * PipeBoard.prepareScoring.
     */
    public void onPlayAgain()
    {
        PipeBoard.instance.prepareScoring();
    }

    /**
     * The stored key is applied again, so the mode label's text is looked up again through
     * Localization.get.
     */
    public void refreshMode()
    {
        setMode(mode);
    }

    public void buildHud() {
        Group modePanel = new Group();
        // The mode panel is anchored at the top centre of the screen; the score and target panels
        // are anchored at the top left and top right.
        modePanel.setPosition(getWidth() / 2, getHeight());

        // Origin 2 is libGDX top alignment, so the panel shrinks to half size toward its top edge;
        // it is final so the listener below can capture it.
        final Image levelPanel = UiFactory.createSpriteCentered(Loader.getTextureRegion("panel_level"), 0, 0, 2, modePanel);
        levelPanel.setOrigin(2);
        levelPanel.setScale(0.5f);
        // When this listener runs it reloads the region named "panel_level" and swaps it into the
        // panel's drawable.
        Localization.addListener("panel_level", new Runnable() {
            @Override
            public void run() {
                levelPanel.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion("panel_level")));
            }
        });

        modeLabel = UiFactory.createLabel("MODE", Color.GREEN, 0.85f, 0, -1, 2, modePanel);
        // These mode keys are registered with no callback; setMode and refreshMode update the
        // label instead.
        Localization.addListener("Classic",null);
        Localization.addListener("Arcade",null);
        Localization.addListener("Strategy",null);

        // The level text starts empty, setLevel fills it, and it sits 35 units below the mode
        // label.
        levelLabel = UiFactory.createLabel("", Color.WHITE, 1, 0, -35, 2, modePanel);

        Group scorePanel = new Group();
        scorePanel.setPosition( 0, getHeight());
        UiFactory.createSpriteCentered(Loader.getTextureRegion("panel_point"), 0, 0, 10, scorePanel);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("icon_Sao"), 189, -15, 10, scorePanel);

        // The score label is bottom-left aligned inside a 150 by 50 box and starts at "0".
        scoreLabel = UiFactory.createLabel("", Color.YELLOW, 0.85f, 45, -50, 12, scorePanel);
        scoreLabel.setAlignment(12);
        scoreLabel.setSize(150, 50);
        UiFactory.setLabelText(this.scoreLabel, "0", false);

        targetPanel = new Group();
        targetPanel.setPosition(getWidth(), getHeight());
        UiFactory.createSpriteCentered(Loader.getTextureRegion("panel_target"), 0, 0, 18, targetPanel);

        targetLabel = UiFactory.createLabel("0", Color.YELLOW, 1f, -105, -5, 18, targetPanel);

        // Alignment 10 is libGDX top-left, so the button's top left corner is 80 units below the
        // screen top; it is added to bottomTable before the panels, so they draw over it.
        Image pauseButton = UiFactory.createSpriteAt(Loader.getTextureRegion("btpause"), 0, getHeight() - 80, 10, bottomTable);
        // The listener acts in touchUp after calling super, so the pause fires on release, with
        // the click sound played first.
        pauseButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                pauseGame();
            }
        });

        bottomTable.addActor(modePanel);
        bottomTable.addActor(scorePanel);
        bottomTable.addActor(targetPanel);

    }

    public Vector2 getCoinPosition()
    {
        Vector2 result = new Vector2();
        result.x = scoreLabel.getX(1);
        result.y = scoreLabel.getY(1);

        // Takes the centre of the score label and converts it into the pipe board's coordinates.
        return PipeBoard.instance.stageToLocalCoordinates(result);
    }

    public void setIcon(int iconID)
    {
        if (iconImage != null)
        {
            iconImage.remove();
        }

        // Only IDs 1 and 2 create an icon, so any other ID, such as 0, leaves the target panel
        // without one after the old icon is removed; the x of -189 mirrors the +189 used for the
        // score icon.
        if (iconID == 1)
        {
            iconImage = UiFactory.createSpriteCentered(Loader.getTextureRegion("icon_tenlua"), -189,
                    -15, 18, targetPanel);
        }
        else if (iconID == 2)
        {
            iconImage = UiFactory.createSpriteCentered(Loader.getTextureRegion("item_9"), -189,
                    -15, 18, targetPanel);
        }
    }

    public void setLevel(int level) {

        // Mode 3 blanks the level label; any other mode shows, for example, level 4 as "Lv:4".
        if (PipeBoard.instance.mode!=3)
            levelLabel.setText("Lv:" + level);
        else
            levelLabel.setText("");
    }

    /**
     * The score goes through UiFactory.setLabelText, while setTarget sets its label's text
     * directly.
     */
    public void setScore(int value) {
        UiFactory.setLabelText(scoreLabel, value+"", false);
    }

    public void setTarget(int value) {
        targetLabel.setText("" + value);
    }

    /**
     * The raw key is stored rather than the translated text, so refreshMode can look it up again.
     */
    public void setMode(String modeName)
    {
        mode = modeName;
        modeLabel.setText(Localization.get(modeName));
    }

}
