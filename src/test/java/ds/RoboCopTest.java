/*
 * Checks RoboCop in real Robocode battles and with a fake peer. Battle runs a battle through
 * RobocodeEngine and keeps the sorted results and the first robot's bullet powers. robot() gives
 * RoboCop a proxy peer that logs every order into told. Tests compare told, or RoboCop's fields,
 * with expected values.
 */
package ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import robocode.BattleResults;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.robotinterfaces.peer.IStandardRobotPeer;

public class RoboCopTest {

	/**
	 * Holds entries of the form "name value" in call order; only the proxy made in robot() adds to
	 * it.
	 */
	final List<String> told = new ArrayList<>();

	// Results, best first, and the first robot's bullet powers.
	static class Battle extends BattleAdaptor {
		BattleResults[] results;
		/**
		 * Gets one entry per bullet per turn, so a bullet that flies for ten turns adds its power
		 * ten times; tests check only which powers appear.
		 */
		final List<Double> powers = new ArrayList<>();

		Battle(String robots, int rounds) {
			RobocodeEngine engine = new RobocodeEngine(new File("target"));
			engine.addBattleListener(this);
			// The true flag waits for the battle to end, so results is set before the constructor
			// returns.
			engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(),
					engine.getLocalRepository(robots)), true);
			engine.close();
		}

		public void onBattleCompleted(BattleCompletedEvent e) {
			results = e.getSortedResults();
		}

		public void onTurnEnded(TurnEndedEvent e) {
			for (IBulletSnapshot bullet : e.getTurnSnapshot().getBullets()) {
				// Owner index 0 is the first robot named in the battle string, which is RoboCop in
				// these tests.
				if (bullet.getOwnerIndex() == 0) {
					powers.add(bullet.getPower());
				}
			}
		}
	}

	// A RoboCop at energy 100, gun at 90 degrees; its peer records each order, turns in degrees.
	RoboCop robot() {
		RoboCop robot = new RoboCop();
		robot.setPeer((IStandardRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IStandardRobotPeer.class}, (proxy, method, args) -> {
					String name = method.getName();
					if (method.getReturnType() == double.class) {
						// The peer reports angles in radians, so PI / 2 is a gun at 90 degrees;
						// heading and every other double getter return 0.
						return name.equals("getEnergy") ? 100 : name.equals("getGunHeading") ? Math.PI / 2 : 0.0;
					}
					double value = args == null ? 0 : ((Number) args[0]).doubleValue();
					// A turnGun of about 2.094 radians is logged as "turnGun 120"; calls with no
					// arguments, such as execute, log 0.
					told.add(name + " " + Math.round(name.startsWith("turn") ? Math.toDegrees(value) : value));
					return method.getReturnType() == boolean.class ? false : null;
				}));
		return robot;
	}

	@Test
	public void beatsASittingDuck() {
		BattleResults winner = new Battle("ds.RoboCop*,sample.SittingDuck", 3).results[0];
		assertEquals("ds.RoboCop*", winner.getTeamLeaderName());
		assertTrue(winner.getBulletDamage() > 0);
	}

	@Test
	public void lowersPowerAfterMisses() {
		assertTrue(new Battle("ds.RoboCop*,sample.Walls", 5).powers.containsAll(Arrays.asList(3.0, 2.0, 1.0)));
		RoboCop robot = robot();
		robot.onBulletMissed(null);
		// Misses give no orders: one miss leaves the power at 3, two misses drop it to 2, and four
		// misses end at 1 with the count back at 0.
		assertEquals(3, robot.fireAmount);
		robot.onBulletMissed(null);
		assertEquals(2, robot.fireAmount);
		robot.onBulletMissed(null);
		robot.onBulletMissed(null);
		assertEquals(1, robot.fireAmount);
		assertEquals(0, robot.amountMissed);
		robot.onBulletHit(null);
		// Only the hit gives orders: it fires at power 3 and sets fireAmount back to 3.
		assertEquals(Arrays.asList("setFire 3", "execute 0"), told);
		assertEquals(3, robot.fireAmount);
	}

	@Test
	public void escapesCollidesAndSpins() {
		RoboCop robot = robot();
		robot.onHitByBullet(new HitByBulletEvent(Math.toRadians(60), null));
		robot.onWin(new WinEvent());
		// With heading 0 and the gun at 90, bearing -150 needs a gun turn of -240, normalized to
		// 120; RoboCop shoots this weak robot and then moves forward 100.
		robot.onHitRobot(new HitRobotEvent("weak", Math.toRadians(-150), 20, false));
		robot.onHitRobot(new HitRobotEvent("in front", Math.toRadians(30), 100, false));
		robot.onHitRobot(new HitRobotEvent("behind", Math.toRadians(120), 100, false));
		assertEquals(Arrays.asList("turnBody -60", "move 40000", "turnBody 36000",
				"turnGun 120", "setFire 3", "execute 0", "move 100", "move -40000", "move 40000"), told);
	}

	@Test
	public void normalizesAngles() {
		RoboCop robot = robot();
		robot.onScannedRobot(new ScannedRobotEvent("duck", 100, Math.toRadians(-150), 0, 0, 0, false));
		assertEquals("turnGun 120", told.get(0));
		assertEquals(180, robot.normalizeAngle(-180), 0);
		assertEquals(10, robot.normalizeAngle(730), 0);
	}
}
