/*
 * Holds a static instance slot, and its api and database come from the base class.
 */
package app.repository;

import android.annotation.SuppressLint;

public final class SpamRepository extends BaseRepository {

    @SuppressLint("StaticFieldLeak")
    public static SpamRepository instance;
}
