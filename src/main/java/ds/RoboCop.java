/*
 * A Robocode robot that sweeps its radar, drives a turn-and-advance pattern, aims its gun at each
 * scanned robot and fires with the power held in fireAmount; missed shots lower that power and
 * hits reset it to 3, so the miss and hit handlers decide what onScannedRobot fires.
 */
package ds;

import java.awt.Color;

import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.Robot;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class RoboCop extends Robot {

     double move;
     int fireAmount = 3;
     int amountMissed = 0;

     public void run() {
         setColors(Color.lightGray, Color.red, Color.red);
         move = Math.max(getBattleFieldWidth(), getBattleFieldHeight());
         setAdjustGunForRobotTurn(true);
         setAdjustRadarForGunTurn(true);
         while (true) {
             turnRadarLeft(36000);
             doMovement();
         }
     }

     public void doMovement() {
         scan();
         turnLeft(90);
         ahead(move);
         scan();
         turnLeft(45);
         ahead(move);
         scan();
         turnLeft(90);
         ahead(move);
     }

     public void onBulletMissed(BulletMissedEvent e) {
         amountMissed++;
         // Integer division means the second and third misses both give 1 here and set power 2;
         // the fourth gives 4/2 = 2 and 4/3 = 1, so power drops to 1 and the count starts over.
         if (amountMissed / 2 == 1) {
             fireAmount = 2;
         }
         else if (amountMissed / 3 == 1) {
             fireAmount = 1;
             amountMissed = 0;
         }
     }

     public void onBulletHit(BulletHitEvent e) {
         if (getGunHeat() == 0) {
             fire(3);
         }
         fireAmount = 3;
     }

     public void onScannedRobot(ScannedRobotEvent e) {
         // Heading plus bearing is the enemy's absolute angle; for example, heading 350, bearing
         // 30 and gun 10 give 370, which normalizes to 10, the shorter turn.
         turnGunRight(normalizeAngle(getHeading() + e.getBearing() - getGunHeading()));
         if (getGunHeat() == 0) {
             fire(fireAmount);
             if (getEnergy() > 30) {
                 scan();
             }
         }
         doMovement();
     }

     // Normalizes an angle into the range (-180, 180].
     public double normalizeAngle(double angle) {
         if ((angle > -180) && (angle <= 180)) {
             return angle;
         }
         while (angle <= -180) {
             angle += 360;
         }
         while (angle > 180) {
             angle -= 360;
         }
         return angle;
     }

     public void onHitByBullet(HitByBulletEvent e) {
         turnLeft(e.getBearing());
         ahead(40000);
     }

     public void onWin(WinEvent e) {
         turnRight(36000);
     }

     public void onHitRobot(HitRobotEvent e) {
         if (((getEnergy() > 50) && (e.getEnergy() < 40)) || (e.getEnergy() < 10)) {
             turnGunRight(normalizeAngle((e.getBearing() + getHeading()) - getGunHeading()));
             fire(3);
             ahead(100);
         }
         else {
             // A bearing strictly between -90 and 90 puts the other robot in front, so backing up
             // moves away from it; otherwise driving forward does.
             if ((e.getBearing() > -90) && (e.getBearing() < 90)) {
                 back(40000);
             }
             else {
                 ahead(40000);
             }
         }
     }
}
