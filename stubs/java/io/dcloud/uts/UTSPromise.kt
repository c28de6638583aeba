/*
 * Stand-in for the DCloud app runtime's io.dcloud.uts.UTSPromise with wrapUTSPromise and
 * toDeferred; not the vendor's code. wrapUTSPromise runs the suspend block at once in the calling
 * thread (up to its first suspension) and the promise hands on its value, or its failure.
 */
package io.dcloud.uts

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class UTSPromise<T> internal constructor(internal val result: Deferred<T>)

fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> {
    val result = CompletableDeferred<T>()
    block.startCoroutine(Continuation(EmptyCoroutineContext) { result.completeWith(it) })
    return UTSPromise(result)
}

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> = result
