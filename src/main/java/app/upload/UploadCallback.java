package app.upload;

/**
 * Result of an UploadHelper upload.
 */
public interface UploadCallback {
    /**
     * @param url address of the stored file, as returned by the file server
     */
    void onSuccess(String url);

    void onFailure(Throwable e);
}
