/*
 * Builds a Cancel handler that hides the source selection first and then runs the caller's
 * onDismiss.
 */
package versionx.compose.guardtour.composable

import androidx.compose.runtime.MutableState

internal inline fun dismissSourceAction(
    showSourceSelection: MutableState<Boolean>,
    crossinline onDismiss: () -> Unit,
): () -> kotlin.Unit =
    {
        showSourceSelection.value = false
        onDismiss()
    }
