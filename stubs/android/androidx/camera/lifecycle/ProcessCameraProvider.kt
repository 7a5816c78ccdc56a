// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX). There is no camera:
// binding only marks the use cases as bound. Not the real library.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {

    private val bound = mutableListOf<UseCase>()

    /**
     * Owner and selector are ignored in this stub. CameraX unbinds the use cases when the
     * lifecycle is destroyed and throws IllegalArgumentException when no camera matches the
     * selector.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        synchronized(bound) {
            useCases.filterNotNull().forEach {
                it.bound = true
                bound += it
            }
        }
        return object : Camera {}
    }

    fun unbindAll() {
        synchronized(bound) {
            bound.forEach { it.bound = false }
            bound.clear()
        }
    }

    companion object {
        private val instance = ProcessCameraProvider()

        /** An already completed future. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = DoneFuture(instance)
    }

    private class DoneFuture<T>(private val value: T) : ListenableFuture<T> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get(): T = value
        override fun get(timeout: Long, unit: TimeUnit): T = value
    }
}
