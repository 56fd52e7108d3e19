package standin.backend;

/** Filled in later. */
public class MimcApi {
    public MimcApi(BackendServer server) {
    }
}
