/*
 * Plays haptic feedback on the device's linear motor, choosing one of three prebuilt waveform
 * effects. vibrate first checks the system haptic-feedback setting, then obtains and caches the
 * vibrator service, and plays the effect mapped from its index. When the setting is off or the
 * service is absent, nothing plays.
 */
package com.oplus.phonemanager.cardview.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.oplus.os.LinearmotorVibrator
import com.oplus.os.WaveformEffect
import com.oplus.util.OplusLog

@SuppressLint("WrongConstant")
object VibrationUtils {

    /**
     * The vibrator is cached after the first successful lookup; a null result is not remembered,
     * so the lookup repeats on later calls.
     */
    private var linearMotorVibrator : LinearmotorVibrator? = null

    /**
     * Each effect is built once, on first use.
     */
    private val waveformEffect by lazy {
        WaveformEffect.Builder()
            .setEffectType(0)
            .setEffectLoop(false)
            .build()
    }
    private val waveformEffectAbnormal by lazy {
        WaveformEffect.Builder()
            .setEffectType(3)
            .setEffectLoop(false)
            .build()
    }
    private val waveformEffectModerateStrong by lazy {
        WaveformEffect.Builder()
            .setEffectType(69)
            .setEffectStrength(2)
            .setEffectLoop(false)
            .build()
    }

    /**
     * A missing setting defaults to 1, which counts as enabled.
     */
    @JvmStatic
    private fun isVibrationEnabledInSystem(context: Context) =

        Settings.System.getInt(
            context.contentResolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED, 1
        ) == 1

    @JvmStatic
    private fun getLinearMotorVibrator(context: Context): LinearmotorVibrator? {
        if (linearMotorVibrator == null) {
            linearMotorVibrator = try {
                context.getSystemService("linearmotor") as? LinearmotorVibrator
            } catch (e: Exception) {
                OplusLog.e("VibrationUtils", "[getLinearMotorVibrator] linearMotorVibrator e: $e")
                null
            }
        }
        return linearMotorVibrator
    }

    @JvmStatic
    private fun getWaveformEffect(effect : Int) : WaveformEffect {
        // Index 0 and any unknown index give the default effect; 1 and 2 pick the other two.
        return when(effect){
            0 ->{ waveformEffect }
            1 ->{ waveformEffectAbnormal }
            2 ->{ waveformEffectModerateStrong }
            else ->{ waveformEffect }
        }
    }

    @JvmStatic
    fun vibrate(context: Context, effect : Int = 0) {
        if(!isVibrationEnabledInSystem(context)){
            Log.d("VibrationUtils", "[vibrate] card view not support vibrate")
            return
        }
        getLinearMotorVibrator(context)?.vibrate(getWaveformEffect(effect))

    }

}
