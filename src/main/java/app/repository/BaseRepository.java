/*
 * Gives each repository subclass the shared api and database singletons, read when the subclass is
 * constructed.
 */
package app.repository;

import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.database.LocalDatabase;

public abstract class BaseRepository {

    public Api api = Api.getInstance();
    public LocalDatabase database = LocalDatabase.getInstance();
}
