/*
 * Keeps an integer angle in degrees that rotate brings back into 0 to 359 after adding a signed
 * step.
 */
package com.callario.client.application.game.inner.user;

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
    // E.g. 0 plus -90 gives -90; Java's % keeps the sign, so 360 is added and 270 is returned.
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
