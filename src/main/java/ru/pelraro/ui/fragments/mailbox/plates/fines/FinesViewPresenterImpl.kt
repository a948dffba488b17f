/*
 * Turns a message's bill metadata into a FinesModel for the plate and reports each plate action to
 * analytics. bindPlate pulls metadata from the info provider, stores it in the inherited billMeta
 * field, and hands the model to the view through trackShown. The pay and photo handlers later read
 * that stored metadata. Expansion state lives in the inherited stateBundle: onRestoreState fills
 * it and bindPlate reads it, so restore must come before bind for a saved expansion to reappear.
 * Every action sends the same event name with a short map and a detailed map that adds the message
 * id.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils

import com.my.mail.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import ru.pelraro.analytics.Analytics
import ru.pelraro.analytics.AnalyticsContext
import ru.pelraro.analytics.AnalyticsFactory
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.BillMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PlateHost
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "FinesViewPresenterImpl", logLevel = Level.D)
class FinesViewPresenterImpl(private val view: FinesPresenter.View, private val infoProvider: PlateHost.InfoProvider, val context: Context) : AbstractPlatePresenter(), FinesPresenter {

    override val configName: String get() = PayFromLetterPlate.FINES_VIEW.configName

    /**
     * Read once at construction, so a later configuration change reaches only presenters created
     * afterwards.
     */
    private val plateSkin = ConfigurationRepository.from(context).configuration.gibddPlateSkin

    @get:Keep
    private val finePlateSkin: String get() = plateSkin.toString()

    /**
     * Falls back to "unknown" when no metadata is bound or it has no merchant id.
     */
    @get:Keep
    private val merchantId: String get() = billMeta?.merchantId ?: "unknown"

    @get:Keep
    private val messageId: String get() = infoProvider.getMessageId()

    /**
     * Adds a non-blank amount to the base class's payability check.
     */
    override fun hasPayableMeta(meta: BillMeta): Boolean {
        return super.hasPayableMeta(meta) && !meta.amount.isNullOrBlank()
    }

    override fun bindPlate() {
        // Stored before the payability check, so the click handlers see this metadata even when no
        // plate is shown.
        billMeta = infoProvider.getBillMeta()
        val meta = billMeta?.takeIf { hasPayableMeta(it) } ?: return
        val isPayable = isPayable(meta)
        // hasPayableMeta has already excluded a null amount, so this line only narrows the type.
        val amount = meta.amount ?: return
        val documentNumber = meta.documentNumber
        val violationPlace = meta.violationPlace
        val description = meta.description
        val discountAmount = meta.discountAmount
        val discountUntil = formatDate(meta.dueDate)
        val hasPhotos = meta.photoUrls.isNotEmpty()
        // Defaults to collapsed when nothing was restored into stateBundle.
        val isExpanded = stateBundle.getBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, false)
        trackShown(FinesModel(isPayable, amount, documentNumber, description, violationPlace, discountAmount, discountUntil, hasPhotos, plateSkin, isExpanded))
    }

    @Analytics
    private fun trackShown(model: FinesModel) {
        // The plate is displayed here, before the event is sent, so bindPlate relies on this call
        // to show anything.
        view.showPlate(model)
        val map = LinkedHashMap<String, String>()
        val detailedMap = LinkedHashMap<String, String>()
        val action = "shown"
        detailedMap["action"] = action
        map["action"] = action
        val company = merchantId
        detailedMap["company"] = company
        map["company"] = company
        val skin = finePlateSkin
        detailedMap["skin"] = skin
        map["skin"] = skin
        // Only the detailed map carries the message id.
        detailedMap["messageId"] = messageId
        // Events go out only when the context is not an AnalyticsContext. Otherwise the view
        // action still happens, but nothing is logged here.
        if (context !is AnalyticsContext) {
            val logger = AnalyticsFactory.from(context)
            logger.sendEvent("FinesView_Action", map)
            logger.sendExtendedEvent("FinesView_Action", detailedMap)
        }
    }

    override fun onToggleClicked() {
        // The branch follows the measured height, not the model. A plate that has not been laid
        // out yet counts as collapsed, so a click expands it.
        if (view.isPlateExpanded) {
            trackCollapsed()
        } else {
            trackExpanded()
        }
    }

    @Analytics
    private fun trackExpanded() {
        view.expandPlate()
        val map = LinkedHashMap<String, String>()
        val detailedMap = LinkedHashMap<String, String>()
        val action = "viewExpanded"
        detailedMap["action"] = action
        map["action"] = action
        val company = merchantId
        detailedMap["company"] = company
        map["company"] = company
        val skin = finePlateSkin
        detailedMap["skin"] = skin
        map["skin"] = skin
        detailedMap["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val logger = AnalyticsFactory.from(context)
            logger.sendEvent("FinesView_Action", map)
            logger.sendExtendedEvent("FinesView_Action", detailedMap)
        }
    }

    @Analytics
    private fun trackCollapsed() {
        view.collapsePlate()
        val map = LinkedHashMap<String, String>()
        val detailedMap = LinkedHashMap<String, String>()
        val action = "viewCollapsed"
        detailedMap["action"] = action
        map["action"] = action
        val company = merchantId
        detailedMap["company"] = company
        map["company"] = company
        val skin = finePlateSkin
        detailedMap["skin"] = skin
        map["skin"] = skin
        detailedMap["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val logger = AnalyticsFactory.from(context)
            logger.sendEvent("FinesView_Action", map)
            logger.sendExtendedEvent("FinesView_Action", detailedMap)
        }
    }

    @Analytics
    override fun onPayClicked() {
        // Without bound metadata no page opens, but the click is still reported.
        billMeta?.let { openPayUrl(it.payUrl) }
        val map = LinkedHashMap<String, String>()
        val detailedMap = LinkedHashMap<String, String>()
        val action = "payButtonClicked"
        detailedMap["action"] = action
        map["action"] = action
        val company = merchantId
        detailedMap["company"] = company
        map["company"] = company
        val skin = finePlateSkin
        detailedMap["skin"] = skin
        map["skin"] = skin
        detailedMap["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val logger = AnalyticsFactory.from(context)
            logger.sendEvent("FinesView_Action", map)
            logger.sendExtendedEvent("FinesView_Action", detailedMap)
        }
    }

    private fun openPayUrl(url: String) {
        var payUrl = url
        val payUrlGetParam = context.getString(R.string.pay_for_receipt_testing_get_parameter)
        if (!TextUtils.isEmpty(payUrlGetParam)) {
            // The parameter is joined with '&', so it extends an existing query. For example,
            // "p?a=1" plus "b=2" gives "p?a=1&b=2". An empty resource leaves the URL as it is.
            payUrl += "&$payUrlGetParam"
        }
        view.openUrl(payUrl)
    }

    @Analytics
    override fun onShowPhotosClicked() {
        billMeta?.let { view.openPhotos(it.photoUrls) }
        val map = LinkedHashMap<String, String>()
        val detailedMap = LinkedHashMap<String, String>()
        val action = "showPhotosClicked"
        detailedMap["action"] = action
        map["action"] = action
        val company = merchantId
        detailedMap["company"] = company
        map["company"] = company
        val skin = finePlateSkin
        detailedMap["skin"] = skin
        map["skin"] = skin
        detailedMap["messageId"] = messageId
        if (context !is AnalyticsContext) {
            val logger = AnalyticsFactory.from(context)
            logger.sendEvent("FinesView_Action", map)
            logger.sendExtendedEvent("FinesView_Action", detailedMap)
        }
    }

    override fun onSaveState(out: Bundle) {
        // The live view is read only while the plate is visible. Otherwise the value from an
        // earlier restore or save is carried forward unchanged.
        if (view.isPlateVisible) {
            stateBundle.putBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, view.isPlateExpanded)
        }
        out.putBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, stateBundle.getBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, false))
    }

    override fun onRestoreState(state: Bundle) {
        // Written into stateBundle rather than applied to the view; bindPlate later turns it into
        // the model's isExpanded.
        stateBundle.putBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, state.getBoolean(EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED, false))
    }

    private fun isPayable(meta: BillMeta): Boolean {
        // Payable needs a non-blank document number and a due date that is present and not past.
        // For example, due "400" with now at 500 seconds is expired, so the fine is not payable.
        return !meta.documentNumber.isNullOrBlank() && meta.dueDate?.takeIf { !isExpired(it) } != null
    }

    // Timestamps come in seconds
    private fun isExpired(dateAsTs: String): Boolean {
        // The current time is cut to seconds to match the stored value. An unparsable date counts
        // as not expired, so such a fine can still be payable.
        val nowAsTs = System.currentTimeMillis() / 1000
        return try {
            nowAsTs > dateAsTs.toLong()
        } catch (e: NumberFormatException) {
            log.w("Parsing date failed! Source value: $dateAsTs", e)
            false
        }
    }

    private fun formatDate(dateAsTs: String?): String {
        if (dateAsTs != null) {
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            try {
                // Seconds become milliseconds: "86400" turns into 86400000 ms, one day after the
                // epoch, formatted in the default time zone and locale.
                val timestampAsMs = dateAsTs.toLong() * 1000
                return sdf.format(Date(timestampAsMs))
            } catch (e: NumberFormatException) {
                log.w("Parsing date failed! Source value: $dateAsTs", e)
            }

        }
        // Null or unparsable input gives an empty string, which becomes the model's discountUntil.
        return ""
    }

    companion object {
        /**
         * The same key is used for the internal stateBundle and for the outgoing Bundle.
         */
        private const val EXTRA_IS_FINES_VIEW_CONTENT_EXPANDED = "extra_is_fines_view_content_expanded"
        private val log = Log.getLog(FinesViewPresenterImpl::class.java)
    }
}
