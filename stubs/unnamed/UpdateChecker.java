package unnamed;

/** Stand-in for the app store's update check: the store cannot be asked, so there is no update. */
public class UpdateChecker {
    private static final UpdateChecker INSTANCE = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public boolean isUpdateAvailable() {
        return false;
    }
}
