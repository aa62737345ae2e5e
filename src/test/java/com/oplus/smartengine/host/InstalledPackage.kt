package com.oplus.smartengine.host

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Installs another app the cards read from, as the device has it: an APK of that package, built with aapt2 from
 * a res folder, so that createPackageContext gives the package its own resources.
 */
object InstalledPackage {
    private const val FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

    /** Installs the package with no resources of its own. */
    fun install(context: Context, packageName: String, versionName: String? = null) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            this.versionName = versionName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
    }

    fun install(context: Context, packageName: String, resDir: File, versionName: String? = null) {
        val dir = File("target/installed/$packageName").apply { mkdirs() }
        val manifest = File(dir, "AndroidManifest.xml")
        manifest.writeText(
            "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$packageName\"><application/></manifest>"
        )
        val apk = File(dir, "app.apk")
        aapt2("compile", "--dir", resDir.path, "-o", "$dir/res.zip")
        aapt2("link", "-I", FRAMEWORK, "--manifest", manifest.path, "-o", apk.path, "$dir/res.zip")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            this.versionName = versionName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                sourceDir = apk.absolutePath
                publicSourceDir = sourceDir
            }
        })
    }

    private fun aapt2(vararg args: String) {
        val process = ProcessBuilder("aapt2", *args).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "aapt2 ${args[0]} failed: $out" }
    }
}
