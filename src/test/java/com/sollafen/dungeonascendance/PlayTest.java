package com.sollafen.dungeonascendance;

import android.app.AlertDialog;
import android.graphics.Rect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Playing a dungeon: moving, melee, abilities, stealth, XP, and the damage
 * animation table. Games are started through the new-game wizard; taps go to the map view and the
 * ability bar. The tutorial map is fixed: the player starts at (1,12), (2,12) is the only open
 * square next to it, (3,12) and (3,10) hold sign posts, (1,11) and (2,11) are walls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private ActivityController<DungeonClearerActivity> controller;
	private DungeonClearerActivity main;
	private MapView map;
	private GameController game;

	@After
	public void tearDown() {
		AppDriver.close(controller);
	}

	// A seen square is stepped on and the sight radius uncovered; walls and the Pinned
	// effect block moving; a tap on an unseen square takes one step toward it.
	@Test
	public void moveAndExplore() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		MapLevel level = game.GetMapLevel();
		assertFalse(level.SquareSeen(3, 12));
		AppDriver.soundPool(game).clearPlayed();

		tapSquare(2, 12);
		assertAt(2, 12);
		assertTrue(level.SquareSeen(3, 11) && level.SquareSeen(3, 12) && level.SquareSeen(3, 13));
		assertTrue(AppDriver.soundPool(game).wasResourcePlayed(R.raw.footstep50725));

		tapSquare(2, 11); // wall
		assertAt(2, 12);

		player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Pinned));
		tapSquare(1, 12);
		assertAt(2, 12);
		player.EndEffect(PlayerEffectType.Pinned);

		assertFalse(level.SquareSeen(4, 10));
		tapSquare(4, 10); // unseen, to the north-east: one step that way
		assertAt(3, 11);
		assertTrue(level.SquareSeen(4, 10));
	}

	// A distant monster is walked up to; the first tap on an adjacent monster that is not
	// the noted one notes it, the next tap attacks; a kill gives XP and leaves a gravestone.
	@Test
	public void targetAndMelee() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		tapSquare(2, 12);
		tapSquare(3, 11);
		Monster weak = tutorialMonster(MonsterType.TutorialCreature1, 2, 6);   // 2 HP
		Monster tough = tutorialMonster(MonsterType.TutorialCreature2, 1, 2);  // 10 HP
		place(weak, 1, 12);

		tapSquare(1, 12); // two squares away: walk next to it, no blow
		assertAt(2, 12);
		assertEquals(2, weak.Hitpoints());
		assertSame(weak, game.GetCurrentTargettedMonster());

		place(tough, 3, 11);
		tapSquare(3, 11);
		assertSame(tough, game.GetCurrentTargettedMonster());
		assertEquals(10, tough.Hitpoints());
		assertEquals(13, player.Hitpoints());
		tapSquare(3, 11);
		assertEquals(10 - player.AttackStrength(), tough.Hitpoints());
		assertEquals(13 - tough.AttackStrength(), player.Hitpoints());

		tapSquare(1, 12);
		assertSame(weak, game.GetCurrentTargettedMonster());
		tapSquare(1, 12);
		assertFalse(weak.Alive());
		assertEquals(1, player.XP());
		assertEquals(InteractionObjectType.Gravestone, game.AnyObjectAtLocation(new Coordinate(1, 12)).Type());
		assertAt(2, 12);
	}

	// A blow that would kill the player asks dialog 0; No cancels, Yes strikes and the
	// player dies (view mode 3, game state 2).
	@Test
	public void fatalMeleeAsksForConfirmation() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		Monster boss = tutorialMonster(MonsterType.TutorialCreature1, 12, 4);
		place(boss, 2, 12);
		tapSquare(2, 12);
		int bossHp = boss.Hitpoints();
		assertTrue(player.Alive());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tapSquare(2, 12);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(bossHp, boss.Hitpoints());
		AppDriver.answer(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(player.Alive());
		assertEquals(bossHp, boss.Hitpoints());

		tapSquare(2, 12);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		AppDriver.answer(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(player.Alive());
		assertTrue(boss.Hitpoints() < bossHp);
		assertEquals(3, AppDriver.mode(map));
		assertEquals(2, game.GetState());
	}

	// The Fighter's own bar in the First Hall; a healing potion heals and is used up,
	// Bash adds its effect for its energy, a long press shows an ability's details (Smash's too).
	@Test
	public void abilityBarOfANewFighter() {
		startGame(R.id.newgame_dungeon_icon_1);
		Player player = game.GetPlayer();
		assertEquals(List.of(PlayerAbilityType.Bash, PlayerAbilityType.EnergyPotion, PlayerAbilityType.HealingPotion),
				barAbilities());

		player.SetHitpoints(3);
		tapAbility(PlayerAbilityType.HealingPotion);
		assertEquals(3 + (int) Math.ceil(player.MaxHitpoints() / 2.0), player.Hitpoints());
		assertNull(game.FindPlayerAbilityFromType(PlayerAbilityType.HealingPotion));
		assertFalse(barAbilities().contains(PlayerAbilityType.HealingPotion));

		tapAbility(PlayerAbilityType.Bash);
		assertTrue(player.EffectActive(PlayerEffectType.Bash));
		assertEquals(player.MaxEnergy() - 10, player.Energy());

		longPressAbility(PlayerAbilityType.EnergyPotion);
		assertTrue(AppDriver.textShown(map));
		assertTrue(AppDriver.shownText(main).get(0).startsWith(main.getString(R.string.player_ability_name_energy_potion)));
		assertNotNull(game.FindPlayerAbilityFromType(PlayerAbilityType.EnergyPotion));

		game.PlayerGainsAbilityNoDuplicates(PlayerAbilityType.Smash);
		longPressAbility(PlayerAbilityType.Smash);
		assertTrue(AppDriver.shownText(main).get(0).startsWith(main.getString(R.string.player_ability_name_smash)));
	}

	// The PlayerAbilityType switch table sends each ability to its own case.
	@Test
	public void eachAbilityReachesItsOwnCase() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		for (PlayerAbilityType type : new PlayerAbilityType[] {PlayerAbilityType.FirstStrike,
				PlayerAbilityType.EnergyPotion, PlayerAbilityType.TeleportSelf, PlayerAbilityType.Heal}) {
			game.PlayerGainsAbilityNoDuplicates(type);
		}

		tapAbility(PlayerAbilityType.FirstStrike);
		assertTrue(player.EffectActive(PlayerEffectType.FirstStrike));
		assertEquals(0, player.Energy());

		tapAbility(PlayerAbilityType.EnergyPotion);
		assertEquals(player.MaxEnergy() / 2, player.Energy());
		assertNull(game.FindPlayerAbilityFromType(PlayerAbilityType.EnergyPotion));

		player.SetHitpoints(3);
		player.SetEnergy(10);
		tapAbility(PlayerAbilityType.Heal);
		assertEquals(8, player.Hitpoints());
		assertEquals(0, player.Energy());

		// Ninja Dodge pressed again at a charge-up count of four spends the energy left on armour,
		// and gives Absorbing Armour too.
		game.PlayerGainsAbilityNoDuplicates(PlayerAbilityType.NinjaDodge);
		player.RestoreAllEnergy();
		tapAbility(PlayerAbilityType.NinjaDodge);
		player.GetActiveEffect(PlayerEffectType.NinjaDodge).SetSpecialDuration(4);
		player.RestoreAllEnergy();
		tapAbility(PlayerAbilityType.NinjaDodge);
		assertEquals(0, player.Energy());
		assertTrue(player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp));
		assertTrue(player.EffectActive(PlayerEffectType.AbsorbingArmour));

		player.RestoreAllEnergy();
		tapAbility(PlayerAbilityType.TeleportSelf); // a random square, whose object (food...) then acts
		assertFalse(player.MapLocation().equals(new Coordinate(1, 12)));
	}

	// A Fireball hits the noted monster for its energy; one whose explosion would kill the
	// player asks dialog 0 first, and Yes casts it.
	@Test
	public void fireballOnTheNotedMonster() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		game.PlayerGainsAbilityNoDuplicates(PlayerAbilityType.Fireball);
		tapSquare(2, 12);
		Monster target = tutorialMonster(MonsterType.TutorialCreature2, 1, 2);
		Monster cloud = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.IncendaryCloud, 1);
		cloud.SetHitpoints(3);
		place(target, 1, 12);
		place(cloud, 3, 11);
		assertSame(target, game.GetCurrentTargettedMonster());

		tapAbility(PlayerAbilityType.Fireball);
		assertEquals(10 - GameController.CalculateFireballDamage(player), target.Hitpoints());
		assertEquals(player.MaxEnergy() - 8, player.Energy());

		tapSquare(3, 11);
		assertSame(cloud, game.GetCurrentTargettedMonster());
		player.SetHitpoints(1);
		tapAbility(PlayerAbilityType.Fireball);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(cloud.Alive());
		assertEquals(player.MaxEnergy() - 8, player.Energy());

		AppDriver.answer(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(cloud.Alive());
		assertFalse(player.Alive());
		assertEquals(3, AppDriver.mode(map));
	}

	// With Stealth on, a tap on the noted monster jumps past it: Evade always, Backstab
	// only when the landing square was unseen. (The effects shown lead the bar.)
	@Test
	public void stealthJumpsPastTheNotedMonster() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		game.PlayerGainsAbilityNoDuplicates(PlayerAbilityType.Stealth);
		Monster guard = tutorialMonster(MonsterType.TutorialCreature2, 1, 2);
		place(guard, 2, 12);
		tapAbility(PlayerAbilityType.Stealth);
		assertTrue(player.EffectActive(PlayerEffectType.Stealth));
		AppDriver.soundPool(game).clearPlayed();

		tapSquare(2, 12); // (3,12) beyond it is unseen
		assertAt(3, 12);
		assertEquals(10, guard.Hitpoints());
		assertFalse(player.EffectActive(PlayerEffectType.Stealth));
		assertTrue(player.EffectActive(PlayerEffectType.Evade));
		assertTrue(player.EffectActive(PlayerEffectType.Backstab));
		assertTrue(AppDriver.soundPool(game).wasResourcePlayed(R.raw.sneakylaugh132818));

		AppDriver.dismissText(map);
		PlayerEffectType firstShown = game.GenerateEffectsUIList().get(0).getType();
		Coordinate icon = barIconCentre(0); // effects lead the bar; a tap shows the effect's details
		AppDriver.tap(map, icon.x, icon.y);
		assertTrue(AppDriver.textShown(map));
		assertEquals(PlayerAbilityFactory.AbilityFactory().GetDetailedInfoForEffectType(game,
				game.FindPlayerEffectFromType(firstShown)).get(0).textString, AppDriver.shownText(main).get(0));

		player.RestoreAllEnergy();
		tapAbility(PlayerAbilityType.Stealth);
		tapSquare(2, 12); // back to the seen start square
		assertAt(1, 12);
		assertTrue(player.EffectActive(PlayerEffectType.Evade));
		assertFalse(player.EffectActive(PlayerEffectType.Backstab));
	}

	// A kill gives the monster's level, plus 2*(difference-1)+1 for a higher-level one;
	// enough XP levels up with sound 16 and a full heal.
	@Test
	public void killsGiveXpAndLevelUp() {
		startGame(R.id.newgame_dungeon_icon_0);
		Player player = game.GetPlayer();
		Monster higher = tutorialMonster(MonsterType.TutorialCreature4, 6, 5); // level 2
		higher.SetHitpoints(1);
		place(higher, 2, 12);
		AppDriver.soundPool(game).clearPlayed();

		tapSquare(2, 12);
		assertFalse(higher.Alive());
		assertEquals(3, player.XP());
		assertEquals(2, player.Level());
		assertTrue(player.MaxHitpoints() > 13);
		assertEquals(player.MaxHitpoints(), player.Hitpoints());
		assertTrue(AppDriver.soundPool(game).wasResourcePlayed(R.raw.fanfare26198));

		Monster lower = tutorialMonster(MonsterType.TutorialCreature1, 2, 6); // level 1
		place(lower, 2, 12);
		AppDriver.soundPool(game).clearPlayed();
		tapSquare(2, 12);
		assertFalse(lower.Alive());
		assertEquals(4, player.XP());
		assertEquals(2, player.Level());
		assertFalse(AppDriver.soundPool(game).wasResourcePlayed(R.raw.fanfare26198));
	}

	// The DamageAnimationType table: an exploding monster's blast shows fire (131 / multistep 7),
	// electric (130 / multistep 9) or normal (132) on the squares around it.
	@Test
	public void blastAnimationFollowsTheDamageType() {
		startGame(R.id.newgame_dungeon_icon_0);
		Monster plain = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature1, 1);
		plain.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, 1, 2));

		game.gameConfig.setLegacyAnimations(true);
		assertTrue(blastIcons(MonsterType.IncendaryCloud).contains(131));
		assertTrue(blastIcons(MonsterType.WaterVortex).contains(130));
		assertTrue(blastIcons(plain).contains(132));

		game.gameConfig.setLegacyAnimations(false);
		List<Integer> fire = blastIcons(MonsterType.IncendaryCloud);
		assertTrue(fire.contains(315) && !fire.contains(325));
		List<Integer> electric = blastIcons(MonsterType.WaterVortex);
		assertTrue(electric.contains(325) && !electric.contains(315));
	}

	// ---- helpers ----

	/** Starts the app, takes the new-game wizard (Fighter, the given dungeon) and closes the help. */
	private void startGame(int dungeonIcon) {
		controller = AppDriver.start();
		main = controller.get();
		map = main.findViewById(R.id.snake);
		AppDriver.newGame(main, R.id.newgame_class_icon_0, dungeonIcon);
		game = main.gameC;
	}

	/** Taps the centre of a map square (after closing any text screen, as a player would). */
	private void tapSquare(int x, int y) {
		AppDriver.dismissText(map);
		AppDriver.tapSquare(map, new Coordinate(x, y));
	}

	/** Centre of the bar icon at an index: effects come first, then abilities. */
	private Coordinate barIconCentre(int index) {
		int tile = (Integer) AppDriver.get(map, "mTileSizeAbilityX");
		int x = (Integer) AppDriver.get(map, "abilitiesPanelTLx") + index * tile + tile / 2
				- (Integer) AppDriver.get(map, "mXAbilityViewOffset");
		int y = ((Integer) AppDriver.get(map, "abilitiesPanelTLy") + (Integer) AppDriver.get(map, "abilitiesPanelBRy")) / 2;
		return new Coordinate(x, y);
	}

	private Coordinate abilityIconCentre(PlayerAbilityType type) {
		assertTrue(barAbilities().contains(type));
		return barIconCentre(game.GenerateEffectsUIList().size() + barAbilities().indexOf(type));
	}

	private void tapAbility(PlayerAbilityType type) {
		AppDriver.dismissText(map);
		Coordinate px = abilityIconCentre(type);
		AppDriver.tap(map, px.x, px.y);
	}

	/** Holds a finger on an ability icon past the view's long-press time. */
	private void longPressAbility(PlayerAbilityType type) {
		AppDriver.dismissText(map);
		Coordinate px = abilityIconCentre(type);
		AppDriver.longPress(map, px.x, px.y);
	}

	private List<PlayerAbilityType> barAbilities() {
		List<PlayerAbilityType> types = new ArrayList<>();
		for (AbilityUIInfo info : game.GenerateAbilitiesUIList()) types.add(info.getType());
		return types;
	}

	private void assertAt(int x, int y) {
		Coordinate at = game.GetPlayer().MapLocation();
		assertEquals("player at " + at.x + "," + at.y, new Coordinate(x, y), at);
	}

	/** One of the tutorial's own monsters, found by type and starting square. */
	private Monster tutorialMonster(MonsterType type, int x, int y) {
		Monster found = game.GetMapLevel().MonsterAtLocation(new Coordinate(x, y));
		assertEquals(type, found.MonsterType());
		return found;
	}

	/** Puts a monster on a square, adding it to the level if it is new, and renotes the squares. */
	private void place(Monster monster, int x, int y) {
		MapLevel level = game.GetMapLevel();
		if (!level.monsters.contains(monster)) level.monsters.add(monster);
		monster.SetMapLocation(new Coordinate(x, y));
		game.RefreshNotedSquaresList();
	}

	private List<Integer> blastIcons(MonsterType type) {
		return blastIcons(BestiaryFactory.Bestiary().GenerateMonster(type, 1));
	}

	/** Kills an exploding monster next to the player at (1,12) and lists the icons queued on (3,11). */
	@SuppressWarnings("unchecked")
	private List<Integer> blastIcons(Monster monster) {
		game.GetPlayer().HealPlayerCompletely();
		monster.SetHitpoints(1);
		place(monster, 2, 12);
		List<AnimationEntry> entries = (List<AnimationEntry>) AppDriver.get(map, "animationEntries");
		if (entries != null) entries.clear();
		tapSquare(2, 12);
		assertFalse(monster.Alive());
		entries = (List<AnimationEntry>) AppDriver.get(map, "animationEntries");
		List<Integer> icons = new ArrayList<>();
		for (AnimationEntry entry : entries) {
			Rect square = map.GetPixelRectForAnimation(entry.iconID, 3, 11);
			if (entry.pixelLocation.left == square.left && entry.pixelLocation.top == square.top) icons.add(entry.iconID);
		}
		return icons;
	}
}
