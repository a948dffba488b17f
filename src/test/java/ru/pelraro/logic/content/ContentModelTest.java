/*
 * Tests several content classes against the application. DistributorStore falls back to GOOGLE,
 * fetches the distributor from the local mail API server once the app counts as updated, and keeps
 * the first value set on it. PushFilterIds holds the ids of one account's chosen FOLDER filters
 * plus fixed ids. The last test covers ItemTypePredicate, EmailAddress domain extraction, and how
 * AccountConfig compares and detects its servers.
 */
package ru.pelraro.logic.content;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mailapi.MailApiServer;
import ru.pelraro.MailApplication;
import ru.pelraro.data.cmd.database.MailDatabaseHelper;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.util.analytics.Distributors.Distributor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {

    private final MailApplication app = (MailApplication) RuntimeEnvironment.getApplication();

    @Test
    public void distributorIsAskedAndStoredAfterUpdate() throws Exception {
        // With nothing stored yet the type falls back to GOOGLE.
        assertEquals(Distributor.GOOGLE, DistributorStore.getDistributorType(app));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.my.mail");
        // A lastUpdateTime later than firstInstallTime makes the package look updated, which is
        // the case in which the distributor is asked from the server.
        info.lastUpdateTime = info.firstInstallTime + 1;
        MailApiServer server = startServer(app, "{distributor: 'partner'}");
        new DistributorStore(app).loadDistributor();
        // Polls up to 200 times, 20 ms apart, so about 4 seconds, and idles the main looper each
        // time so a result posted to the main thread gets stored.
        for (int i = 0; i < 200 && DistributorStore.getStoredDistributor(app) == null; i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        server.stop();
        DistributorStore store = new DistributorStore(app);
        assertEquals("partner", store.getDistributor());
        // A stored "partner" maps to the UNKNOWN type.
        assertEquals(Distributor.UNKNOWN, DistributorStore.getDistributorType(app));
        store.setDistributor("own");
        new DistributorStore(app).setDistributor("other");
        // The store keeps "own" even after another instance sets "other".
        assertEquals("own", store.getDistributor());
        assertThrows(IllegalArgumentException.class, () -> store.setDistributor(null));
    }

    @Test
    public void pushFilterIdsHoldChosenFolderFiltersAndFixedIds() {
        // Only 7 is expected among these ids: 8 has a last value of 1, 9 belongs to account b and
        // 10 has type X instead of FOLDER.
        Object[][] rows = {{"a", "FOLDER", 7, 0}, {"a", "FOLDER", 8, 1}, {"b", "FOLDER", 9, 0}, {"a", "X", 10, 0}};
        for (Object[] row : rows) {
            MailDatabaseHelper.from(app).getWritableDatabase().execSQL(
                    "INSERT INTO push_filter VALUES (NULL, ?, ?, ?, ?)", row);
        }
        PushFilterIds ids = new PushFilterIds(new FilterAccessor(app), "a");
        // 950 is held without any row, as a fixed id.
        assertTrue(ids.containsId(7) && ids.containsId(950));
        assertFalse(ids.containsId(8) || ids.containsId(9) || ids.containsId(10));
    }

    @Test
    public void predicateConfigsAndDomainKeepTheirRules() {
        ItemTypePredicate predicate = new ItemTypePredicate();
        assertTrue(predicate.evaluate(new FolderItem("default")) && !predicate.evaluate(new FolderItem("label")));
        assertEquals("my.com", EmailAddress.extractDomain("a@my.com"));
        // The builder is reused, and each build keeps the protocol set at that moment, so imap
        // stays an IMAP config after the builder moves on to smtp.
        ServerConfig.Builder builder = new ServerConfig.Builder().setProtocol("imap");
        ServerConfig imap = builder.build();
        ServerConfig smtp = builder.setProtocol("smtp").build();
        assertEquals(config(imap, smtp), config(builder.setProtocol("imap").build(), smtp));
        // Equality depends on the order servers were added.
        assertNotEquals(config(imap, smtp), config(smtp, imap));
        assertTrue(config(imap).hasImapServer() && config(smtp).hasSmtpServer());
        // Neither a null protocol nor upper-case "IMAP" counts as an IMAP server.
        assertFalse(config(builder.setProtocol(null).build(), builder.setProtocol("IMAP").build()).hasImapServer());
    }

    /**
     * Builds an AccountConfig with the given servers added in argument order, the order that
     * equality compares.
     */
    private static AccountConfig config(ServerConfig... servers) {
        AccountConfig config = new AccountConfig(true, false);
        for (ServerConfig server : servers) {
            config.addServer(server);
        }
        return config;
    }
}
