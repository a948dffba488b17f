/*
 * Immutable values the abandoned-cart plate displays, including whether it opens expanded.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

data class AbandonedCartViewModel(
        val amount: String,
        val description: String,
        val showExpanded: Boolean
)
