/*
 * Robolectric tests that drive the device settings screens through AppDriver, with the stub
 * servers started before each test. A test opens a camera's settings through openSettings, which
 * adds the device to the account, stores the fetched device list in the VelravikLife singleton and
 * starts DevSettingActivity with extras taken from the stored entry. It then taps rows, changes
 * one value, leaves, reopens and asserts what the screen or the device reports back. Dialogs are
 * read through all and collect, which search only the topmost window for shown views of a type.
 * Most tests pick a value that differs from the one currently shown, so an assertion cannot pass
 * when nothing was changed.
 */
package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.VelravikLife;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.view.Switch;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetChannelNameResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.SessionCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Device settings (D1–D14): each screen as its caller opens it, each new value read back on reopening. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private static final String CAMERA = "A10000000001";
    /**
     * Expected to report offline: parameterHubOpensOnlyForAnOnlineDevice relies on this.
     */
    private static final String OFFLINE_CAMERA = "A10000000002";

    private AppDriver driver;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the stub servers up and a fresh
        // AppDriver.
        StubServers.start();
        driver = new AppDriver();
    }

    /** Logs a new account in, adds the device through Session and opens its settings as the device lists do. */
    private void openSettings(String deviceId) {
        String account = AppDriver.loggedInAccount();
        // Taking the device off the account first means the add that follows starts from the same
        // state, whatever earlier tests in this JVM left.
        AccountDevices.remove(deviceId);
        SessionCalls.ok(h -> Velravik.getSession().addDevice(1, deviceId, "Cam", h));
        // reopenSettings looks the device up in this stored list by id, so without this save
        // getDeviceById would find nothing to build the extras from.
        VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(
                Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535).getDeviceList()));
        reopenSettings(deviceId);
    }

    /**
     * Starts the screen with the type, alias and id extras the device lists pass, then gives it
     * 300 ms to load its values.
     */
    private void reopenSettings(String deviceId) {
        SmartHomeDevice device = VelravikLife.getInstance().getDeviceById(deviceId);
        Map<String, String> extras = new HashMap<>();
        extras.put("dev_type", device.getProductType().getType());
        extras.put("dev_name", device.getAlias());
        extras.put("dev_id", deviceId);
        driver.start("DevSettingActivity", extras);
        driver.settle(300);
    }

    /** Opens a row of the parameter hub. */
    private void openParam(String row) {
        // Each parameter row sits behind the hub, so the hub row is tapped first.
        driver.tap("rl_param_setting");
        driver.tap(row);
    }

    /** Goes back and opens the same row again. */
    private void reopen(String row) {
        // Only valid when the current screen was opened from the row's parent, because back must
        // land on the screen that holds the row.
        driver.back();
        driver.tap(row);
    }

    /**
     * Searches the last window only, so a dialog shown over an activity is searched instead of the
     * screen beneath it. Matches come back depth first, each parent before its children.
     */
    private List<View> all(Class<?> type) {
        List<View> found = new ArrayList<>();
        List<View> windows = driver.windows();
        collect(windows.get(windows.size() - 1), type, found);
        return found;
    }

    /**
     * isShown is false when the view or any ancestor is hidden, so closed rows and dismissed
     * dialogs never match.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The checked item of the choice dialog on top. */
    private int checkedItem() {
        // Positions are zero based. This throws if no list is shown, which makes a dialog that did
        // not open fail the test.
        return ((ListView) all(ListView.class).get(0)).getCheckedItemPosition();
    }

    /** Types into the only text field of the dialog on top and confirms it. */
    private void typeInDialog(String text, String button) {
        ((EditText) all(EditText.class).get(0)).setText(text);
        driver.tap(button);
    }

    private String text(String idName) {
        return ((TextView) driver.find(idName)).getText().toString();
    }

    /** The network shown first in a Wi-Fi list (the one the device has joined). */
    private String firstNetwork() {
        // The Wi-Fi name views are matched in tree order, so the top row wins. The text keeps its
        // "connected" suffix, and the result is null when no row is shown.
        return all(TextView.class).stream().filter(v -> v.getId() == R.id.wifi_name).findFirst()
                .map(v -> ((TextView) v).getText().toString()).orElse(null);
    }

    private Device device() {
        return VelravikLife.getInstance().getDeviceById(CAMERA);
    }

    private String toast() {
        // This is the latest toast of the whole test, not necessarily one raised by the preceding
        // tap.
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void renameSavesTheAliasOnBackAndAnEmptyNameSavesNothing() {
        openSettings(CAMERA);
        driver.type("dev_name", "");
        driver.back();
        // Leaving with an empty name still closes the screen, but the alias given at add stays on
        // the account.
        assertFalse(driver.current() instanceof DevSettingActivity);
        assertEquals("Cam", AccountDevices.alias(CAMERA));

        reopenSettings(CAMERA);
        driver.type("dev_name", "Porch");
        driver.back();
        assertEquals(string(R.string.save_success), toast());
        reopenSettings(CAMERA);
        // The new alias is read from the platform's list rather than from the screen.
        assertEquals("Porch", Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535).getDeviceList().get(0).getAlias());
    }

    @Test
    public void pushSwitchIsReadBackFromThePlatform() {
        openSettings(CAMERA);
        Switch push = (Switch) driver.find("msg_notify_switch");
        // The expected toast follows the earlier state. For example, a switch that was on is
        // turned off by the tap, so closs_success is expected.
        boolean was = push.isChecked();
        driver.tap("msg_notify_switch");
        assertEquals(string(was ? R.string.closs_success : R.string.open_success), toast());
        driver.back();
        reopenSettings(CAMERA);
        assertEquals(!was, ((Switch) driver.find("msg_notify_switch")).isChecked());
    }

    @Test
    public void wifiSettingsPageJoinsTheChosenNetwork() {
        openSettings(CAMERA);
        Map<String, String> extras = new HashMap<>();
        extras.put(DevWifiSettingActivity.EXTRA_DEV_ID, CAMERA);
        driver.start("DevWifiSettingActivity", extras);
        String joined = firstNetwork();
        // The joined name is passed as the message, so a failure shows the actual text.
        assertTrue(joined, joined.endsWith(string(R.string.connected)));
        // Always a network other than the joined one. A joined "Guest…" row picks "Neighbour", and
        // any other row picks "Guest".
        String other = joined.startsWith("Guest") ? "Neighbour" : "Guest";
        driver.tap(other);
        driver.find("wifi_password_edit");
        ((EditText) driver.find("wifi_password_edit")).setText("guest-pass");
        driver.tap("OK");
        driver.back();
        driver.start("DevWifiSettingActivity", extras);
        // A joined row reads as the name, one space, then the connected string.
        assertEquals(other + " " + string(R.string.connected), firstNetwork());
    }

    @Test
    public void detectionLevelIsReadBackFromTheDevice() {
        openSettings(CAMERA);
        driver.tap("rl_safe_setting");
        driver.tap("secure_setting_move_listener_rl");
        // The list position is taken as the level. For example, if position 1 is checked, level 2
        // is chosen, "Medium" is tapped and position 2 is expected after reopening. If position 2
        // is checked, "High" is expected at position 3.
        int level = checkedItem() == 2 ? 3 : 2;
        driver.tap(level == 2 ? "Medium" : "High");
        driver.back();
        driver.tap("rl_safe_setting");
        driver.tap("secure_setting_move_listener_rl");
        assertEquals(level, checkedItem());
    }

    @Test
    public void parameterHubOpensOnlyForAnOnlineDevice() {
        openSettings(OFFLINE_CAMERA);
        // A device with no push service yet: the platform's code is told in words, the switch shows off.
        assertFalse(toast(), toast().startsWith("ErrorCode"));
        // An offline device's push switch shows off.
        assertFalse(((Switch) driver.find("msg_notify_switch")).isChecked());
        driver.tap("rl_param_setting");
        assertEquals(string(R.string.dev_offline), toast());
        driver.tap("rl_safe_setting");
        // On an offline device the safety row leaves the user on the settings screen.
        assertTrue(driver.current() instanceof DevSettingActivity);

        openSettings(CAMERA);
        openParam("parameter_setting_network_rl");
        assertTrue(driver.current() instanceof DeviceParamSettingActivity);
        // driver.find also matches by visible text, here the nearby Wi-Fi row's label.
        assertTrue(driver.find(string(R.string.dev_nearby_wifi)) != null);
    }

    @Test
    public void powerFrequencyIsReadBackFromTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_power_rl");
        // 1 minus the position swaps 0 and 1. Position 0 is "50 Hz" and position 1 is "60 Hz", as
        // the tap below shows.
        int other = 1 - checkedItem();
        driver.tap(other == 0 ? "50 Hz" : "60 Hz");
        assertEquals(string(R.string.setting_success), toast());
        driver.back();
        openParam("parameter_setting_power_rl");
        assertEquals(other, checkedItem());
    }

    @Test
    public void orientationIsReadBackFromTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_flip_screen_rl");
        // Only the check image of the current orientation is present, so its presence tells which
        // row to tap for the other one.
        boolean wasHorizontal = driver.find("dev_flip_screen_horizontal_check_img") != null;
        driver.tap(wasHorizontal ? "dev_flip_screen_180_rl" : "dev_flip_screen_horizontal_rl");
        reopen("parameter_setting_flip_screen_rl");
        assertEquals(wasHorizontal, driver.find("dev_flip_screen_180_check_img") != null);
        assertEquals(!wasHorizontal, driver.find("dev_flip_screen_horizontal_check_img") != null);
    }

    @Test
    public void osdSettingsAndChannelNameReachTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_osd_rl");
        // The OSD screen shows the alias given when the device was added.
        assertEquals("Cam", text("device_name_tv"));
        boolean was24h = ((CompoundButton) driver.find("btn_time_format_24h")).isChecked();
        // Below the fold of the small test screen: scrolled to and tapped.
        driver.find(was24h ? "btn_time_format_12h" : "btn_time_format_24h").performClick();
        driver.tap("btn_ok");
        assertEquals(string(R.string.setting_success), toast());
        reopen("parameter_setting_osd_rl");
        assertEquals(!was24h, ((CompoundButton) driver.find("btn_time_format_24h")).isChecked());

        driver.tap("device_name_tv");
        // The leading and trailing spaces are typed on purpose: the stored alias is expected
        // trimmed.
        typeInDialog("  Porch cam ", "OK");
        assertEquals("Porch cam", device().getAlias());
        final String[] name = new String[1];
        // The channel name is read straight from the device connection. The handler writes into a
        // one-element array because an anonymous class may only capture effectively final locals,
        // and onFailure leaves it null so the assertion fails.
        device().getConnection().getOsdChannelName(0, 1, new DeviceResultHandler() {
            public void onSuccess(DeviceResult result) {
                name[0] = ((GetChannelNameResult) result).getChannelName();
            }

            public void onFailure(DeviceResult result, int errorCode) {
            }
        });
        driver.settle(300);
        assertEquals("Porch cam", name[0]);
    }

    @Test
    public void timeZoneNtpAndSyncAreReadBackFromTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_time_rl");
        // The zone picked is always the other of GMT+08:00 and GMT+09:00.
        String zone = text("dev_time_zone_content_tv").equals("GMT+08:00") ? "GMT+09:00" : "GMT+08:00";
        driver.tap("dev_time_zone_rl");
        ListView zones = (ListView) all(ListView.class).get(0);
        // ListView children are only the rows on screen, so the loop scrolls the match into view
        // first. It then clicks the child at i minus the first visible position; for example,
        // match 20 with first visible 15 is child 5.
        for (int i = 0; i < zones.getCount(); i++) {
            if (zones.getItemAtPosition(i).toString().startsWith(zone)) {
                zones.setSelection(i);
                driver.settle(100);
                zones.performItemClick(zones.getChildAt(i - zones.getFirstVisiblePosition()), i, i);
            }
        }
        // The dialog is confirmed with the button labelled with the settings string.
        driver.tap(string(R.string.settings));
        driver.tap("dev_ntp1_rl");
        typeInDialog("ntp.example.org", "OK");
        reopen("parameter_setting_time_rl");
        assertEquals(zone, text("dev_time_zone_content_tv"));
        assertEquals("ntp.example.org", text("dev_ntp1_content_tv"));

        driver.tap("dev_time_rl");
        ((DatePicker) driver.find("dialog_pick_date")).updateDate(2030, 0, 2);
        driver.tap(string(R.string.settings));
        reopen("parameter_setting_time_rl");
        assertTrue(text("dev_time_content_tv"), text("dev_time_content_tv").startsWith("2030-01-02"));

        // The screen shows the device's clock a second ahead and the reopen takes a few seconds: a sync late in a
        // minute would be read in the next one, so it waits for the minute to turn.
        long second = System.currentTimeMillis() % 60000;
        if (second > 50000) {
            driver.settle(60000 - second);
        }
        driver.tap("dev_time_sync_phone_rl");
        driver.tap("OK");
        reopen("parameter_setting_time_rl");
        // Syncing with the phone replaces the zone picked earlier in this test.
        assertNotEquals(zone, text("dev_time_zone_content_tv"));
        String shown = text("dev_time_content_tv");
        // Only "yyyy-MM-dd HH:mm", the first 16 characters, is compared with this machine's local
        // time, so seconds may differ.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), shown.substring(0, 16));
    }

    /** Seconds the device's clock is ahead of this machine's. */
    private long deviceClockLead() {
        final long[] lead = new long[1];
        device().getConnection().getTimeInfo(0, 1, new DeviceResultHandler() {
            public void onSuccess(DeviceResult result) {
                // The device time is in seconds and this machine's time is cut to whole seconds.
                // For example, device 1000 at 999500 ms gives 1000 - 999 = 1.
                lead[0] = ((GetTimeInfoResult) result).getTimeInfo().getNowTime() - System.currentTimeMillis() / 1000;
            }

            public void onFailure(DeviceResult result, int errorCode) {
            }
        });
        driver.settle(300);
        return lead[0];
    }

    @Test
    public void ntpChangeLeavesTheDeviceClockRunning() {
        openSettings(CAMERA);
        // Measured before the time screen opens, so it serves as the baseline for the check at the
        // end.
        long lead = deviceClockLead();
        openParam("parameter_setting_time_rl");
        driver.settle(4000); // the screen stays open a while before the change
        // Always the other of the two server names, so the change is real.
        String ntp = text("dev_ntp1_content_tv").equals("ntp.example.org") ? "time.example.org" : "ntp.example.org";
        driver.tap("dev_ntp1_rl");
        typeInDialog(ntp, "OK");
        driver.settle(300);
        assertEquals(ntp, text("dev_ntp1_content_tv"));
        // One second of slack covers the whole-second rounding of the two readings.
        assertTrue("the NTP change set the device clock back", deviceClockLead() >= lead - 1);
    }

    /**
     * Builds an open plan that runs on the first and last entries of its seven-day week array.
     */
    private static RecordPlan plan(String start, String end) {
        RecordPlan plan = new RecordPlan();
        plan.setStartTime(start);
        plan.setEndTime(end);
        plan.setWeek(new boolean[]{true, false, false, false, false, false, true});
        plan.setStatus(RecordPlanState.OPEN);
        return plan;
    }

    @Test
    public void recordPlanSwitchIsReadBackFromTheDevice() {
        openSettings(CAMERA);
        // One plan is put on the device directly, so the list has at least one switch to flip.
        device().getConnection().setRecordPlan(0, 1, plan("01:00:00", "02:00:00"), null);
        driver.settle(300);
        openParam("storage_setting_sd_plan_rl");
        List<View> switches = all(Switch.class);
        // Tree order puts the last plan row's switch last.
        Switch last = (Switch) switches.get(switches.size() - 1);
        boolean was = last.isChecked();
        last.performClick();
        driver.settle(300);
        assertEquals(string(R.string.setting_success), toast());
        reopen("storage_setting_sd_plan_rl");
        switches = all(Switch.class);
        assertEquals(!was, ((Switch) switches.get(switches.size() - 1)).isChecked());
    }

    /** The title bar's right image (its "add" button), which has no id. */
    private void tapTitleBarAdd() {
        // The title bar's images are searched in tree order, and the last is taken as the
        // right-hand one.
        List<View> images = new ArrayList<>();
        collect(driver.find("title_bar"), ImageView.class, images);
        images.get(images.size() - 1).performClick();
        driver.settle(300);
    }

    @Test
    public void recordPlanIsAddedAndEdited() {
        openSettings(CAMERA);
        openParam("storage_setting_sd_plan_rl");
        int before = all(Switch.class).size();
        // With three or more plans the add is refused with record_plan_num_full, and the test ends
        // there.
        if (before >= 3) {
            tapTitleBarAdd();
            assertEquals(string(R.string.record_plan_num_full), toast());
            return;
        }
        tapTitleBarAdd();
        assertTrue(driver.current() instanceof DeviceSdDetailActivity);
        driver.tap("Mon");
        driver.tap("add_plan_btn");
        assertTrue(driver.current() instanceof DeviceSdPlanActivity);
        assertEquals(before + 1, all(Switch.class).size());
        // The reduce keeps the last match, the row just added.
        TextView days = (TextView) all(TextView.class).stream()
                .filter(v -> v.getId() == R.id.sd_plan_date_tv).reduce((a, b) -> b).get();
        assertEquals("Mon", days.getText().toString());

        // The row is opened by tapping its own day text, which leads to the edit screen.
        driver.tap(days.getText().toString());
        assertTrue(driver.current() instanceof DeviceSdDetailActivity);
        driver.tap("Thu");
        driver.tap("add_plan_btn");
        reopen("storage_setting_sd_plan_rl");
        // Editing must not add a row: the count stays one above the start, and the days read "Mon,
        // Thu".
        assertEquals(before + 1, all(Switch.class).size());
        assertTrue(driver.find("Mon, Thu") != null);
    }

    @Test
    public void lanAddressIsReadBackFromTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_network_rl");
        driver.tap(string(R.string.dev_lan_setting));
        assertTrue(driver.current() instanceof DeviceLanSettingActivity);
        driver.tap("dev_ip_type_rl");
        driver.tap(string(R.string.lan_set_ip_by_hand));
        driver.tap("dev_dns_type_rl");
        driver.tap(string(R.string.lan_set_dns_by_hand));
        // Always the other of the two addresses, so the saved value is new.
        String ip = text("dev_ip_address_content_edit").equals("127.0.0.21") ? "127.0.0.31" : "127.0.0.21";
        driver.type("dev_ip_address_content_edit", ip);
        driver.type("dev_first_dns_contet_edit", "127.0.0.53");
        driver.type("dev_sec_dns_content_edit", "127.0.0.54");
        // An empty HTTP port must be refused with invalid_server_port before anything is saved.
        driver.type("dev_http_port_content_edit", "");
        driver.tap("btn_ok");
        assertEquals(string(R.string.invalid_server_port), toast());
        driver.type("dev_http_port_content_edit", "8080");
        driver.tap("btn_ok");
        assertEquals(string(R.string.set_netinfo_success), toast());
        driver.back();
        driver.tap("parameter_setting_network_rl");
        driver.tap(string(R.string.dev_lan_setting));
        assertEquals(ip, text("dev_ip_address_content_edit"));
        assertEquals("127.0.0.54", text("dev_sec_dns_content_edit"));
    }

    @Test
    public void wifiParameterPagePicksTheTappedNetwork() {
        openSettings(CAMERA);
        openParam("parameter_setting_network_rl");
        driver.tap(string(R.string.dev_nearby_wifi));
        assertTrue(driver.current() instanceof DeviceWifiSettingActivity);
        String joined = firstNetwork();
        // Always a network other than the joined one, so the tap picks a new network.
        String other = joined.startsWith("Neighbour") ? "Home-2.4G" : "Neighbour";
        driver.tap(other);
        // The dialog names the network of the tapped row.
        assertEquals(other, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((EditText) driver.find("wifi_password_edit")).setText("secret-2");
        driver.tap("OK");
        driver.back();
        driver.tap("parameter_setting_network_rl");
        driver.tap(string(R.string.dev_nearby_wifi));
        assertEquals(other + " " + string(R.string.connected), firstNetwork());
    }

    @Test
    public void rebootFormatAndFactoryResetRunOnTheDevice() {
        openSettings(CAMERA);
        openParam("parameter_setting_power_rl");
        // Starts from 60 Hz, position 1, so a reset back to position 0 can be seen at the end.
        if (checkedItem() != 1) {
            driver.tap("60 Hz");
        }
        driver.back();
        openParam("parameter_setting_init_rl");
        driver.tap("dev_init_sd_rl");
        driver.tap("OK");
        assertEquals(string(R.string.setting_success), toast());
        // Formatting the card keeps the init screen open. Restart and reset each return to the
        // parameter hub.
        assertTrue(driver.current() instanceof DeviceInitActivity);
        driver.tap("dev_init_restart_rl");
        driver.tap("OK");
        assertTrue(driver.current() instanceof DeviceParamSettingActivity);
        driver.tap("parameter_setting_init_rl");
        driver.tap("dev_init_settings_rl");
        driver.tap("OK");
        assertTrue(driver.current() instanceof DeviceParamSettingActivity);
        driver.back();
        openParam("parameter_setting_power_rl");
        // After the factory reset the power frequency reads position 0 again.
        assertEquals(0, checkedItem());
    }
}
