/*
 * Full-screen dimmed overlay that shows one of seven tutorial pages over the pipe board and hands
 * control back when the play button is released. The constructor builds every page once through
 * buildUi and leaves each one hidden. enterStep(n) stores n in tutorialStep, fills that page's
 * labels from Localization, moves the shared play button and checkbox, and raises the page's
 * animation flags; act reads those flags each frame to spin clouds, pulse alpha and slide an
 * arrow. exitStep undoes the page recorded in tutorialStep, saves it to GameSettings when the
 * checkbox is ticked, hides the overlay and, below step 7, starts the level on PipeBoard.instance.
 * Steps 4 to 7 share one panel whose item sprite is created on enter and removed on exit, so each
 * enterStep call has to be matched by an exitStep call before the next one.
 */
package app.screen;

import CalmeVo.Loader;

import core.GameSettings;
import app.board.AudioManager;
import app.board.PipeBoard;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.core.GameRoot;
import app.core.Localization;
import app.core.UiFactory;

/**
 * Relies on BaseScreen for the dim layer and the show and hide animations; every page, bar, label
 * and control below is a child of this actor.
 */
public class TutorialScreen extends BaseScreen {

    /**
     * The constructor assigns this, so it always refers to the most recently built screen, and
     * building a second one replaces the reference.
     */
    public static TutorialScreen instance;
    public Group tutorial1RightTextGroup;
    public Group tutorial1RightGroup;
    public Group tutorial1CenterTextGroup;
    public Group tutorial1CenterImageGroup;
    public Group tutorial1CenterGroup;
    public Group tutorial1LeftTextGroup;
    public Group tutorial1LeftImageGroup;
    public Group tutorial1LeftGroup;
    public Label tutorial1TextLabelA;
    public Label tutorial1TextLabelB;
    public Label tutorial1TextLabelC;
    public Label tutorialMessage;
    public Label tutorialIconMessage;
    public Group tutorial1Group;
    public Group tutorial2CenterTextGroup;
    public Group tutorial2CenterImageGroup;
    public Group tutorial2CenterGroup;
    public Group tutorial2LeftTextGroup;
    public Group tutorial2LeftImageGroup;
    public Group tutorial2LeftGroup;
    public Label tutorial2TextLabelA;
    public Label tutorial2TextLabelC;
    public Label tutorial2TextLabelB;
    public Group tutorial2RightTextGroup;
    public Group tutorial2RightImageGroup;
    public Group tutorial2RightGroup;
    public Label tutorial2TextLabelD;
    public Group tutorial2FarRightTextGroup;
    public Group tutorial2FarRightImageGroup;
    public Group tutorial2FarRightGroup;
    public Group tutorial2Group;
    public Image playButton;
    public Group tutorial3LeftTextGroup;
    public Group tutorial3LeftCircleGroup;
    public Group tutorial3LeftGroup;
    public Group tutorial3CenterTextGroup;
    public Group tutorial3CenterIconGroup;
    public Group tutorial3CenterGroup;
    public Group tutorial3RightTextGroup;
    public Group tutorial3RightImageGroup;
    public Group tutorial3RightGroup;
    public Group tutorial3FarRightTextGroup;
    public Group tutorial3FarRightCircleGroup;
    public Group tutorial3FarRightGroup;
    public Group tutorial3Group;
    public Label tutorial3TextA;
    public Label tutorial3TextB;
    public Label tutorial3TextC;
    public Label tutorial3TextD;

    public Group checkboxGroup;
    public Label checkboxLabel;
    public Image checkboxButton;
    public Image checkboxTick;
    public Image tutorial1Cloud;
    public Image tutorial2Cloud;
    public Image tutorial3Cloud;
    public Image tutorial1Glow;
    public Image tutorial3Fire;

    public Image barTop;
    public Image barBottom;
    public Group tutorial1RightImageGroup;
    public Group tutorial4Group;
    public Image tutorial4Chest;
    public Image tutorial4Item;
    public Label tutorial4Title;
    public Label tutorial4Info;
    public Image tutorial4ItemImage;
    
    /**
     * Rotation in degrees for the step-1 cloud. act adds to it each frame and never wraps it, and
     * enterStep 1 reseeds it from the cloud's current rotation so the spin resumes without a jump.
     */
    public float tutorial1CloudRotation;
    /**
     * Alpha shared by the step-1 glow and the step-3 fire pulse. enterStep 1 and 3 each reset it
     * to 1, and only one of those two pages animates at a time, so the pulses do not interfere
     * with each other.
     */
    public float glowAlpha;
    public float tutorial3CloudRotation;
    public float tutorial2CloudRotation;
    /**
     * Pulse direction flags, also shared by steps 1 and 3. While a pulse runs, enterStep starts it
     * with fadingOut true, and act swaps the two flags when glowAlpha crosses 0 or 1.
     */
    public boolean fadingIn, fadingOut;
    public boolean tutorial2Animating;
    public boolean tutorial3Animating;
    /**
     * +1 moves the step-2 arrow right and -1 moves it left. enterStep 2 sets -1 because it places
     * the arrow at the right end of its path.
     */
    public int arrowDirection=1;
    public Group tutorial2Arrow;
    /**
     * Page now shown, 0 until the first enterStep. exitStep branches on it and also stores it as
     * the saved stage when the box is ticked.
     */
    public int tutorialStep=0;
    public boolean tutorial1Animating;
    /**
     * Follows the tick's visibility through toggleCheckbox. exitStep reads it to decide whether to
     * save the page just closed.
     */
    public boolean checked=false;

    /**
     * The overlay is attached to parent first and then sized to the full game area. setSize has to
     * come before buildUi, because every page, bar and control is placed from getWidth and
     * getHeight. With a zero size those positions would all collapse toward the origin.
     */
    public TutorialScreen(Group parent, float x, float y) {
        parent.addActor(this);
        setPosition(x, y);
        setSize(GameRoot.WIDTH,GameRoot.HEIGHT);
        instance = this;
        setDimAmount(0.8f);
        buildUi();
    }

    /**
     * Passes both arguments straight to BaseScreen; animateHide and animateShow below also only
     * delegate.
     */
    @Override
    public void setDebug(boolean shown, boolean animated) {
         super.setDebug(shown, animated);
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }

    @Override
    public void animateShow() {
        super.animateShow();
    }

