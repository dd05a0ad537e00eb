package com.velravik.life.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;
import com.velravik.life.AppDriver;
import com.velravik.life.R;
import com.velravik.life.view.comboseekbar.ComboSeekBar;
import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.stubs.platform.CloudServiceCommands;
import com.velravik.video.sdk.platform.entity.HistoryCloudOrder;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SessionCalls;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Cloud-service jobs I1–I5 driven from their screens against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CloudServiceJobsTest {

    private static final String DEVICE = "A10000000001";
    private final AppDriver driver = new AppDriver();
    private String account;

    @Before
    public void setUp() {
        StubServers.start();
        account = SessionCalls.newAccount();
        AccountDevices.add(account, DEVICE, "camera");
        // the push service that login starts is not under test here
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Picks the duration at this stop of the screen's seek bar (months), as dragging it does. */
    private void pickMonths(int months) {
        ComboSeekBar bar = (ComboSeekBar) driver.find("cloud_service_package_time_seekbar");
        bar.setProgress(months - 1);
        bar.onStopTrackingTouch(bar);
        driver.settle(800);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** Agrees to the terms, goes on to the pay screen and creates the order there. */
    private void agreeAndOrder() {
        ((CheckBox) driver.find("cloud_service_about_us_agree_checkbox")).setChecked(true);
        driver.tap("cloud_service_ok_btn");
        waitFor(DeviceCloudServicePayActivity.class);
        driver.tap("cloud_service_pay_ok_btn");
        driver.settle(800);
        assertEquals("Not paid: waiting for payment", text("cloud_service_pay_ok_btn"));
    }

    private List<HistoryCloudOrder> orders() {
        GetCloudServiceOrderListResult result = SessionCalls.ok(h -> Session.getSession().getCloudServiceOrderList(
                1, null, 0, 0, 1, 100, h));
        return result.getHistoryCloudOrderList();
    }

    /** I1: a plan for a channel; the order is made through the pay screen and stays unpaid. */
    private HistoryCloudOrder open() {
        driver.start("DeviceCloudServiceOpenActivity", Collections.singletonMap("device_id", DEVICE));
        driver.settle(800);
        pickMonths(3);
        assertTrue(text("cloud_service_package_price_tv").matches("\\d+\\.\\d\\d.+"));
        agreeAndOrder();
        List<HistoryCloudOrder> orders = orders();
        assertEquals(1, orders.size());
        assertEquals(90, orders.get(0).getServiceTime());
        assertEquals("UNPAID", orders.get(0).getPaymentState().name());
        return orders.get(0);
    }

    @Test
    public void openPlanMakesAnUnpaidOrder() {
        open();
    }

    @Test
    public void viewRenewAndUpgradePlan() {
        HistoryCloudOrder order = open();
        // I2: the plan's screen, as its caller opens it with the order
        DeviceCloudServiceInfoActivity.startActivity(driver.current(), order);
        driver.settle(300);
        assertEquals("3 months", text("cloud_service_package_time_content_tv"));
        // I3: renew; the seek bar's first stop (one month) is priced as the screen opens, and its wait ends
        driver.tap("cloud_service_renew_btn");
        driver.settle(800);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("30.00CNY", text("cloud_service_package_price_tv"));
        agreeAndOrder();
        assertEquals(2, orders().size());
        assertEquals(30, orders().get(0).getServiceTime());
        // I4: upgrade to the other service for the days that remain
        driver.back();
        driver.back();
        driver.tap("cloud_service_update_btn");
        driver.settle(800);
        // the plan's row: its radio button
        ((View) driver.find("15-day cloud recording").getParent()).findViewById(R.id.item_package_select_btn).performClick();
        driver.settle(800);
        String quoted = text("cloud_service_package_price_difference_tv");
        agreeAndOrder();
        HistoryCloudOrder upgrade = orders().get(0);
        assertEquals(3, orders().size());
        assertEquals(quoted, String.format("%.2fCNY", upgrade.getPrice().getMoney()));
        assertTrue(upgrade.getCloudService().getId() != order.getCloudService().getId());
    }

    @Test
    public void priceRequestThatFailsOffersRetry() {
        driver.start("DeviceCloudServiceOpenActivity", Collections.singletonMap("device_id", DEVICE));
        driver.settle(800);
        String port = System.getProperty("socksProxyPort");
        System.setProperty("socksProxyPort", "1");
        try {
            pickMonths(2);
        } finally {
            System.setProperty("socksProxyPort", port);
        }
        assertEquals(View.VISIBLE, driver.find("cloud_service_price_req_price_again_btn").getVisibility());
        driver.tap("cloud_service_price_req_price_again_btn");
        driver.settle(500);
        assertEquals(View.VISIBLE, driver.find("cloud_service_package_price_tv").getVisibility());
    }

    /** I5: the orders made in the range, unpaid; one set paid by code shows the paid view; an empty range. */
    @Test
    public void consumeRecordsOfARange() throws Exception {
        open();
        driver.start("ConsumeRecordActivity", Collections.<String, String>emptyMap());
        assertTrue(driver.texts().contains("pay_state: Not paid"));
        Field field = CloudServiceCommands.class.getDeclaredField("ORDERS");
        field.setAccessible(true);
        ((List<CloudServiceCommands.Order>) field.get(null)).get(0).state = 1;
        driver.tap("consume_query_btn");
        driver.settle(500);
        assertTrue(driver.texts().contains("pay_state: Paid"));
        // a range before the orders: the bounds are picked in the calendar
        pickDay("consume_start_time_tv", -2);
        pickDay("consume_end_time_tv", -1);
        driver.tap("consume_query_btn");
        driver.settle(500);
        assertTrue(driver.texts().toString(), driver.texts().contains("information_tv: No payment records in this period"));
    }

    /** Opens the calendar of a bound and taps the day this many days from now, in its month's sheet. */
    private void pickDay(String field, int daysFromNow) {
        driver.tap(field);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        List<View> windows = driver.windows();
        CalendarPickerView calendar = ofType(windows.get(windows.size() - 1), CalendarPickerView.class);
        calendar.scrollToDate(day.getTime());
        driver.settle(200);
        dayCell(calendar, new SimpleDateFormat("MMMM yyyy").format(day.getTime()), String.valueOf(day.get(Calendar.DATE)))
                .performClick();
        driver.settle(200);
    }

    private static <T> T ofType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = ofType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View dayCell(View view, String month, String day) {
        if (view instanceof MonthView && !((TextView) view.findViewById(
                com.squareup.timessquare.R.id.title)).getText().toString().equals(month)) {
            return null;
        }
        if (view instanceof CalendarCellView && view.isEnabled()
                && ((CalendarCellView) view).getDayOfMonthTextView().getText().toString().equals(day)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = dayCell(((ViewGroup) view).getChildAt(i), month, day);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** Lets the stand-ins answer until this screen is on top (a few seconds at most). */
    private void waitFor(Class<?> screen) {
        for (int i = 0; i < 25 && driver.current().getClass() != screen; i++) {
            driver.settle(200);
        }
        assertEquals(screen, driver.current().getClass());
    }
}
