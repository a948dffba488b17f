/*
 * Connects a mail message fragment to the abandoned-cart plate. It builds a presenter through the
 * PresenterFactory located from the fragment's context and passes itself in as both the view and
 * the info provider. It then forwards refresh, save and restore calls to that presenter. When the
 * presenter produces a model, this class builds an AbandonedCartView, binds the model and the
 * presenter, and puts the view first in the fragment's plate container. Pay links open
 * PayForGameActivity. Order links go through the Navigator, and AbandonedCartNavigationCallback
 * handles the result on the main thread.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.content.Intent
import android.os.Bundle
import android.view.View

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.BillMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.mailbox.cmd.ExecutionThreads
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.info.InfoProvider
import ru.pelraro.ui.webview.PayForGameActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logTag = "AbandonedCartViewDelegate", logLevel = Level.D)
class AbandonedCartViewDelegate(private val fragment: MailViewFragment) : AbandonedCartPresenter.View, InfoProvider {
    companion object {
        private val log = Log.getLog(AbandonedCartViewDelegate::class.java)
    }

    /**
     * Built during construction, before the view field is set, so the fragment's context must
     * already be available when this delegate is created.
     */
    private val presenter: AbandonedCartPresenter = createPresenter()
    private var view: AbandonedCartView? = null

    /**
     * True only when the configuration lists the abandoned-cart plate and the presenter accepts
     * the current bill meta; false when the message has no bill meta.
     */
    val isAbandonedCartAvailable: Boolean
        get() {
            val configuration = ConfigurationRepository.from(fragment.context).configuration
            return billMeta?.let { meta ->
                configuration.payFromLetterPlates.contains(PayFromLetterPlate.ABANDONED_CART_VIEW) && presenter.isBillMetaValid(meta)
            } ?: false
        }

    fun refresh(): Unit = presenter.updateContent()

    fun saveState(out: Bundle): Unit = presenter.saveState(out)

    fun restoreState(state: Bundle): Unit = presenter.restoreState(state)

    override fun showModel(model: AbandonedCartViewModel) {
        fragment.activity?.let { activity ->
            val newView = AbandonedCartView(activity).apply {
                bindModel(model)
                setPresenter(presenter)
            }

            // The view field holds only the most recently added plate, and every later expand,
            // collapse and visibility query acts on that one.
            view = newView
            fragment.plateContainer.addView(newView, 0)
        } ?: log.w("Fragment's activity is null!")
    }

    /**
     * False until showModel has added a view.
     */
    override fun isViewVisible(): Boolean = view?.visibility == View.VISIBLE

    /**
     * Reports collapsed when no view exists yet.
     */
    override fun isExpanded(): Boolean = view?.isExpanded ?: false

    override fun expand(): Unit = view?.expand() ?: Unit

    override fun collapse(): Unit = view?.collapse() ?: Unit

    /**
     * Null when the fragment has no message content loaded, which makes the presenter skip showing
     * the plate.
     */
    override fun getBillMeta(): BillMeta? = fragment.mailMessageContent?.mailRuBillMeta

    override fun getMessageId(): String = fragment.messageId

    override fun openPayUrl(url: String, showOrderUrl: String) {
        // Both URLs travel to the payment screen as intent extras under these keys.
        val intent = Intent(fragment.context, PayForGameActivity::class.java).apply {
            putExtra("extra_url", url)
            putExtra("extra_show_order_url", showOrderUrl)
        }

        // Nothing starts if the fragment is no longer attached to an activity.
        fragment.activity?.startActivity(intent)
    }

    override fun showOrder(url: String) {
        // Skipped without a context. The result of openUrl is observed on the main thread so the
        // callback can use the context.
        fragment.context?.let { context ->
            Locator.from(context).locate(Navigator::class.java).openUrl(url)
                    .observe(ExecutionThreads.getMainThread(), AbandonedCartNavigationCallback(context))
        }
    }

    private fun createPresenter(): AbandonedCartPresenter {
        return fragment.context.let(Locator::from)
                .locate(PresenterFactory::class.java)
                .createAbandonedCartViewPresenter(this, this, fragment.context)
    }

}
