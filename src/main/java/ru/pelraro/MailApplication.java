/*
 * Builds the shared objects in onCreate and hands them out through the getters; other code reaches
 * them by casting the application context, as ConfigurationRepository.from does. The Locator is
 * filled with a PresenterFactory and a Navigator, keyed by their classes, before the distributor
 * load starts. Every getter returns null until onCreate has run.
 */
package ru.pelraro;

import android.app.Application;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.DistributorStore;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.navigation.Navigator;
import ru.pelraro.ui.fragments.mailbox.PresenterFactory;
import ru.pelraro.utils.Locator;

/**
 * Creates the app's singletons and asks for the distributor at start.
 */
public class MailApplication extends Application {

    private CommonDataManager dataManager;
    private ConfigurationRepository configurationRepository;
    private Locator locator;

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = new CommonDataManager(this);
        configurationRepository = new ConfigurationRepository(this);
        locator = new Locator();
        locator.register(PresenterFactory.class, new PresenterFactory());
        locator.register(Navigator.class, new Navigator(this));
        new DistributorStore(this).loadDistributor();
    }

    public CommonDataManager getDataManager() {
        return dataManager;
    }

    public ConfigurationRepository getConfigurationRepository() {
        return configurationRepository;
    }

    public Locator getLocator() {
        return locator;
    }
}
