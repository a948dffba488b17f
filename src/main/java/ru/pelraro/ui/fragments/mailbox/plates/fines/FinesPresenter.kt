package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.os.Bundle

import ru.pelraro.logic.content.BillMeta

/**
 * Presenter of the fines plate: decides whether a bill is shown, binds it and handles the plate's
 * buttons.
 */
interface FinesPresenter {

    fun hasPayableMeta(meta: BillMeta): Boolean

    fun bindPlate()

    fun onToggleClicked()

    fun onPayClicked()

    fun onShowPhotosClicked()

    fun onSaveState(out: Bundle)

    fun onRestoreState(state: Bundle)

    interface View {

        val isPlateVisible: Boolean

        val isPlateExpanded: Boolean

        fun showPlate(model: FinesModel)

        fun expandPlate()

        fun collapsePlate()

        fun openUrl(url: String)

        fun openPhotos(photos: List<String>)
    }
}
