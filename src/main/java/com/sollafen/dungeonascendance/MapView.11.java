package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;

/**
 * Map view that also draws two translucent status panels, the player's and the adjacent monster's,
 * onto shared static canvases.
 */
public class MapView extends View {
    // keep static canvases to draw status panels
    private static Canvas environStatusCanvas = null;
    /**
     * These canvases are static, so all MapView instances share them. They must be set before a
     * pass runs with either update flag true.
     */
    private static Canvas PCStatusCanvas = null;
    /**
     * The effect icon size is in pixels and is not multiplied by statusPanelScalingFactor.
     */
    protected static int mTileSizeEffectX = 32;
    protected static int mTileSizeEffectY = 32;

    // redraw status panels on next pass?
    protected boolean updateEnvironStatus;
    /**
     * When true, the next drawStatusPanels call rebuilds that panel and then clears the flag.
     */
    protected boolean updatePCStatus;

    protected static double guiIconScaling = 1.0;

    // scaling for status panels
    protected static double statusPanelScalingFactor = 1.0;

    // status panel dimensions
    protected static int PCStatusWidth = 120;
    protected static int PCStatusHeight = 80;
    protected static int environStatusWidth = 120;
    protected static int environStatusHeight = 80;

    protected boolean debugButtonsEnabled;

    // 'effects' square
    protected static int effectsBoxXL = 5;
    protected static int effectsBoxYT = 40;
    protected static int effectsBoxXR = 115;
    protected static int effectsBoxYB = 76;

    // offsets/padding for location of text, effects and buttons
    protected static int effectsPaddingX = 0;
    protected static int effectsPaddingY = 0;
    protected static int effectsOffsetX = 2;
    protected static int effectsOffsetY = 2;

    protected static int debugButtonXL = 52;
    protected static int debugButtonYT = 64;
    protected static int debugButtonXR = 68;
    protected static int debugButtonYB = 80;
    protected static int menuButtonXL = 100;
    protected static int menuButtonYT = 64;
    protected static int menuButtonXR = 116;
    protected static int menuButtonYB = 80;
    protected static int levelUpButtonXL = 84;
    protected static int levelUpButtonYT = 64;
    protected static int levelUpButtonXR = 100;
    protected static int levelUpButtonYB = 80;
    protected static int winButtonXL = 68;
    protected static int winButtonYT = 64;
    protected static int winButtonXR = 84;
    protected static int winButtonYB = 80;

    private Paint statusPanelFontPaint;
    private Paint statusPanelStrokeFontPaint;

    private DungeonClearerActivity parentActivity;

