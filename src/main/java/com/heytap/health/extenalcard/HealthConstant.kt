/*
 * Declares an empty interface, kept by @Keep so code shrinking does not remove it.
 */
package com.heytap.health.extenalcard

import androidx.annotation.Keep

@Keep
interface HealthConstant {

}
