package ru.pelraro.ui.fragments.mailbox.plates

import android.os.Bundle

import ru.pelraro.logic.content.BillMeta

/**
 * Base of a plate's presenter: the bill it shows and the state it keeps.
 */
abstract class AbstractPlatePresenter {

    abstract val configName: String

    var billMeta: BillMeta? = null

    val stateBundle = Bundle()

    /**
     * A bill is for this plate when its type is the plate's config name.
     */
    open fun hasPayableMeta(meta: BillMeta): Boolean = meta.type == configName
}
