/*
 * Renders a fines plate from a FinesModel and forwards its clicks to a FinesPresenter. Assigning a
 * non-null model rebuilds every row's text and visibility, then applies the skin and the stored
 * expansion height. A null model leaves the current display unchanged. The presenter must be
 * assigned before any click, because the listeners set in init read it only when clicked.
 * Expansion is read back from the measured height of the main content, and the overridden getters
 * supply the content, arrow, divider and text views to the base plate.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.my.mail.R

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.ViewIds
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate
import ru.pelraro.uikit.view.FontButton
import ru.pelraro.uikit.view.FontTextView

class FinesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractPlate(context, attrs, defStyleAttr) {

    /**
     * Set by the owner after construction. The click listeners read it only at click time, so a
     * click before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: FinesPresenter

    var model: FinesModel? = null
        set(value) {
            field = value
            // A null value is stored but not rendered, so the views keep whatever the previous
            // model showed.
            if (value != null) {
                renderModel(value)
            }
        }

    override fun getMainContent(): ViewGroup {
        return findViewById<ConstraintLayout>(ViewIds.Ids.mainContent)
    }

    override fun getArrowView(): View {
        return findViewById<ImageView>(ViewIds.Ids.arrowExpandContent)
    }

    override fun getDividerView(): View {
        return findViewById(ViewIds.Ids.hiddenContentDivider)
    }

    /**
     * Array<FontTextView> can be cast to Array<View> at runtime because JVM arrays are covariant.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPlateViews(): Array<View> = textViews as Array<View>

    /**
     * Rebuilt with findViewById on every read rather than cached, so each access looks the views
     * up again.
     */
    val textViews: Array<FontTextView>
        get() = arrayOf(
                findViewById(ViewIds.Ids.payWithDiscountTop),
                findViewById(ViewIds.Ids.forDocumentLabel),
                findViewById(ViewIds.Ids.documentNumber),
                findViewById(ViewIds.Ids.description),
                findViewById(ViewIds.Ids.violationPlace),
                findViewById(ViewIds.Ids.payWithDiscountBottom),
                findViewById(ViewIds.Ids.showPhoto)
        )

    private fun renderModel(model: FinesModel) {
        val amountView = findViewById<FontTextView>(ViewIds.Ids.amount)
        // With a discount, the amount line shows discountAmount and both pay-until rows share one
        // text. Without one, it shows amount and both rows are hidden.
        if (model.hasDiscount) {
            val issuedAmountText = context.getString(R.string.fines_view_amount_with_discount)
            amountView.text = String.format(issuedAmountText, model.discountAmount)
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountTop).visibility = View.VISIBLE
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountBottom).visibility = View.VISIBLE
            val payUntilText = context.getString(R.string.fines_view_pay_with_discount_until, model.discountUntil)
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountTop).text = payUntilText
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountBottom).text = payUntilText
        } else {
            val issuedAmountText = context.getString(R.string.fines_view_amount)
            amountView.text = String.format(issuedAmountText, model.amount)
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountTop).visibility = View.GONE
            findViewById<FontTextView>(ViewIds.Ids.payWithDiscountBottom).visibility = View.GONE
        }
        // The label and the number are shown or hidden together, so the label never appears
        // without a number.
        if (model.documentNumber != null) {
            findViewById<FontTextView>(ViewIds.Ids.forDocumentLabel).visibility = View.VISIBLE
            findViewById<FontTextView>(ViewIds.Ids.documentNumber).visibility = View.VISIBLE
            val documentNumberText = context.getString(R.string.fines_view_document_number_template)
            findViewById<FontTextView>(ViewIds.Ids.documentNumber).text = String.format(documentNumberText, model.documentNumber)
        } else {
            findViewById<FontTextView>(ViewIds.Ids.forDocumentLabel).visibility = View.GONE
            findViewById<FontTextView>(ViewIds.Ids.documentNumber).visibility = View.GONE
        }
        if (model.description != null) {
            findViewById<FontTextView>(ViewIds.Ids.description).visibility = View.VISIBLE
            findViewById<FontTextView>(ViewIds.Ids.description).text = model.description
        } else {
            findViewById<FontTextView>(ViewIds.Ids.description).visibility = View.GONE
        }
        if (model.violationPlace != null) {
            findViewById<FontTextView>(ViewIds.Ids.violationPlace).visibility = View.VISIBLE
            findViewById<FontTextView>(ViewIds.Ids.violationPlace).text = model.violationPlace
        } else {
            findViewById<FontTextView>(ViewIds.Ids.violationPlace).visibility = View.GONE
        }
        findViewById<FontTextView>(ViewIds.Ids.showPhoto).visibility = if (model.hasPhotos) View.VISIBLE else View.GONE
        // The skin runs after the rows above and overrides their visibility. For example, a
        // discounted fine under COMPACT ends with only the bottom pay-until row, and under
        // EXTENDED with only the top one. Other skins keep the earlier choices.
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (model.skin) {
            Configuration.GibddPlateSkin.COMPACT -> {
                findViewById<FontTextView>(ViewIds.Ids.payWithDiscountTop).visibility = View.GONE
                findViewById<FontTextView>(ViewIds.Ids.description).visibility = View.GONE
                findViewById<FontTextView>(ViewIds.Ids.violationPlace).visibility = View.GONE
            }
            Configuration.GibddPlateSkin.EXTENDED -> {
                findViewById<FontTextView>(ViewIds.Ids.forDocumentLabel).visibility = View.GONE
                findViewById<FontTextView>(ViewIds.Ids.payWithDiscountBottom).visibility = View.GONE
            }
            else -> {}
        }
        // The arrow turns with the model, so a view reused for a collapsed model points down again.
        if (model.isExpanded) {
            findViewById<ConstraintLayout>(ViewIds.Ids.mainContent).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(ViewIds.Ids.arrowExpandContent).rotation = -180f
        } else {
            // collapsedHeight comes from the base plate, and the same value is the threshold
            // isContentExpanded compares against.
            findViewById<ConstraintLayout>(ViewIds.Ids.mainContent).layoutParams.height = collapsedHeight
            findViewById<ImageView>(ViewIds.Ids.arrowExpandContent).rotation = 0f
        }
        // Changing layoutParams.height in place does not start a new layout pass, so one is
        // requested explicitly.
        findViewById<ConstraintLayout>(ViewIds.Ids.mainContent).requestLayout()
    }

    /**
     * This is derived from the measured height, not from model.isExpanded. It is false before the
     * first layout, when height is 0, and false while collapsed.
     */
    val isContentExpanded: Boolean get() = findViewById<ConstraintLayout>(ViewIds.Ids.mainContent).height > collapsedHeight

    init {
        // The layout is added before the lookups below, because every findViewById in this class
        // searches the inflated children.
        addView(View.inflate(context, R.layout.mailview_fines_view, null))
        findViewById<View>(ViewIds.Ids.expandClickArea).setOnClickListener { presenter.onToggleClicked() }
        findViewById<FontButton>(ViewIds.Ids.payButton).setOnClickListener { presenter.onPayClicked() }
        findViewById<FontTextView>(ViewIds.Ids.showPhoto).setOnClickListener { presenter.onShowPhotosClicked() }
    }
}
