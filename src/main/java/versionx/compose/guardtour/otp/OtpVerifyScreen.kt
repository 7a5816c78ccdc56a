package versionx.compose.guardtour.otp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Label shown inside the outlined resend button
val lambda1: @Composable RowScope.() -> Unit = {
    Text("Resend OTP", fontSize = 18.sp)
}

// Label shown inside the verify button
val lambda2: @Composable RowScope.() -> Unit = {
    Text("Verify & Proceed", color = Color.White, fontSize = 18.sp)
}
