/*
 * Runs a 128 by 160 game's screens as a scene machine. Each frame, update checks the orientation,
 * then updateState advances the current scene and render draws it. Each scene sets itself up once
 * per entry, keyed on sceneState. setScene and goBackScene switch scenes, while onSceneLeave frees
 * what the old scene loaded; scene 9 shows a loading screen that loads data over several frames
 * before moving on. Menus, soft keys and the table's button bar all share one set of static menu
 * fields (menuItems, menuSelection, menuTouched), which keys and touches both feed. The table
 * scene draws Hand objects and routes the player's choices to the Hand methods call, bet and fold,
 * repainting only the parts whose redraw flags are set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas {

    /**
     * Device key codes for the fire, direction and soft keys. The constructor binds them to input
     * slots and initConfig copies them into GameConfig. They are negative, so they cannot clash
     * with the positive digit, star and pound key constants bound beside them.
     */
    private static final int CODE_FIRE = -5;
    private static final int CODE_UP = -1;
    private static final int CODE_DOWN = -2;
    private static final int CODE_LEFT = -3;
    private static final int CODE_RIGHT = -4;
    private static final int CODE_LEFT_SOFT = -6;
    private static final int CODE_RIGHT_SOFT = -7;

    static {
        // Runs once when the class loads, so the GameConfig values are in place before any
        // GameScreen is built; the constructor does not call initConfig again.
        initConfig();
    }

    /**
     * Fills GameConfig with fixed values for a 128 by 160 screen, which matches the literal 128,
     * 160, 64 and 80 coordinates used by every draw method in this class. Apart from the key codes
     * and soundOn, none of these fields is read in this class.
     */
    public static void initConfig() {
        GameConfig.screenWidth = 128;
        GameConfig.screenHeight = 160;
        GameConfig.configA2 = true;
        GameConfig.configC = 0;
        GameConfig.configB2 = true;
        GameConfig.configC2 = true;
        GameConfig.configD = false;
        GameConfig.configE = false;
        GameConfig.configF = false;
        GameConfig.configG = true;
        GameConfig.configH = false;
        BaseCanvas.setFrameDelay(15);
        GameConfig.configI = true;
        GameConfig.configJ = false;
        GameConfig.configK = true;
        GameConfig.configL = false;
        GameConfig.configD2 = 3000;
        GameConfig.configM = false;
        GameConfig.configN = false;
        GameConfig.configO = false;
        GameConfig.configP = true;
        // GameConfig gets the same codes that the constructor binds to slots 1 to 5, 18 and 19.
        GameConfig.keyBack = CODE_LEFT_SOFT;
        GameConfig.keyForward = CODE_RIGHT_SOFT;
        GameConfig.keyFire = CODE_FIRE;
        GameConfig.keyUp = CODE_UP;
        GameConfig.keyDown = CODE_DOWN;
        GameConfig.keyLeft = CODE_LEFT;
        GameConfig.keyRight = CODE_RIGHT;
        GameConfig.configQ = false;
        GameConfig.configR = false;
        GameConfig.configS = false;
        GameConfig.configT = false;
        GameConfig.configL2 = 8;
        GameConfig.configM2 = 8;
        GameConfig.configU = true;
        GameConfig.configV = true;
        GameConfig.configW = false;
        // Sound starts on. selectSound and selectSettingsMenu change it, and setMenuItems shows
        // its state as a suffix on the settings menu.
        GameConfig.soundOn = true;
        GameConfig.configN2 = 1;
        GameConfig.configY = true;
        GameConfig.configZ = false;
        GameConfig.configAA = false;
        GameConfig.configAB = false;
        GameConfig.configAC = false;
        GameConfig.configD3 = true;
        GameConfig.configAE = false;
        GameConfig.configAF = false;
        GameConfig.configAG = true;
        GameConfig.configAH = true;
        GameConfig.configO2 = 256;
        GameConfig.configAI = false;
        GameConfig.configAJ = false;
        GameConfig.configAK = false;
        GameConfig.configAL = false;
        GameConfig.configAM = false;
        GameConfig.configAN = false;
        GameConfig.configAO = true;
        GameConfig.configP2 = 4;
        GameConfig.configAP = false;
        GameConfig.configQ2 = 25;
        GameConfig.configR2 = 16;
        GameConfig.configS2 = 3;
        GameConfig.configT2 = 57344;
        GameConfig.configU2 = 57344;
        GameConfig.configV2 = 8;
        GameConfig.configAQ = false;
        GameConfig.configAR = true;
        GameConfig.configAS = false;
        GameConfig.configAT = true;
        GameConfig.configAU = false;
        GameConfig.configAV = false;
        GameConfig.configAW = true;
        GameConfig.configAX = true;
        GameConfig.configAY = true;
        GameConfig.configAZ = false;
        GameConfig.configBA = false;
        GameConfig.configBB = false;
        GameConfig.configBC = false;
        GameConfig.configBD = false;
        GameConfig.configBE = false;
        GameConfig.configBF = false;
        GameConfig.configBG = false;
        GameConfig.configW2 = 1;
        GameConfig.configBH = false;
        GameConfig.configBI = false;
        GameConfig.configBJ = false;
        GameConfig.configBK = false;
        GameConfig.configBL = false;
        GameConfig.configBM = false;
        GameConfig.configBN = true;
        GameConfig.configBO = false;
        GameConfig.configBP = false;
        GameConfig.configBQ = false;
        GameConfig.configBR = false;
        GameConfig.configBS = true;
        GameConfig.configX2 = 16;
        GameConfig.configBT = false;
        GameConfig.configBU = false;
        GameConfig.configBV = true;
        GameConfig.configBW = false;
        GameConfig.configBX = true;
        GameConfig.configBY = true;
        GameConfig.configBZ = true;
        GameConfig.configCA = true;
        GameConfig.configCB = true;
        GameConfig.configCC = true;
        GameConfig.configCD = true;
        GameConfig.configCE = true;
        GameConfig.configCF = true;
        GameConfig.configCG = true;
        GameConfig.configCH = true;
        GameConfig.configCI = true;
        GameConfig.configCJ = true;
        GameConfig.configCK = true;
        GameConfig.configCL = false;
        GameConfig.configCM = false;
        GameConfig.configCN = true;
        GameConfig.configCO = true;
        GameConfig.configCP = false;
        GameConfig.configCQ = true;
        GameConfig.configCR = false;
        GameConfig.configCS = false;
        GameConfig.configCT = false;
        GameConfig.configCU = false;
        GameConfig.configCV = true;
        GameConfig.configCW = false;
        GameConfig.configCX = false;
        GameConfig.configCY = false;
        GameConfig.configCZ = true;
        GameConfig.configDA = false;
        GameConfig.configDB = false;
        GameConfig.configDC = false;
        GameConfig.configDD = false;
        GameConfig.configDE = false;
        GameConfig.configY2 = 16;
        GameConfig.configDF = true;
        GameConfig.configDG = false;
        GameConfig.configDH = true;
        GameConfig.configDI = true;
        GameConfig.configDJ = false;
        GameConfig.configDK = false;
        GameConfig.configDL = false;
        GameConfig.configDM = false;
        GameConfig.configDN = false;
        GameConfig.configDO = false;
        GameConfig.configDP = false;
        GameConfig.configDQ = true;
        GameConfig.configZ2 = 100;
        GameConfig.configA_2 = -1;
        GameConfig.configB_2 = -1;
        GameConfig.configC_2 = -1;
        GameConfig.configD_2 = -1;
        GameConfig.configE_2 = 0;
        GameConfig.configF_2 = 1;
        GameConfig.configG_2 = 4;
        GameConfig.configH_2 = 400;
        GameConfig.configDR = false;
    }

    /**
     * Starts at scene 0, the splash. sceneState is a static that defaults to 0, so the first
     * updateState call runs the splash's setup branch and loads the logo.
     */
    public GameScreen(Object midlet, Object engine) {
        super(midlet, engine);
        initFields();
        scene = 0;
        initInput();

        // maps digit keys and device key codes to input slots
        bindKey(false, KEY_NUM1, 7);
        bindKey(false, KEY_NUM2, 8);
        bindKey(false, KEY_NUM3, 9);
        bindKey(false, KEY_NUM4, 10);
        bindKey(false, KEY_NUM5, 11);
        bindKey(false, KEY_NUM6, 12);
        bindKey(false, KEY_NUM7, 13);
        bindKey(false, KEY_NUM8, 14);
        bindKey(false, KEY_NUM9, 15);
        bindKey(false, KEY_POUND, 17);
        bindKey(false, KEY_STAR, 16);
        // Slots 1 to 5 hold up, down, left, right and fire. The isUpHeld family pairs each of
        // these with a digit slot, so the 2, 8, 4, 6 and 5 keys act the same as the navigation
        // keys. Slots 18 and 19 are the left and right soft keys that updateSoftKeys reads.
        bindKey(false, CODE_UP, 1);
        bindKey(false, CODE_DOWN, 2);
        bindKey(false, CODE_LEFT, 3);
        bindKey(false, CODE_RIGHT, 4);
        bindKey(false, CODE_FIRE, 5);
        bindKey(false, CODE_LEFT_SOFT, 18);
        bindKey(false, CODE_RIGHT_SOFT, 19);

        BaseCanvas.setFrameDelay(15);
    }

    public void hideNotify() {
        super.hideNotify();
    }

    /**
     * Called when the canvas becomes visible again, and also from update once the device is back
     * in portrait. Every redraw flag set here makes the next render repaint that part of the
     * screen in full.
     */
    public void showNotify() {
        super.showNotify();
        // force every screen part to redraw on resume
        menuBackgroundRedraw = true;
        splashRedraw = true;
        loadingPending = true;
        titleRedraw = true;
        menuRedraw = true;
        bannerRedraw = true;
        softKeyRedraw = true;
        tableRedraw = true;
        buttonsRedraw = true;
        barsRedraw = true;
        panelRedraw = true;

        // The three table hands exist only after loadTable; the null checks let this run on menu
        // screens. Any exception from setEnabled is swallowed, so a resume never stops here.
        try {
            if (playerHand != null) {
                playerHand.setEnabled(true);
            }

            if (phoneHand != null) {
                phoneHand.setEnabled(true);
            }

            if (boardHand != null) {
                boardHand.setEnabled(true);
            }

        } catch (Exception ex) {
            // ignored
        }

        // A round result that had been shown is scheduled again, so drawTable repaints the result
        // sprite and the Next button.
        if (resultShown) {
            resultPending = true;
        }

        // Clamping to 512 makes an already set-up scene (513 or more) look like a returning one,
        // so updateState reruns its re-entry branch and reloads menus, soft keys and table art. A
        // scene still at 0 is left alone and gets its full first-entry setup.
        if (sceneState > 512) {
            sceneState = 512;
        }
    }

    /**
     * A square screen counts as portrait, because equal width and height pass the test.
     */
    public final boolean isPortrait() {
        if(getWidth() <= getHeight())
            return true;
        return false;
    }

    /**
     * Set while the landscape warning is on screen, so the first portrait frame calls showNotify
     * and repaints everything the warning covered.
     */
    public boolean needsResume = false;

    /**
     * Called once per frame. In landscape, unless scene is already -1, it draws only the warning
     * and returns, which pauses all scene logic. A touch anywhere sets scene to -1 and lets this
     * frame fall through to updateState and render; neither has a case for -1, so nothing more is
     * done. -1 is the same value render sets for scene 5.
     */
    public void update() throws Exception {

        if(scene != -1 && !isPortrait())
        {
            needsResume = true;
            screenGraphics.setClip(0, 0, getWidth(), getHeight());
            screenGraphics.setColor(0xff0000);
            // Font 2 is loaded on demand because the warning can appear before updateSplash has
            // loaded the fonts.
            if(!TextRenderer.isFontLoaded(2))
                TextRenderer.loadFont(2);
            TextRenderer.setFontIndex(2);
            TextRenderer.drawText("This game is not supported in Landscape Mode. Please switch your phone to Portrait mode or touch the screen to Exit", screenGraphics, getWidth(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            if(isTouchPressed(0,0,getWidth(),getHeight()))
                scene = -1;
            else
                return;

        }

        if(needsResume) {
            needsResume = false;
            showNotify();
        }
        // updateState runs before render, so drawing sees the flags and the selection that this
        // frame's input changed.
        updateState();
        render(BaseCanvas.screenGraphics);
    }

    /**
     * Down counts as held when either the 8 key (slot 14) or the down key (slot 2) is held. The
     * three methods below pair the 2, 4, 6 and 5 keys with up, left, right and fire in the same
     * way.
     */
    public static final boolean isDownHeld() {
        return isKeyHeld(14) || isKeyHeld(2);
    }

    public static final boolean isUpHeld() {
        return isKeyHeld(8) || isKeyHeld(1);
    }

    public static final boolean isLeftHeld() {
        return isKeyHeld(10) || isKeyHeld(3);
    }

    public static final boolean isRightHeld() {
        return isKeyHeld(12) || isKeyHeld(4);
    }

    public static final boolean isFireHeld() {
        return isKeyHeld(11) || isKeyHeld(5);
    }

    /**
     * Draws the current scene. Scenes 1, 2, 4 and 6 are menus that differ only in their soft-key
     * labels: 1 and 2 show OK on the left, 6 shows Back on the right, and 4 shows none. Scene 5
     * draws nothing and sets scene to -1, after which neither render nor updateState does
     * anything.
     */
    public void render(Graphics g) {
        switch (scene) {
            case 0:
                drawSplash(g);
                break;
            case 1:
                drawMenuBackground(g);
                drawEmpty(g);
                drawMenu(g);
                drawSoftKeys(g, "SFK_ICON_OK", null);
                break;
            case 2:
                drawMenuBackground(g);
                drawEmpty(g);
                drawMenu(g);
                drawSoftKeys(g, "SFK_ICON_OK", null);
                break;
            case 3:
                drawMenuBackground(g);
                drawTitle(g);
                break;
            case 4:
                drawMenuBackground(g);
                drawEmpty(g);
                drawMenu(g);
                drawSoftKeys(g, null, null);
                break;
            case 5:
                scene = -1;
                break;
            case 6:
                drawMenuBackground(g);
                drawEmpty(g);
                drawMenu(g);
                drawSoftKeys(g, null, "SFK_ICON_BACK");
                break;
            case 7:
                drawHelp(g);
                break;
            case 8:
                drawMenuBackground(g);
                drawMenu(g);
                break;
            case 9:
                drawLoading(g, loadingImage);
                break;
            case 10:
                drawTable(g);
                break;
            case 11:
                drawMenuBackground(g);
                drawAbout(g);
                break;
            default:
                break;
        }

    }

    /**
     * Advances the current scene. sceneState 0 means the scene was just entered through setScene,
     * and 512 means it was re-entered through goBackScene or showNotify. Adding 513 moves these to
     * 513 or 1025, so each setup block runs once per entry. For example, going back to settings
     * gives 512; the block runs and the state becomes 1025.
     */
    public void updateState() {
        switch (scene) {
            case 0:
                // The splash sets up only on 0, so a resume that clamps its state to 512 does not
                // reload the logo.
                if (sceneState == 0) {
                    sceneState += 513;
                    loadSplash();
                }

                updateSplash();
                break;
            case 1:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    loadBanner();
                    setMenuItems(menuItemsLanguages);
                    loadSoftKeys();
                }

                // The language menu draws its heading, text 34, straight to the screen each frame,
                // clipped to two font-1 heights at the top.
                TextRenderer.setFontIndex(1);
                TextRenderer.setClipRect(screenGraphics, 0, 0, 128, TextRenderer.getCurrentFontHeight() * 2);
                TextRenderer.drawText(TextRenderer.getText(34), screenGraphics, 128, 64, TextRenderer.getCurrentFontHeight(), 3);
                updateEmpty();
                updateMenu();
                updateSoftKeys();
                break;
            case 2:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    loadBanner();
                    setMenuItems(menuItemsSound);
                    loadSoftKeys();
                }

                // The sound menu draws its heading, text 35, in the same way.
                TextRenderer.setFontIndex(1);
                TextRenderer.setClipRect(screenGraphics, 0, 0, 128, TextRenderer.getCurrentFontHeight() * 2);
                TextRenderer.drawText(TextRenderer.getText(35), screenGraphics, 128, 64, TextRenderer.getCurrentFontHeight(), 3);
                updateEmpty();
                updateMenu();
                updateSoftKeys();
                break;
            case 3:
                updateTitle();
                break;
            case 4:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    loadBanner();
                    setMenuItems(menuItemsMainMenu);
                    loadSoftKeys();
                }

                updateEmpty();
                updateMenu();
                updateSoftKeys();
                break;
            case 5:
            default:
                break;
            case 6:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    loadBanner();
                    setMenuItems(menuItemsSettings);
                    loadSoftKeys();
                }

                updateEmpty();
                updateMenu();
                updateSoftKeys();
                break;
            case 7:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    enterHelp();
                }

                updateHelp();
                break;
            case 8:
                if (sceneState == 0 || sceneState == 512) {
                    sceneState += 513;
                    // The game menu turns on menuActive itself, because setMenuItems leaves that
                    // flag alone in scenes 8 and 10. It then paints the menu background at once.
                    setMenuItems(menuItemsGameMenu);
                    menuActive = true;
                    menuBackgroundRedraw = true;
                    drawMenuBackground(screenGraphics);
                }

                updateMenu();
                break;
            case 9:
                updateLoadingStep();
                break;
            // First entry (0) loads all the table art and installs the action menu. Re-entry
            // (512), from the game menu or after Next, keeps the loaded table, marks every part
            // for redraw and restores the action menu.
            case 10:
                if (sceneState == 0) {
                    sceneState += 513;
                    loadTable();
                    setMenuItems(menuItemsActions);
                    drawTableBackground(screenGraphics);
                    loadSoftKeys();
                } else if (sceneState == 512) {
                    sceneState += 513;
                    tableActive = true;
                    drawTableBackground(screenGraphics);
                    redrawTable();
                    setMenuItems(menuItemsActions);
                    // a round's end shows its banner and Next again
                    if (resultShown) {
                        resultPending = true;
                    }
                    loadSoftKeys();
                }

                updateSoftKeys();
                updateTable();
                // updateTable can leave the table for the game menu through its own input call;
                // this check keeps updateTableInput from acting once the scene has changed.
                if (scene == 10) {
                    updateTableInput();
                }
                break;
            case 11:
                // The about screen sets up on first entry and on re-entry, and asks for the menu
                // background to be repainted.
                if(sceneState == 0 || sceneState == 512)
                {
                    sceneState += 513;
                    enterAbout();
                    menuBackgroundRedraw = true;
                }
                updateAbout();
                break;
        }
    }

    /**
     * Clears key and touch state so the press that chose this scene is not read again by the next
     * one. onSceneLeave must run before scene changes, because it switches on the scene being
     * left. Setting sceneState to 0 makes the new scene run its first-entry setup, and
     * previousScene records where to go back to.
     */
    public static final void setScene(int nextScene) {
        BaseCanvas.clearKeys();
        BaseCanvas.resetInput();
        onSceneLeave(nextScene);
        sceneState = 0;
        previousScene = scene;
        scene = nextScene;

        sceneFrames = 0;
    }

    /**
     * Returns to previousScene, with some fixed routes: settings always goes back to the main
     * menu, and while the table is active, help returns to the game menu and the game menu returns
     * to the table. setScene resets sceneState to 0, so it is set to 512 afterwards to make the
     * target run its re-entry branch instead of a full setup.
     */
    public static final void goBackScene() {
        if (scene == 6) {
            previousScene = 4;
        }

        if (scene == 7 && tableActive) {
            previousScene = 8;
        }

        if (scene == 8 && tableActive) {
            previousScene = 10;
        }

        setScene(previousScene);
        sceneState = 512;
    }

    /**
     * Frees what the scene being left had loaded. Leaving the splash also prepares the loading
     * screen: image 13 becomes its background, and a type-1 transition with load task 1 is started
     * that ends in the language menu (scene 1).
     */
    public static final void onSceneLeave(int nextScene) {
        switch (scene) {
            case 0:
                unloadSplash();
                loadingImage = TextRenderer.loadImage("/2", 13);
                startTransition(1, 1, null, 1);
                break;
            case 3:
                unloadTitle();
                break;
            case 4:
                unloadMenuItems();
                unloadSoftKeys();
                unloadBanner();
                // Help draws its scrolling text over the menu background sprite, and settings
                // draws that sprite as its background. Menu icons are therefore kept when the main
                // menu hands over to scene 6 or 7.
                if (nextScene != 6 && nextScene != 7) {
                    unloadMenuIcons();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Records the start time that updateSplash measures three seconds from. It builds a one-layer
     * Hand from frame 0 of resource /1 and places it at (64, 64). releaseTemp runs only after the
     * frame image has been taken from the loaded resource.
     */
    public static final void loadSplash() {
        splashStartTime = System.currentTimeMillis();
        splashRedraw = true;
        Table logo = new Table();
        BaseCanvas.loadResources("/1");
        logo.setImage(BaseCanvas.getFrameImage(0), 0);
        BaseCanvas.releaseTemp();
        logo.setFrame(0, 0);
        splashLayer = new Hand(-1);
        splashLayer.addLayer(logo);
        splashLayer.setPosition(64, 64);
        splashLayer.setSequence(0, 1);
        splashActive = true;
    }

    public static final void unloadSplash() {
        splashActive = false;
        splashLayer = null;
        TextRenderer.collectGarbage();
    }

    /**
     * Clears to white and draws the logo only when splashRedraw is set. updateSplash sets that
     * flag every frame, so the logo is repainted each frame while it animates.
     */
    public static final void drawSplash(Graphics g) {
        if (splashActive) {
            if (splashRedraw) {
                splashRedraw = false;
                TextRenderer.setClipRect(g, 0, 0, 128, 160);
                g.setColor(0xffffff);
                g.fillRect(0, 0, 128, 160);
                splashLayer.draw();
            }
        }
    }

    public static final void updateSplash() {
        if (!splashActive) {
            return;
        } else {
            // Fonts 0 to 5 are loaded on every splash frame, so all of them have been requested
            // before the loading screen starts.
            TextRenderer.loadFont(0);
            TextRenderer.loadFont(1);
            TextRenderer.loadFont(2);
            TextRenderer.loadFont(3);
            TextRenderer.loadFont(4);
            TextRenderer.loadFont(5);
            splashLayer.update();
            splashRedraw = true;
            // the logo stays at least three seconds and until its animation ends
            if (System.currentTimeMillis() >= splashStartTime + 3000L && splashLayer.isFinished()) {
                setScene(9);
            }

        }
    }

    /**
     * Stores the target scene and load task for updateLoadingStep and builds the animated overlay.
     * transitionType must be set before buildOverlay, which reads it to decide whether the new
     * layer goes to overlayLayer (type 1) or replaces transitionLayer. The type is also passed as
     * the frame index, so type 1 shows frame 1 of /1. loadingPending makes drawLoading paint the
     * background once.
     */
    public static final void startTransition(int nextScene, int loadTask, Hand layer, int type) {
        transitionScene = nextScene;
        transitionLayer = layer;
        transitionType = type;
        buildOverlay(transitionType);
        transitionArg = loadTask;
        loadingPending = true;
        transitionActive = true;
    }

    public static final void buildOverlay(int frameIndex) {
        loadResources("/1");
        Table frame = new Table();
        frame.setImage(getFrameImage(frameIndex), 0);
        releaseTemp();
        frame.setFrame(0, 0);
        Hand layer = new Hand(-1);
        layer.addLayer(frame);
        // The frame is centred on the screen: a 40 by 20 frame lands at (64 − 20, (160 − 20) / 2)
        // = (44, 70).
        layer.setPosition(64 - frame.getWidth(0) / 2, (160 - frame.getHeight(0)) / 2);
        if (transitionType == 1) {
            overlayLayer = layer;
            overlayLayer.setSequence(0, 1);
        } else {
            transitionLayer = layer;
            transitionLayer.setSequence(0);
        }

    }

    /**
     * Type 1 draws overlayLayer and any other type draws transitionLayer; updateOverlay picks its
     * layer the same way.
     */
    public static final void drawOverlay(Graphics g) {
        Hand layer = overlayLayer;
        if (transitionType != 1) {
            layer = transitionLayer;
        }

        if (layer != null) {
            layer.draw();
        }

    }

    public static final void updateOverlay() {
        Hand layer = overlayLayer;
        if (transitionType != 1) {
            layer = transitionLayer;
        }

        if (layer != null) {
            layer.update();
        }

    }

    /**
     * Does nothing until a transition has started. The background and label are painted once per
     * loadingPending; after that, only the overlay is drawn each frame. Without a background image
     * the screen is cleared to white. The label is the fixed English word until a language is
     * chosen (languageIndex not -1); after that, text 18 of the loaded table is used.
     */
    public static final void drawLoading(Graphics g, Image background) {
        if (!transitionActive) {
            return;
        }
        if (loadingPending) {
            if (background == null) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 128, 160);
                TextRenderer.setFontIndex(0);
                TextRenderer.setClipRect(g, 0, 40, 128, TextRenderer.getCurrentFontHeight());
            } else {
                g.drawImage(background, 0, 0, 0);
            }

            String label = "Loading";
            TextRenderer.setFontIndex(1);
            if (languageIndex != -1) {
                TextRenderer.setFontIndex(0);
                label = TextRenderer.getText(18);
            }

            // Anchor 17 is HCENTER plus TOP, so the label is centred horizontally with its top
            // edge at y 40.
            TextRenderer.drawText(label, g, 128, 64, 40, 17);
            loadingPending = false;
        }

        drawOverlay(g);
    }

    /**
     * Load task 1 spreads its work over several frames so the overlay keeps animating. The first
     * call loads text table 0 and moves loadingStep to 20. The second loads pack /0 and four
     * sounds and moves it to 40. The third loads the title and menu icons and jumps to 100. Any
     * other task value loads nothing.
     */
    public static final void updateLoadingStep() {
        if (!transitionActive) {
            return;
        }
        switch (transitionArg) {
            case 1:
                if (0 <= loadingStep && loadingStep < 20) {
                    TextRenderer.loadTexts(0);
                    loadingStep += 20;
                    break;
                }
                if (20 <= loadingStep && loadingStep < 40) {
                    // A failure while loading the pack or the sounds is printed, and the step
                    // still advances, so loading does not stall.
                    try {
                        loadPack("/0");
                        BaseResult.setMode(4);
                        BaseResult.playSound("/5", 0);
                        BaseResult.playSound("/5", 1);
                        BaseResult.playSound("/5", 2);
                        BaseResult.playSound("/5", 3);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    loadingStep += 20;
                    break;
                }
                if (40 <= loadingStep && loadingStep < 60) {
                    loadTitle();
                    loadMenuIcons();
                    loadingStep += 60;
                    break;
                }

                // Reached once loadingStep is 100 or more. This class never lowers loadingStep, so
                // a later task-1 transition, such as quitting the table to the main menu, skips
                // the loading steps and runs only this branch. For target scene 4, the branch
                // drops the table and the menu items and reloads the menu icons. It repeats every
                // frame until the overlay finishes.
                if (transitionScene == 4) {
                    unloadTable();

                    unloadMenuItems();

                    loadMenuIcons();
                }
                break;
            default:
                break;
        }

        // Type 1 leaves only after loading has reached 100 and the overlay animation has finished;
        // type 2 leaves as soon as loading is done. loadingImage is cleared, so the next loading
        // screen must set its own background.
        if (transitionType == 1 && loadingStep >= 100 && overlayLayer != null && overlayLayer.isFinished()) {
            loadingImage = null;
            setScene(transitionScene);
            return;
        }
        if (transitionType == 2 && loadingStep >= 100) {
            loadingImage = null;
            setScene(transitionScene);
            return;
        }
        updateOverlay();
    }

    /**
     * Frame 7 of /1 holds the corner art drawn on the language and sound menus. Frame 8 is the
     * full-screen menu background, which help and about also use behind their scrolling text.
     */
    public static final void loadMenuIcons() {
        loadResources("/1");
        menuCornerSprite = new Table();
        menuCornerSprite.setImage(getFrameImage(7), 0);
        menuCornerSprite.setAnchor(0, 0, -1, 0);
        menuBackgroundSprite = new Table();
        menuBackgroundSprite.setImage(getFrameImage(8), 0);
        menuBackgroundSprite.setAnchor(0, 0, -1, 0);
        releaseTemp();
    }

    public static final void unloadMenuIcons() {
        menuCornerSprite = null;
        menuBackgroundSprite = null;
        TextRenderer.collectGarbage();
    }

    /**
     * Image 12 of /2 fills the title screen. The text effect started here animates the prompt that
     * drawTitle draws.
     */
    public static final void loadTitle() {
        titleImage = TextRenderer.loadImage("/2", 12);
        TextRenderer.startTextEffect(10, 0, 1);
        titleActive = true;
        titleRedraw = true;
    }

    public static final void unloadTitle() {
        titleActive = false;
        titleImage = null;
        TextRenderer.collectGarbage();
    }

    /**
     * The blue fill and the centred image are painted only once per titleRedraw. The animated
     * prompt (text 16) is drawn every frame, one font-0 height above the bottom edge.
     */
    public static final void drawTitle(Graphics g) {
        if (!titleActive) {
            return;
        }
        TextRenderer.setClipRect(g, 0, 0, 128, 160);
        if (titleRedraw) {
            g.setColor(0x4466ff);
            g.fillRect(0, 0, 128, 160);
            g.drawImage(titleImage, 64, 80, 3);
        }

        titleRedraw = false;
        TextRenderer.drawAnimatedText(g, TextRenderer.texts[16], 128, 64, 160 - TextRenderer.getFontHeight(0), 17);
    }

    /**
     * Fire or a touch moves to the main menu. Input is cleared first so the same press cannot pick
     * a main menu item.
     */
    public static final void updateTitle() {
        if (!titleActive) {
            return;
        }
        if (isFireHeld() || isPressed()) {
            clearKeys();
            resetInput();
            setScene(4);
        }

    }

    /**
     * Installs a menu and moves the selection back to the first item. Menus are told apart later
     * by reference, as in menuItems == menuItemsRaise, so callers must pass the static arrays
     * themselves. The settings menu gets a suffix naming the sound state: text 19 when on, text 20
     * when off, the same texts the sound menu offers. Item images 4 and 5 are loaded only if
     * absent, and their height plus 10 pixels gives the step between items.
     */
    public static void setMenuItems(int[] items) {
        menuRedraw = true;
        menuTouched = false;
        menuSelection = 0;
        menuItems = items;
        menuItemCount = items.length;
        if (items == menuItemsSettings) {
            menuSuffix = ": " + TextRenderer.texts[toggleLabelIndex[GameConfig.soundOn ? 0 : 1]];
        }

        if (menuItemImage == null) {
            menuItemImage = TextRenderer.loadImage("/2", 4);
        }

        if (menuItemSelectedImage == null) {
            menuItemSelectedImage = TextRenderer.loadImage("/2", 5);
        }

        // The table and the game menu keep menuActive as it is, so the menu background is not
        // painted over the table.
        if (scene != 10 && scene != 8) {
            menuActive = true;
        }

        menuBackgroundRedraw = true;
        if (menuItemImage != null) {
            menuItemWidth = menuItemImage.getWidth();
            menuItemHeight = menuItemImage.getHeight();
            menuItemStep = menuItemHeight + 10;
        }

        // Input is cleared so the press that opened the menu does not also select its first item.
        clearKeys();
        resetInput();
        menuOpen = true;
    }

    /**
     * Drops the current menu and its item images, and clears the settings suffix. setMenuItems
     * loads the images again the next time a menu is installed.
     */
    public static void unloadMenuItems() {
        menuOpen = false;
        menuItems = null;
        menuItemImage = null;
        menuItemSelectedImage = null;
        menuActive = false;
        menuSuffix = "";
        TextRenderer.collectGarbage();
    }

    /**
     * Stacks the items centred on (64, 80) with a 10-pixel gap between them. For three 30-pixel
     * items the block is 3 × 40 − 10 = 110 high, so top is 80 − 55 = 25 and the items sit at 25,
     * 65 and 105. checkMenuTouch uses the same layout, so taps line up with what is drawn.
     */
    public static final void drawMenu(Graphics g) {
        if (menuOpen) {
            if (menuRedraw) {
                Image itemImage = null;
                if (scene != 8) {
                    TextRenderer.setFontIndex(0);
                } else {
                    TextRenderer.setFontIndex(2);
                }

                int left = 64 - menuItemWidth / 2;
                int top = 80 - (menuItemCount * (menuItemHeight + 10) - 10) / 2;
                TextRenderer.setClipRect(g, left, top, menuItemWidth, menuItemStep * menuItemCount - 10);

                for(int i = 0; i < menuItemCount; ++i) {
                    if (i == menuSelection) {
                        itemImage = menuItemSelectedImage;
                    } else {
                        itemImage = menuItemImage;
                    }

                    g.drawImage(itemImage, left, top + i * menuItemStep, 0);
                    // only the sound item of the settings menu shows its state
                    String suffix = menuSuffix;
                    if (menuItems != menuItemsSettings || menuItems[i] != 12) {
                        suffix = "";
                    }

                    // Anchor 3 centres each label on its item image. The label is looked up in the
                    // loaded text table by the item's index.
                    TextRenderer.drawText(TextRenderer.texts[menuItems[i]] + suffix, g, menuItemWidth, left + menuItemWidth / 2, top + i * menuItemStep + menuItemHeight / 2, 3);
                }

                menuRedraw = false;
            }

        }
    }

    /**
     * Paints the whole background once per menuBackgroundRedraw. The game menu draws its own
     * centred panel, loaded by loadTable. Other menus draw the full background, using frame 1 on
     * the main menu and frame 0 elsewhere. The sound menu then adds two corner frames side by
     * side, centred along the bottom, and the language menu adds one frame in each bottom corner.
     */
    public static final void drawMenuBackground(Graphics g) {
        if (!menuActive) {
            return;
        }

        if (menuBackgroundRedraw) {
            menuBackgroundRedraw = false;
            TextRenderer.setClipRect(g, 0, 0, 128, 160);
            if (menuItems == menuItemsGameMenu) {
                gameMenuSprite.draw(g, 0, 64 - gameMenuSprite.getWidth(0) / 2, 80 - gameMenuSprite.getHeight(0) / 2, 0);
            } else {
                if (scene == 4) {
                    menuBackgroundSprite.draw(g, 1, 0, 0, 0);
                } else {
                    menuBackgroundSprite.draw(g, 0, 0, 0, 0);
                }

                if (scene == 2) {
                    // For a 30-pixel-wide frame 3 the pair is 60 wide, so it starts at x (128 −
                    // 60) / 2 = 34.
                    int left = (128 - menuCornerSprite.getWidth(3) * 2) / 2;

                    menuCornerSprite.draw(g, 3, left, 160 - menuCornerSprite.getHeight(3), 0);
                    menuCornerSprite.draw(g, 2, left + menuCornerSprite.getWidth(3), 160 - menuCornerSprite.getHeight(3), 0);
                }

                if (scene == 1) {
                    menuCornerSprite.draw(g, 0, 0, 160 - menuCornerSprite.getHeight(0), 0);
                    menuCornerSprite.draw(g, 1, 128 - menuCornerSprite.getWidth(1), 160 - menuCornerSprite.getHeight(1), 0);
                }
            }

        }
    }

    /**
     * A touch over an item selects it. A completed press on an item sets menuTouched, which
     * updateMenu treats like fire, and resetInput stops that press from being read again.
     */
    public static final void checkMenuTouch() {
        int left = 64 - menuItemWidth / 2;
        int top = 80 - (menuItemCount * (menuItemHeight + 10) - 10) / 2;
        for (int i = 0; i < menuItemCount; ++i) {
            if (isTouchInside(left, top + i * menuItemStep, menuItemWidth, menuItemHeight)) {
                menuSelection = i;
                menuRedraw = true;
            }

            if (isTouchPressed(left, top + i * menuItemStep, menuItemWidth, menuItemHeight)) {
                menuTouched = true;
                menuRedraw = true;
                resetInput();
            }
        }

    }

    /**
     * Up and down wrap around: with three items, up from item 0 gives item 2, and down from item 2
     * gives item 0. Fire or a menu touch runs the handler for the current scene, and scenes
     * without a case ignore it. These checks sit inside a loop over the item count, and clearKeys
     * follows every action.
     */
    public static final void updateMenu() {
        if (!menuOpen) {
            return;
        }
        checkMenuTouch();

        for (int i = 0; i < menuItemCount; ++i) {
            if (isUpHeld()) {
                menuSelection = menuSelection == 0 ? menuItemCount - 1 : menuSelection - 1;
                menuRedraw = true;
                clearKeys();
            } else if (isDownHeld()) {
                menuSelection = menuSelection == menuItemCount - 1 ? 0 : menuSelection + 1;
                menuRedraw = true;
                clearKeys();
            } else if (isFireHeld() || menuTouched) {
                menuTouched = false;
                switch (scene) {
                    case 1:
                        selectLanguage();
                        break;
                    case 2:
                        selectSound();
                        break;
                    case 4:
                        selectMainMenu();
                        break;
                    case 6:
                        selectSettingsMenu();
                        break;
                    case 8:
                        selectGameMenu();
                        break;
                    default:
                        break;
                }

                clearKeys();
            }
        }

    }

    /**
     * Item 0 starts the table (scene 10), item 1 opens settings, and item 2 goes to scene 5, which
     * render turns into -1.
     */
    public static final void selectMainMenu() {
        switch (menuSelection) {
            case 0:
                setScene(10);
                break;
            case 1:
                setScene(6);
                break;
            case 2:
                setScene(5);
                break;
            default:
                break;
        }

    }

    /**
     * The items follow menuItemsSound: the first (text 20) turns sound off and the second (text
     * 19) turns it on. Either choice goes on to the title screen.
     */
    public static final void selectSound() {
        switch (menuSelection) {
            case 0:
                GameConfig.soundOn = false;
                setScene(3);
                break;
            case 1:
                GameConfig.soundOn = true;
                setScene(3);
                break;
            default:
                break;
        }

    }

    /**
     * Item 0 toggles sound without leaving the scene. It rebuilds the suffix, plays a tone when
     * sound comes on or stops the tone when it goes off, and asks for a menu redraw. Items 1, 2
     * and 3 open the language menu, help and about.
     */
    public static final void selectSettingsMenu() {
        switch (menuSelection) {
            case 0:
                GameConfig.soundOn = !GameConfig.soundOn;
                menuSuffix = ": " + TextRenderer.texts[toggleLabelIndex[GameConfig.soundOn ? 0 : 1]];
                if (GameConfig.soundOn) {
                    BaseResult.playTone(0, 3, 1, 100, 1);
                } else {
                    BaseResult.stopTone();
                }

                menuRedraw = true;
                break;
            case 1:
                setScene(1);
                break;
            case 2:
                setScene(7);
                break;
            case 3:
                setScene(11);
                break;
            default:
                break;
        }

    }

    /**
     * The selected row number is the text table that gets loaded. The language menu is first
     * reached from the loading screen, and from there it goes on to the sound menu. When reached
     * later from settings (previousScene 6), it returns to settings.
     */
    public static final void selectLanguage() {
        languageIndex = menuSelection;
        TextRenderer.loadTexts(languageIndex);
        if (previousScene == 6) {
            setScene(6);
        } else {
            setScene(2);
        }

    }

    /**
     * Item 0 clears tableActive before goBackScene, so goBackScene's table routes do not apply and
     * the recorded previous scene is used; the table's re-entry branch sets tableActive again.
     * Item 1 shows the loading screen over the table image, with a type-1 transition to the main
     * menu that unloads the table on the way. Item 2 reloads the menu icons, which help's
     * scrolling text draws over, before opening help.
     */
    public static final void selectGameMenu() {
        switch (menuSelection) {
            case 0:
                tableActive = false;
                goBackScene();
                break;
            case 1:
                setScene(9);
                loadingImage = tableImage;
                startTransition(4, 1, null, 1);
                break;
            case 2:
                loadMenuIcons();
                setScene(7);
                break;
            default:
                break;
        }

    }

    /**
     * Loads banner image 1 only if it is absent and records its size; unloadBanner drops it again.
     */
    public static final void loadBanner() {
        bannerRedraw = true;
        if (bannerImage == null) {
            bannerImage = TextRenderer.loadImage("/2", 1);
        }

        bannerWidth = bannerImage.getWidth();
        bannerHeight = bannerImage.getHeight();
        bannerActive = true;
    }

    public static final void unloadBanner() {
        bannerActive = false;
        bannerImage = null;
        TextRenderer.collectGarbage();
    }

    /**
     * Has no body, so every call draws nothing.
     */
    public static final void drawEmpty(Graphics g) {
    }

    /**
     * Returns with no effect, whether or not bannerActive is set.
     */
    public static final void updateEmpty() {
        if (!bannerActive) {
            return;
        }
    }

    /**
     * The four icons are reloaded on each call, while the two key background images are loaded
     * only if absent. The background size fixes both panels: the right panel starts at 128 minus
     * the width, and both sit at 160 minus the height. A 30 by 20 image gives x 98 and y 140.
     */
    public static final void loadSoftKeys() {
        okIcon = TextRenderer.loadImage("/2", 10);
        backIcon = TextRenderer.loadImage("/2", 8);
        pauseIcon = TextRenderer.loadImage("/2", 11);
        menuIcon = TextRenderer.loadImage("/2", 9);
        if (softKeyImage == null) {
            softKeyImage = TextRenderer.loadImage("/2", 6);
        }

        if (softKeyPressedImage == null) {
            softKeyPressedImage = TextRenderer.loadImage("/2", 7);
        }

        panelWidth = softKeyImage.getWidth();
        panelHeight = softKeyImage.getHeight();
        panelRightX = 128 - panelWidth;
        panelBottomY = 160 - panelHeight;
        softKeyRedraw = true;
        softKeysActive = true;
    }

    public static final void unloadSoftKeys() {
        softKeysActive = false;
        softKeyGraphic = null;
        softKeyImage = null;
        softKeyPressedImage = null;
        okIcon = null;
        backIcon = null;
        TextRenderer.collectGarbage();
    }

    /**
     * The labels are stored on every call, even when nothing is drawn, because checkSoftKeyTouch
     * uses them to know which sides are shown. A label naming one of the four icons draws that
     * icon, any other non-null string is drawn as text, and null leaves that side undrawn. The
     * pressed background is used while a panel is being touched.
     */
    public static final void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
        leftSoftKeyLabel = leftLabel;
        rightSoftKeyLabel = rightLabel;
        if (softKeyRedraw) {
            if (softKeysActive) {
                softKeyRedraw = false;
                Image leftIcon = null;
                Image rightIcon = null;
                TextRenderer.setFontIndex(2);
                if (leftLabel != null) {
                    if (leftLabel.equals("SFK_ICON_OK")) {
                        leftIcon = okIcon;
                    } else if (leftLabel.equals("SFK_ICON_BACK")) {
                        leftIcon = backIcon;
                    } else if (leftLabel.equals("SFK_ICON_PAUSE")) {
                        leftIcon = pauseIcon;
                    } else if (leftLabel.equals("SFK_ICON_MENU")) {
                        leftIcon = menuIcon;
                    }

                    Image background;
                    if (leftSoftKeyPressed) {
                        background = softKeyPressedImage;
                    } else {
                        background = softKeyImage;
                    }

                    TextRenderer.setClipRect(g, 0, panelBottomY, panelWidth, panelHeight);
                    g.drawImage(background, 0, panelBottomY, 0);
                    if (leftIcon != null) {
                        g.drawImage(leftIcon, 0 + panelWidth / 2, panelBottomY + panelHeight / 2, 3);
                    } else {
                        TextRenderer.drawText(leftLabel, g, 128, 0 + panelWidth / 2, panelBottomY + panelHeight / 2, 3);
                    }
                }

                if (rightLabel != null) {
                    if (rightLabel.equals("SFK_ICON_OK")) {
                        rightIcon = okIcon;
                    } else if (rightLabel.equals("SFK_ICON_BACK")) {
                        rightIcon = backIcon;
                    } else if (rightLabel.equals("SFK_ICON_PAUSE")) {
                        rightIcon = pauseIcon;
                    } else if (rightLabel.equals("SFK_ICON_MENU")) {
                        rightIcon = menuIcon;
                    }

                    Image background;
                    if (rightSoftKeyPressed) {
                        background = softKeyPressedImage;
                    } else {
                        background = softKeyImage;
                    }

                    TextRenderer.setClipRect(g, panelRightX, panelBottomY, panelWidth, panelHeight);
                    g.drawImage(background, panelRightX, panelBottomY, 0);
                    if (rightIcon != null) {
                        g.drawImage(rightIcon, panelRightX + panelWidth / 2, panelBottomY + panelHeight / 2, 3);
                    } else {
                        TextRenderer.drawText(rightLabel, g, 128, panelRightX + panelWidth / 2, panelBottomY + panelHeight / 2, 3);
                    }
                }

            }
        }
    }

    /**
     * The table skips the touch checks here because its own buttons handle touch. The right soft
     * key (slot 19) goes back from settings, help and about; from the table it drops the action
     * menu and opens the game menu. The left soft key (slot 18) confirms the current item on the
     * language and sound menus by setting menuTouched, which the next updateMenu reads.
     */
    public static final void updateSoftKeys() {
        if (!softKeysActive) {
            return;
        }
        if (scene != 10) {
            checkSoftKeyTouch();
        }

        if (isKeyHeld(19)) {
            switch (scene) {
                case 6:
                    goBackScene();
                    break;
                case 7:
                    goBackScene();
                    break;
                case 10:
                    unloadMenuItems();
                    setScene(8);
                    break;
                case 11:
                    goBackScene();
                    break;
                default:
                    break;
            }

            clearKeys();
        } else if (isKeyHeld(18)) {
            switch (scene) {
                case 1:
                    menuTouched = true;
                    break;
                case 2:
                    menuTouched = true;
                    break;
                default:
                    break;
            }

            clearKeys();
        }

    }

    /**
     * Hovering highlights a panel. A completed press reports the matching soft key code through
     * inputHandler.keyReleased, so a tap takes the same path as the hardware key. A press on the
     * left panel returns at once, so the right panel is not checked in that frame.
     */
    public static final void checkSoftKeyTouch() {
        if (leftSoftKeyLabel != null) {
            if (isTouchInside(0, panelBottomY, panelWidth, panelHeight)) {
                leftSoftKeyPressed = true;
                rightSoftKeyPressed = false;
                softKeyRedraw = true;
            } else {
                leftSoftKeyPressed = false;
                rightSoftKeyPressed = false;
                softKeyRedraw = true;
            }

            if (isTouchPressed(0, panelBottomY, panelWidth, panelHeight)) {
                leftSoftKeyPressed = false;
                rightSoftKeyPressed = false;
                softKeyRedraw = true;
                inputHandler.keyReleased(CODE_LEFT_SOFT);
                resetInput();
                return;
            }
        }

        if (rightSoftKeyLabel != null) {
            if (isTouchInside(panelRightX, panelBottomY, panelWidth, panelHeight)) {
                leftSoftKeyPressed = false;
                rightSoftKeyPressed = true;
                softKeyRedraw = true;
            } else {
                leftSoftKeyPressed = false;
                rightSoftKeyPressed = false;
                softKeyRedraw = true;
            }

            if (isTouchPressed(panelRightX, panelBottomY, panelWidth, panelHeight)) {
                leftSoftKeyPressed = false;
                rightSoftKeyPressed = false;
                softKeyRedraw = true;
                inputHandler.keyReleased(CODE_RIGHT_SOFT);
                resetInput();
            }
        }

    }

    /**
     * Starts the scrolling body text 3 that drawHelp shows, and loads the banner and the soft keys
     * that draw help's Back panel.
     */
    public static final void enterHelp() {
        helpActive = true;
        if (previousScene == 8) {
            helpTitle = TextRenderer.texts[2];
            helpText = TextRenderer.texts[3];
        } else {
            helpTitle = TextRenderer.texts[2];
            helpText = TextRenderer.texts[3];
        }

        TextRenderer.startBanner(TextRenderer.getText(3), 120);
        loadBanner();
        loadSoftKeys();
    }

    /**
     * The title (text 2) is drawn centred at the top. The scrolling body is drawn over the menu
     * background sprite only on frames where updateBanner returns true, and the Back key sits on
     * the right.
     */
    public static final void drawHelp(Graphics g) {
        if (!helpActive) {
            return;
        } else {
            drawEmpty(g);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(TextRenderer.getText(2), g, 128, 64, 5, 17);
            if (TextRenderer.updateBanner()) {
                TextRenderer.drawBanner(TextRenderer.getText(3), g, menuBackgroundSprite, 0);
            }

            drawSoftKeys(g, null, "SFK_ICON_BACK");
        }
    }

    public static final void updateHelp() {
        if (!helpActive) {
            return;
        } else {
            updateEmpty();
            updateSoftKeys();
        }
    }

    /**
     * Sets up the about screen the same way as help, with body text 33; drawAbout adds the title,
     * text 32.
     */
    public static final void enterAbout() {
        aboutActive = true;
        loadBanner();
        loadSoftKeys();
        TextRenderer.startBanner(TextRenderer.getText(33), 120);
    }

    public static final void drawAbout(Graphics g) {
        if (!aboutActive) {
            return;
        } else {
            drawEmpty(g);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(TextRenderer.getText(32), g, 128, 64, 5, 17);
            if (TextRenderer.updateBanner()) {
                TextRenderer.drawBanner(TextRenderer.getText(33), g, menuBackgroundSprite, 0);
            }

            drawSoftKeys(g, null, "SFK_ICON_BACK");
        }
    }

    public static final void updateAbout() {
        if (!aboutActive) {
            return;
        } else {
            updateEmpty();
            updateSoftKeys();
        }
    }

    /**
     * Loads the table art: image 13 of /2 and frames 3, 4, 5, 6, 9 and 10 of /1. It then builds
     * four Hands with ids 0 to 3, and releaseTemp runs only after every frame image has been
     * taken. The bar holds four buttons at x = gap + i × (width + gap). With a 128-wide bar and
     * 28-wide buttons the gap is (128 − 112) / 4 = 4, so the buttons start at 4, 36, 68 and 100.
     */
    public static final void loadTable() {
        tableRedraw = true;
        tableActive = true;
        tableImage = TextRenderer.loadImage("/2", 13);
        loadResources("/1");
        panelSprite = new Table();
        panelSprite.setImage(getFrameImage(5), 0);
        panelSprite.setFrame(0, 0);
        panelSprite.setFrame(0, 1);
        topPanelHeight = panelSprite.getHeight(0);
        buttonSprite = new Table();
        buttonSprite.setImage(getFrameImage(6), 0);
        buttonSprite.setFrame(0, 0);
        buttonSprite.setFrame(0, 1);
        buttonSprite.setFrame(0, 2);
        buttonBarHeight = buttonSprite.getHeight(0);
        buttonBarWidth = buttonSprite.getWidth(0);
        // buttonY centres a button vertically in the bottom bar: with a 24-pixel bar and 20-pixel
        // buttons it is 160 − 24 + 2 = 138.
        buttonY = 160 - buttonBarHeight + (buttonBarHeight - buttonSprite.getHeight(1)) / 2;
        buttonWidth = buttonSprite.getWidth(1);
        buttonHeight = buttonSprite.getHeight(1);
        // four buttons spread evenly over the bar
        buttonGap = (buttonBarWidth - buttonWidth * 4) / 4;
        buttonX0 = buttonGap;
        buttonX1 = buttonGap * 2 + buttonWidth;
        buttonX2 = buttonGap * 3 + 2 * buttonWidth;
        Table boardPanel = new Table();
        boardPanel.setImage(getFrameImage(3), 0);
        boardPanel.setFrame(0, 0);
        cardSprite = new Table();
        cardSprite.setImage(getFrameImage(4), 0);
        cardSprite.setAnchor(0, 0, -1, 0);
        resultSprite = new Table();
        resultSprite.setImage(getFrameImage(9), 0);
        gameMenuSprite = new Table();
        gameMenuSprite.setImage(getFrameImage(10), 0);
        releaseTemp();
        dealer = new Hand(3);
        boardHand = new Hand(2);
        boardHand.addLayer(boardPanel);
        boardHand.setSequence(0);
        // The board's y is the larger of one card height and the top panel height, plus a tenth of
        // a card. With 40-pixel cards and a 30-pixel panel, y is max(44, 34) = 44. updateMessage
        // uses the same expression to place messages on the board.
        boardHand.setPosition((128 - boardPanel.getWidth(0)) / 2, Math.max(cardSprite.getHeight(0) + cardSprite.getHeight(0) / 10, topPanelHeight + cardSprite.getHeight(0) / 10));
        boardHand.attachSprite(cardSprite);
        boardHand.setOrigin(64, topPanelHeight / 10);
        playerHand = new Hand(0);
        playerHand.attachSprite(cardSprite);
        playerHand.setPosition(64, 80);
        // The player's and the phone's hands share the card sprite. They are anchored at the left
        // (x 1) and right (x 127) edges, one card height and one button height above the bar.
        playerHand.setOrigin(1, 160 - buttonBarHeight - buttonSprite.getHeight(1) - cardSprite.getHeight(1));
        phoneHand = new Hand(1);
        phoneHand.attachSprite(cardSprite);
        phoneHand.setPosition(64, 80);
        phoneHand.setOrigin(127, 160 - buttonBarHeight - buttonSprite.getHeight(1) - cardSprite.getHeight(1));
    }

    /**
     * Drops every table reference. redrawTable calls the hands without null checks, so loadTable
     * must run again before it is used.
     */
    public static final void unloadTable() {
        tableActive = false;
        boardHand = null;
        playerHand = null;
        phoneHand = null;
        dealer = null;
        cardSprite = null;
        panelSprite = null;
        buttonSprite = null;
        gameMenuSprite = null;
        resultSprite = null;
        tableImage = null;
        TextRenderer.collectGarbage();
    }

    /**
     * Marks the panel, board, bars and buttons for repaint and re-enables the three hands that
     * drawTable draws; the dealer has no draw call here.
     */
    public static final void redrawTable() {
        tableRedraw = true;
        buttonsRedraw = true;
        barsRedraw = true;
        panelRedraw = true;
        playerHand.setEnabled(true);
        phoneHand.setEnabled(true);
        boardHand.setEnabled(true);
    }

    /**
     * Repaints in layers, each guarded by its own flag: the top panel, the board, then either the
     * balances or a pending result, the showdown text, the bottom bars with both amounts, the
     * hands, and finally the button row that suits the turn. Later layers draw over earlier ones,
     * so this order decides what stays visible.
     */
    public static final void drawTable(Graphics g) {
        if (!tableActive) {
            return;
        }
        if (panelRedraw) {
            panelRedraw = false;
            panelSprite.draw(g, 0, 0, 0, 0, 0);
        }

        if (tableRedraw) {
            tableRedraw = false;
            panelSprite.draw(g, 0, 0, 0, 0, 0);
            boardHand.draw();
        }

        // A pending result is drawn once. It plays a tone, switches the bar to the Next menu, and
        // picks the result frame from Hand.handResult: frame 1 when negative, frame 2 when zero
        // (which also clears gameOver), and frame 0 when positive.
        if (!resultPending) {
            drawBalances(g);
        } else {
            BaseResult.playTone(0, 1, 1, 100, 1);
            resultPending = false;
            resultShown = true;
            setMenuItems(menuItemsNext);
            TextRenderer.setClipRect(g, 0, 0, 128, 160);
            int frame = 0;
            if (Hand.handResult < 0) {
                frame = 1;
            } else if (Hand.handResult == 0) {
                gameOver = false;
                frame = 2;
            }

            resultSprite.draw(g, frame, (128 - resultSprite.getWidth(frame)) / 2, (160 - resultSprite.getHeight(frame)) / 2, 0);
            // When the hand is not revealed, the top panel is painted again after the result
            // sprite, and the bars are scheduled for redraw.
            if (!Hand.handRevealed) {
                panelSprite.draw(g, 0, 0, 0, 0, 0);
                barsRedraw = true;
            }

            TextRenderer.startTextEffect(10, 0, 1);
            buttonsRedraw = true;
        }

        // At hand state 6 the rank text is shown with the sum of both hands' amounts; for example,
        // amounts of 200 and 300 show $500. Results -1 and 1 centre the text at y 80, and a result
        // of 0 centres it at y 53.
        if (playerHand.getState() == 6) {
            TextRenderer.setFontIndex(1);
            int total = phoneHand.amount + playerHand.amount;
            String rankText = textForIndex(Hand.handRank, 128, 64, 53, 17);
            if (Hand.handResult == -1) {
                TextRenderer.drawAnimatedText(g, rankText + "\n" + TextRenderer.getText(30) + " $" + total, 128, 64, 80, 3);
            } else if (Hand.handResult == 1) {
                TextRenderer.drawAnimatedText(g, rankText + "\n" + TextRenderer.getText(29) + " $" + total, 128, 64, 80, 3);
            } else if (Hand.handResult == 0) {
                TextRenderer.drawAnimatedText(g, rankText + "\n" + TextRenderer.getText(48) + " $" + total, 128, 64, 53, 3);
            }
        }

        // The amounts sit on the bar's top edge: the player's at x 5 with anchor 36 (BOTTOM plus
        // LEFT), the phone's at x 123 with anchor 40 (BOTTOM plus RIGHT). The three hands are then
        // re-enabled.
        if (barsRedraw) {
            drawTableBars(g);
            TextRenderer.setFontIndex(3);
            TextRenderer.drawText("$" + playerHand.amount, g, 128, 5, 160 - buttonBarHeight, 36);
            TextRenderer.drawText("$" + phoneHand.amount, g, 128, 123, 160 - buttonBarHeight, 40);
            playerHand.setEnabled(true);
            phoneHand.setEnabled(true);
            boardHand.setEnabled(true);
        }

        playerHand.draw(g, Graphics.LEFT);
        phoneHand.draw(g, Graphics.RIGHT);
        boardHand.draw(g, Graphics.LEFT);
        // During the player's turn, the bar shows the raise row or the action buttons, whichever
        // menu is installed. At state 6 it shows the single Next button.
        if (Hand.isPlayerTurn() && playerHand.getState() != 6) {
            if (menuItems == menuItemsRaise) {
                drawRaiseRow(g);
            } else if (menuItems == menuItemsActions) {
                drawActionButtons(g);
            }
        } else if (playerHand.getState() == 6) {
            drawNextButton(g);
        }

    }

    /**
     * Only rank decides the result. Ranks 0 to 9 map to texts 49 to 58, rank 10 to text 43 and
     * rank 11 to text 38; anything else, negative values included, gives an empty string.
     */
    public static final String textForIndex(int rank, int width, int x, int y, int anchor) {
        String empty = "";
        if (rank < 0) {
            return empty;
        }
        String text;
        switch (rank) {
            case 0:
                text = TextRenderer.getText(49);
                break;
            case 1:
                text = TextRenderer.getText(50);
                break;
            case 2:
                text = TextRenderer.getText(51);
                break;
            case 3:
                text = TextRenderer.getText(52);
                break;
            case 4:
                text = TextRenderer.getText(53);
                break;
            case 5:
                text = TextRenderer.getText(54);
                break;
            case 6:
                text = TextRenderer.getText(55);
                break;
            case 7:
                text = TextRenderer.getText(56);
                break;
            case 8:
                text = TextRenderer.getText(57);
                break;
            case 9:
                text = TextRenderer.getText(58);
                break;
            case 10:
                text = TextRenderer.getText(43);
                break;
            case 11:
                text = TextRenderer.getText(38);
                break;
            default:
                return empty;
        }

        return text;
    }

    /**
     * While Hand.roundOver is set, input is dropped and the table is repainted each frame, with no
     * game step. Input is also dropped while a message is pending. Otherwise the player's input is
     * handled before the board and the dealer advance.
     */
    public static final void updateTable() {
        if (!tableActive) {
            return;
        }
        if (Hand.roundOver) {
            clearKeys();
            resetInput();
            buttonsRedraw = true;
            barsRedraw = true;
            panelRedraw = true;
            return;
        }
        updateMessage();
        if (messagePending) {
            clearKeys();
            resetInput();
            return;
        }
        updateTableInput();
        boardHand.update();
        dealer.step();
    }

    public static final void drawTableBackground(Graphics g) {
        if (!tableActive) {
            return;
        }

        TextRenderer.setClipRect(g, 0, 0, 128, 160);
        g.drawImage(tableImage, 64, 80, 3);
    }

    /**
     * Redraws the board and then both balances in font 2 on row y 73, at x 28 and x 66. It does
     * nothing at player hand state 6.
     */
    public static final void drawBalances(Graphics g) {
        if (playerHand.getState() != 6) {
            String leftBalance = "$" + playerHand.balance;
            String rightBalance = "$" + phoneHand.balance;
            TextRenderer.setClipRect(g, 0, 0, 128, 160);
            boardHand.draw();
            TextRenderer.setFontIndex(2);
            TextRenderer.drawText(leftBalance, g, 128, 28, 73, 0);
            TextRenderer.drawText(rightBalance, g, 128, 66, 73, 0);
        }
    }

    /**
     * Draws only when buttonsRedraw is set and then clears it, so every selection change must set
     * the flag again. The selected button uses frame 2 and the others use frame 1.
     */
    public static final void drawActionButtons(Graphics g) {
        if (!buttonsRedraw) {
            return;
        }
        buttonsRedraw = false;

        for(int i = 0; i < menuItemCount; ++i) {
            int frame;
            if (i == menuSelection) {
                frame = 2;
            } else {
                frame = 1;
            }

            // an item of -1 is drawn as the corner button
            if (menuItems[i] == -1) {
                // Adding 4 gives frame 5 or 6, drawn flush with the right edge of the bar; this
                // button gets no label.
                frame += 4;
                buttonSprite.draw(g, frame, 128 - buttonSprite.getWidth(frame), 160 - buttonBarHeight, 0);
            } else {
                buttonSprite.draw(g, frame, buttonGap + i * (buttonWidth + buttonGap), buttonY, 0);
            }

            if (menuItems[i] != -1) {
                TextRenderer.setFontIndex(4);
                TextRenderer.drawText(TextRenderer.texts[menuItems[i]], g, buttonWidth, buttonGap + i * (buttonWidth + buttonGap) + buttonWidth / 2, 160 - buttonBarHeight / 2, 3);
            }
        }

    }

    /**
     * Draws the empty bar, then half-width buttons, with the label at index 1 showing raiseAmount.
     * Items after the first are shifted right by half a button: with 28-wide buttons and a gap of
     * 4, item 0 is at x 4, item 2 at 14 + 4 + 36 = 54, and item 3 at 72. The selected button uses
     * frame 4 and the others frame 3; handleRaiseTouch uses the same positions.
     */
    public static final void drawRaiseRow(Graphics g) {
        if (!buttonsRedraw) {
            return;
        }
        buttonsRedraw = false;
        raiseRowGap = buttonWidth / 2;
        TextRenderer.setFontIndex(4);

        buttonSprite.draw(g, 0, 0, 160 - buttonBarHeight, 0);
        for (int i = 0; i < menuItemCount; ++i) {
            int frame;
            if (i == menuSelection) {
                frame = 4;
            } else {
                frame = 3;
            }

            // the second entry is a value label, not a button
            if (i != 1) {
                buttonSprite.draw(g, frame, (i == 0 ? 0 : raiseRowGap) + buttonGap + i * (buttonWidth / 2 + buttonGap), buttonY, 0);
                TextRenderer.drawText(TextRenderer.texts[menuItems[i]], g, buttonWidth, (i == 0 ? 0 : raiseRowGap) + buttonGap + i * (buttonWidth / 2 + buttonGap) + buttonWidth / 4, 160 - buttonBarHeight / 2, 3);
            } else {
                // Anchor 6 is VCENTER plus LEFT, so the amount text starts a quarter of a button
                // into its slot.
                TextRenderer.drawText(TextRenderer.texts[menuItems[i]] + raiseAmount, g, buttonWidth / 2, buttonGap + i * (buttonWidth / 2 + buttonGap) + buttonWidth / 4, 160 - buttonBarHeight / 2, 6);
            }
        }

    }

    /**
     * Draws one centred button with the label of menuItems[0]. Frame 2 is used while menuSelection
     * is 2, which handleNextTouch sets while the button is being touched.
     */
    public static final void drawNextButton(Graphics g) {
        if (!buttonsRedraw) {
            return;
        }
        buttonsRedraw = false;
        raiseRowGap = buttonWidth / 2;
        TextRenderer.setFontIndex(4);
        buttonSprite.draw(g, 0, 0, 160 - buttonBarHeight, 0);

        int frame = 1;
        if (menuSelection == 2) {
            frame = 2;
        }
        buttonSprite.draw(g, frame, 64 - buttonWidth / 2, buttonY, 0);
        TextRenderer.drawText(TextRenderer.texts[menuItems[0]], g, buttonWidth, 64, 160 - buttonBarHeight / 2, 3);
    }

    /**
     * Uses the same x formula as drawActionButtons. Hovering selects a button, and a completed
     * press sets menuTouched for handleTableInput.
     */
    public static final void handleActionTouch() {
        for(int i = 0; i < menuItemCount; ++i) {
            if (isTouchInside(buttonGap + i * (buttonWidth + buttonGap), buttonY, buttonWidth, buttonHeight)) {
                menuSelection = i;
                buttonsRedraw = true;
            }

            if (isTouchPressed(buttonGap + i * (buttonWidth + buttonGap), buttonY, buttonWidth, buttonHeight)) {
                menuTouched = true;
                buttonsRedraw = true;
                resetInput();
            }
        }

    }

    /**
     * Here menuSelection only drives the highlight: 2 while the button is touched and 1 otherwise.
     * A completed press sets it back to 1 and confirms through menuTouched.
     */
    public static final void handleNextTouch() {
        if (isTouchInside(64 - buttonWidth / 2, buttonY, buttonWidth, buttonHeight)) {
            menuSelection = 2;
            buttonsRedraw = true;
        } else {
            menuSelection = 1;
            buttonsRedraw = true;
        }

        if (isTouchPressed(64 - buttonWidth / 2, buttonY, buttonWidth, buttonHeight)) {
            menuSelection = 1;
            menuTouched = true;
            resetInput();
        }

    }

    /**
     * Mirrors drawRaiseRow's positions, using half-width hit boxes.
     */
    public static final void handleRaiseTouch() {
        raiseRowGap = buttonWidth / 2;
        for(int i = 0; i < menuItemCount; ++i) {
            if (isTouchInside((i == 0 ? 0 : raiseRowGap) + buttonGap + i * (buttonWidth / 2 + buttonGap), buttonY, buttonWidth / 2, buttonHeight)) {
                menuSelection = i;
                buttonsRedraw = true;
            }

            if (isTouchPressed((i == 0 ? 0 : raiseRowGap) + buttonGap + i * (buttonWidth / 2 + buttonGap), buttonY, buttonWidth / 2, buttonHeight)) {
                menuTouched = true;
                buttonsRedraw = true;
                resetInput();
            }
        }

    }

    /**
     * Routes touch to the installed menu. The Next menu is the only one confirmed before the
     * shared key loop. Confirming Next clears the result and sets sceneState to 512, so the next
     * updateState repaints the table and reinstalls the action menu; it also puts every hand and
     * the dealer back in mode 0. If gameOver was set, play leaves through the loading screen to
     * the main menu.
     */
    public static final void handleTableInput() {
        if (!menuOpen) {
            return;
        }
        if (menuItems == menuItemsRaise) {
            handleRaiseTouch();
        } else if (menuItems == menuItemsActions) {
            handleActionTouch();
        } else {
            handleNextTouch();
            if (isFireHeld() || menuTouched) {
                menuTouched = false;
                resultShown = false;
                sceneState = 512;
                playerHand.setMode(0);
                phoneHand.setMode(0);
                boardHand.setMode(0);
                dealer.setMode(0);
                setMenuItems(menuItemsActions);
                dealer.setMode(0);

                try {
                    Thread.sleep(10L);
                } catch (Exception ex) {
                }

                clearKeys();
                if (gameOver) {
                    gameOver = false;
                    loadingImage = tableImage;
                    setScene(9);
                    startTransition(4, 1, null, 1);
                }

                return;
            }
        }

        // Left and right wrap like the menus. On the raise row, landing on the amount label at
        // index 1 moves one step further, so left from 2 goes to 0 and right from 0 goes to 2.
        for (int i = 0; i < menuItemCount; ++i) {
            if (isLeftHeld()) {
                menuSelection = menuSelection == 0 ? menuItemCount - 1 : menuSelection - 1;
                // the value label of the bet row cannot be selected
                menuSelection += menuItems == menuItemsRaise && menuSelection == 1 ? -1 : 0;
                buttonsRedraw = true;
                clearKeys();
            } else if (isRightHeld()) {
                menuSelection = menuSelection == menuItemCount - 1 ? 0 : menuSelection + 1;
                menuSelection += menuItems == menuItemsRaise && menuSelection == 1 ? 1 : 0;
                buttonsRedraw = true;
                clearKeys();
            } else if (isFireHeld() || menuTouched) {
                menuTouched = false;
                if (menuItems == menuItemsRaise) {
                    switch (menuSelection) {
                        case 0:
                            // Minus lowers the raise by 100 but not below minimumRaise, and plus
                            // raises it by 100 but not above the player's balance; the tone plays
                            // either way. With a call of 50 and a big blind of 100 the minimum is
                            // 150, so minus at 150 does nothing and plus gives 250 if the balance
                            // allows it.
                            if (raiseAmount - 100 >= minimumRaise) {
                                raiseAmount -= 100;
                            }

                            BaseResult.playTone(0, 3, 1, 100, 1);
                            buttonsRedraw = true;
                            break;
                        case 2:
                            if (raiseAmount + 100 <= playerHand.balance) {
                                raiseAmount += 100;
                            }

                            BaseResult.playTone(0, 3, 1, 100, 1);
                            buttonsRedraw = true;
                            break;
                        // Confirm bets the amount, resets it to 0, and restores the action buttons
                        // after painting the empty bar over the raise row.
                        case 3:
                            playerHand.bet(raiseAmount);
                            raiseAmount = 0;
                            setMenuItems(menuItemsActions);
                            buttonSprite.draw(screenGraphics, 0, 0, 160 - buttonBarHeight, 0);
                            buttonsRedraw = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (menuSelection) {
                        case 0:
                            playerHand.call();
                            break;
                        case 1:
                            // Raise opens the raise row at the smallest allowed amount: the amount
                            // to call plus one big blind.
                            minimumRaise = Hand.getToCall() + Hand.getBigBlind();
                            raiseAmount = minimumRaise;
                            setMenuItems(menuItemsRaise);
                            buttonsRedraw = true;
                            break;
                        case 2:
                            playerHand.fold();
                            break;
                        // The fourth action is the corner button. Like the right soft key, it
                        // drops the action menu and opens the game menu.
                        case 3:
                            unloadMenuItems();
                            setScene(8);
                            break;
                        default:
                            break;
                    }
                }

                clearKeys();
            }
        }
    }

    /**
     * Paints panel frames 2 and 1 in the bottom corners and then the empty bar. It sets
     * buttonsRedraw because the bar covers the buttons.
     */
    public static final void drawTableBars(Graphics g) {
        if (!tableActive) {
            return;
        }
        barsRedraw = false;
        panelSprite.draw(g, 2, 0, 160 - panelSprite.getHeight(2), 0);
        panelSprite.draw(g, 1, 128 - panelSprite.getWidth(1), 160 - panelSprite.getHeight(1), 0);
        buttonSprite.draw(g, 0, 0, 160 - buttonBarHeight, 0);
        buttonsRedraw = true;
    }

    /**
     * Input is taken only on the player's turn or at hand state 6, when the Next button is shown.
     */
    public static final void updateTableInput() {
        if (Hand.isPlayerTurn() || playerHand.getState() == 6) {
            handleTableInput();
        }

    }

    /**
     * Queues text that updateMessage draws over the board while updateTable holds back play.
     */
    public static final void showMessage(String text) {
        messageText = text;
        messagePending = true;
    }

    public static final void drawMessage(String text, int width, int x, int y, int anchor) {
        TextRenderer.setClipRect(screenGraphics, 0, 0, 128, 160);
        TextRenderer.setFontIndex(3);
        TextRenderer.drawText(text, screenGraphics, width, x, y, anchor);
    }

    /**
     * Draws the text at the board's vertical middle every frame. The message stays pending while
     * messageCount is at most messageDelay: with a delay of 35 and a count starting at 0, it stays
     * for 36 updates, and on the 37th the table is redrawn and the message is cleared. The count
     * is reset before the increment, so it is 1 when the next message starts.
     */
    public static final void updateMessage() {
        if (!messagePending) {
            return;
        }
        drawMessage(messageText, 128, 64, Math.max(cardSprite.getHeight(0) + cardSprite.getHeight(0) / 10, topPanelHeight + cardSprite.getHeight(0) / 10) + boardHand.getSprite().getHeight(0) / 2, 3);
        // the message stays for messageDelay frames
        if (messageDelay >= messageCount) {
            messagePending = true;
        } else {
            redrawTable();
            messageCount = 0;
            messagePending = false;
        }

        ++messageCount;
    }

    /**
     * Background for the loading screen; null gives a white screen. It is cleared when a
     * transition ends.
     */
    public static Image loadingImage;
    public static int previousScene;
    public static int sceneFrames;
    /**
     * 0 on first entry, 512 on re-entry, and above 512 once the scene's setup has run; see
     * updateState.
     */
    public static int sceneState;
    public static boolean splashActive;
    public static boolean splashRedraw;
    public static long splashStartTime;
    public static Hand splashLayer;
    public static boolean transitionActive;
    public static boolean loadingPending = true;
    public static int transitionType = 1;
    public static Hand transitionLayer;
    public static Hand overlayLayer;
    /**
     * Not assigned in this class, so transitionArg starts at 0, a value updateLoadingStep does
     * nothing for.
     */
    public static int defaultTransitionArg;
    public static int transitionArg = defaultTransitionArg;
    /**
     * Progress of load task 1, from 0 up to 100. This class only ever raises it.
     */
    public static int loadingStep;
    public static int transitionScene;
    public static Table[] menuIcons;
    public static Table menuCornerSprite;
    public static Table menuBackgroundSprite;
    public static Image titleImage;
    public static boolean titleActive;
    public static boolean titleRedraw = true;
    /**
     * Each menu is a list of indexes into the loaded text table, and menus are recognised by
     * reference. In the action menu -1 marks the corner button, and in the raise menu index 1 is
     * the amount label.
     */
    public static final int[] menuItemsActions = new int[]{23, 22, 24, -1};
    public static final int[] menuItemsRaise = new int[]{26, 27, 25, 28};
    public static final int[] menuItemsNext = new int[]{31};
    public static final int[] menuItemsLanguages = new int[]{5, 6, 7, 9, 8};
    public static final int[] menuItemsSound = new int[]{20, 19};
    public static final int[] menuItemsMainMenu = new int[]{15, 17, 1};
    /**
     * Not final, but setMenuItems and drawMenu compare against it by reference, so it must stay
     * the same array that is passed to setMenuItems.
     */
    public static int[] menuItemsSettings = new int[]{12, 4, 2, 32};
    /**
     * Index 0 is used when sound is on and index 1 when it is off.
     */
    public static final int[] toggleLabelIndex = new int[]{19, 20};
    public static final int[] menuItemsGameMenu = new int[]{21, 10};
    public static int[] menuItems;
    public static int menuItemCount;
    public static int menuSelection;
    public static boolean menuRedraw = true;
    public static boolean menuBackgroundRedraw = true;
    public static boolean menuActive;
    public static boolean menuOpen;
    public static boolean menuTouched;
    /**
     * Defaults used until setMenuItems reads the size of the item image.
     */
    public static int menuItemWidth = 90;
    public static int menuItemHeight = 30;
    public static int menuItemStep = menuItemHeight + 10;
    public static Image menuItemImage;
    public static Image menuItemSelectedImage;
    public static int menuScrollX;
    public static int menuScrollY;
    public static int tableScrollX;
    public static int tableScrollY;
    public static String menuSuffix = "";
    /**
     * Stays -1 until a language is picked; drawLoading checks it to choose its label.
     */
    private static int languageIndex = -1;
    public static int bannerWidth = 128;
    public static int bannerHeight = 10;
    /**
     * Computed at class load from the starting banner width of 128, giving 42; later banner sizes
     * do not change it.
     */
    public static final int THIRD_WIDTH = bannerWidth / 3;
    public static boolean bannerRedraw = true;
    public static boolean bannerActive;
    public static Image bannerImage;
    public static int panelWidth;
    public static int panelHeight;
    /**
     * Computed at class load while panelWidth and panelHeight are still 0, giving 128 and 160.
     * loadSoftKeys sets the real values.
     */
    public static int panelRightX = 128 - panelWidth;
    public static int panelBottomY = 160 - panelHeight;
    public static boolean softKeyRedraw = true;
    public static boolean softKeysActive;
    public static String leftSoftKeyLabel;
    public static String rightSoftKeyLabel;
    public static boolean leftSoftKeyPressed;
    public static boolean rightSoftKeyPressed;
    public static Image softKeyImage;
    public static Image softKeyPressedImage;
    public static Image softKeyGraphic;
    public static int sceneInitState;
    public static int sceneUpdateState;
    public static int transitionStart;
    public static Image okIcon;
    public static Image backIcon;
    public static Image pauseIcon;
    public static Image menuIcon;
    public static boolean helpActive;
    public static String helpText;
    public static String helpTitle;
    public static boolean aboutActive;
    public static boolean tableRedraw = true;
    public static boolean tableActive;
    public static Hand boardHand;
    public static Hand playerHand;
    public static Hand phoneHand;
    public static Hand dealer;
    public static Table cardSprite;
    public static Table panelSprite;
    public static Table buttonSprite;
    public static Table resultSprite;
    public static Table gameMenuSprite;
    public static Image tableImage;
    public static int topPanelHeight;
    public static int buttonBarHeight;
    public static int buttonBarWidth;
    public static int buttonY;
    public static int buttonX0;
    public static int buttonX1;
    public static int buttonX2;
    public static int buttonGap;
    public static int buttonWidth;
    public static int buttonHeight;
    public static boolean sceneActive;
    public static boolean leftSoftKeyRedraw;
    public static boolean rightSoftKeyRedraw;
    public static boolean resultPending;
    public static boolean panelRedraw = true;
    public static boolean gameOver;
    public static boolean resultShown;
    public static boolean barsRedraw = true;
    public static boolean buttonsRedraw = true;
    /**
     * buttonWidth is 0 at class load, so this starts at 0. The raise row and the Next button set
     * it to half a button before using it.
     */
    public static int raiseRowGap = buttonWidth;
    public static int raiseAmount;
    public static int minimumRaise;
    public static int messageCount;
    /**
     * Number of extra updates a queued message stays on screen; updateMessage compares
     * messageCount against it.
     */
    public static int messageDelay = 35;
    public static boolean messagePending;
    public static String messageText = "";
}
