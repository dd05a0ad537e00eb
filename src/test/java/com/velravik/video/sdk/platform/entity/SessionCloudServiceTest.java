/*
 * Exercises cloud-service orders and prices through a logged-in Session that has a multi-channel
 * recorder added to its account. Before each test a new account logs in, the recorder is added and
 * the service catalogue is read. Tests then create orders per channel and check the order list,
 * the current order per channel, refusal for a device the account does not hold, renewal, upgrade
 * and currency conversion prices, and the country code lookup. Every call goes through
 * SessionCalls.ok or failure, which block until the handler answers.
 */
package com.velravik.video.sdk.platform.entity;

import static com.velravik.video.sdk.platform.entity.SessionCalls.failure;
import static com.velravik.video.sdk.platform.entity.SessionCalls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceConversionPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceCurrentOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionCloudServiceTest {

    /** The four-channel recorder of the stand-in's device data. */
    private static final String RECORDER = "A10000000003";

    /**
     * Session of the account that newAccount logged in; calls made from it act for that account.
     */
    private Session session;
    /**
     * Catalogue read after the recorder was added. Tests use entries 0 and 1, so it must hold at
     * least two.
     */
    private List<CloudService> services;

    @Before
    public void logInWithRecorder() {
        StubServers.start();
        SessionCalls.newAccount();
        session = Session.getSession();
        // Removes the recorder through AccountDevices before adding it, so the add does not depend
        // on what earlier tests left behind.
        AccountDevices.remove(RECORDER);
        ok(h -> session.addDevice(1, RECORDER, "Recorder", h));
        services = ((GetCloudServicesResult) ok(h -> session.getCloudServices(1, h))).getCloudServices();
    }

    /**
     * Orders 30 days of the service for the channel, then reads the channel's current order back.
     * The renew and upgrade price calls take a HistoryCloudOrder rather than the creation result.
     */
    private HistoryCloudOrder order(CloudService service, DeviceChannel channel) {
        ok(h -> session.createCloudServiceOrder(1, channel, null, service, 30, Country.CHINA, h));
        GetCloudServiceCurrentOrderResult current = ok(h -> session.getCloudServiceCurrentOrder(3, channel, h));
        return current.getHistoryCloudOrder();
    }

    @Test
    public void orderForChannelIsListedUnpaidAndIsTheCurrentOrder() {
        DeviceChannel channel = new DeviceChannel(RECORDER, 2);
        // The list range runs from one second before creation to one second after the list call,
        // so the new order lies inside it.
        long from = System.currentTimeMillis() - 1000;
        CreateCloudServiceOrderResult created = ok(h ->
                session.createCloudServiceOrder(1, channel, null, services.get(0), 30, Country.CHINA, h));
        String orderId = created.getPaymentInfo().getOrderId();

        GetCloudServiceOrderListResult list = ok(h ->
                session.getCloudServiceOrderList(2, null, from, System.currentTimeMillis() + 1000, 1, 0xffff, h));
        // The account is new, so the one order created here is the only one listed.
        assertEquals(1, list.getHistoryCloudOrderList().size());
        HistoryCloudOrder order = list.getHistoryCloudOrderList().get(0);
        assertEquals(orderId, order.getOrderId());
        assertEquals(PaymentState.UNPAID, order.getPaymentState());
        assertEquals(RECORDER, order.getDeviceId());
        assertEquals(2, order.getChannel());
        assertEquals(services.get(0).getName(), order.getCloudService().getName());
        assertEquals(30, order.getServiceTime());
        // Start and expire times are in seconds: 30 days × 86400 = 2,592,000.
        assertEquals(30 * 86400L, order.getExpireTime() - order.getStartTime());

        GetCloudServiceCurrentOrderResult current = ok(h -> session.getCloudServiceCurrentOrder(3, channel, h));
        assertEquals(orderId, current.getHistoryCloudOrder().getOrderId());
        assertEquals(PaymentState.UNPAID, current.getHistoryCloudOrder().getPaymentState());
    }

    @Test
    public void ordersOutsideTheRangeOrOfOtherChannelsAreNotFound() {
        long before = System.currentTimeMillis() - 1000;
        ok(h -> session.createCloudServiceOrder(1, new DeviceChannel(RECORDER, 1), null, services.get(0), 30,
                Country.CHINA, h));
        // The range 0 to before ends a second before the order was created, so the list must be
        // empty.
        GetCloudServiceOrderListResult earlier = ok(h -> session.getCloudServiceOrderList(2, null, 0, before, 1, 10, h));
        assertTrue(earlier.getHistoryCloudOrderList().isEmpty());
        // Channel 4 has no order of its own, so the channel-1 order must not be returned for it.
        GetCloudServiceCurrentOrderResult other = ok(h ->
                session.getCloudServiceCurrentOrder(3, new DeviceChannel(RECORDER, 4), h));
        assertNull(other.getHistoryCloudOrder());
    }

    @Test
    public void orderForDeviceOfAnotherAccountIsRefused() {
        // Logs a second account in while the recorder stays with the first, so the second
        // account's order for it must end in a platform error code.
        SessionCalls.newAccount();
        Session other = Session.getSession();
        failure(h -> other.createCloudServiceOrder(1, new DeviceChannel(RECORDER, 1), null, services.get(0), 30,
                Country.CHINA, h));
    }

    @Test
    public void renewUpgradeAndConversionPricesComeFromThePriceTable() {
        HistoryCloudOrder order = order(services.get(0), new DeviceChannel(RECORDER, 3));
        Price basic = ((GetCloudServicePriceResult) ok(h ->
                session.getCloudServicePrice(1, services.get(0), 30, Country.CHINA, h))).getPrice();
        Price better = ((GetCloudServicePriceResult) ok(h ->
                session.getCloudServicePrice(1, services.get(1), 30, Country.CHINA, h))).getPrice();
        assertEquals(Currency.CNY, basic.getCurrency());
        // Uses compareTo rather than equals because BigDecimal.equals also compares scale, so 30.0
        // and 30.00 would count as different.
        assertEquals(0, basic.getMoney().compareTo(order.getPrice().getMoney()));

        GetCloudServiceRenewPriceResult renew = ok(h -> session.getCloudServiceRenewPrice(1, order, 30, Country.CHINA, h));
        assertEquals(0, basic.getMoney().compareTo(renew.getPrice().getMoney()));
        GetCloudServiceUpdatePriceResult upgrade = ok(h ->
                session.getCloudServiceUpdatePrice(1, order, services.get(1), Country.CHINA, h));
        // The upgrade price is the difference of the two 30-day prices; with 30 and 50 it would be
        // 20.
        assertEquals(0, better.getMoney().subtract(basic.getMoney()).compareTo(upgrade.getPrice().getMoney()));

        GetCloudServiceConversionPriceResult usd = ok(h -> session.getCloudServiceConversionPrice(1, basic, Currency.USD, h));
        assertEquals(Currency.USD, usd.getPrice().getCurrency());
        // Only bounds are checked: the USD amount must be above zero and below the CNY amount.
        assertTrue(usd.getPrice().getMoney().compareTo(BigDecimal.ZERO) > 0
                && usd.getPrice().getMoney().compareTo(basic.getMoney()) < 0);
        GetCloudServiceConversionPriceResult same = ok(h -> session.getCloudServiceConversionPrice(1, basic, Currency.CNY, h));
        // Converting to the price's own currency must return the same Price object, not an equal
        // copy.
        assertSame(basic, same.getPrice());
    }

    @Test
    public void countryCodesMarkTheCurrentCountryAndStoreIt() {
        GetCountryCodesResult codes = ok(h -> Session.getCountryCodes(1, 1, 65535, h));
        boolean china = false;
        for (CountryCode code : codes.getCountryCodeList()) {
            // ORs over every entry, so one CN entry with phone code 86 anywhere in the list is
            // enough.
            china |= "CN".equals(code.getCountryCode()) && "86".equals(code.getPhoneCode());
        }
        assertTrue(china);
        // After getCountryCodes, the code CN must be stored under "country" in the
        // Velravik_Session preferences.
        assertEquals("CN", Velravik.getContext().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE)
                .getString("country", null));
        GetCurrentCountryCodesResult current = ok(h -> Session.getCurrentCountryCodes(1, h));
        assertEquals("CN", current.getCountryCode().getCountryCode());
    }
}
