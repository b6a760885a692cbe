/*
 * getInstance creates the single container on first call, and the container's Preferences object
 * is made with it. getPhoneRepository stores the repository in the static
 * PhoneRepository.instance, so any code that reads that field gets the same object.
 */
package di;

import app.repository.PhoneRepository;

import spam.blocker.app.data.preferences.Preferences;

/**
 * The one container. The repository is made on first use and kept in PhoneRepository.instance.
 */
public final class AppContainer {
    private static AppContainer mInstance;

    private final Preferences mPreferences = new Preferences();

    public static synchronized AppContainer getInstance() {
        if (mInstance == null) {
            mInstance = new AppContainer();
        }
        return mInstance;
    }

    /**
     * Locked on the container, so two threads that ask at once through the one container still
     * create only one repository.
     */
    public synchronized PhoneRepository getPhoneRepository() {
        if (PhoneRepository.instance == null) {
            PhoneRepository.instance = new PhoneRepository();
        }
        return PhoneRepository.instance;
    }

    public Preferences getPreferences() {
        return mPreferences;
    }
}
