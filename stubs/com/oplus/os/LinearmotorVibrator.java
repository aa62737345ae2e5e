// Stands in for com.oplus.os.LinearmotorVibrator of the OEM framework (not served): the handle of the
// device's linear vibration motor, got through getSystemService("linearmotor"). The motor is a device
// and is not rebuilt: off the device no such service exists, and an effect played here does nothing.
package com.oplus.os;

public class LinearmotorVibrator {
    public void vibrate(WaveformEffect effect) {
    }
}
