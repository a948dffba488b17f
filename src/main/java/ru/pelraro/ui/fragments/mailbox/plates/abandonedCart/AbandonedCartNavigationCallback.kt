/*
 * Takes the result of a navigation request and runs it against the stored Android context. onDone
 * requires a NavigationResult: any other value, including null, makes the cast throw.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.content.Context

import ru.pelraro.arbiter.ArbiterCallback
import ru.pelraro.logic.navigation.NavigationResult
import ru.pelraro.logic.navigation.executor.ContextHandler

class AbandonedCartNavigationCallback(private val context: Context) : ArbiterCallback() {
    override fun onDone(result: Any?) {
        navigate(result as NavigationResult)
    }

    fun navigate(result: NavigationResult) {
        result.perform(ContextHandler(context))
    }
}
