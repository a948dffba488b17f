package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.mail.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.ui.MailViewActivity;
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate;
import ru.pelraro.ui.fragments.mailbox.plates.fines.photos.FinesPhotoActivity;
import ru.pelraro.ui.webview.AuthorizedWebViewActivity;
import ru.pelraro.ui.webview.PayForGameActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailViewFragmentTest {

    private static final String LOGIN = "ivan@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private MailApiServer server;
    private JSONObject messages;
    /**
     * Set by each open(), so click() and recreate act on the last activity opened.
     */
    private ActivityController<MailViewActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(context, new String(Files.readAllBytes(Paths.get("stubs/sample-mailbox.json")), "UTF-8"));
        TestSupport.addAccount(context, LOGIN);
        // Tests add messages here under new ids before opening them.
        messages = server.getMailbox().getJSONObject("accounts").getJSONObject(LOGIN).getJSONObject("messages");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MailViewFragment open(String messageId) throws Exception {
        controller = Robolectric.buildActivity(MailViewActivity.class, new Intent(context, MailViewActivity.class)
                .putExtra(MailViewActivity.EXTRA_ACCOUNT, LOGIN).putExtra(MailViewActivity.EXTRA_MESSAGE_ID, messageId)).setup();
        MailViewFragment fragment = (MailViewFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        // Returns only once the message content has loaded, or fails the test.
        waitFor(() -> fragment.getMailMessageContent() != null);
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestSupport.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(View plate, int id) {
        plate.findViewById(id).performClick();
        // Takes the latest activity started from the open activity, or null if the click started
        // none.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * A copy of message 101 under a new id (the content of a loaded id stays in the database).
     */
    private JSONObject fineBill(String id) throws Exception {
        // Deep copy through the JSON text, so later puts on the new bill leave 101 unchanged.
        messages.put(id, new JSONObject(messages.getJSONObject("101").toString()));
        return messages.getJSONObject(id).getJSONObject("bill");
    }

    @Test
    public void finesPlateShowsTheFineAndItsButtonsOpenPaymentAndPhotos() throws Exception {
        // The photo is served by the same server, so the photo screen below can load it.
        String photoUrl = server.getUrl() + "images/fine1.png";
        JSONObject bill = fineBill("201").put("photo_urls", new JSONArray().put(photoUrl));
        View plate = open("201").getPlateContainer().getChildAt(0);

        // The bill's amount of 500 is shown as the discounted fine, with the discount row visible.
        assertEquals("Fine with discount: 500 RUB", text(plate, R.id.amount));
        assertEquals("No. 18810177230000000001", text(plate, R.id.documentNumber));
        assertEquals(View.VISIBLE, plate.findViewById(R.id.payWithDiscountBottom).getVisibility());
        Intent pay = click(plate, R.id.payButton);
        assertEquals(AuthorizedWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay button opens the bill's pay_url in AuthorizedWebViewActivity.
        assertEquals(bill.getString("pay_url"), pay.getStringExtra("extra_url"));
        Intent photos = click(plate, R.id.showPhoto);
        // The photos intent carries exactly the one URL set on the bill.
        assertArrayEquals(new String[]{photoUrl}, photos.getStringArrayExtra("loaded_urls_extra"));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsFactory").toString().contains("showPhotosClicked"));

        // Opening the photo screen with that intent must end with the image drawn.
        Activity photoActivity = Robolectric.buildActivity(FinesPhotoActivity.class, photos).setup().get();
        ImageView photo = (ImageView) ((android.view.ViewGroup) photoActivity.findViewById(R.id.photos)).getChildAt(0);
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void pastDueFineShowsTheFullAmount() throws Exception {
        // With this due_date the plate shows "Fine: 1000 RUB" and hides the discount row.
        fineBill("202").put("due_date", "1000");
        View plate = open("202").getPlateContainer().getChildAt(0);

        assertEquals("Fine: 1000 RUB", text(plate, R.id.amount));
        assertEquals(View.GONE, plate.findViewById(R.id.payWithDiscountBottom).getVisibility());
    }

    @Test
    public void abandonedCartButtonsOpenTheShopAndTheOrder() throws Exception {
        JSONObject bill = messages.getJSONObject("102").getJSONObject("bill");
        View plate = open("102").getPlateContainer().getChildAt(0);

        assertEquals("Space Raiders, deluxe edition", text(plate, R.id.description));
        // Buy opens PayForGameActivity with both the buy URL and the order URL.
        Intent buy = click(plate, R.id.buyButton);
        assertEquals(PayForGameActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(bill.getString("buy_url"), buy.getStringExtra("extra_url"));
        assertEquals(bill.getString("show_order_url"), buy.getStringExtra("extra_show_order_url"));
        assertEquals(bill.getString("find_out_more_url"), click(plate, R.id.findOutMoreButton).getStringExtra("extra_url"));
        // This start is not seen at once, so the test polls with peek, which leaves the intent in
        // place, and then takes it.
        plate.findViewById(R.id.showOrderButton).performClick();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent order = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, order.getAction());
        // The order is opened as a plain view intent on show_order_url.
        assertEquals(bill.getString("show_order_url"), order.getDataString());
    }

    @Test
    public void expandedPlatesStayExpandedAcrossRecreation() throws Exception {
        for (String id : new String[]{"101", "102"}) {
            AbstractPlate plate = (AbstractPlate) open(id).getPlateContainer().getChildAt(0);
            int collapsedHeight = plate.getCollapsedHeight();
            // Before expanding, the main content is exactly the collapsed height.
            assertEquals(collapsedHeight, plate.getMainContent().getLayoutParams().height);
            plate.findViewById(R.id.expandClickArea).performClick();
            // Runs the expansion that the click posted to the main thread.
            TestSupport.idleMainLooper();

            // Rebuilds the activity; the new fragment must restore the expanded state rather than
            // start collapsed.
            controller.recreate();
            MailViewFragment fragment = (MailViewFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
            // Waits for the plate itself, which may appear after the content does.
            waitFor(() -> fragment.getPlateContainer().getChildCount() > 0);
            plate = (AbstractPlate) fragment.getPlateContainer().getChildAt(0);
            assertNotEquals(collapsedHeight, plate.getMainContent().getLayoutParams().height);
        }
    }

    @Test
    public void refusedBillOrDisabledPlateShowsNoPlate() throws Exception {
        JSONObject cart = new JSONObject(messages.getJSONObject("102").toString());
        // A cart without show_order_url is refused, so message 103 gets no plate.
        cart.getJSONObject("bill").remove("show_order_url");
        messages.put("103", cart);
        assertEquals(0, open("103").getPlateContainer().getChildCount());
        // a field given as JSON null is a missing one, not the text "null"
        JSONObject nullDescription = new JSONObject(messages.getJSONObject("102").toString());
        nullDescription.getJSONObject("bill").put("description", JSONObject.NULL);
        messages.put("104", nullDescription);
        assertEquals(0, open("104").getPlateContainer().getChildCount());
        // A fine with a null amount shows no plate either.
        fineBill("203").put("amount", JSONObject.NULL);
        assertEquals(0, open("203").getPlateContainer().getChildCount());

        // With the set holding only "abandoned_cart_view", message 101's fines plate is not shown.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("pay_from_letter_plates", Collections.singleton("abandoned_cart_view")).commit();
        assertEquals(0, open("101").getPlateContainer().getChildCount());
    }
}
