// Stand-in for com.google.firebase.storage.UploadTask (Firebase Storage): a Task<TaskSnapshot>
// that hands every call on to a real Task from play-services-tasks (TaskCompletionSource), so
// listeners, continuations and kotlinx.coroutines.tasks.await work. Not the real library.
package com.google.firebase.storage

import android.app.Activity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

/**
 * Completes only through succeed or fail, so it is never canceled. It offers none of the library's
 * progress listeners, pause, resume or cancel.
 */
class UploadTask internal constructor(private val reference: StorageReference) : Task<UploadTask.TaskSnapshot>() {

    inner class TaskSnapshot internal constructor(val bytesTransferred: Long, val metadata: StorageMetadata?) {
        /**
         * Equal to bytesTransferred because a snapshot is built only after the whole copy is done.
         * The library's snapshots also describe uploads that are still running.
         */
        val totalByteCount: Long
            get() = bytesTransferred
        val task: UploadTask
            get() = this@UploadTask
        val storage: StorageReference
            get() = reference
    }

    private val source = TaskCompletionSource<TaskSnapshot>()
    private val delegate: Task<TaskSnapshot> = source.task

    internal fun succeed(bytes: Long, metadata: StorageMetadata) = source.setResult(TaskSnapshot(bytes, metadata))
    internal fun fail(e: Exception) = source.setException(e)

    override fun isComplete(): Boolean = delegate.isComplete
    override fun isSuccessful(): Boolean = delegate.isSuccessful
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun getResult(): TaskSnapshot = delegate.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): TaskSnapshot = delegate.getResult(exceptionType)
    override fun getException(): Exception? = delegate.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>): UploadTask =
        apply { delegate.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TaskSnapshot>): UploadTask =
        apply { delegate.addOnSuccessListener(activity, listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in TaskSnapshot>): UploadTask =
        apply { delegate.addOnSuccessListener(executor, listener) }

    override fun addOnFailureListener(listener: OnFailureListener): UploadTask =
        apply { delegate.addOnFailureListener(listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): UploadTask =
        apply { delegate.addOnFailureListener(activity, listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): UploadTask =
        apply { delegate.addOnFailureListener(executor, listener) }

    override fun addOnCompleteListener(listener: OnCompleteListener<TaskSnapshot>): UploadTask =
        apply { delegate.addOnCompleteListener { listener.onComplete(this) } }
    override fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<TaskSnapshot>): UploadTask =
        apply { delegate.addOnCompleteListener(activity) { listener.onComplete(this) } }
    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TaskSnapshot>): UploadTask =
        apply { delegate.addOnCompleteListener(executor) { listener.onComplete(this) } }

    override fun addOnCanceledListener(listener: OnCanceledListener): UploadTask =
        apply { delegate.addOnCanceledListener(listener) }
    override fun addOnCanceledListener(activity: Activity, listener: OnCanceledListener): UploadTask =
        apply { delegate.addOnCanceledListener(activity, listener) }
    override fun addOnCanceledListener(executor: Executor, listener: OnCanceledListener): UploadTask =
        apply { delegate.addOnCanceledListener(executor, listener) }

    override fun <R> continueWith(continuation: Continuation<TaskSnapshot, R>): Task<R> =
        delegate.continueWith(Continuation<TaskSnapshot, R> { continuation.then(this) })
    override fun <R> continueWith(executor: Executor, continuation: Continuation<TaskSnapshot, R>): Task<R> =
        delegate.continueWith(executor, Continuation<TaskSnapshot, R> { continuation.then(this) })
    override fun <R> continueWithTask(continuation: Continuation<TaskSnapshot, Task<R>>): Task<R> =
        delegate.continueWithTask(Continuation<TaskSnapshot, Task<R>> { continuation.then(this) })
    override fun <R> continueWithTask(executor: Executor, continuation: Continuation<TaskSnapshot, Task<R>>): Task<R> =
        delegate.continueWithTask(executor, Continuation<TaskSnapshot, Task<R>> { continuation.then(this) })
    override fun <R> onSuccessTask(continuation: SuccessContinuation<TaskSnapshot, R>): Task<R> =
        delegate.onSuccessTask(continuation)
    override fun <R> onSuccessTask(executor: Executor, continuation: SuccessContinuation<TaskSnapshot, R>): Task<R> =
        delegate.onSuccessTask(executor, continuation)
}