    /**
     * Redraws the player status panel and the environment (monster) status panel onto their
     * canvases when they are flagged for update.
     */
    private void drawStatusPanels() {
        GameController gameC = parentActivity.gameC;
        Player player = gameC.GetPlayer();

        // status panel prep
        int statusPanelTransparency = 180;

        // start position for central portion of bars
        int generalBarXOffset = (int) Math.floor(5 * statusPanelScalingFactor);
        // right side of full bars
        int fullBarXRight = (int) Math.floor(115 * statusPanelScalingFactor);
        // right side of remaining bar (normal)
        int shortBarXRight = (int) Math.floor(75 * statusPanelScalingFactor);
        // right side of 'icon boxes' for full bars
        int fullBarIconXRight = (int) Math.floor(25 * statusPanelScalingFactor);

        // startpositions for half-width icon/text columns
        int secondRowIconXPos = (int) Math.floor(80 * statusPanelScalingFactor);
        int secondRowIconXRight = (int) Math.floor(100 * statusPanelScalingFactor);
        int secondRowTextXPos = (int) Math.floor(95 * statusPanelScalingFactor);

        // common YTop for title bar
        int zeroBarYTop = (int) Math.floor(5 * statusPanelScalingFactor);
        int zeroBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int zeroBarYBot = zeroBarYTop + zeroBarYHeight;
        int zeroBarIconXPos = (int) Math.floor(5 * statusPanelScalingFactor);
        int zeroBarIconXRight = (int) Math.floor(21 * statusPanelScalingFactor);
        int zeroBarIconHeight = (int) Math.floor(16 * statusPanelScalingFactor);

        // Y values for health bar
        int interBarYOffset = (int) Math.floor(2 * statusPanelScalingFactor);
        // Rows stack downward with a fixed gap. At scale 1.0 the title spans 5 to 20, health 22 to
        // 37, the second row 39 to 54 and the third row 56 to 71.
        int firstBarYTop = zeroBarYBot + interBarYOffset;
        int firstBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int firstBarYBot = firstBarYTop + firstBarYHeight;

        // Y values for secondary bar
        int secondBarYTop = firstBarYBot + interBarYOffset;
        int secondBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int secondBarYBot = secondBarYTop + secondBarYHeight;

        // Y values for tertiary bar
        int thirdBarYTop = secondBarYBot + interBarYOffset;
        int thirdBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int thirdBarYBot = thirdBarYTop + thirdBarYHeight;

        // width of 'effects' box
        int effectsBoxWidth = (int) Math.floor(30 * statusPanelScalingFactor);
        // full width of full bars
        int fullWidthScaled = (int) Math.floor(115 * statusPanelScalingFactor);

        // offset from left side for text when there's an icon there
        int textOffsetForIcon = (int) Math.floor(12 * statusPanelScalingFactor);

        // unused title bar area beside the icon
        Rect localDummyRect = new Rect(zeroBarIconXRight, zeroBarYTop, fullBarXRight, zeroBarYBot);
        // PC STATUS BARS
        // player name (and class) bar
        Rect PCNameFullBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
        Rect PCIconLoc = new Rect(zeroBarIconXPos, zeroBarYTop, zeroBarIconXRight, zeroBarYTop + zeroBarIconHeight);


        // player health bar
        Rect PCHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarXRight, firstBarYBot);
        Rect PCHealthIconLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarIconXRight, firstBarYBot);

        // player energy bar
        Rect PCEnergyBarLoc = new Rect(generalBarXOffset, secondBarYTop, shortBarXRight, secondBarYBot);
        Rect PCEnergyIconLoc = new Rect(generalBarXOffset, secondBarYTop, fullBarIconXRight, secondBarYBot);

        // player attack
        Rect PCAttackIconLoc = new Rect(secondRowIconXPos, secondBarYTop, secondRowIconXRight, secondBarYBot);
        Rect PCAttackTextLoc = new Rect(secondRowTextXPos, secondBarYTop, fullBarXRight, secondBarYBot);

        // player XP and level
        Rect PCXPBarLoc = new Rect(generalBarXOffset, thirdBarYTop, shortBarXRight, thirdBarYBot);
        Rect PCXPIconLoc = new Rect(generalBarXOffset, thirdBarYTop, fullBarIconXRight, thirdBarYBot);
        Rect PCLevelIconLoc = new Rect(secondRowIconXPos, thirdBarYTop, secondRowIconXRight, thirdBarYBot);
        Rect PCLevelTextLoc = new Rect(secondRowTextXPos, thirdBarYTop, fullBarXRight, thirdBarYBot);

        // MONSTER STATUS BARS
        Rect monsterDummyRect = new Rect(zeroBarIconXRight, zeroBarYTop, fullBarXRight, zeroBarYBot);
        // monster name bar
        Rect MonsterNameFullBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
        Rect MonsterIconLoc = new Rect(zeroBarIconXPos, zeroBarYTop, zeroBarIconXRight, zeroBarYTop + zeroBarIconHeight);

        // monster health bar
        Rect MonsterHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, shortBarXRight, firstBarYBot);
        Rect MonsterHealthIconLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarIconXRight, firstBarYBot);
        Rect MonsterAttackIconLoc = new Rect(secondRowIconXPos, firstBarYTop, secondRowIconXRight, firstBarYBot);
        Rect MonsterAttackTextLoc = new Rect(secondRowTextXPos, firstBarYTop, fullBarXRight, firstBarYBot);

        Rect MonsterLevelIconLoc = new Rect(secondRowIconXPos, secondBarYTop, secondRowIconXRight, secondBarYBot);
        Rect MonsterLevelTextLoc = new Rect(secondRowTextXPos, secondBarYTop, fullBarXRight, secondBarYBot);

        // bar colors
        int darkRed = Color.rgb(170, 30, 30);
        int darkGreen = Color.rgb(10, 190, 40);
        int brightGreen = Color.rgb(12, 242, 50);
        int darkRedGreen = Color.rgb(234, 118, 2);
        int sicklyGreen = Color.rgb(198, 188, 0);

        int lightBlue = Color.rgb(30, 170, 240);
        int darkBlue = Color.rgb(20, 50, 210);
        int midBlue = Color.rgb(35, 130, 255);

        int lightYellow = Color.rgb(200, 100, 30);
        int midYellow = Color.rgb(230, 164, 0);
        int darkYellow = Color.rgb(100, 100, 100);

        // PC STATUS PANEL
        if (updatePCStatus) {
            NotedSquareInfo info = gameC.GetCurrentNotedSquare();
            Monster myMonster = null;
            if (info != null)
                myMonster = info.GetMonster();

            // class-related player information
            String classNameStr = DisplayInfo.GetClassName(gameC.GetPlayer().PlayerClass());
            int localAttackStrength;

            // main player stats
            String hpStr = String.format("%02d/%02d", player.Hitpoints(), player.MaxHitpoints());
            // %02d pads to at least two digits, so 7 of 30 prints as "07/30". Values of 100 or
            // more print in full.
            String energyStr = String.format("%02d/%02d", player.Energy(), player.MaxEnergy());
            String xpStr = String.format("%d/%d", player.XP(), player.XPForNextLevel());
            String levelStr = String.format("%d", player.Level());

            // result of combat, if any
            int postCombatHP;
            int postCombatEnergy;
            int postCombatXP;

            // black, transparent background
            int transparentBlank = Color.argb(statusPanelTransparency, 0, 0, 0);
            // SRC mode replaces every pixel, alpha included, with the translucent black. Blending
            // instead would stack the new background on last pass's bars and text, and the panel
            // would darken on each redraw.
            PCStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);

            // border
            int borderWidth = 2;
            // a rectangle to pass to the draw method
            Rect borderArea = new Rect(0, 0, PCStatusWidth - 1, PCStatusHeight - 1);

            // draw boxes
            DrawBorder(PCStatusCanvas, borderArea, borderWidth, statusPanelFontPaint);

            // draw names (e.g. class)
            DrawTextCentredInRectangleWithIcon(PCStatusCanvas, classNameStr, PCNameFullBarLoc, zeroBarIconXRight, statusPanelFontPaint, statusPanelStrokeFontPaint);

            // and player class icon
            DrawIconToBitmapAtPixelLocation(PCStatusCanvas, PCIconLoc, DisplayInfo.GetClassIcon(gameC.GetPlayer().PlayerClass()), 2);

            // combat preview against the noted monster
            if (myMonster != null) {
                CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(myMonster);

                // attack strength
                localAttackStrength = results.monster(myMonster).monsterTakesDamage();

                // apply combat result to HP for graphical display afterwards
                postCombatHP = results.playerHPAfterCombat();
                postCombatEnergy = results.playerEnergyAfterCombat();
                // postCombatXP is the current XP plus the gain this fight would award.
                postCombatXP = player.XP() + gameC.CalculateXPGainFromCombatResults(results);
                // The previewed XP is capped at the next-level threshold so the bar never
                // overruns. With XP 90, a gain of 20 and a threshold of 100, the preview is 100,
                // not 110.
                if (player.XP() + gameC.CalculateXPGainFromCombatResults(results) > player.XPForNextLevel())
                    postCombatXP = player.XPForNextLevel();
            }
            // no noted monster? draw the same bar but with no damage
            else {
                // With no noted monster, attack comes from player-only results, and the
                // post-combat values equal the current ones, so the bars show no preview band.
                localAttackStrength = gameC.GetModifiedPlayerAttackStrength(null, CombatResults.combatResultsForPlayerOnly(player));

                postCombatHP = player.Hitpoints();
                postCombatEnergy = player.Energy();
                postCombatXP = player.XP();
            }

            int hpBarColour = darkGreen;
            if (player.EffectActive(PlayerEffectType.Diseased))
                hpBarColour = sicklyGreen;

            int postCombatHPBarColor = darkRedGreen;
            int postCombatHPHealedBarColor = brightGreen;
            int emptyHPBarColor = darkRed;

            // combat result and current hitpoints
            DrawPostCombatStatusBar(PCStatusCanvas, PCHealthBarLoc, hpStr, 0, player.Hitpoints(), postCombatHP, player.MaxHitpoints(), hpBarColour, postCombatHPBarColor, postCombatHPHealedBarColor, emptyHPBarColor);

            // health icon
            int healthIcon = 0;
            // Without a monster, postCombatHP is the current HP, so the death icon only shows if
            // HP is already at or below zero.
            if (postCombatHP <= 0)
                healthIcon = 7; // PC dies
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCHealthIconLoc, healthIcon, 2, guiIconScaling);

            // current attack strength
            String justAttackStr = String.format("%d", localAttackStrength);
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCAttackIconLoc, 2, 2, guiIconScaling);

            // draw cyan if attack strength is raised, red if it is lowered
            if (localAttackStrength > player.GetAttackWithoutEffects())
                statusPanelFontPaint.setColor(Color.CYAN);
            else if (localAttackStrength < player.GetAttackWithoutEffects())
                statusPanelFontPaint.setColor(Color.RED);
            else
                statusPanelFontPaint.setColor(Color.WHITE);
            DrawTextCentredAtPixelLocation(PCStatusCanvas, justAttackStr, PCAttackTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
            // statusPanelFontPaint is shared by both panels and every later text draw, so it must
            // go back to white after the coloured attack value.
            statusPanelFontPaint.setColor(Color.WHITE);

            // combat result and current Energy
            int playerEnergyColor = lightBlue;
            int playerOutOfEnergyColor = darkBlue;
            int playerPostCombatEnergyColour = midBlue;
            // The same colour goes in both post-combat slots, so energy gained and energy spent
            // look alike.
            DrawPostCombatStatusBar(PCStatusCanvas, PCEnergyBarLoc, energyStr, textOffsetForIcon, player.Energy(), postCombatEnergy, player.MaxEnergy(), playerEnergyColor, playerPostCombatEnergyColour, playerPostCombatEnergyColour, playerOutOfEnergyColor);

            // energy icon
            int energyIcon = 1;
            if (postCombatEnergy <= 0)
                energyIcon = 6; // out of energy
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCEnergyIconLoc, energyIcon, 2, guiIconScaling);

            // and XP status bar
            int xpFill = player.XP() - player.XPForThisLevel();
            // XP bars are measured from the start of the current level, not from zero. With a
            // this-level threshold of 100, a next-level threshold of 250 and XP 160, the bar is 60
            // of 150 full.
            int xpFull = player.XPForNextLevel() - player.XPForThisLevel();
            int xpPostCombat = postCombatXP - player.XPForThisLevel();
            int playerXPColor = lightYellow;
            int playerEmptyXPColor = darkYellow;
            int playerPostCombatXPColor = midYellow;
            DrawPostCombatStatusBar(PCStatusCanvas, PCXPBarLoc, xpStr, textOffsetForIcon, xpFill, xpPostCombat, xpFull, playerXPColor, playerPostCombatXPColor, playerPostCombatXPColor, playerEmptyXPColor);

            // xp icon
            int xpIcon = 3;
            // Because of the cap above, a preview that reaches the threshold lands exactly on
            // xpFull, so this comparison is what switches to the level-up icon.
            if (xpPostCombat >= xpFull)
                xpIcon = 8; // enough XP to level up
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCXPIconLoc, xpIcon, 2, guiIconScaling);

            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCLevelIconLoc, 3, 2, guiIconScaling);
            DrawTextCentredAtPixelLocation(PCStatusCanvas, levelStr, PCLevelTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);

            // Clearing the flag stops the panel being rebuilt on every pass until something flags
            // it again.
            updatePCStatus = false;
        }

        // ENVIRONMENTAL SQUARE STATUS PANEL
        if (updateEnvironStatus) {
            // border
            int borderWidth = 2;

            // black, transparent background
            int transparentBlank = Color.argb(statusPanelTransparency, 0, 0, 0);
            // SRC mode wipes the previous monster's bars and icons before redrawing. Without it,
            // old content would show through the translucent background.
            environStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);

            // a rectangle to pass to the draw method
            Rect borderArea = new Rect(0, 0, environStatusWidth - 1, environStatusHeight - 1);

            DrawBorder(environStatusCanvas, borderArea, borderWidth, statusPanelFontPaint);

            ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
            // A null or empty list falls through to the "no monster" text instead of monster
            // details.
            if ((notedSquares != null) && (!notedSquares.isEmpty())) {
                // The noted index comes from the controller and may not match the list. An
                // out-of-range index is logged, the panel keeps only its background and border,
                // and the buttons below are still drawn.
                try {
                    Monster m = notedSquares.get(gameC.GetNotedSquareIndex()).GetMonster();
                    if (m != null) {
                        // draw name (with icon)
                        MonsterType type = m.MonsterType();
                        String typeStr;
                        // A null monster type is logged, and an empty name is drawn while the rest
                        // of the panel still renders.
                        if (type == null) {
                            Logger.Log().LogEntry("MapView", "drawStatusPanels: null monster type", LogLevel.Bug);
                            typeStr = "";
                        } else if (m.DungeonBoss()) {
                            typeStr = DisplayInfo.GetDungeonMasterShortName(type);
                        } else {
                            typeStr = DisplayInfo.GetMonsterName(type);
                        }
                        DrawTextCentredInRectangleWithIcon(environStatusCanvas, typeStr, MonsterNameFullBarLoc, zeroBarIconXRight, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        DrawIconToBitmapAtPixelLocation(environStatusCanvas, PCIconLoc, gameC.getMonsterTile(m), 2);

                        CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(m);
                        // The monster's shown attack is the damage the player would take in this
                        // melee exchange.
                        int monsterAttack = results.playerTakesDamage();
                        int normalMonsterAttack = m.AttackStrength();

                        int monsterHPBeforeCombat = results.monster(m).monsterHPBeforeCombat();
                        int monsterHPAfterCombat = results.monster(m).monsterHPAfterCombat();

                        // combat result and current hitpoints
                        String hpStr = String.format("%02d/%02d", m.Hitpoints(), m.MaxHitpoints());
                        DrawPostCombatStatusBar(environStatusCanvas, MonsterHealthBarLoc, hpStr, textOffsetForIcon, monsterHPBeforeCombat, monsterHPAfterCombat, m.MaxHitpoints(), darkGreen, darkRedGreen, darkRedGreen, darkRed);

                        // health icon = 7 if it dies in combat
                        int healthIcon = 0;
                        if (monsterHPAfterCombat <= 0)
                            healthIcon = 7;
                        DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterHealthIconLoc, healthIcon, 2, guiIconScaling);

                        // current attack strength
                        String attackStr = String.format("%d", monsterAttack);
                        DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterAttackIconLoc, 2, 2, guiIconScaling);

                        // draw red if combat deals more damage, and cyan if less damage
                        if (monsterAttack > normalMonsterAttack)
                            statusPanelFontPaint.setColor(Color.RED);
                        else if (monsterAttack < normalMonsterAttack)
                            statusPanelFontPaint.setColor(Color.CYAN);
                        else
                            statusPanelFontPaint.setColor(Color.WHITE);
                        DrawTextCentredAtPixelLocation(environStatusCanvas, attackStr, MonsterAttackTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        // The shared paint is reset here so the level text and the next pass do
                        // not inherit the red or cyan.
                        statusPanelFontPaint.setColor(Color.WHITE);

                        // show level only when the monster has fewer than three abilities
                        if (m.MonsterAbilities().size() < 3) {
                            int iconToDraw = 5;
                            String levelStr = String.format("%d", m.GetLevel());
                            // A dungeon boss shows icon 9 and the text "DM" in place of its
                            // numeric level.
                            if (m.DungeonBoss()) {
                                iconToDraw = 9;
                                levelStr = "DM";
                            }
                            DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterLevelIconLoc, iconToDraw, 2, guiIconScaling);
                            DrawTextCentredAtPixelLocation(environStatusCanvas, levelStr, MonsterLevelTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        }

                        int effectsBoxXLScaled = (int) Math.floor(effectsBoxXL * statusPanelScalingFactor);
                        int effectsBoxXRScaled = (int) Math.floor(effectsBoxXR * statusPanelScalingFactor);
                        int effectsBoxYTScaled = (int) Math.floor(effectsBoxYT * statusPanelScalingFactor);
                        int effectsBoxYBScaled = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);

                        int effectsPaddingXScaled = (int) Math.floor(effectsPaddingX * statusPanelScalingFactor);
                        int effectsPaddingYScaled = (int) Math.floor(effectsPaddingY * statusPanelScalingFactor);

                        int effectsOffsetXScaled = (int) Math.floor(effectsOffsetX * statusPanelScalingFactor);
                        int effectsOffsetYScaled = (int) Math.floor(effectsOffsetY * statusPanelScalingFactor);

                        int nextEffectX = effectsOffsetXScaled + effectsBoxXLScaled + effectsPaddingXScaled;
                        int effectY = effectsOffsetYScaled + effectsBoxYTScaled + effectsPaddingYScaled;

                        for (MonsterAbility effect : m.MonsterAbilities()) {
                            if (effect.ShowIcon() && effect.Alive()) {
                                // Icons run left to right in one row. Each step moves by the
                                // unscaled tile width plus the scaled padding, and there is no
                                // wrap. At scale 1.0 the first icon starts at x = 2 + 5 + 0 = 7
                                // and y = 2 + 40 + 0 = 42, and the second at x = 39.
                                Rect iconArea = new Rect(nextEffectX, effectY, mTileSizeEffectX + nextEffectX, mTileSizeEffectY + effectY);
                                // The background tile goes down first so the ability's own icon is
                                // drawn over it. Swapping the two calls would hide the ability
                                // icon.
                                DrawIconToBitmapAtPixelLocation(environStatusCanvas, iconArea, 138, 2);
                                DrawIconToBitmapAtPixelLocation(environStatusCanvas, iconArea, effect.Representation(), 2);
                                nextEffectX += mTileSizeEffectX + effectsPaddingXScaled;
                            }

                        }

                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.Log().LogEntry("MapView", "DrawStatusPanels: error in getting noted square", LogLevel.Bug);
                }
            }
            // draw 'no monster' message
            else {
                Resources res = gameC.getParentActivity().getResources();

                DrawTextCentredAtPixelLocationResizeable(environStatusCanvas, res.getString(R.string.ui_monster_status_no_monster), MonsterNameFullBarLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
            }
            // Buttons are drawn after the monster content, so they sit on top of it, whether or
            // not a monster is shown.
            if (gameC.gameConfig.isCheatButtonsDebug() || debugButtonsEnabled) {
                // Button rectangles use the raw static coordinates and are not multiplied by
                // statusPanelScalingFactor, unlike the bars above.
                Rect debugButton = new Rect(debugButtonXL, debugButtonYT, debugButtonXR, debugButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, debugButton, 37, 2);

                Rect levelUpButton = new Rect(levelUpButtonXL, levelUpButtonYT, levelUpButtonXR, levelUpButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, levelUpButton, 38, 2);

                Rect winButton = new Rect(winButtonXL, winButtonYT, winButtonXR, winButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, winButton, 104, 2);
            }
            Rect menuButton = new Rect(menuButtonXL, menuButtonYT, menuButtonXR, menuButtonYB);
            DrawIconToBitmapAtPixelLocation(environStatusCanvas, menuButton, 221, 2);

            // The panel stays as drawn until updateEnvironStatus is set again.
            updateEnvironStatus = false;
        }

    }

}