    /**
     * Closes the page recorded in tutorialStep by hiding only the actors that enterStep showed for
     * it. It then saves progress when the checkbox is ticked, hides the overlay, and starts the
     * level for pages below 7. It is reached from the play button's touchUp.
     */
    public void exitStep() {
        // Any value outside 1 to 7, including 0 before any enterStep, skips every case. The method
        // still saves, hides and starts the level, because 0 is below 7.
        switch (tutorialStep){
            case 1:{
                tutorialMessage.setVisible(false);
                tutorialIconMessage.setVisible(false);
                barTop.setVisible(false);
                tutorial1Group.setVisible(false);
                tutorial1Animating = false;
                break;
            }
            case 2:{
                tutorialMessage.setVisible(false);
                tutorialIconMessage.setVisible(false);
                barTop.setVisible(false);
                tutorial2Group.setVisible(false);
                break;
            }

            case 3:{
                tutorialMessage.setVisible(false);
                tutorialIconMessage.setVisible(false);
                barTop.setVisible(false);
                tutorial3Group.setVisible(false);
                tutorial3Animating = false;
                break;
            }
            case 4:{
                // enterStep 4 to 7 creates a new sprite each time. Detaching it here keeps
                // tutorial4Group from holding one extra sprite per visit.
                tutorial4Item.remove();
                barBottom.setVisible(false);
                // Only page 4 shows the extra item image and the chest, so only this case hides
                // them again.
                tutorial4ItemImage.setVisible(false);
                tutorial4Chest.setVisible(false);
                tutorial4Group.setVisible(false);
              break;
            }
            case 5:{
                tutorial4Item.remove();
                barBottom.setVisible(false);
                tutorial4Group.setVisible(false);
                break;
            }
            case 6:{
                tutorial4Item.remove();
                barBottom.setVisible(false);
                tutorial4Group.setVisible(false);
                break;
            }

            case 7:{
                tutorial4Item.remove();
                barBottom.setVisible(false);
                tutorial4Group.setVisible(false);
                PipeBoard.instance.playing=true;
                break;
            }
            default:
                break;
        }
        // Only a ticked box records progress, and the value stored is the page being closed. For
        // example, closing page 3 with the tick visible calls setTutorialStage(3); with the box
        // unticked, nothing is written.
        if(checked){
            GameSettings.instance.setTutorialStage(tutorialStep);
        }
        animateHide();
        // Steps below 7 hand control back to the board by starting the level. Step 7 relies on
        // playing being set above instead.
        if(tutorialStep<7){ // Nếu chưa hết hướng dẫn, bắt đầu game
            PipeBoard.instance.startLevel();
        }
    }
    /**
     * Opens page step. Each case sets texts, positions and visibility, and step 1 to 3 also arm
     * the animations that act runs. A value outside 1 to 7 only records the number and still calls
     * animateShow, which shows the dimmed overlay with no page on it.
     */
    public void enterStep(int step) {
        tutorialStep=step;
        switch (step){
            case 1:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                // The region name passed to Loader is the localized value of the btPlayG key, so
                // the play button's image follows the current language.
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                // For pages 1 to 3, the controls sit below a height taken from tutorial1Group,
                // measured from this screen's bottom edge. For example, a page 700 tall puts the
                // button's center at y 440 and the checkbox's bottom-left corner at y 500, 50 px
                // left of the screen's center line.
                playButton.setPosition(getWidth()/2, tutorial1Group.getHeight()-260, Align.center);
                checkboxGroup.setPosition(getWidth()/2-50, tutorial1Group.getHeight()-200);
                tutorialMessage.setVisible(true);
                tutorialIconMessage.setVisible(true);
                barTop.setVisible(true);
                tutorial1TextLabelA.setText(Localization.get("tutoM_1T"));
                tutorial1TextLabelB.setText(Localization.get("tutoM_1T_2"));
                tutorial1TextLabelC.setText(Localization.get("tutoM_1T_3"));
                tutorialMessage.setText(Localization.get("tutoM_1"));
                tutorialIconMessage.setText(Localization.get("tutoIM_1"));
                // The glow starts fully opaque, so the first frames in act fade it out from 1.
                tutorial1Glow.setColor(1, 1, 1, 1); // Khởi tạo màu trắng đầy
                glowAlpha = tutorial1Glow.getColor().a;
                fadingOut = true; // Bắt đầu với hiệu ứng mờ dần
                fadingIn = false;
                // The rotation is taken from the actor rather than reset, so reopening the page
                // continues from the last angle.
                tutorial1CloudRotation = tutorial1Cloud.getRotation();
                tutorial1Group.setVisible(true);
                tutorial1Animating = true;
                break;
            }
            case 2:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                // Page 2, and page 3 below, reuse tutorial1Group's height for these positions, so
                // all three pages put the button and checkbox at the same place.
                playButton.setPosition(getWidth()/2, tutorial1Group.getHeight()-260, Align.center);
                checkboxGroup.setPosition(getWidth()/2-50, tutorial1Group.getHeight()-200);
                tutorialMessage.setVisible(true);
                tutorialIconMessage.setVisible(true);
                barTop.setVisible(true);
                tutorial2TextLabelA.setText(Localization.get("tutoM_2T"));
                tutorial2TextLabelB.setText(Localization.get("tutoM_2T_2"));
                tutorial2TextLabelC.setText(Localization.get("tutoM_2T_3"));
                tutorial2TextLabelD.setText(Localization.get("tutoM_2T_4"));
                tutorialMessage.setText(Localization.get("tutoM_2"));
                tutorialIconMessage.setText(Localization.get("tutoIM_2"));
                // The arrow is reset to the right end of its path, x equal to half the image
                // group's width plus 35, which is the bound act checks. Moving left first keeps it
                // inside that path.
                arrowDirection=-1;
                tutorial2Arrow.setX(tutorial2CenterImageGroup.getWidth()/2+35);
                tutorial2CloudRotation = tutorial2Cloud.getRotation();
                tutorial2Group.setVisible(true);
                tutorial2Animating = true;

                break;
            }

