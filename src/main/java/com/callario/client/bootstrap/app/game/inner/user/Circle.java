/*
 * Keeps an integer angle in degrees; rotate adds a signed step and wraps the result into the range
 * 0 to 359.
 */
package com.callario.client.bootstrap.app.game.inner.user;

public class Circle {

    private int angle;

    public Circle(int angle) {
        this.angle = angle;
    }

    public float rotate(int angle) {
        int newAngle = this.angle + angle;

        //===
        if (angle > 0 && newAngle < this.angle) {
            this.angle = newAngle + 360;
        } else if (angle < 0 && newAngle > this.angle) {
            this.angle = newAngle - 360;
        } else {
            this.angle = newAngle;
        }

        //===
        this.angle %= 360;
        // Java's % keeps the sign: 10 rotated by -30 is -20 and ends as 340, while 350 rotated by
        // 20 is 370 and ends as 10.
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
