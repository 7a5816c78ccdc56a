/*
 * Application class whose Hilt-generated base sets up app-wide dependency injection.
 */
package versionx.compose.guardtour.utils

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App()
