/*
 * Shows a splash screen that first asks the view model to check for an app update and then, unless
 * that check reported a status, scales in the splash image and navigates onward. Two effects share
 * remembered state: the first runs the update check once and sets triggerNavigation, which
 * relaunches the second effect to animate, wait and navigate to the destination the view model
 * picks. A status from the check sets updateMessage and showLoader, which holds back navigation
 * and draws a dimmed overlay with a spinner and the message over the splash content.
 */
package versionx.compose.guardtour.splash

import android.view.animation.OvershootInterpolator
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import versionx.compose.guardtour.Navigation.AppNavigationActions
import versionx.compose.guardtour.R
import androidx.navigation.NavHostController

@Composable
fun SplashScreen(
    navController: NavHostController,
    model: SplashScreenViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Recreated on each recomposition around the same controller; each effect uses the instance
    // from the composition that launched it.
    val actions = AppNavigationActions(navController)

    var updateMessage by remember { mutableStateOf<String?>(null) }
    var showLoader by remember { mutableStateOf(false) }
    var triggerNavigation by remember { mutableStateOf(false) }

    // Starts at 0, so the image is invisible until the animation runs, and it stays at 0 for as
    // long as the update overlay holds back navigation.
    val scale = remember { Animatable(0f) }

    // Launch update check
    LaunchedEffect(Unit) {
        // The check below reads showLoader as soon as this suspend call returns, so only a status
        // reported before it returns holds back navigation.
        model.checkAndHandleAppUpdate(
            context = context,
            onStatusUpdate = {
                updateMessage = it
                showLoader = true
            },
            appNavigationActions = actions
        )
        // Only trigger navigation if no update dialog is shown
        if (!showLoader) {
            triggerNavigation = true
        }
    }

    // Launch splash animation and navigation
    LaunchedEffect(triggerNavigation) {
        // This effect also runs at first composition with the key false; this guard makes that run
        // do nothing, and the change to true relaunches it. The overshoot easing with tension 4
        // carries the scale past 0.7 before it settles at 0.7.
        if (triggerNavigation) {
            // Play animation on the Splash Screen
            scale.animateTo(
                targetValue = 0.7f,
                animationSpec = tween(
                    durationMillis = 800,
                    easing = { OvershootInterpolator(4f).getInterpolation(it) }
                )
            )
            delay(1000) // Allow for animation before navigation
            // The route is picked only after the 800 ms tween plus the 1000 ms pause, about 1.8
            // seconds after the update check returned.
            actions.navigateFromSplash(model.getNextDestination())
            println("Line 61: next Destination: " + model.getNextDestination())
        }
    }

    //Splash Screen animation
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // Scale is applied after the 40 dp padding, so the image shrinks or grows around the
        // centre of the padded area and ends at 70% of that size.
        Image(
            painter = painterResource(id = R.drawable.splash_ui),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .padding(40.dp)
                .scale(scale.value),
            alignment = Alignment.Center,
        )
        Text(
            text = "A Northwind Product",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
            fontSize = 16.sp, textAlign = TextAlign.Center
        )
        // Both values are set together in onStatusUpdate, so the dialog shows only once an update
        // message exists. Nothing here clears them, so the dialog stays up.
        updateMessage?.let { message ->
            if (showLoader) {
                // Placed last in the Box, so the overlay is drawn above the image and the bottom
                // text.
                LoadingDialog(message)
            }
        }
    }


 }

/**
 * Fills its parent with half-transparent black and centres a white rounded card holding a spinner
 * above the message.
 */
@Composable
fun LoadingDialog(message: String) {
    // Centers the content within the parent Box
    Box(
            modifier =Modifier
                .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),  // Background overlay
            contentAlignment = Alignment.Center
    ) {
        val roundedShape = MaterialTheme.shapes.medium
        Surface(
        modifier = Modifier
            .padding(32.dp),
        shape = roundedShape,
        color = Color.White,  // Dialog background color
        tonalElevation = 4.dp
    ) {
        Column(
                modifier = Modifier
                .padding(24.dp)
                .wrapContentSize(),
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No progress value is passed, so the indicator spins indeterminately.
            CircularProgressIndicator()
            Spacer(Modifier.height(16.dp))
            Text(
                text = message,
                color = Color.Black,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
    }
}
