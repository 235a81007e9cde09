/*
 * Runs the main menu: it builds the background, top buttons, logo group, gate, animated character,
 * three mode buttons and a hidden difficulty overlay, and it animates them each frame. Clicking a
 * mode button stores the mode and shows the overlay. Picking a difficulty then sets up the shared
 * GameBoard and PipeBoard singletons and writes the mode and level to the HUD through
 * MainMenuScreen. It then either enters a tutorial step or starts the level, and hides this
 * screen. The constructor publishes the static instance, which other screens use to reach this
 * menu.
 */
package app.screen;

import CalmeVo.Loader;

import core.GameSettings;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActivatableActor;
import app.core.GameGlobals;
import app.core.GameRoot;
import app.core.Localization;
import app.core.UiFactory;
import app.spine.SpineCharacter;
import app.platform.GameApplication;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class MenuScreen extends BaseScreen{
	/**
	 * Assigned in the constructor, so it points at the most recently built menu.
	 */
	public static MenuScreen instance;
	/**
	 * Set to 1, 2 or 3 by the classic, arcade and strategy buttons, and stays 0 until one of them
	 * is clicked.
	 */
	public int gameMode;
	/**
	 * Stores the last choice (1 easy, 2 medium, 3 hard) so restartGame can replay it with the same
	 * mode.
	 */
	public int difficulty=0;
	public Group difficultyPanel;
	/**
	 * Only reveals the overlay; nothing starts until a difficulty button calls selectDifficulty.
	 */
	public void setGameMode(int gameMode){
		this.gameMode=gameMode;
		difficultyPanel.setVisible(true);
	}
	public void selectDifficulty(int difficulty){
		this.difficulty=difficulty;
		// The board is set up before the start method runs, because showModeOnHud reads
		// GameBoard.instance.round and proceedToGame may start the level.
		GameBoard.instance.setLevel(gameMode, difficulty);
		GameBoard.instance.resetScore();
		GameBoard.instance.addCoins(0);
		// Menu difficulty maps onto PipeBoard as 1→1, 2→2 and 3→4; any other value leaves
		// PipeBoard.difficulty as it was.
		if(difficulty==1){
			PipeBoard.instance.difficulty=1;
		}
		else if(difficulty==2){
			PipeBoard.instance.difficulty=2;
		}
		else if(difficulty==3){
			PipeBoard.instance.difficulty=4;
		}
		// With gameMode still 0, no start method runs here, but the overlay is still hidden below.
		if(gameMode==1){
			startClassicGame();
		}
		else if(gameMode==2){
			startArcadeGame();
		}
		else if(gameMode==3){
			startStrategyGame();
		}	
		difficultyPanel.setVisible(false);
	}
	/**
	 * Each start method sets the PipeBoard mode, labels the HUD, enters the game, then hides the
	 * menu, which swaps the music to GamePlay_2.
	 */
	public void startClassicGame(){
		PipeBoard.instance.mode=1;
		showModeOnHud(1);
		proceedToGame();
		animateHide();
	}
	public void startStrategyGame(){
		PipeBoard.instance.mode=3;
		showModeOnHud(3);
		proceedToGame();
		animateHide();
	}
	public void startArcadeGame(){
		PipeBoard.instance.mode=2;
		showModeOnHud(2);
		proceedToGame();
		animateHide();
	}
	/**
	 * Reuses the stored gameMode and difficulty, so the score is reset and the board is set up
	 * again exactly as on the first start.
	 */
	public void restartGame(){
		selectDifficulty(difficulty);
	}
	public Image rocketImage;
	public Image logoImage;
	public MenuScreen(){
		instance=this;
		// The background is added first so every actor added later draws on top of it.
		UiFactory.createSpriteAt(Loader.getTextureRegion("BG"), 0, 0, Align.bottomLeft, this);
		// The size is set before buildUi because every position there is computed from getWidth()
		// and getHeight().
		setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
		buildUi();
		
		// Sounds are loaded before animateShow plays the Menu track.
		AudioManager.instance.loadAll();
		animateShow();
	}
	@Override
	public void animateHide(){
		super.animateHide();
		// Clearing animating stops act from moving the logo and spawning fireworks while the game
		// is shown.
		fireworkEnabled=false;
		animating=false;
		AudioManager.instance.stop("Menu");
		AudioManager.instance.play("GamePlay_2");
	}
	@Override
	public void animateShow(){
		super.animateShow();
		fireworkEnabled=true;
		AudioManager.instance.play("Menu");
		AudioManager.instance.stop("GamePlay_2");
		AudioManager.instance.stop("NextOver_2");
		animating=true;
		// Showing the menu resets the PipeBoard stage to 0.
		PipeBoard.instance.stage=0;
	}
	public Image gateImage;
	public Group rocketGroup;
	public Group gateGroup;
	public void buildUi(){
		// The top row of buttons sits 150 below the top edge. The settings, rate and leaderboard
		// buttons are placed 100 apart from the right side.
		Image settingButton=UiFactory.createSpriteAt(Loader.getTextureRegion("bt_setting"), 
				10, getHeight()-150, Align.bottomLeft, this);
		settingButton.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x,
					float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				AudioManager.instance.play("ButtonLick");
				OptionsScreen.instance.animateShow();
			}
		});
		
		Image rateButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_rate"), 
				getWidth()-200, getHeight()-150, Align.bottomRight, this);
		rateButton.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x,
					float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				GameApplication.platform.rateApp();
			}
		});
		
		Image leaderboardButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_leaderboard"), 
				getWidth()-100, getHeight()-150, Align.bottomRight, this);
		leaderboardButton.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x,
					float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		Image languageButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_language"), 
				getWidth()-10, getHeight()-150, Align.bottomRight, this);
		languageButton.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x,
					float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// toggle between Vietnamese and English
				String lang=GameSettings.instance.getLanguage();
				if(lang.equals("vi")){
					lang="en";
				}
				else if(lang.equals("en")){
					lang="vi";
				}
				GameSettings.instance.setLanguage(lang);
				Localization.setLocale(lang);
				MainMenuScreen.instance.refreshMode();
			}
		});
		
		rocketGroup=new Group();
		addActor(rocketGroup);
		// The rocket and logo are both centred on the group origin, so they overlap and scale
		// together.
		rocketImage=UiFactory.createSpriteAt(Loader.getTextureRegion("rocket"), 
				0, 0, Align.center, rocketGroup);
		logoImage=UiFactory.createSpriteAt(Loader.getTextureRegion("logo"), 
				0, 0, Align.center, rocketGroup);
		
		rocketGroup.setSize(200, logoImage.getHeight());
		// Starts 300 above the top edge; act slides it down to 300 below the top.
		rocketGroup.setPosition(getWidth()/2, getHeight()+300, Align.bottomLeft);
		// Disabled touch lets clicks pass through the group and its children to the buttons
		// beneath.
		rocketGroup.setTouchable(Touchable.disabled);
		
		gateGroup=new Group();
		addActor(gateGroup);
		gateImage=UiFactory.createSpriteAt(Loader.getTextureRegion("gateIn"), 
				0, 0, Align.bottomLeft, gateGroup);
		gateGroup.setSize(gateImage.getWidth(), gateImage.getHeight());
		// The gate is centred 150 below the screen centre.
		gateGroup.setPosition(getWidth()/2, getHeight()/2-150, Align.center);
		
		Group unicornGroup=new Group();
		addActor(unicornGroup);
		unicornGroup.setPosition(getWidth()/2-50, 150, Align.center);
		new SpineCharacter("chinese_unicorn", 0, 0, Align.bottomLeft, unicornGroup,"happy");
		
		// The mode buttons share a row 150 above centre: classic centred, arcade flush left,
		// strategy flush right.
		final Image classicButton=UiFactory.createSpriteAt(Loader.getTextureRegion("btClassic"), 
				getWidth()/2,  getHeight()/2+150, 
				Align.center, this);
		// The localized value is used as a texture region name, so a language change swaps the
		// button image rather than a text label.
		Localization.addListener("btClassic", new Runnable(){
			@Override
			public void run() {
				classicButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("btClassic"))));
			}	
		});
		classicButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				setGameMode(1);
			}
		});
		final Image arcadeButton=UiFactory.createSpriteAt(Loader.getTextureRegion("btArcade"), 
				0,
				getHeight()/2+150, 
				Align.left, this);
		arcadeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				setGameMode(2);
			}
		});
		Localization.addListener("btArcade", new Runnable(){
			@Override
			public void run() {
				arcadeButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("btArcade"))));
			}	
		});
		final Image strategyButton=UiFactory.createSpriteAt(Loader.getTextureRegion("btStrategy"), 
				getWidth(), getHeight()/2+150, 
				Align.right, this);
		strategyButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				setGameMode(3);
			}
		});
		Localization.addListener("btStrategy", new Runnable(){
			@Override
			public void run() {
				strategyButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("btStrategy"))));
			}	
		});
		difficultyPanel=new Group();
		// Children are placed relative to the panel's origin at screen centre. The backdrop, sized
		// to the full game area and centred there, therefore covers the whole screen while the
		// panel is visible.
		difficultyPanel.setPosition(getWidth()/2, getHeight()/2);
		// dimmed backdrop behind the difficulty choices
		UiFactory.createTextureActor(
				new Color(0, 0, 0, 0.6f), 
				0, 0, Align.center, GameRoot.WIDTH, GameRoot.HEIGHT, difficultyPanel
		);
		Actor panelBar=UiFactory.createSpriteAt(Loader.getTextureRegion("bar"), 
				0, 0, Align.center, difficultyPanel);
		// The panel takes the bar's unscaled size, even though the bar is then drawn at 0.8 scale
		// around its centre.
		difficultyPanel.setSize(panelBar.getWidth(), panelBar.getHeight());
		panelBar.setOrigin(Align.center);
		panelBar.setScale(0.8f);
		// The buttons are stacked easy at +150, medium at 0 and hard at −150 from the panel
		// centre.
		final Image easyButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_easy"), 
				0, 150, Align.center,difficultyPanel);
		easyButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				selectDifficulty(1);
			}
		});
		Localization.addListener("button_easy", new Runnable(){
			@Override
			public void run() {
				easyButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("button_easy"))));
			}	
		});
		final Image hardButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_hard"), 
				0, -150, Align.center,difficultyPanel);
		hardButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				// Hard passes 3, which selectDifficulty turns into PipeBoard difficulty 4.
				selectDifficulty(3);
			}
		});
		Localization.addListener("button_hard", new Runnable(){
			@Override
			public void run() {
				hardButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("button_hard"))));
			}	
		});
		final Image mediumButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_medium"), 
				0, 0, Align.center,difficultyPanel);
		mediumButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonLick");
				selectDifficulty(2);
			}
		});
		Localization.addListener("button_medium", new Runnable(){
			@Override
			public void run() {
				mediumButton.setDrawable(new TextureRegionDrawable(
						Loader.getTextureRegion(Localization.get("button_medium"))));
			}	
		});
		Image exitButton=UiFactory.createSpriteAt(Loader.getTextureRegion("button_exit"), 
				difficultyPanel.getWidth()/2-100, difficultyPanel.getHeight()/2-100, Align.center,difficultyPanel);
		exitButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event,
			 float x, float y) {
				super.clicked(event, x, y);
				AudioManager.instance.play("ButtonClick2");
				// Only closes the overlay; gameMode keeps its value, so choosing a mode again
				// reopens it.
				difficultyPanel.setVisible(false);
			}
		});
		// Added last so the overlay draws above every other actor built here.
		addActor(difficultyPanel);
		difficultyPanel.setVisible(false);
		
		// The pulse begins by shrinking from full scale.
		logoScale=1.0f;
		shrinking=true;
		pulseEnabled=true;
		animating=true;
	}
	
	@Override
	public void setDebug(boolean value) {
		super.setDebug(value);
	}

	public void proceedToGame(){
		// Any tutorial stage other than 1 for this mode enters the tutorial step; only a stage of
		// exactly 1 starts the level directly.
		if(GameSettings.instance.getTutorialStage(
				gameMode)!=1){
			TutorialScreen.instance.enterStep(gameMode);
		}
		else{
			PipeBoard.instance.startLevel();
		}
	}
	/**
	 * Strategy always shows level 0; classic and arcade show the current GameBoard round.
	 */
	public void showModeOnHud(int mode){
		if(mode==1){
			MainMenuScreen.instance.setMode("Classic");
			MainMenuScreen.instance.setLevel(GameBoard.instance.round);
		}
		else if(mode==2){
			MainMenuScreen.instance.setMode("Arcade");
			MainMenuScreen.instance.setLevel(GameBoard.instance.round);
		}
		else if(mode==3){
			MainMenuScreen.instance.setMode("Strategy");
			MainMenuScreen.instance.setLevel(0);
		}
	}
	public float logoScale;
	public boolean animating=false;
	public boolean pulseEnabled=false;
	public boolean growing=false;
	public boolean shrinking=false;
	public boolean fireworkEnabled=false;
	/**
	 * Starting at 0 delays the first firework by one frame: 0 is not below 0, so the first act
	 * only subtracts delta, and the next act spawns one.
	 */
	public float fireworkTimer=0;
	public int counter=0;
	@Override
	public void act(float delta){
		super.act(delta);
		if(animating){
			// slide the logo group down, then pulse its scale
			if(rocketGroup.getY()>getHeight()-300){
				// Moves at 500 units per second. At delta 0.016 that is 8 units a frame, so the
				// 600-unit drop takes about 1.2 seconds before the final setY snaps it into place.
				rocketGroup.setY(rocketGroup.getY()-0.5f*1000*delta);
			}
			else{
				rocketGroup.setY(getHeight()-300);
				if(pulseEnabled){
					// At 0.55 per second, scale goes from 1 to 0.85 in about 0.27 seconds, then
					// back. The flag flips before the growing check, so the same frame already
					// begins growing. logoScale itself is not clamped and can start growing from
					// slightly below 0.85.
					if(shrinking){
						logoScale-=delta*0.55f;
						rocketGroup.setScale(logoScale);
						if(logoScale<=0.85f){
							rocketGroup.setScale(0.85f);
							shrinking=false;
							growing=true;
						}
					}
					if(growing){
						logoScale+=0.55f*delta;
						rocketGroup.setScale(logoScale);
						if(logoScale>=1){
							rocketGroup.setScale(1f);
							growing=false;
							shrinking=true;
						}
					}
				}
			}
			if(fireworkEnabled){
				if(fireworkTimer<0){
					Group firework=new Group();
					addActor(firework);
					// Index 3 draws the firework after this screen's first three children and
					// before the rest.
					firework.setZIndex(3);
					// Offsets are taken around a point 250 above the screen centre. For example,
					// rx=-250 and ry=350 give (getWidth()/2-250, getHeight()/2+600).
					int rx=GameGlobals.randomInt(-250, 250);
					int ry=GameGlobals.randomInt(-250, 350);
					firework.setPosition(
							getWidth()/2+rx, getHeight()/2+250+ry);
					new ActivatableActor("firework1", firework)
					.activate(true);
					// Another firework is spawned about every 1.5 seconds while fireworks are
					// enabled.
					fireworkTimer=1.5f;
				}
				else{
					fireworkTimer-=delta;
				}
			}
		}
	}
}
