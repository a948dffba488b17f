/*
 * Presenter for the abandoned-cart plate. updateContent pulls bill meta from the InfoProvider,
 * validates it and pushes an AbandonedCartViewModel to the view. Each user action (toggle, buy,
 * show order, find out more) first acts on the view, then reports an "AbandonedCart_Action"
 * analytics event carrying the action name and the merchant. The expanded flag lives in the
 * inherited stateBundle: restoreState seeds it, saveState snapshots it from the visible view, and
 * updateContent reads it so a recreated plate reopens as it was. The billMeta field, setBillMeta,
 * stateBundle and the base validity check come from AbstractBillPlatePresenter.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils

import com.my.mail.R

import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsContext
import ru.pelraro.analytics.AnalyticsFactory
import ru.pelraro.logic.content.BillMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractBillPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.info.InfoProvider

class AbandonedCartViewPresenterImpl(private val view: AbandonedCartPresenter.View, private val infoProvider: InfoProvider, val context: Context) : AbstractBillPlatePresenter(), AbandonedCartPresenter{

    companion object {
        private const val EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED = "extra_is_abandoned_cart_view_content_expanded"
    }

    /**
     * Requires the base check plus a non-blank amount, description and showOrderUrl; for example,
     * a description of " " fails. buyUrl and findOutMoreUrl are not checked here.
     */
    override fun isBillMetaValid(meta: BillMeta): Boolean {
        if (super.isBillMetaValid(meta)) {
            val amount = meta.amount.takeUnless { it.isNullOrBlank() }
            val description = meta.description.takeUnless { it.isNullOrBlank() }
            val url = meta.showOrderUrl.takeUnless { it.isNullOrBlank() }

            return amount != null && description != null && url != null
        }
        return false
    }

    override fun updateContent() {
        // Refreshes the stored meta from the provider on every call, so every later read of
        // billMeta in this presenter sees the current message.
        setBillMeta(infoProvider.billMeta)
        // Missing or invalid meta returns silently, and no model reaches the view.
        val meta = billMeta?.takeIf { isBillMetaValid(it) } ?: return
        // The validity check already rejected null and blank values, so these returns only narrow
        // the types to non-null.
        val amount = meta.amount ?: return
        val description = meta.description ?: return
        // Defaults to collapsed when nothing has been restored or saved.
        val showExpanded = stateBundle.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, false)
        bindModel(AbandonedCartViewModel(amount, description, showExpanded))
    }

    @Analytics
    private fun bindModel(model: AbandonedCartViewModel) {
        view.showModel(model)
        // Both maps carry the same action and company; only the extended event also carries
        // messageId.
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "shown"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        // Events are sent only when the context is not an AnalyticsContext; otherwise this method
        // shows the model and sends nothing.
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }

    // region Callbacks
    override fun onToggle() {
        // The direction follows the view's current state: an expanded plate collapses, and a
        // collapsed one expands.
        if (view.isExpanded)
            trackViewCollapsed()
        else
            trackViewExpanded()
    }

    @Analytics
    private fun trackViewExpanded() {
        view.expand()
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "viewExpanded"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }

    @Analytics
    private fun trackViewCollapsed() {
        view.collapse()
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "viewCollapsed"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }

    @Analytics
    override fun onBuyClicked() {
        // The event below is sent even when there is no meta and no page opens.
        billMeta?.let { meta ->
            openPayUrl(meta.buyUrl)
        }
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "buyButtonClicked"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }

    @Analytics
    override fun onShowOrderClicked() {
        // A missing meta or order URL skips navigation but still reports the click.
        billMeta?.showOrderUrl?.let { showOrderUrl ->
            view.showOrder(showOrderUrl)
        }
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "showOrderClicked"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }

    @Analytics
    override fun onFindOutMoreClicked() {
        billMeta?.let { meta ->
            openPayUrl(meta.findOutMoreUrl)
        }
        val params = LinkedHashMap<String, String>()
        val extendedParams = LinkedHashMap<String, String>()
        val action = "findOutMoreClicked"
        extendedParams["action"] = action
        params["action"] = action
        val company = merchantId
        extendedParams["company"] = company
        params["company"] = company
        extendedParams["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val analytics = AnalyticsFactory.from(context)
            analytics.sendEvent("AbandonedCart_Action", params)
            analytics.sendExtendedEvent("AbandonedCart_Action", extendedParams)
        }
    }
    // endregion

    // region State
    override fun saveState(out: Bundle) {
        // The stored flag is overwritten only while the plate is visible; otherwise it keeps the
        // last stored or restored value. For example, after restoring true with the plate hidden,
        // out also gets true.
        if (view.isViewVisible) {
            stateBundle.putBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, view.isExpanded)
        }
        out.putBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, stateBundle.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, false))
    }

    override fun restoreState(state: Bundle) {
        stateBundle.putBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, state.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, false))
    }
    // endregion

    override fun getConfigName(): String = PayFromLetterPlate.ABANDONED_CART_VIEW.configName

    /**
     * Appends "&" plus the configured parameter, which only separates correctly if the URL already
     * has a query. For example, "…?a=1" with "x=2" becomes "…?a=1&x=2".
     */
    private fun openPayUrl(url: String) {
        var newUrl = url
        val getParameter = context.getString(R.string.pay_for_receipt_testing_get_parameter)
        // An empty resource string leaves the URL unchanged.
        if (!TextUtils.isEmpty(getParameter)) {
            newUrl += "&" + getParameter
        }

        // Passes an empty string as the order URL when the meta has none.
        view.openPayUrl(newUrl, billMeta?.showOrderUrl.orEmpty())
    }

    private val messageId: String
        @Keep
        get() = infoProvider.messageId

    private val merchantId: String
        /**
         * Falls back to "unknown" when there is no meta or it has no merchantId, so the analytics
         * maps always get a value.
         */
        @Keep
        get() = billMeta?.merchantId ?: "unknown"

}
