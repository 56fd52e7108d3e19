package com.sytanex.enterprise.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sytanex.enterprise.service.activities.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.backend.BackendServer;

/** Steps the account tests share: the login screen, links in a text, Home's tabs, the camera and album apps. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Lets the app's clock run until a screen of this type is on top (the splash count-down starts when the version check answers). */
    static <T extends Activity> T until(Class<T> type) throws Exception {
        App.runUntil(type.getSimpleName(), () -> type.isInstance(App.top()));
        return App.await(type);
    }

    static LoginActivity toLogin() throws Exception {
        return until(LoginActivity.class);
    }

    static void agree(boolean on) {
        CheckBox box = (CheckBox) App.view(R.id.cb_privacy);
        if (box.isChecked() != on) {
            box.performClick();
        }
    }

    /** Taps the link on these words of a text. */
    static void link(int id, String words) throws Exception {
        TextView view = (TextView) App.view(id);
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(words);
        text.getSpans(at, at + words.length(), ClickableSpan.class)[0].onClick(view);
        App.settle();
    }

    /** Taps "send code" and returns the code the phone receives (one other than `before`), once the screen has said it was sent. */
    static String code(BackendServer server, String phone, String model, String before) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        App.click(R.id.btn_send_code);
        App.waitFor("SMS code", () -> server.account.lastCode(phone, model) != null && !server.account.lastCode(phone, model).equals(before)
                && ShadowToast.shownToastCount() > toasts && "发送成功".equals(App.toast()));
        return server.account.lastCode(phone, model);
    }

    /**
     * In the picture sheet now showing, takes a photo (camera) or picks one (album), and answers the
     * screen as that app would. Returns the image's bytes.
     */
    static byte[] photo(boolean camera) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static cache; each test has other app dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = App.top();
        App.click(camera ? R.id.btn_take_photo : R.id.btn_pick_photo);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(1, 1, (int) System.nanoTime() & 0xFFFFFF);
        ImageIO.write(picture, "png", image);
        Intent answer = null;
        if (camera) {
            assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction()));
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
                os.write(image.toByteArray());
            }
        } else {
            assertTrue(Intent.ACTION_PICK.equals(asked.intent.getAction()));
            File picked = new File(app.getFilesDir(), "album-" + System.nanoTime() + ".png");
            Files.write(picked.toPath(), image.toByteArray());
            answer = new Intent().setData(Uri.fromFile(picked));
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        App.settle();
        return image.toByteArray();
    }

    /** A file as the stand-in serves it at the path an upload answered. */
    static byte[] served(BackendServer server, String path) throws Exception {
        try (InputStream in = new URL(server.address() + "enterpriseservice/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Checks that the app sent the photo's compressed JPEG copy (the photos are PNGs), of the same size in pixels. */
    static void compressed(byte[] photo, byte[] sent) throws Exception {
        assertTrue("not a JPEG", sent.length > 2 && sent[0] == (byte) 0xFF && sent[1] == (byte) 0xD8);
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(photo));
        BufferedImage copy = ImageIO.read(new ByteArrayInputStream(sent));
        assertTrue(original.getWidth() == copy.getWidth() && original.getHeight() == copy.getHeight());
    }

    /**
     * Robolectric's ImageDecoder (legacy graphics) reads streams but not file descriptors, which
     * ImageView.setImageURI uses for a content: or file: uri; this reads the descriptor as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 31)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
        }
    }
}
