package app.upload;

import android.text.TextUtils;

import com.selvavia.jiajiasdk.server.watch.callback.OnCallback;
import com.selvavia.jiajiasdk.server.watch.entity.UpdateFileEntity;
import com.selvavia.jiajiasdk.server.watch.net.Http;

import app.util.CryptoUtil;

import java.io.File;

/**
 * Uploads files to the watch file server ("updatefile"): the file is sent as Base64 together with
 * the upload token, and the callback gets the returned file URL. The file is read on the calling
 * thread. The file server takes no file name, so the name argument is only used in error
 * messages.
 */
public class UploadHelper {

    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_AUDIO = "audio";

    public static void uploadHead(String token, String name, File file, UploadCallback callback) {
        upload(token, name, file, TYPE_IMAGE, callback);
    }

    public static void uploadRecord(String token, String name, File file, UploadCallback callback) {
        upload(token, name, file, TYPE_AUDIO, callback);
    }

    public static void uploadImage(String token, String name, File file, UploadCallback callback) {
        upload(token, name, file, TYPE_IMAGE, callback);
    }

    /**
     * Used for chat voice messages (watch Http.uploadIMVoice), so it is sent with the audio tag.
     */
    public static void uploadVoice(String token, String name, File file, UploadCallback callback) {
        upload(token, name, file, TYPE_AUDIO, callback);
    }

    private static void upload(String token, final String name, File file, String type,
                               final UploadCallback callback) {
        if (file == null || !file.isFile()) {
            fail(callback, new IllegalArgumentException("no file to upload: " + name));
            return;
        }
        String base64;
        try {
            base64 = CryptoUtil.readFileAsBase64(file);
        } catch (RuntimeException e) {
            fail(callback, e);
            return;
        }
        // watch Http.updatefile(data, type, token, cb) -> "data" = base64, "token" = token
        Http.updatefile(base64, type, token, new OnCallback<UpdateFileEntity>() {
            @Override
            public void onSuccess(UpdateFileEntity entity) {
                if (entity == null || TextUtils.isEmpty(entity.getFileurl())) {
                    fail(callback, new IllegalStateException("upload of " + name + " returned no file url: " + entity));
                    return;
                }
                if (callback != null) callback.onSuccess(entity.getFileurl());
            }

            @Override
            public void onFailure(Throwable e) {
                fail(callback, e);
            }
        });
    }

    private static void fail(UploadCallback callback, Throwable e) {
        if (callback != null) callback.onFailure(e);
    }
}
