/*
 * Adapts a Play Services Task to an RxJava Completable: the handler holds the emitter given at
 * construction and, through assignOnTask, listens to the task for failure, success and completion.
 * Success or a non-cancelled completion completes the emitter, while failure or cancellation ends
 * it with an error.
 */
package kr.co.daldetor.commander2.firebase.realdb

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import io.reactivex.CompletableEmitter
import java.util.concurrent.CancellationException

class RxCompleteHandler<T> (private val completableEmitter : CompletableEmitter) : OnFailureListener, OnSuccessListener<T>, OnCompleteListener<T>{
    /**
     * onSuccess와 onFailure를 CompletableEmitter 에 할당합니다.
     * @param completableEmitter emit 할 emitter 객체
     * @param task Task
     */
    fun assignOnTask(completableEmitter: CompletableEmitter, task: Task<T>){
        task.addOnFailureListener(this)
        task.addOnSuccessListener(this)
        // Exceptions from attaching the completion listener are only printed, so the failure and
        // success listeners already attached still report the outcome.
        try {
            task.addOnCompleteListener(this)
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }

    override fun onSuccess(result: T) {
        //성공시에 호출됨
        completableEmitter.onComplete()
    }

    /**
     * A cancelled task reports through neither the success nor the failure listener, so this check
     * is the only path that turns cancellation into an error.
     */
    override fun onComplete(task: Task<T>) {
        //OnCompleteListener 에서 호출되는 메서드
        if (task.isCanceled) completableEmitter.onError(CancellationException("Task was cancelled"))
        else completableEmitter.onComplete()
    }

    override fun onFailure(e: Exception) {
        //에러시에 호출됨
        completableEmitter.onError(e)
    }
}
