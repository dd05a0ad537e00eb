/*
 * Drives the family screens end to end under Robolectric with two new accounts, switching between
 * them with loggedIn so that what one account does on the platform shows up on the other account's
 * screens. setUp starts the stub servers and leaves the creator logged in. The helpers
 * openFamilyRow, createFamily and answerDialog are chained, and waitFor polls the shared driver
 * until the expected activity is on top. Results are read from the driver's text dump, from the
 * latest toast, or from fields that showToCamera reads by reflection from the scan activity.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.ListView;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.stubs.StubServers;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Family jobs J1–J7 driven from their screens, with two accounts of the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /**
     * One driver serves the whole test, and every helper taps, settles and reads through it, so
     * the activity stack carries over across account switches.
     */
    private final AppDriver driver = new AppDriver();
    private String other;
    private String creator;

    @Before
    public void setUp() {
        StubServers.start();
        // Each test gets two new accounts, and the creator must start with no family, because
        // createFamily waits for the add-or-create screen.
        other = SessionCalls.newAccount();
        creator = SessionCalls.newAccount();
        // setUp ends with the creator logged in, so tests that begin as the other account call
        // loggedIn again.
        loggedIn(creator);
    }

    /** The account as LoginActivity leaves it: logged in and stored. */
    private void loggedIn(String account) {
        // Switches both the platform session and the stored login user, so the next screen started
        // acts as this account even in the middle of a test.
        SessionCalls.login(account);
        UserInfoDBUtil.saveLoginUser(account, "secret1", "86", UserInfoEntity.AccountType.EMAIL, true, true,
                System.currentTimeMillis());
        // the push service that login starts is not under test here
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Types into the open dialog's field and presses its positive button. */
    private void answerDialog(String text) {
        // getLatestDialog gives the dialog shown most recently, so this must follow directly after
        // the tap that opens it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fills the first EditText of a depth-first walk over the dialog's views; a dialog with
        // none yields null here and the call throws.
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait lets the request sent by the button get its answer before the caller checks the
        // result or waits for a screen.
        driver.settle(800);
    }

    /**
     * Returns the view itself if it is an EditText, otherwise the first match found among its
     * children in order, or null. For a leaf that is not a group, the loop condition is false at
     * once.
     */
    private EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Which screen the family row opens depends on the account's family state (add-or-create, join
     * or the family page), so callers follow it with waitFor.
     */
    private void openFamilyRow() {
        driver.start("UserInfoActivity", Collections.<String, String>emptyMap());
        driver.settle(500);
        driver.tap("user_info_family");
        driver.settle(800);
    }

    /** J7: family settings' leave (a member) or dissolve (the creator) button, confirmed. */
    private void leaveOrDissolveInSettings() {
        // Assumes openFamilyRow lands on the family page, because the title bar is looked up
        // without waiting. The same button leaves or dissolves depending on the logged-in account.
        openFamilyRow();
        ((TitleBar) driver.find("title_bar")).getRightImageView().performClick();
        driver.settle(300);
        driver.tap("more_action_setting_family");
        driver.tap("family_dissolve_btn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(800);
    }

    /** J1 (no family), J3: the creator makes a family and lands on its page. */
    private void createFamily() {
        // The account must have no family, so the row opens add-or-create; naming the family
        // through the dialog then opens the family page.
        openFamilyRow();
        waitFor(FamilyAddOrCreateActivity.class);
        driver.tap("family_create_btn");
        answerDialog("Home");
        waitFor(MyFamilyActivity.class);
    }

    @Test
    public void createFamilyInviteAndAccept() {
        createFamily();
        // J5: the creator invites the other account by its name
        ((TitleBar) driver.find("title_bar")).getRightImageView().performClick();
        // The short settle lets the title bar's menu appear before its item is tapped.
        driver.settle(300);
        driver.tap("more_action_add_family");
        waitFor(FamilyAddMemberActivity.class);
        driver.tap("member_search_layout_id");
        // The search dialog takes the other account's name, and the result screen then offers to
        // add it.
        answerDialog(other);
        waitFor(FamilySearchMemberResultActivity.class);
        driver.tap("search_add_member");
        driver.settle(800);
        // J2, J6: the invited account sees the badge, opens the invitation and accepts it
        loggedIn(other);
        // Restarted as the invited account, the user page must carry the invitation badge, which
        // find returns non-null.
        driver.start("UserInfoActivity", Collections.<String, String>emptyMap());
        driver.settle(800);
        assertNotNull(driver.find("user_info_family_alert_imgview"));
        openFamilyRow();
        // With a pending invitation, the family row opens the join screen instead of
        // add-or-create.
        waitFor(FamilyJoinActivity.class);
        driver.tap("family_add_confirm_btn");
        driver.settle(800);
        waitFor(MyFamilyActivity.class);
        // The assertion message dumps every text so that a failure shows what the page listed; the
        // creator must be among the members.
        assertTrue(driver.texts().toString(), driver.texts().contains("family_member_account_tv: " + creator));
    }

    /** J4 by id, the creator accepting the applicant; J7: rename, leave, dissolve. */
    @Test
    public void joinByIdThenSettings() {
        createFamily();
        // The id comes from the intent extra that started the family page and is made into text
        // for the search dialog.
        String familyId = ((FamilyInfo) driver.current().getIntent().getSerializableExtra("family_info")).getFamilyId() + "";
        loggedIn(other);
        openFamilyRow();
        // As the other account, which has no family, the add button leads to the search screen
        // where the family id is typed.
        driver.tap("family_add_btn");
        driver.tap("member_search_layout_id");
        answerDialog(familyId);
        waitFor(FamilySearchMemberResultActivity.class);
        driver.tap("search_add_member");
        // Back as the creator, the family row leads to the confirm screen for the application. The
        // confirm tap is made without waitFor, so the settle after it does the waiting.
        loggedIn(creator);
        openFamilyRow();
        driver.tap("family_add_confirm_btn");
        driver.settle(800);
        assertTrue(driver.texts().toString(), driver.texts().contains("family_member_account_tv: " + other));
        // J7: rename
        ((TitleBar) driver.find("title_bar")).getRightImageView().performClick();
        driver.settle(300);
        driver.tap("more_action_setting_family");
        waitFor(FamilySettingsActivity.class);
        driver.tap("family_name_rl");
        answerDialog("Cottage");
        // The settings screen shows the new name as soon as the dialog's request returns.
        assertTrue(driver.texts().contains("family_name_content_tv: Cottage"));
        driver.back();
        driver.settle(800);
        // Back on the family page, the new name must appear somewhere in its texts.
        assertTrue(driver.texts().toString(), driver.texts().contains("Cottage"));
        // the member leaves; the creator dissolves the family
        loggedIn(other);
        leaveOrDissolveInSettings();
        // After leaving, the member's family row must lead to add-or-create again.
        assertEquals("You have left the family", ShadowToast.getTextOfLatestToast());
        openFamilyRow();
        waitFor(FamilyAddOrCreateActivity.class);
        loggedIn(creator);
        // The creator dissolves through the same button, and afterwards the creator has no family
        // either.
        leaveOrDissolveInSettings();
        assertEquals("The family was dissolved", ShadowToast.getTextOfLatestToast());
        openFamilyRow();
        waitFor(FamilyAddOrCreateActivity.class);
    }

    /** J4 by QR: the other account scans the code that the family's settings screen shows. */
    @Test
    public void joinByTheFamilyQrCode() throws Exception {
        createFamily();
        ((TitleBar) driver.find("title_bar")).getRightImageView().performClick();
        driver.settle(300);
        driver.tap("more_action_setting_family");
        // The code is taken from the settings screen's image; the cast fails if the drawable is
        // not a BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) driver.find("family_qr_code_imgview")).getDrawable()).getBitmap();
        loggedIn(other);
        openFamilyRow();
        driver.tap("family_add_btn");
        driver.tap("member_search_layout_qr");
        // The QR choice puts the scan activity on top at once, so current() is cast without
        // waiting.
        FamilyMemberScanActivity scan = (FamilyMemberScanActivity) driver.current();
        showToCamera(scan, code);
        waitFor(FamilySearchMemberResultActivity.class);
        driver.tap("search_add_member");
        driver.settle(800);
    }

    /** J5 by the personal QR code, the creator's remark on the invited member; J6: the invitation refused. */
    @Test
    public void inviteByPersonalQrRemarkAndRefuse() throws Exception {
        loggedIn(other);
        driver.start("UserInfoActivity", Collections.<String, String>emptyMap());
        driver.settle(500);
        // The other account's personal code is captured first, before switching back to the
        // creator.
        Bitmap code = ((BitmapDrawable) ((ImageView) driver.find("user_info_qr_mar")).getDrawable()).getBitmap();
        loggedIn(creator);
        createFamily();
        ((TitleBar) driver.find("title_bar")).getRightImageView().performClick();
        driver.settle(300);
        driver.tap("more_action_add_family");
        driver.tap("member_search_layout_qr");
        showToCamera((FamilyMemberScanActivity) driver.current(), code);
        waitFor(FamilySearchMemberResultActivity.class);
        driver.tap("search_add_member");
        waitFor(MyFamilyActivity.class);
        driver.settle(500);
        ListView members = (ListView) driver.find("family_member_listview");
        // The long-press listener is called directly for row 0, and the first item of the list
        // dialog it opens leads to the remark dialog answered next.
        members.getOnItemLongClickListener().onItemLongClick(members, members.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        driver.settle(200);
        answerDialog("Grandpa");
        assertTrue(driver.texts().toString(), driver.texts().contains("family_member_like_name_tv: Grandpa"));
        // As the invited account, refusing on the join screen leaves it with no family, so its row
        // leads to add-or-create again.
        loggedIn(other);
        openFamilyRow();
        waitFor(FamilyJoinActivity.class);
        driver.tap("family_add_refuse_btn");
        driver.settle(800);
        openFamilyRow();
        waitFor(FamilyAddOrCreateActivity.class);
    }

    /** Hands the camera's preview callback a grey frame with the code drawn over the scanned area. */
    private void showToCamera(FamilyMemberScanActivity scan, Bitmap code) throws Exception {
        // The activity's private camera is read by reflection, and its preview size sets the frame
        // at one byte per pixel, width times height.
        Field cameraField = FamilyMemberScanActivity.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height];
        Arrays.fill(frame, (byte) 255);
        // One frame filled with 255 goes through the callback before the crop rectangle is read;
        // the second call below carries the code.
        scan.previewCb.onPreviewFrame(frame, camera);
        Field cropField = FamilyMemberScanActivity.class.getDeclaredField("mCropRect");
        cropField.setAccessible(true);
        Rect crop = (Rect) cropField.get(scan);
        // the frame is not rotated: the crop's top and left are its x and y
        int x0 = crop.top;
        int y0 = crop.left;
        // The side is the crop's shorter side, trimmed to stay inside the frame from (x0, y0).
        // Example: a 640x480 preview and a crop with left 100, top 50, 300 wide and 200 high give
        // x0 50, y0 100 and side min(200, min(590, 380)) = 200.
        int side = Math.min(Math.min(crop.height(), crop.width()), Math.min(size.width - x0, size.height - y0));
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-neighbour scaling: each of the side by side cells samples the code at
                // proportional coordinates, and a red value below 128 becomes 0, otherwise 255.
                int pixel = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                // Row-major index: row y0+y times the frame width, plus column x0+x.
                frame[(y0 + y) * size.width + x0 + x] = (byte) (Color.red(pixel) < 128 ? 0 : 255);
            }
        }
        // The second callback hands over the frame with the code drawn in, and the settle lets the
        // search result screen open.
        scan.previewCb.onPreviewFrame(frame, camera);
        driver.settle(800);
    }

    /** MyFamilyActivity's member calls: the creator switches a joined member's rights off and removes the member. */
    @Test
    public void creatorSwitchesRightsAndRemovesAMember() {
        createFamily();
        int familyId = ((FamilyInfo) driver.current().getIntent().getSerializableExtra("family_info")).getFamilyId();
        // The membership is set up by direct session calls, the creator inviting and then the
        // other account confirming as itself, so the screens start from a member who has joined.
        SessionCalls.ok(h -> Session.getSession().addFamilyMember(1, familyId, "", "", other, "", h));
        loggedIn(other);
        SessionCalls.ok(h -> Session.getSession().confirmFamilyMember(1, familyId, Session.getSession().getUserId(),
                ConfirmAction.ADD, h));
        openFamilyRow();
        waitFor(MyFamilyActivity.class);
        // A member tapping the rights switch gets only the toast.
        driver.tap("family_auth_switch");
        assertEquals("Only the creator can change permissions", ShadowToast.getTextOfLatestToast());
        loggedIn(creator);
        openFamilyRow();
        // As the creator the same tap goes through. Reopening the family page reads the state
        // again, and the switch must show the off drawable.
        driver.tap("family_auth_switch");
        driver.settle(800);
        openFamilyRow();
        waitFor(MyFamilyActivity.class);
        assertEquals(R.drawable.ic_off, shadowOf(((ImageView) driver.find("family_auth_switch")).getDrawable())
                .getCreatedFromResId());
        // hold long-presses the row carrying that account, and the menu item is tapped by its
        // text.
        driver.hold(other);
        driver.tap("Remove member");
        driver.settle(800);
        assertFalse(driver.texts().toString(), driver.texts().contains("family_member_account_tv: " + other));
        loggedIn(other);
        // Once removed, the other account has no family, so its row leads to add-or-create.
        openFamilyRow();
        waitFor(FamilyAddOrCreateActivity.class);
    }

    @Test
    public void searchForAFamilyThatDoesNotExist() {
        loggedIn(other);
        openFamilyRow();
        driver.tap("family_add_btn");
        waitFor(FamilyAddMemberActivity.class);
        driver.tap("member_search_layout_id");
        // No family has this numeric id, so the search stays on the add-member screen and shows a
        // toast.
        answerDialog("99999");
        waitFor(FamilyAddMemberActivity.class);
        assertEquals("No such family", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void familyIdTooLongForANumberFindsNothing() {
        loggedIn(other);
        openFamilyRow();
        driver.tap("family_add_btn");
        waitFor(FamilyAddMemberActivity.class);
        driver.tap("member_search_layout_id");
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so the screen stays put and shows a
        // different toast from the one for a family that does not exist.
        answerDialog("12345678901");
        assertEquals(FamilyAddMemberActivity.class, driver.current().getClass());
        assertEquals("Nothing was found for this ID", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the stand-ins answer until this screen is on top (a few seconds at most). */
    private void waitFor(Class<?> screen) {
        // Up to 25 rounds of 200 ms, about five seconds, stopping as soon as the exact class is on
        // top; the final assert fails the test if it never is.
        for (int i = 0; i < 25 && driver.current().getClass() != screen; i++) {
            driver.settle(200);
        }
        assertEquals(screen, driver.current().getClass());
    }
}
