package standin.backend;

/** Filled in later. */
public class ContentApi {
    public ContentApi(BackendServer server) {
    }
}
