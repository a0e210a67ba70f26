/*
 * Checks Step9, the document upload screen, with the model set up as a foreign account: passport
 * and address images for the primary holder and, on joint accounts, the co-holder, plus a
 * signature from each. Images come back through faked camera and gallery results, signatures
 * through a dialog pad. Next writes them as Base64 PNG strings under 0.bin to 5.bin in the
 * "OpenAccount" SharedPreferences and starts Step10. leaveStep7 prepares the model before the
 * screen opens, and the helpers play the camera, gallery, permission dialog and finger, then
 * compare the pixels stored and shown again.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.R;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.SignatureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Step9Test {

    @Before
    public void newUser() {
        Flow.reset();
        // Storage permission is granted up front so a source pick goes straight to the camera or
        // gallery; the co-holder test denies it to reach the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void jointApplicantUploadsSignsAndGoesOn() throws IOException {
        // The co-holder lives on a different street from the primary holder, so all four document
        // images are required.
        leaveStep7(true, "9 Other Road");
        ActivityController<Step9> screen = Flow.controller(Step9.class);
        // Each seed gives different pixels, so a stored image can be matched to the slot it was
        // uploaded to.
        BufferedImage[] images = {image(0x102030), image(0x405060), image(0x708090), image(0xA0B0C0)};
        // The first photo returns to a recreated screen, so the pending camera target must survive
        // recreation; the fourth returns to the same instance without recreation.
        Step9 step9 = fromCamera(screen, R.id.btn_upload_primay_passport, images[0], true);
        fromGallery(step9, R.id.btn_upload_primay_address, images[1]);
        fromGallery(step9, R.id.btn_upload_joint_passport, images[2]);
        fromCamera(screen, R.id.btn_upload_joint_address, images[3], false);
        sign(step9, R.id.upload_doc_primary_signature_view);
        sign(step9, R.id.upload_doc_joint_signature_view);
        Flow.click(step9, R.id.btn_upload_next);

        assertEquals(Step10.class, Flow.started(step9));
        // Slots 0 to 3 hold the documents in upload order: primary passport, primary address,
        // joint passport, joint address; the two remaining slots, written along with the
        // signatures, are only checked to exist.
        for (int i = 0; i < 4; i++) {
            assertSame(images[i], stored(i));
        }
        assertNotNull(stored(4));
        assertNotNull(stored(5));

        // A new screen shows every image again, and with all parts present Next is on straight
        // away.
        Step9 again = Flow.open(Step9.class);
        int[] slots = {R.id.img_upload_primary_passport, R.id.img_upload_primary_address,
                R.id.img_upload_joint_passport, R.id.img_upload_joint_address};
        for (int i = 0; i < 4; i++) {
            ImageView slot = again.findViewById(slots[i]);
            assertEquals(View.VISIBLE, slot.getVisibility());
            Bitmap shown = ((BitmapDrawable) slot.getDrawable()).getBitmap();
            // One pixel is enough because every pixel of the picture differs; getRGB on an RGB
            // image and Bitmap.getPixel both give ARGB with full alpha, so equal colours are equal
            // ints.
            assertEquals(images[i].getRGB(2, 1), shown.getPixel(2, 1));
        }
        assertTrue(again.findViewById(R.id.btn_upload_next).isClickable());
    }

    @Test
    public void signaturePadAndNextWithoutSignature() throws IOException {
        // A single foreign holder, so the co-holder block is hidden.
        leaveStep7(false, null);
        Step9 step9 = Flow.open(Step9.class);
        assertEquals(View.GONE, step9.findViewById(R.id.upload_co_holder_view).getVisibility());
        fromGallery(step9, R.id.btn_upload_primay_passport, image(0x112233));
        fromGallery(step9, R.id.btn_upload_primay_address, image(0x445566));
        // Both images are in but there is no signature, so Next stays off.
        assertFalse(step9.findViewById(R.id.btn_upload_next).isClickable());

        Flow.click(step9, R.id.upload_doc_primary_signature_view);
        Dialog pad = ShadowDialog.getLatestDialog();
        // Saving an untouched pad alerts and keeps the pad open.
        button(pad, "Save").performClick();
        assertEquals(step9.getString(R.string.signature_empty_alert), Flow.alert());
        draw(pad);
        // Clear wipes the stroke, so the save after it is refused just like an empty pad.
        button(pad, "Clear").performClick();
        button(pad, "Save").performClick();
        assertEquals(step9.getString(R.string.signature_empty_alert), Flow.alert());
        assertTrue(pad.isShowing());
        button(pad, "Cancel").performClick();
        assertFalse(pad.isShowing());
        // Cancel closes the pad without putting an image into the signature box.
        assertNull(((ImageView) step9.findViewById(R.id.upload_doc_primary_signature_view)).getDrawable());
        assertFalse(step9.findViewById(R.id.btn_upload_next).isClickable());
        // Next's own check, reached only if a click got through the disabled button
        step9.findViewById(R.id.btn_upload_next).performClick();
        assertEquals(step9.getString(R.string.signature_empty_alert), Flow.alert());
        assertNull(Flow.started(step9));
    }

    @Test
    public void coHolderAtTheSameAddressNeedsNoAddressImage() throws IOException {
        leaveStep7(true, "1 Main Road");
        // With storage denied, choosing the gallery has to ask for the permission instead of
        // opening the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Step9 step9 = Flow.open(Step9.class);
        // Index 1 of source_array is the gallery entry, as fromGallery uses.
        Flow.pick(step9, R.id.btn_upload_primay_passport, source(step9, 1));
        String[] asked = shadowOf(step9).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        int request = shadowOf(step9).getLastRequestedPermission().requestCode;
        // The permission request leaves a started-for-result entry, which started removes so that
        // picked later reads the gallery intent opened after the grant.
        started(step9);
        // The user allows it, and the gallery opens then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is handed over by calling onRequestPermissionsResult directly with the
        // recorded request code and a granted result.
        step9.onRequestPermissionsResult(request, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        picked(step9, image(0x010203));
        fromGallery(step9, R.id.btn_upload_primay_address, image(0x040506));
        fromGallery(step9, R.id.btn_upload_joint_passport, image(0x070809));
        // The co-holder shares the primary's street, so three images are enough, yet Next still
        // waits for the second signature.
        sign(step9, R.id.upload_doc_primary_signature_view);
        assertFalse(step9.findViewById(R.id.btn_upload_next).isClickable());
        sign(step9, R.id.upload_doc_joint_signature_view);
        Flow.click(step9, R.id.btn_upload_next);
        assertEquals(Step10.class, Flow.started(step9));
        assertNotNull(stored(5));
        // The joint address slot stays empty while the co-holder's signature slot is written.
        assertNull(stored(3));
    }

    /** The model as Step7 leaves a foreign account; Step7's onPause stores it and Step9's onCreate reads it back. */
    private static void leaveStep7(boolean joint, String coHolderStreet) {
        OpenAccountModel model = OpenAccountModel.getModel();
        model.setDomestic(false);
        model.setJoint(joint);
        model.addData("isDomestic", "FOREIGN");
        model.addData("country", "CH");
        Map<String, Object> address = new HashMap<>();
        address.put("streetAddress", "1 Main Road");
        address.put("address2", "");
        address.put("city", "Taipei");
        address.put("stateProvince", "");
        address.put("ZIP", "100");
        address.put("country", "CH");
        model.addData("address", address);
        if (joint) {
            // The co-holder copy keeps the primary address but uses the key streetAddress2 instead
            // of address2; only its street varies between tests, and that decides whether its
            // address image is needed.
            Map<String, Object> coHolder = new HashMap<>(address);
            coHolder.remove("address2");
            coHolder.put("streetAddress2", "");
            coHolder.put("streetAddress", coHolderStreet);
            model.addData("step5joint", coHolder);
        }
        Flow.keep();
    }

    /** The image Next stored under n.bin, read back from its Base64 PNG, or null. */
    private static BufferedImage stored(int n) throws IOException {
        String base64 = RuntimeEnvironment.getApplication().getSharedPreferences("OpenAccount", Context.MODE_PRIVATE)
                .getString(n + ".bin", null);
        // The MIME decoder accepts line breaks inside the Base64 text, which the basic decoder
        // would reject.
        return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    }

    private static String source(Activity activity, int which) {
        // Going by the intents the tests see after each pick, index 0 is the camera and 1 the
        // gallery.
        return activity.getResources().getStringArray(R.array.source_array)[which];
    }

    /**
     * The camera app writes its photo into the file the app shares through the FileProvider; the screen may be
     * recreated meanwhile. Returns the screen the photo came back to.
     */
    private static Step9 fromCamera(ActivityController<Step9> screen, int button, BufferedImage image, boolean recreate) throws IOException {
        Step9 step9 = screen.get();
        Flow.pick(step9, button, source(step9, 0));
        Intent camera = started(step9);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.provider", output.getAuthority());
        // file_paths.xml shares the app's external DCIM folder under the name "dcim"
        File photo = new File(step9.getExternalFilesDir(Environment.DIRECTORY_DCIM), output.getLastPathSegment());
        assertEquals("/dcim/" + photo.getName(), output.getPath());
        // The screen creates the empty target file before launching the camera, and the test then
        // writes the PNG into it as the camera app would.
        assertTrue(photo.exists());
        Files.write(photo.toPath(), png(image));
        // With recreate set the result reaches a new instance, which must still know which slot
        // and file the photo belongs to.
        step9 = recreate ? screen.recreate().get() : step9;
        // The camera returns no data intent; the photo exists only in the file named by
        // EXTRA_OUTPUT.
        shadowOf(step9).receiveResult(camera, Activity.RESULT_OK, null);
        return step9;
    }

    private static void fromGallery(Step9 step9, int button, BufferedImage image) throws IOException {
        Flow.pick(step9, button, source(step9, 1));
        picked(step9, image);
    }

    /** The gallery the app opened returns the content URI of the picked image. */
    private static void picked(Step9 step9, BufferedImage image) throws IOException {
        Intent gallery = started(step9);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The path ends in the image's first pixel, the seed, so each image gets its own URI and
        // registered streams do not clash.
        Uri picked = Uri.parse("content://media/external/images/media/" + image.getRGB(0, 0));
        // The shadow content resolver hands these PNG bytes to the screen when it opens the URI.
        shadowOf(step9.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(image)));
        shadowOf(step9).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The activity the step started for a result, taken off both of Robolectric's lists. */
    private static Intent started(Step9 step9) {
        // An intent started for result shows up on both of Robolectric's lists; draining the plain
        // list as well keeps a later read of started activities from seeing this intent again.
        shadowOf(step9).getNextStartedActivity();
        return shadowOf(step9).getNextStartedActivityForResult().intent;
    }

    private static void sign(Step9 step9, int box) {
        // Tapping the signature box opens the pad, which is then the newest dialog.
        Flow.click(step9, box);
        Dialog pad = ShadowDialog.getLatestDialog();
        draw(pad);
        button(pad, "Save").performClick();
        assertFalse(pad.isShowing());
        assertNotNull(((ImageView) step9.findViewById(box)).getDrawable());
    }

    /** A finger stroke on the pad's SignatureView. */
    private static void draw(Dialog pad) {
        // The pad's content holds a layout whose second child is the SignatureView, so this lookup
        // relies on that child order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        SignatureView view = (SignatureView) layout.getChildAt(1);
        // A down, a move and an up from (20,20) through (80,60) to (140,30) draw a stroke, so Save
        // treats the pad as signed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    private static View button(Dialog pad, String tag) {
        // The pad's buttons are found anywhere in the dialog window by their tags Save, Clear and
        // Cancel.
        return pad.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** A small picture, every pixel different. */
    private static BufferedImage image(int seed) {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                // The x step, at most 5 × 0x11 = 0x55, stays below the y step of 0x1100, so all 24
                // values of seed + x*0x11 + y*0x1100 differ; for the largest seed, 0xA0B0C0, the
                // top value 0xA0E415 still fits in 24 RGB bits.
                image.setRGB(x, y, seed + x * 0x11 + y * 0x1100);
            }
        }
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so stored pixels can be compared exactly with the originals.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The stored image is a fresh decode, so size and every pixel are compared instead of object
     * identity.
     */
    private static void assertSame(BufferedImage given, BufferedImage stored) {
        assertEquals(given.getWidth(), stored.getWidth());
        assertEquals(given.getHeight(), stored.getHeight());
        for (int x = 0; x < given.getWidth(); x++) {
            for (int y = 0; y < given.getHeight(); y++) {
                assertEquals(given.getRGB(x, y), stored.getRGB(x, y));
            }
        }
    }
}
