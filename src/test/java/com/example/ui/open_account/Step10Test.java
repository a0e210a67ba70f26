/*
 * Runs Step10, the final step, against a local AccountServer and checks the agreements page it
 * loads, the checks Finish makes and what the server receives. It also checks the image uploads
 * and the popup that reports progress. reach drives Step1 with apply_URL set to the server's
 * address, writes what steps 2 to 9 would cache and, for a foreign applicant, three images into
 * the preferences. Step10 is then opened. The server's answers reach the screen only as the main
 * looper runs, so await idles the looper until the web view or popup changes.
 */
package com.example.ui.open_account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.R;
import com.example.server.AccountServer;
import com.example.ui.open_account.models.OpenAccountModel;
import com.example.util.Convert;
import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Step10Test {

    /**
     * A new server is started before each test and stopped after it, so each test sees only its
     * own applications and images.
     */
    private AccountServer server;

    @Before
    public void start() throws Exception {
        Flow.reset();
        server = AccountServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void foreignApplicantSubmitsApplicationAndImages() throws Exception {
        Step10 step10 = reach(false);
        // Group 1 captures the whole URL: the server's address, the W-8BEN path with its w8id, and
        // everything up to the closing quote.
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(server.url() + "APPAccountSetup/mAPI.aspx?ft=2&w8id=") + "[^\"]+)\"")
                .matcher(agreements(step10));
        assertTrue(link.find());
        // The form fetched from the link is filled from the cached answers: the name from step2,
        // the address map, the country and the FTIN as the tax id.
        assertTrue(new String(new URL(link.group(1)).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .startsWith("Form W-8BEN\nName: Ann Lee\nAddress: 1 Main Road, Taipei, Taipei, 100\nCountry: TW\nTax id: A123"));
        fill(step10, "ann");
        Dialog popup = finish(step10);
        // The second row stays hidden until the server has answered.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.second_row).getVisibility());
        await(() -> popup.findViewById(R.id.step8_popup_button).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.second_row).getVisibility());
        assertEquals(step10.getString(R.string.upload_files_message), text(popup, R.id.step8_second_message));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.success_message).getVisibility());
        assertEquals(step10.getString(R.string.done_label), text(popup, R.id.step8_popup_button));

        JsonObject sent = server.application("ann").getAsJsonObject("step10");
        // The question picked by its text is sent as the code "PETNAME".
        assertEquals("PETNAME", sent.get("question").getAsString());
        assertEquals("secret12", sent.get("password").getAsString());
        assertEquals("1234", sent.get("pin").getAsString());
        assertEquals("ann@example.com", sent.get("confirmEmail").getAsString());
        assertEquals("Rex", sent.get("answer").getAsString());
        assertEquals("FOREIGN", server.application("ann").get("isDomestic").getAsString());
        assertImagesOnce("ann");
        // No log line may contain the password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret12")));

        // Done finishes Step10 and empties both the model and the stored preferences.
        tap(popup, R.id.step8_popup_button);
        assertTrue(step10.isFinishing());
        assertTrue(OpenAccountModel.getModel().getData().isEmpty());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void finishWaitsForEveryFieldAndRefusesBadPasswordOrPin() {
        Step10 step10 = reach(true);
        // A domestic applicant is shown the W-9 form among the agreements instead of the W-8BEN
        // link.
        assertTrue(agreements(step10).contains(step10.getString(R.string.form_w9)));
        fill(step10, "ann");
        assertTrue(step10.findViewById(R.id.btn_step8_finish).isClickable());
        // Unticking the agreement turns Finish off, and the next click ticks it again.
        Flow.click(step10, R.id.cbox_step8_agreement);
        assertFalse(step10.findViewById(R.id.btn_step8_finish).isClickable());
        Flow.click(step10, R.id.cbox_step8_agreement);
        Flow.type(step10, R.id.txt_step8_confirm_email, "ann@example.org");
        assertFalse(step10.findViewById(R.id.btn_step8_finish).isClickable());
        Flow.type(step10, R.id.txt_step8_confirm_email, "ann@example.com");
        Flow.type(step10, R.id.txt_step8_personal_phrase, " ");
        assertFalse(step10.findViewById(R.id.btn_step8_finish).isClickable());
        Flow.type(step10, R.id.txt_step8_personal_phrase, "blue sky");
        // A three-digit PIN turns Finish off straight away, but the seven-digit one leaves Finish
        // on and is refused only by the format alert on click.
        Flow.type(step10, R.id.txt_step8_pin, "123");
        assertFalse(step10.findViewById(R.id.btn_step8_finish).isClickable());
        Flow.type(step10, R.id.txt_step8_pin, "1234567");
        Flow.click(step10, R.id.btn_step8_finish);
        assertEquals(step10.getString(R.string.label_pin_format), Flow.alert());
        Flow.type(step10, R.id.txt_step8_pin, "1234");
        // A password of "abc12" is refused by the digits alert.
        Flow.type(step10, R.id.txt_step8_password, "abc12");
        Flow.click(step10, R.id.btn_step8_finish);
        assertEquals(step10.getString(R.string.password_digits_alert), Flow.alert());
        // None of the refused clicks sent an application.
        assertNull(server.application("ann"));
    }

    /** The stand-in refuses the upload: the user id's "&" is sent unencoded, so the server reads the user id "ann". */
    @Test
    public void refusalShowsServerReasonAndBackResetsPopup() {
        Step10 step10 = reach(true);
        fill(step10, "ann&bob");
        Dialog popup = finish(step10);
        await(() -> popup.findViewById(R.id.step8_popup_button).getVisibility() == View.VISIBLE);
        // The refusal text comes from the server, and the button changes to Back.
        assertEquals("no application for user ann", text(popup, R.id.step8_second_message));
        assertEquals(step10.getString(R.string.back), text(popup, R.id.step8_popup_button));
        assertNotNull(server.application("ann&bob"));

        // Back closes the popup, keeps Step10 open and puts the popup's texts and button back as
        // they were before Finish.
        tap(popup, R.id.step8_popup_button);
        assertFalse(popup.isShowing());
        assertFalse(step10.isFinishing());
        assertEquals(step10.getString(R.string.upload_files_message), text(popup, R.id.step8_second_message));
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.step8_popup_button).getVisibility());
        assertEquals(step10.getString(R.string.done_label), text(popup, R.id.step8_popup_button));
    }

    @Test
    public void retryAfterFailureSendsEachImageOnce() {
        Step10 step10 = reach(false);
        fill(step10, "ann&bob");
        Dialog popup = finish(step10);
        await(() -> popup.findViewById(R.id.step8_popup_button).getVisibility() == View.VISIBLE);
        tap(popup, R.id.step8_popup_button);

        // A user id without "&" is accepted, and the second Finish reuses the popup from the first
        // try.
        Flow.type(step10, R.id.txt_step8_user_id, "annbob");
        finish(step10);
        await(() -> popup.findViewById(R.id.step8_popup_button).getVisibility() == View.VISIBLE);
        assertEquals(step10.getString(R.string.done_label), text(popup, R.id.step8_popup_button));
        // Three images arrive, each once, even though the first attempt was refused.
        assertImagesOnce("annbob");
    }

    /**
     * Step1 started with apply_URL to the stand-in, its radio tapped and Next; then what steps 2–9 leave (their caches,
     * Step9's images for a foreign applicant) and Step10 opened, its agreements loaded.
     */
    private Step10 reach(boolean domestic) {
        // The apply_URL extra points Step1, and so the later requests, at this test's server.
        ActivityController<Step1> step1 = Robolectric.buildActivity(Step1.class,
                new Intent(RuntimeEnvironment.getApplication(), Step1.class).putExtra("apply_URL", server.url())).setup();
        Flow.click(step1.get(), domestic ? R.id.new_account1_radio_btn_yes : R.id.new_account1_radio_btn_no);
        Flow.click(step1.get(), R.id.new_account1_next_button);
        OpenAccountModel model = OpenAccountModel.getModel();
        model.addData("step2", Flow.map("firstName", "Ann", "middleName", "", "lastName", "Lee", "suffix", "", "DoB", "01/02/1980", "gender", "F"));
        // A domestic address caches "state" and a foreign one caches "stateProvince".
        model.addData("address", Flow.map("streetAddress", "1 Main Road", "address2", "", "city", "Taipei", domestic ? "state" : "stateProvince",
                "Taipei", "ZIP", "100", "country", domestic ? "US" : "TW"));
        model.addData("step4", domestic ? Flow.map("SSN", "123-45-6789") : Flow.map("SSN", "", "ftin", "A123"));
        if (!domestic) {
            model.addData("country", "TW");
            SharedPreferences.Editor images = prefs().edit();
            // The images are stored under 0.bin, 1.bin and 4.bin with sizes i+1 by i+2, that is
            // 1×2, 2×3 and 5×6, so each one differs.
            for (int i : new int[] {0, 1, 4}) {
                images.putString(i + ".bin", Convert.bitmapToBase64(Bitmap.createBitmap(i + 1, i + 2, Bitmap.Config.ARGB_8888)));
            }
            images.commit();
        }
        // Pausing Step1 stores the model together with these caches, which Step10 reads when it
        // opens.
        step1.pause().stop();
        Step10 step10 = Flow.open(Step10.class);
        // reach returns only once the agreements page has been loaded into the web view.
        await(() -> shadowOf((WebView) step10.findViewById(R.id.step8_webView)).getLastLoadDataWithBaseURL() != null);
        return step10;
    }

    private static void fill(Step10 step10, String userid) {
        Flow.type(step10, R.id.txt_step8_email, "ann@example.com");
        Flow.type(step10, R.id.txt_step8_confirm_email, "ann@example.com");
        Flow.type(step10, R.id.txt_step8_user_id, userid);
        Flow.type(step10, R.id.txt_step8_password, "secret12");
        Flow.pick(step10, R.id.spinner_step8_security_question, "What is the name of your first pet?");
        Flow.type(step10, R.id.txt_step8_security_answer, "Rex");
        Flow.type(step10, R.id.txt_step8_pin, "1234");
        Flow.type(step10, R.id.txt_step8_personal_phrase, "blue sky");
        // Everything is filled except the agreement box, so Finish is off; ticking the box last
        // turns it on.
        assertFalse(step10.findViewById(R.id.btn_step8_finish).isClickable());
        Flow.click(step10, R.id.cbox_step8_agreement);
    }

    /** Taps Finish and returns the popup as it shows before any answer came back. */
    private static Dialog finish(Step10 step10) {
        assertTrue(step10.findViewById(R.id.btn_step8_finish).isClickable());
        step10.findViewById(R.id.btn_step8_finish).performClick();
        // The latest dialog is the popup, taken before the server has answered.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(step10.getString(R.string.step8_submit_application), text(popup, R.id.step8_first_message));
        return popup;
    }

    /**
     * The images must arrive in the order 0, 1, 4, each matching the bytes decoded from its stored
     * Base64.
     */
    private void assertImagesOnce(String userid) {
        List<byte[]> images = server.images(userid);
        assertEquals(3, images.size());
        assertArrayEquals(Base64.decode(prefs().getString("0.bin", ""), Base64.DEFAULT), images.get(0));
        assertArrayEquals(Base64.decode(prefs().getString("1.bin", ""), Base64.DEFAULT), images.get(1));
        assertArrayEquals(Base64.decode(prefs().getString("4.bin", ""), Base64.DEFAULT), images.get(2));
    }

    private static String text(Dialog popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static void tap(Dialog popup, int id) {
        popup.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String agreements(Step10 step10) {
        // Returns the HTML last passed to loadDataWithBaseURL.
        return shadowOf((WebView) step10.findViewById(R.id.step8_webView)).getLastLoadDataWithBaseURL().data;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OpenAccount", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the background requests' answers have reached the screen (10 s at most). */
    private static void await(BooleanSupplier done) {
        // With 200 turns of 50 ms, the wait lasts 10 s at most, and the looper is idled on each
        // turn so that posted answers can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition still does not hold after the last turn.
        assertTrue(done.getAsBoolean());
    }
}
