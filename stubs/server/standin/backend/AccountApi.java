package standin.backend;

/** Filled in later. */
public class AccountApi {
    public AccountApi(BackendServer server) {
    }
}
