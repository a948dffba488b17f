/*
 * Connects a mail view fragment to the fines plate. It builds the presenter through the app's
 * PresenterFactory and passes itself as both the view callbacks and the information source. The
 * presenter decides what to show and calls showPlate, which creates a FinesView and inserts it at
 * the top of the fragment's plate container. Later expand, collapse and state queries go to the
 * most recently created view. Navigation uses activity intents, and save and restore pass straight
 * to the presenter.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.content.Intent
import android.os.Bundle
import android.view.View

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.BillMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.PlateHost
import ru.pelraro.ui.fragments.mailbox.plates.fines.photos.FinesPhotoActivity
import ru.pelraro.ui.webview.AuthorizedWebViewActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logTag = "FinesViewDelegate", logLevel = Level.D)
class FinesViewDelegate(private val fragment: MailViewFragment) : PlateHost.InfoProvider, FinesPresenter.View {

    /**
     * Created while the delegate is still being constructed. The factory receives this object when
     * fragment is already set but view is still null.
     */
    private val presenter: FinesPresenter = createPresenter()
    private var view: FinesView? = null

    /**
     * True only when the configuration lists the fines plate and the presenter accepts the
     * message's bill metadata as payable. Missing metadata gives false.
     */
    val isFinesAvailable: Boolean get() {
        val configuration = ConfigurationRepository.from(fragment.context).configuration
        val meta = getBillMeta() ?: return false
        return configuration.payFromLetterPlates.contains(PayFromLetterPlate.FINES_VIEW) && presenter.hasPayableMeta(meta)
    }

    fun refreshPlate() {
        presenter.bindPlate()
    }

    override fun showPlate(model: FinesModel) {
        val activity = fragment.activity
        // A fragment without an activity has no context to build the view with, so the plate is
        // skipped with a warning.
        if (activity == null) {
            log.w("Fragment's activity is null!")
            return
        }

        // Each call builds a new view, and the field keeps only the latest one for the queries
        // below.
        val view = FinesView(activity)
        view.model = model
        view.presenter = presenter
        this.view = view
        // Index 0 places the plate before any children already in the container.
        fragment.plateContainer.addView(view, 0)
    }

    /**
     * Both this and isPlateExpanded answer false while no plate has been created.
     */
    override val isPlateVisible: Boolean get() = view?.visibility == View.VISIBLE

    override val isPlateExpanded: Boolean get() = view?.isContentExpanded ?: false

    override fun expandPlate() {
        view?.expand()
    }

    override fun collapsePlate() {
        view?.collapse()
    }

    override fun openUrl(url: String) {
        val intent = Intent(fragment.context, AuthorizedWebViewActivity::class.java)
        intent.putExtra("extra_url", url)
        // When the fragment has no activity, nothing is started.
        fragment.activity?.startActivity(intent)
    }

    override fun openPhotos(photos: List<String>) {
        val intent = Intent(fragment.context, FinesPhotoActivity::class.java)
        // The list is converted to a String array before it is put into the intent.
        intent.putExtra("loaded_urls_extra", photos.toTypedArray())
        fragment.activity?.startActivity(intent)
    }

    /**
     * Null when either the message content or its bill metadata is null.
     */
    override fun getBillMeta(): BillMeta? = fragment.getMailMessageContent()?.mailRuBillMeta

    override fun getMessageId(): String = fragment.messageId

    fun saveState(out: Bundle) {
        presenter.onSaveState(out)
    }

    fun restoreState(state: Bundle) {
        presenter.onRestoreState(state)
    }

    private fun createPresenter(): FinesPresenter {
        return Locator.from(fragment.context)
                .locate(PresenterFactory::class.java)
                .createFinesViewPresenter(this, this, fragment.context)
    }

    companion object {
        private val log = Log.getLog(FinesViewDelegate::class.java)
    }
}
