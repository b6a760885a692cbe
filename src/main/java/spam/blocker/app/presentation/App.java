package spam.blocker.app.presentation;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Keeps the application context for the static helpers (preferences, database) and logs RxJava
 * errors that reach no subscriber instead of letting them crash the app.
 */
public class App extends Application {
    private static final String TAG = App.class.getName();

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        RxJavaPlugins.setErrorHandler(throwable -> Log.e(TAG, "Undeliverable RxJava error", throwable));
    }
}
