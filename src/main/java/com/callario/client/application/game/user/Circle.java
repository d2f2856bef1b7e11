/*
 * Holds a whole-degree angle and turns it by relative steps; rotate returns the angle wrapped into
 * 0 to 359.
 */
package com.callario.client.application.game.user;

public class Circle {

  private int angle;

  public Circle(int angle) {
    this.angle = angle;
  }

  public float rotate(int angle) {
    int newAngle = this.angle + angle;
    if (angle > 0 && newAngle < this.angle) {
      this.angle = newAngle + 360;
    } else if (angle < 0 && newAngle > this.angle) {
      this.angle = newAngle - 360;
    } else {
      this.angle = newAngle;
    }

    // Java's % keeps the sign of the dividend, so -90 % 360 stays -90 and the next step lifts it
    // to 270; 450 becomes 90.
    this.angle %= 360;
    if (this.angle < 0) {
      this.angle += 360;
    }
    return this.angle;
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }
}