            case 3:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                playButton.setPosition(getWidth()/2, tutorial1Group.getHeight()-260, Align.center);
                checkboxGroup.setPosition(getWidth()/2-50, tutorial1Group.getHeight()-200);
                tutorialMessage.setVisible(true);
                tutorialIconMessage.setVisible(true);
                barTop.setVisible(true);
                tutorial3TextA.setText(Localization.get("tutoM_3T"));
                tutorial3TextB.setText(Localization.get("tutoM_3T_2"));
                tutorial3TextC.setText(Localization.get("tutoM_3T_3"));
                tutorial3TextD.setText(Localization.get("tutoM_3T_4"));
                tutorialMessage.setText(Localization.get("tutoM_3"));
                tutorialIconMessage.setText(Localization.get("tutoIM_3"));
                // The fire pulse reuses glowAlpha and the fade flags from page 1, reset here so
                // page 3 always starts opaque and fading out.
                tutorial3Fire.setColor(1, 1, 1, 1);
                glowAlpha = tutorial3Fire.getColor().a;
                fadingOut = true;
                fadingIn = false;
                tutorial3CloudRotation = tutorial3Cloud.getRotation();
                tutorial3Group.setVisible(true);
                tutorial3Animating = true;
                break;
            }
            case 4:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                // A new sprite is created on every entry, 170 below the panel's top. exitStep
                // removes it, so tutorial4Item always points at the sprite of the page now open.
                tutorial4Item= UiFactory.createSpriteCentered(Loader.getTextureRegion("item_2"), tutorial4Group.getWidth()/2,tutorial4Group.getHeight()-170,Align.center,tutorial4Group);
                barBottom.setVisible(true);
                tutorial4Title.setText(Localization.get("tutoWItem_1"));
                tutorial4Info.setText(Localization.get("tutoWInfo_1"));
                // Only page 4 shows these two extras. Pages 5 to 7 leave them hidden, and only
                // exitStep's case 4 hides them.
                tutorial4ItemImage.setVisible(true);
                tutorial4Chest.setVisible(true);
                // For pages 4 to 7 the controls are centered around the panel's middle height: the
                // checkbox 70 above it and the button 30 below it. For example, a panel 400 tall
                // puts them at y 270 and y 170 in this screen's space.
                checkboxGroup.setPosition(getWidth()/2, tutorial4Group.getHeight()/2+70,Align.center);
                playButton.setPosition(getWidth()/2, tutorial4Group.getHeight()/2-30,Align.center);
                tutorial4Group.setVisible(true);
                break;
            }
            case 5:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                tutorial4Item= UiFactory.createSpriteCentered(Loader.getTextureRegion("bomb"), tutorial4Group.getWidth()/2,tutorial4Group.getHeight()-170,Align.center,tutorial4Group);
                barBottom.setVisible(true);
                tutorial4Title.setText(Localization.get("tutoWItem_2"));
                tutorial4Info.setText(Localization.get("tutoWInfo_2"));
                checkboxGroup.setPosition(getWidth()/2, tutorial4Group.getHeight()/2+70,Align.center);
                playButton.setPosition(getWidth()/2, tutorial4Group.getHeight()/2-30,Align.center);
                tutorial4Group.setVisible(true);
                break;
            }

            case 6:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                playButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("btPlayG"))));
                tutorial4Item= UiFactory.createSpriteCentered(Loader.getTextureRegion("item_8"), tutorial4Group.getWidth()/2,tutorial4Group.getHeight()-170,Align.center,tutorial4Group);
                barBottom.setVisible(true);
                tutorial4Title.setText(Localization.get("tutoWItem_3"));
                tutorial4Info.setText(Localization.get("tutoWInfo_3"));
                checkboxGroup.setPosition(getWidth()/2, tutorial4Group.getHeight()/2+70,Align.center);
                playButton.setPosition(getWidth()/2, tutorial4Group.getHeight()/2-30,Align.center);
                tutorial4Group.setVisible(true);
                break;
            }
            case 7:{
                checkboxLabel.setText(Localization.get("lbCheckBox"));
                tutorial4Item= UiFactory.createSpriteCentered(Loader.getTextureRegion("item_9"), tutorial4Group.getWidth()/2,tutorial4Group.getHeight()-170,Align.center,tutorial4Group);
                barBottom.setVisible(true);
                tutorial4Title.setText(Localization.get("tutoWItem_4"));
                tutorial4Info.setText(Localization.get("tutoWInfo_4"));
                checkboxGroup.setPosition(getWidth()/2, tutorial4Group.getHeight()/2+70,Align.center);
                playButton.setPosition(getWidth()/2, tutorial4Group.getHeight()/2-30,Align.center);
                tutorial4Group.setVisible(true);
                break;
            }
            default:
                break;
        }

        animateShow();
    }
    /**
     * Flips checked and shows the tick exactly when checked becomes true, so two presses bring
     * back the starting state.
     */
    public void toggleCheckbox(){
        if(!checked){
            checked=true;
            checkboxTick.setVisible(true);
        }
        else {
            checked=false;
            checkboxTick.setVisible(false);
        }
    }
    /**
     * The starting position reads tutorial1Group's height, so this has to run after
     * buildStep1Tutorial; enterStep moves the group again for each page. The box, tick and label
     * are all children of checkboxGroup and move with it.
     */
    public void buildCheckbox(){
        addActor(checkboxGroup=new Group());
        checkboxGroup.setSize(300,50);
        checkboxGroup.setPosition(getWidth() / 2-50, tutorial1Group.getHeight()-200);
        checkboxButton=UiFactory.createSpriteAt(Loader.getTextureRegion("BoxCheck"),0,0, Align.bottomLeft,checkboxGroup);
        // The state changes on press, not release, and the click sound plays after the toggle.
        // Returning super's result lets ClickListener keep tracking the touch.
        checkboxButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                toggleCheckbox();
                AudioManager.instance.play("ButtonClick2");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // The tick is placed at the group's corner like the box, and is added after it so it draws
        // on top.
        checkboxTick= UiFactory.createSpriteCentered(Loader.getTextureRegion("check"),0,0,Align.bottomLeft,checkboxGroup);
        // The label's x of 62 puts it to the right of the box once the box is scaled down below.
        checkboxLabel= UiFactory.createLabel("lbCheckBox",Color.WHITE,0.8f,62,10,Align.bottomLeft,checkboxGroup);
        Localization.addListener("lbCheckBox",null);
        // The tick lies over the box, so it ignores touches and presses on it fall through to
        // checkboxButton underneath.
        checkboxTick.setTouchable(Touchable.disabled);
        checkboxTick.setVisible(false);
        // Both images scale around the default bottom-left origin, so at 0.4 they shrink toward
        // the group's corner and stay lined up with each other.
        checkboxTick.setScale(0.4f);
        checkboxButton.setScale(0.4f);
    }

    /**
     * Build order matters. The bars come first because buildStep4Tutorial sizes its panel from
     * barBottom. The pages follow, then the play button and checkbox, which read tutorial1Group's
     * height; added last, they also draw above the pages.
     */
    public void buildUi() {

        // Both bars use the same region centered on the screen. barTop frames pages 1 to 3 and
        // barBottom frames pages 4 to 7, and enterStep and exitStep switch their visibility.
        barTop=UiFactory.createSpriteCentered(Loader.getTextureRegion("bar"),getWidth()/2,getHeight()/2,Align.center,this);
        barBottom=UiFactory.createSpriteCentered(Loader.getTextureRegion("bar"),getWidth()/2,getHeight()/2,Align.center,this);
        // Scaling around the center keeps barBottom centered while drawing it at 90% width and 80%
        // height.
        barBottom.setOrigin(Align.center);
        barBottom.setScale(0.9f,0.8f);
        barTop.setVisible(false);
        barBottom.setVisible(false);
        // The label hangs from its top edge at the upper edge of barTop, which is centered on
        // screen, so the page title sits at the top of the bar.
        tutorialMessage=UiFactory.createLabel("tutoWM", Color.YELLOW,1.6f,getWidth()/2,getHeight()/2+ barTop.getHeight()/2,Align.top,this);
        Localization.addListener("tutoM_1",null);
        Localization.addListener("tutoM_2",null);
        Localization.addListener("tutoM_3",null);
        // The icon message starts 50 px from the left and sits above the screen's center by a
        // fraction of the bar height. For example, a bar 280 tall puts its top 100 px above the
        // center.
        tutorialIconMessage=UiFactory.createLabel("tutoIM", Color.ORANGE,1f,50,getHeight()/2+ barTop.getHeight()/2.8f,Align.topLeft,this);
        Localization.addListener("tutoIM_1",null);
        Localization.addListener("tutoIM_2",null);
        Localization.addListener("tutoIM_3",null);
        // The width is the bar's width less 100, which leaves the same 50 px margin on the right
        // as the x offset on the left. Wrapping then breaks long localized text inside that width.
        tutorialIconMessage.setSize(barTop.getWidth()-100,100);
        tutorialIconMessage.setWrap(true);
        // The line height is stored in the BitmapFont's data object, so it applies to every label
        // that draws with that same font object, not only this one.
        tutorialIconMessage.getStyle().font.getData().setLineHeight(45f);
        tutorialMessage.setVisible(false);
        tutorialIconMessage.setVisible(false);
        buildStep1Tutorial();
        buildStep2Tutorial();
        buildStep3Tutorial();
        buildStep4Tutorial();
        // The button is created at the screen's center at y 0 and then lifted to the page 1
        // position. enterStep moves it again for every page.
        playButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_play"),getWidth() / 2, 0, Align.center, this);
        playButton.setPosition(getWidth()/2, tutorial1Group.getHeight()-260,Align.center);
        Localization.addListener("btPlayG",null);
        // The page closes when the press is released. exitStep runs before the click sound, so the
        // overlay starts hiding in the same event.
        playButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                exitStep();
                AudioManager.instance.play("ButtonLick");
                super.touchUp(event, x, y, pointer, button);
            }
        });
        buildCheckbox();
    }
    /**
     * Builds page 1: a background region sets the page size, and three equal columns each hold an
     * image area on top and a wrapped text label below. The cloud and glow sprites stored here are
     * animated by act.
     */
    public void buildStep1Tutorial(){
        addActor(tutorial1Group=new Group());
        // The background region is added first and defines the page size. The group is then
        // centered 5 px left of the screen's center.
        Actor atlasBgTuto= UiFactory.createSpriteCentered(Loader.getTextureRegion("3"),0,0,Align.bottomLeft,tutorial1Group);
        tutorial1Group.setSize(atlasBgTuto.getWidth(),atlasBgTuto.getHeight());
        tutorial1Group.setPosition(getWidth()/2-5,getHeight()/2, Align.center);
        tutorial1LeftGroup=new Group();
        tutorial1Group.addActor(tutorial1LeftGroup);
        // Each of the three columns is the background width divided by 3.1, offset by 15. For
        // example, a 930 px background gives 300 px columns at x 15, 315 and 615, leaving a small
        // margin on the right.
        tutorial1LeftGroup.setSize(atlasBgTuto.getWidth()/3.1f,atlasBgTuto.getHeight());
        tutorial1LeftGroup.setPosition(15,0);
        tutorial1LeftImageGroup=new Group();
        tutorial1LeftGroup.addActor(tutorial1LeftImageGroup);
        tutorial1LeftImageGroup.setSize(tutorial1LeftGroup.getWidth(),tutorial1LeftGroup.getHeight()/2-20);
        // The image area hangs from the column's top edge with half the column height less 20, so
        // it covers the upper part of the column.
        tutorial1LeftImageGroup.setPosition(0,tutorial1LeftGroup.getHeight(),Align.topLeft);
        // The column art is stretched to fill the image area exactly.
        UiFactory.createSpriteCentered(Loader.getTextureRegion("ciretuto"),0,0,Align.bottomLeft,tutorial1LeftImageGroup).setSize(tutorial1LeftGroup.getWidth(),tutorial1LeftGroup.getHeight()/2-20);
        tutorial1Cloud=UiFactory.createSpriteCentered(Loader.getTextureRegion("Ctuto"),tutorial1LeftImageGroup.getWidth()/2,tutorial1LeftImageGroup.getHeight()/2,Align.center,tutorial1LeftImageGroup);
        // With a centered origin, the rotation applied in act spins the cloud in place instead of
        // swinging it around a corner.
        tutorial1Cloud.setOrigin(Align.center);
        tutorial1Cloud.setScale(0.7f);
        tutorial1LeftTextGroup=new Group();
        tutorial1LeftGroup.addActor(tutorial1LeftTextGroup);
        tutorial1LeftTextGroup.setSize(tutorial1LeftGroup.getWidth(), tutorial1LeftGroup.getHeight()/2);
        tutorial1LeftTextGroup.setPosition(10,20);
        // The label is anchored top-left 15 px in from the text area's left edge. With its width
        // set to the area's width less 30, the wrapped text keeps a 15 px margin on each side.
        tutorial1TextLabelA=UiFactory.createLabel("tutoM_1T", Color.GREEN,0.7f,15,tutorial1LeftTextGroup.getHeight(),Align.topLeft,tutorial1LeftTextGroup);
        Localization.addListener("tutoM_1T",null);
        tutorial1TextLabelA.setWidth(tutorial1LeftTextGroup.getWidth()-30);
        tutorial1TextLabelA.setWrap(true);

        tutorial1CenterGroup=new Group();
        tutorial1Group.addActor(tutorial1CenterGroup);
        tutorial1CenterGroup.setSize(atlasBgTuto.getWidth()/3.1f,atlasBgTuto.getHeight());
        tutorial1CenterGroup.setPosition(atlasBgTuto.getWidth()/3.1f+15,0);
        tutorial1CenterImageGroup=new Group();
        tutorial1CenterGroup.addActor(tutorial1CenterImageGroup);
        tutorial1CenterImageGroup.setSize(tutorial1CenterGroup.getWidth(),tutorial1CenterGroup.getHeight()/2-20);
        tutorial1CenterImageGroup.setPosition(0,tutorial1CenterGroup.getHeight(),Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_1"),0,0,Align.bottomLeft,tutorial1CenterImageGroup).setSize(tutorial1CenterGroup.getWidth(),tutorial1CenterGroup.getHeight()/2-20);
        tutorial1CenterTextGroup=new Group();
        tutorial1CenterGroup.addActor(tutorial1CenterTextGroup);
        tutorial1CenterTextGroup.setSize(tutorial1CenterGroup.getWidth(),tutorial1CenterGroup.getHeight()/2);
        tutorial1CenterTextGroup.setPosition(10,20);
        tutorial1TextLabelB=UiFactory.createLabel("tutoM_1T_2", Color.GREEN,0.7f,15,tutorial1CenterTextGroup.getHeight(),Align.topLeft,tutorial1CenterTextGroup);
        Localization.addListener("tutoM_1T_2",null);
        tutorial1TextLabelB.setWidth(tutorial1CenterTextGroup.getWidth()-30);
        tutorial1TextLabelB.setWrap(true);

        tutorial1RightGroup=new Group();
        tutorial1Group.addActor(tutorial1RightGroup);
        tutorial1RightGroup.setSize(atlasBgTuto.getWidth()/3.1f,atlasBgTuto.getHeight());
        tutorial1RightGroup.setPosition(atlasBgTuto.getWidth()/3.1f*2+15,0);
        tutorial1RightImageGroup=new Group();
        tutorial1RightGroup.addActor(tutorial1RightImageGroup);
        tutorial1RightImageGroup.setSize(tutorial1RightGroup.getWidth(),tutorial1RightGroup.getHeight()/2-20);
        // Unlike the other two columns, the right image area is shifted 10 px right and 15 px
        // down.
        tutorial1RightImageGroup.setPosition(10,tutorial1RightGroup.getHeight()-15,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_2"),0,0,Align.bottomLeft,tutorial1RightImageGroup).setSize(tutorial1RightGroup.getWidth(),tutorial1RightGroup.getHeight()/2-20);
        // The glow sits 20 px left of and 60 px above the image area's center, and is scaled
        // around its own center. act pulses its alpha while page 1 is open.
        tutorial1Glow=UiFactory.createSpriteCentered(Loader.getTextureRegion("den_sang"),tutorial1RightImageGroup.getWidth()/2-20,tutorial1RightImageGroup.getHeight()/2+60,Align.center,tutorial1RightImageGroup);
        tutorial1Glow.setOrigin(Align.center);
        tutorial1Glow.setScale(0.7f);
        tutorial1RightTextGroup=new Group();
        tutorial1RightGroup.addActor(tutorial1RightTextGroup);
        tutorial1RightTextGroup.setSize(tutorial1RightGroup.getWidth(), tutorial1RightGroup.getHeight()/2);
        tutorial1RightTextGroup.setPosition(10,20);
        tutorial1TextLabelC=UiFactory.createLabel("tutoM_1T_3", Color.GREEN,0.7f,15,tutorial1RightTextGroup.getHeight(),Align.topLeft,tutorial1RightTextGroup);
        Localization.addListener("tutoM_1T_3",null);
        tutorial1TextLabelC.setWidth(tutorial1RightTextGroup.getWidth()-30);
        tutorial1TextLabelC.setWrap(true);
        // The page stays hidden until enterStep 1.
        tutorial1Group.setVisible(false);
        // toFront makes the background the group's last child, so it draws over the three columns
        // after they are added.
        atlasBgTuto.toFront();
    }

    /**
     * Builds page 2 on background "4" with four columns, each a quarter of the background wide and
     * placed at 15 plus k quarters. For example, an 800 px background gives 200 px columns at x
     * 15, 215, 415 and 615.
     */
    public void buildStep2Tutorial() {
        addActor(tutorial2Group=new Group());
        Actor atlasBgTuto= UiFactory.createSpriteCentered(Loader.getTextureRegion("4"),0,0,Align.bottomLeft,tutorial2Group);
        tutorial2Group.setSize(atlasBgTuto.getWidth(),atlasBgTuto.getHeight());
        tutorial2Group.setPosition(getWidth()/2-5,getHeight()/2, Align.center);
        tutorial2LeftGroup=new Group();
        tutorial2Group.addActor(tutorial2LeftGroup);
        tutorial2LeftGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial2LeftGroup.setPosition(15,0);
        tutorial2LeftImageGroup=new Group();
        tutorial2LeftGroup.addActor(tutorial2LeftImageGroup);
        tutorial2LeftImageGroup.setSize(tutorial2LeftGroup.getWidth(),tutorial2LeftGroup.getHeight()/2-80);
        tutorial2LeftImageGroup.setPosition(-5,tutorial2LeftGroup.getHeight()-45,Align.topLeft);
        // The art height comes from tutorial1LeftGroup, so buildStep1Tutorial has to run before
        // this method.
        UiFactory.createSpriteCentered(Loader.getTextureRegion("ciretuto"),0,0,Align.bottomLeft,tutorial2LeftImageGroup).setSize(tutorial2LeftGroup.getWidth(),tutorial1LeftGroup.getHeight()/2-80);
        tutorial2Cloud=UiFactory.createSpriteCentered(Loader.getTextureRegion("Ctuto"),tutorial2LeftImageGroup.getWidth()/2,tutorial2LeftImageGroup.getHeight()/2,Align.center,tutorial2LeftImageGroup);
        tutorial2Cloud.setOrigin(Align.center);
        tutorial2Cloud.setScale(0.6f);
        tutorial2LeftTextGroup=new Group();
        tutorial2LeftGroup.addActor(tutorial2LeftTextGroup);
        tutorial2LeftTextGroup.setSize(tutorial2LeftGroup.getWidth(), tutorial2LeftGroup.getHeight()/2);
        tutorial2LeftTextGroup.setPosition(0,35);
        // This label uses a smaller scale of 0.57 than the other columns, with the same 30 px
        // total margin.
        tutorial2TextLabelA=UiFactory.createLabel("tutoM_2T", Color.GREEN,0.57f,13,tutorial2LeftTextGroup.getHeight(),Align.topLeft,tutorial2LeftTextGroup);
        Localization.addListener("tutoM_2T",null);
        tutorial2TextLabelA.setWidth(tutorial2LeftTextGroup.getWidth()-30);
        tutorial2TextLabelA.setWrap(true);
        tutorial2CenterGroup=new Group();
        tutorial2Group.addActor(tutorial2CenterGroup);
        tutorial2CenterGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial2CenterGroup.setPosition(atlasBgTuto.getWidth()/4+15,0);
        tutorial2CenterImageGroup=new Group();
        tutorial2CenterGroup.addActor(tutorial2CenterImageGroup);
        tutorial2CenterImageGroup.setSize(tutorial2CenterGroup.getWidth(),tutorial2CenterGroup.getHeight()/2-80);
        tutorial2CenterImageGroup.setPosition(-20,tutorial2CenterGroup.getHeight()-50,Align.topLeft);
        // This scale uses the default bottom-left origin, so the image grows up and to the right
        // of its corner.
        UiFactory.createSpriteCentered(Loader.getTextureRegion("tutoArcade"),0,0,Align.bottomLeft,tutorial2CenterImageGroup).setScale(1.3f);
        // The arrow is a group of two sprites, so act can slide both together by changing only the
        // group's x.
        tutorial2Arrow=new Group();
        tutorial2CenterImageGroup.addActor(tutorial2Arrow);
        // The starting x is the same right bound that act checks, half the image area's width plus
        // 35.
        tutorial2Arrow.setPosition(tutorial2CenterImageGroup.getWidth()/2+35,tutorial2CenterImageGroup.getHeight()/2+5);
        tutorial2Arrow.setOrigin(Align.center);
        tutorial2Arrow.setScale(1.3f);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("tutoArcade_2"),0,0,Align.center,tutorial2Arrow);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("tutoArcade_1"),10,-15,Align.center,tutorial2Arrow).setScale(1.2f);
        tutorial2CenterTextGroup=new Group();
        tutorial2CenterGroup.addActor(tutorial2CenterTextGroup);
        tutorial2CenterTextGroup.setSize(tutorial2CenterGroup.getWidth(),tutorial2CenterGroup.getHeight()/2);
        tutorial2CenterTextGroup.setPosition(-5,35);
        tutorial2TextLabelB=UiFactory.createLabel("tutoM_2T_2", Color.GREEN,0.7f,15,tutorial2CenterTextGroup.getHeight(),Align.topLeft,tutorial2CenterTextGroup);
        Localization.addListener("tutoM_2T_2",null);
        tutorial2TextLabelB.setWidth(tutorial2CenterTextGroup.getWidth()-30);
        tutorial2TextLabelB.setWrap(true);

        tutorial2RightGroup=new Group();
        tutorial2Group.addActor(tutorial2RightGroup);
        tutorial2RightGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial2RightGroup.setPosition(2*atlasBgTuto.getWidth()/4+15,0);
        tutorial2RightImageGroup=new Group();
        tutorial2RightGroup.addActor(tutorial2RightImageGroup);
        tutorial2RightImageGroup.setSize(tutorial2RightGroup.getWidth(),tutorial2RightGroup.getHeight()/2-80);
        tutorial2RightImageGroup.setPosition(-15,tutorial2RightGroup.getHeight()-40,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_1"),0,0,Align.bottomLeft,tutorial2RightImageGroup).setScale(0.8f);
        tutorial2RightTextGroup=new Group();
        tutorial2RightGroup.addActor(tutorial2RightTextGroup);
        tutorial2RightTextGroup.setSize(tutorial2RightGroup.getWidth(), tutorial2RightGroup.getHeight()/2);
        tutorial2RightTextGroup.setPosition(0,35);
        tutorial2TextLabelC=UiFactory.createLabel("tutoM_2T_3", Color.GREEN,0.65f,5,tutorial2RightTextGroup.getHeight(),Align.topLeft,tutorial2RightTextGroup);
        Localization.addListener("tutoM_2T_3",null);
        tutorial2TextLabelC.setWidth(tutorial2RightTextGroup.getWidth()-30);
        tutorial2TextLabelC.setWrap(true);

        tutorial2FarRightGroup=new Group();
        tutorial2Group.addActor(tutorial2FarRightGroup);
        tutorial2FarRightGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial2FarRightGroup.setPosition(3*atlasBgTuto.getWidth()/4+15,0);
        tutorial2FarRightImageGroup=new Group();
        tutorial2FarRightGroup.addActor(tutorial2FarRightImageGroup);
        tutorial2FarRightImageGroup.setSize(tutorial2FarRightGroup.getWidth(),tutorial2FarRightGroup.getHeight()/2-80);
        // The y comes from tutorial2RightGroup rather than this column. Both columns are a quarter
        // of the same background, so their heights are equal.
        tutorial2FarRightImageGroup.setPosition(-15,tutorial2RightGroup.getHeight()-40,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_3"),0,0,Align.bottomLeft,tutorial2FarRightImageGroup).setScale(0.8f);
        tutorial2FarRightTextGroup=new Group();
        tutorial2FarRightGroup.addActor(tutorial2FarRightTextGroup);
        tutorial2FarRightTextGroup.setSize(tutorial2FarRightGroup.getWidth(), tutorial2FarRightGroup.getHeight()/2);
        tutorial2FarRightTextGroup.setPosition(0,35);
        tutorial2TextLabelD=UiFactory.createLabel("tutoM_2T_4", Color.GREEN,0.65f,5,tutorial2FarRightTextGroup.getHeight(),Align.topLeft,tutorial2FarRightTextGroup);
        Localization.addListener("tutoM_2T_4",null);
        tutorial2TextLabelD.setWidth(tutorial2FarRightTextGroup.getWidth()-30);
        tutorial2TextLabelD.setWrap(true);

        // Hidden until enterStep 2; the background is then moved in front of the columns, as on
        // page 1.
        tutorial2Group.setVisible(false);
        atlasBgTuto.toFront();
    }


    /**
     * Builds page 3 with the same four-column layout and background as page 2. Some sizes read
     * tutorial1LeftGroup, tutorial2RightGroup and tutorial2FarRightGroup, so steps 1 and 2 have to
     * be built first.
     */
    public void buildStep3Tutorial() {
        addActor(tutorial3Group=new Group());
        Actor atlasBgTuto= UiFactory.createSpriteCentered(Loader.getTextureRegion("4"),0,0,Align.bottomLeft,tutorial3Group);
        tutorial3Group.setSize(atlasBgTuto.getWidth(),atlasBgTuto.getHeight());
        tutorial3Group.setPosition(getWidth()/2-5,getHeight()/2, Align.center);
        tutorial3LeftGroup=new Group();
        tutorial3Group.addActor(tutorial3LeftGroup);
        tutorial3LeftGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial3LeftGroup.setPosition(15,0);
        tutorial3LeftCircleGroup=new Group();
        tutorial3LeftGroup.addActor(tutorial3LeftCircleGroup);
        tutorial3LeftCircleGroup.setSize(tutorial3LeftGroup.getWidth(),tutorial3LeftGroup.getHeight()/2-80);
        tutorial3LeftCircleGroup.setPosition(-5,tutorial3LeftGroup.getHeight()-45,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("ciretuto"),0,0,Align.bottomLeft,tutorial3LeftCircleGroup).setSize(tutorial3LeftGroup.getWidth(),tutorial1LeftGroup.getHeight()/2-80);
        // This cloud rotates in act the same way as the one on page 1, around its centered origin.
        tutorial3Cloud=UiFactory.createSpriteCentered(Loader.getTextureRegion("Ctuto"),tutorial3LeftCircleGroup.getWidth()/2,tutorial3LeftCircleGroup.getHeight()/2,Align.center,tutorial3LeftCircleGroup);
        tutorial3Cloud.setOrigin(Align.center);
        tutorial3Cloud.setScale(0.6f);
        tutorial3LeftTextGroup=new Group();
        tutorial3LeftGroup.addActor(tutorial3LeftTextGroup);
        tutorial3LeftTextGroup.setSize(tutorial3LeftGroup.getWidth(), tutorial3LeftGroup.getHeight()/2);
        tutorial3LeftTextGroup.setPosition(0,35);
        tutorial3TextA=UiFactory.createLabel("tutoM_3T", Color.GREEN,0.55f,13,tutorial3LeftTextGroup.getHeight(),Align.topLeft,tutorial3LeftTextGroup);
        Localization.addListener("tutoM_3T",null);
        tutorial3TextA.setWidth(tutorial3LeftTextGroup.getWidth()-30);
        tutorial3TextA.setWrap(true);
        tutorial3CenterGroup=new Group();
        tutorial3Group.addActor(tutorial3CenterGroup);
        tutorial3CenterGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial3CenterGroup.setPosition(atlasBgTuto.getWidth()/4+15,0);
        tutorial3CenterIconGroup=new Group();
        tutorial3CenterGroup.addActor(tutorial3CenterIconGroup);
        tutorial3CenterIconGroup.setSize(tutorial3CenterGroup.getWidth(),tutorial3CenterGroup.getHeight()/2-80);
        // The center icon area is pulled 55 px left and 65 px below the column's top, further than
        // the other columns.
        tutorial3CenterIconGroup.setPosition(-55,tutorial3CenterGroup.getHeight()-65,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_4"),0,0,Align.bottomLeft,tutorial3CenterIconGroup);
        tutorial3CenterTextGroup=new Group();
        tutorial3CenterGroup.addActor(tutorial3CenterTextGroup);
        tutorial3CenterTextGroup.setSize(tutorial3CenterGroup.getWidth(),tutorial3CenterGroup.getHeight()/2);
        tutorial3CenterTextGroup.setPosition(-5,35);
        tutorial3TextB=UiFactory.createLabel("tutoM_3T_2", Color.GREEN,0.65f,15,tutorial3CenterTextGroup.getHeight(),Align.topLeft,tutorial3CenterTextGroup);
        Localization.addListener("tutoM_3T_2",null);
        tutorial3TextB.setWidth(tutorial3CenterTextGroup.getWidth()-30);
        tutorial3TextB.setWrap(true);
        tutorial3RightGroup=new Group();
        tutorial3Group.addActor(tutorial3RightGroup);
        tutorial3RightGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial3RightGroup.setPosition(2*atlasBgTuto.getWidth()/4+15,0);
        tutorial3RightImageGroup=new Group();
        tutorial3RightGroup.addActor(tutorial3RightImageGroup);
        tutorial3RightImageGroup.setSize(tutorial3RightGroup.getWidth(),tutorial3RightGroup.getHeight()/2-80);
        tutorial3RightImageGroup.setPosition(-35,tutorial3RightGroup.getHeight()-40,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("imtuto_5"),0,0,Align.bottomLeft,tutorial3RightImageGroup);
        tutorial3RightTextGroup=new Group();
        tutorial3RightGroup.addActor(tutorial3RightTextGroup);
        tutorial3RightTextGroup.setSize(tutorial2RightGroup.getWidth(), tutorial3RightGroup.getHeight()/2);
        tutorial3RightTextGroup.setPosition(0,35);
        tutorial3TextC=UiFactory.createLabel("tutoM_3T_3", Color.GREEN,0.55f,5,tutorial3RightTextGroup.getHeight(),Align.topLeft,tutorial3RightTextGroup);
        Localization.addListener("tutoM_3T_3",null);
        tutorial3TextC.setWidth(tutorial3RightTextGroup.getWidth()-30);
        tutorial3TextC.setWrap(true);

        tutorial3FarRightGroup=new Group();
        tutorial3Group.addActor(tutorial3FarRightGroup);
        tutorial3FarRightGroup.setSize(atlasBgTuto.getWidth()/4,atlasBgTuto.getHeight());
        tutorial3FarRightGroup.setPosition(3*atlasBgTuto.getWidth()/4+15,0);
        tutorial3FarRightCircleGroup=new Group();
        tutorial3FarRightGroup.addActor(tutorial3FarRightCircleGroup);
        tutorial3FarRightCircleGroup.setSize(tutorial3FarRightGroup.getWidth(),tutorial3FarRightGroup.getHeight()/2-80);
        tutorial3FarRightCircleGroup.setPosition(-18,tutorial3FarRightGroup.getHeight()-45,Align.topLeft);
        UiFactory.createSpriteCentered(Loader.getTextureRegion("ciretuto"),0,0,Align.bottomLeft,tutorial3FarRightCircleGroup).setSize(tutorial3FarRightGroup.getWidth(),tutorial3FarRightGroup.getHeight()/2-80);
        // The fire is centered in the far-right circle and pulsed in act through the shared
        // glowAlpha, around its centered origin.
        tutorial3Fire=UiFactory.createSpriteCentered(Loader.getTextureRegion("fire"),tutorial3FarRightCircleGroup.getWidth()/2,tutorial3FarRightCircleGroup.getHeight()/2,Align.center,tutorial3FarRightCircleGroup);
        tutorial3Fire.setOrigin(Align.center);
        tutorial3Fire.setScale(0.5f);
        tutorial3FarRightTextGroup=new Group();
        tutorial3FarRightGroup.addActor(tutorial3FarRightTextGroup);
        tutorial3FarRightTextGroup.setSize(tutorial2FarRightGroup.getWidth(), tutorial3FarRightGroup.getHeight()/2);
        tutorial3FarRightTextGroup.setPosition(0,35);
        tutorial3TextD=UiFactory.createLabel("tutoM_3T_4", Color.GREEN,0.65f,5,tutorial3FarRightTextGroup.getHeight(),Align.topLeft,tutorial3FarRightTextGroup);
        Localization.addListener("tutoM_3T_4",null);
        tutorial3TextD.setWidth(tutorial3FarRightTextGroup.getWidth()-30);
        tutorial3TextD.setWrap(true);

        tutorial3Group.setVisible(false);
        atlasBgTuto.toFront();
    }

    /**
     * Builds the single panel shared by pages 4 to 7. Title and info are rewritten by enterStep,
     * while the item sprite itself is added and removed per page.
     */
    public void buildStep4Tutorial() {
        addActor(tutorial4Group=new Group());
        // getWidth and getHeight ignore barBottom's 0.9 and 0.8 scale, so the panel is 100 px
        // smaller than the unscaled bar in each direction. For example, a 1000 by 600 bar gives a
        // 900 by 500 panel.
        tutorial4Group.setSize(barBottom.getWidth()-100,barBottom.getHeight()-100);
        tutorial4Group.setPosition(getWidth()/2,getHeight()/2,Align.center);
        // The title's x is computed from this screen's width but applied inside the panel, which
        // is the title's parent.
        tutorial4Title=UiFactory.createLabel("MODE",Color.YELLOW,1.3f,getWidth()/2-50,tutorial4Group.getHeight()-70,Align.top,tutorial4Group);
        Localization.addListener("tutoWItem_1",null);
        Localization.addListener("tutoWItem_2",null);
        Localization.addListener("tutoWItem_3",null);
        Localization.addListener("tutoWItem_4",null);

        // The item image and chest are created once and stay hidden except while page 4 is open.
        tutorial4ItemImage=UiFactory.createSpriteCentered(Loader.getTextureRegion("item_1"),tutorial4Group.getWidth()/2+100,tutorial4Group.getHeight()-280,Align.center,tutorial4Group);
        tutorial4Chest=UiFactory.createSpriteCentered(Loader.getTextureRegion("chest"),tutorial4Group.getWidth()/2+50,tutorial4Group.getHeight()/2-50,Align.center,tutorial4Group);
        tutorial4Chest.setScale(0.7f);
        tutorial4ItemImage.setVisible(false);
        tutorial4Chest.setVisible(false);
        // The info label hangs from 200 px above the panel's middle height, 10 px from its left
        // edge. It wraps inside the panel's width less 10.
        tutorial4Info=UiFactory.createLabel("tutoWInfo",Color.WHITE,1.2f,10,tutorial4Group.getHeight()/2+200,Align.topLeft,tutorial4Group);
        Localization.addListener("tutoWInfo_1",null);
        Localization.addListener("tutoWInfo_2",null);
        Localization.addListener("tutoWInfo_3",null);
        Localization.addListener("tutoWInfo_4",null);
        tutorial4Info.setWidth(tutorial4Group.getWidth()-10);
        tutorial4Info.getStyle().font.getData().setLineHeight(50);
        tutorial4Info.setWrap(true);
        tutorial4Group.setVisible(false);
    }

    /**
     * Runs the animations of whichever page flag is set, then lets BaseScreen advance the actors.
     * Each motion is scaled by delta, so the speeds stay the same at any frame rate.
     */
    @Override
    public void act(float delta) {
        if (tutorial1Animating) {
            // Xoay hình mây
            tutorial1CloudRotation += delta * 120; // Xoay 120 độ/giây
            // The accumulated angle keeps growing without wrapping, and setRotation accepts any
            // value.
            tutorial1Cloud.setRotation(tutorial1CloudRotation);

            // Hiệu ứng nhấp nháy den_sang
            if (fadingOut) {
                glowAlpha -= delta * 1.5f; // Tốc độ mờ (1.5 = 0.67 giây từ 1 đến 0)
                tutorial1Glow.setColor(1, 1, 1, glowAlpha);
                // At the low bound the direction flips. Because the fade-in test that follows is a
                // separate if, it starts in the same frame.
                if (glowAlpha <= 0) {
                    tutorial1Glow.setColor(1, 1, 1, 0.5f);
                    fadingOut = false;
                    fadingIn = true;
                }
            }
            if (fadingIn) {
                glowAlpha += delta * 1.5f; // Tốc độ hiện rõ (1.5 = 0.67 giây từ 0 đến 1)
                tutorial1Glow.setColor(1, 1, 1, glowAlpha);
                // At the high bound the alpha is clamped to 1 and the fade turns back, so the glow
                // keeps cycling until exitStep clears tutorial1Animating.
                if (glowAlpha >= 1) {
                    tutorial1Glow.setColor(1, 1, 1, 1);
                    fadingIn = false;
                    fadingOut = true;
                }
            }
        }
        // The arrow moves back and forth between x 58 and half the image area's width plus 35, at
        // 35 px per second. For example, a 200 px wide image area gives a right bound of 135 and a
        // 77 px path, about 2.2 s each way.
        if (tutorial2Animating) {
            // Xoay hình mây
            tutorial2CloudRotation += delta * 120;
            tutorial2Cloud.setRotation(tutorial2CloudRotation);

            if(tutorial2Arrow.getX()>=58&&arrowDirection==-1){ // Cập nhật vị trí mũi tên ở tutorial 2 chiều sang trái
                tutorial2Arrow.setX(tutorial2Arrow.getX() + arrowDirection * 35 * delta);
            }
            else if(tutorial2Arrow.getX()<58 && arrowDirection==-1){
                // Once x falls below 58, the arrow is snapped back to 58 and the direction turns
                // right. The rightward block below then runs in the same frame.
                arrowDirection=1;
                tutorial2Arrow.setX(58);
            }
            if(tutorial2Arrow.getX()<=tutorial2CenterImageGroup.getWidth()/2 +35 && arrowDirection==1){ // Cập nhật vị trí mũi tên ở tutorial 2 chiều sang phải
                tutorial2Arrow.setX(tutorial2Arrow.getX() + arrowDirection * 35 * delta);
            }
            else if(tutorial2Arrow.getX()>tutorial2CenterImageGroup.getWidth()/2 +35 && arrowDirection==1){
                // Past the right bound the arrow is snapped onto it and turns left, so it never
                // goes more than one frame's step beyond either end.
                arrowDirection=-1;
                tutorial2Arrow.setX(tutorial2CenterImageGroup.getWidth()/2 +35);
            }
        }
        // Same cloud spin and pulse as page 1, applied to the page 3 cloud and fire. This works
        // only because pages 1 and 3 are never animating at the same time, since they share
        // glowAlpha and the flags.
        if (tutorial3Animating) {
            // Xoay hình mây
            tutorial3CloudRotation += delta * 120;
            tutorial3Cloud.setRotation(tutorial3CloudRotation);

            // Hiệu ứng nhấp nháy fire
            if (fadingOut) {
                glowAlpha -= delta * 1.5f; // Tốc độ mờ (1.5 = 0,67 giây từ 1 đến 0)
                tutorial3Fire.setColor(1, 1, 1, glowAlpha);
                if (glowAlpha <= 0) {
                    tutorial3Fire.setColor(1, 1, 1, 0.5f);
                    fadingOut = false;
                    fadingIn = true;
                }
            }
            if (fadingIn) {
                glowAlpha += delta * 1.5f; // Tốc độ hiện rõ (1.5 = 0,67 giây từ 0 đến 1)
                tutorial3Fire.setColor(1, 1, 1, glowAlpha);
                if (glowAlpha >= 1) {
                    tutorial3Fire.setColor(1, 1, 1, 1);
                    fadingIn = false;
                    fadingOut = true;
                }
            }
        }
        // The base act runs last, so BaseScreen and the child actors advance after this frame's
        // rotation, alpha and arrow position have been set.
        super.act(delta);
    }
}
