package ru.pelraro.ui.fragments.mailbox.plates.fines

import ru.pelraro.config.Configuration

/**
 * What the fines plate shows. isPayable is false once the due date is past, and the discount
 * applies only until then.
 */
data class FinesModel(
        val isPayable: Boolean,
        val amount: String,
        val documentNumber: String?,
        val description: String?,
        val violationPlace: String?,
        val discountAmount: String?,
        val discountUntil: String,
        val hasPhotos: Boolean,
        val skin: Configuration.GibddPlateSkin,
        val isExpanded: Boolean
) {
    val hasDiscount: Boolean get() = isPayable && !discountAmount.isNullOrBlank()
}
