/*
 * Tests VelravikCloud requests against servers started by StubServers, with a fresh account
 * registered and logged in before each test. Every request takes a request number and a
 * PlatformResultHandler. answer sends the request and idles the main looper until the Answer
 * handler has recorded a result. await additionally requires error code 0 and casts the result to
 * the type the caller assigns it to. The tests cover file objects (add, list, move and rename,
 * delete), cloud service orders, and cloud recordings of a device added to the account.
 */
package com.velravik.video.sdk.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.stubs.StubServers;
import com.velravik.stubs.platform.AccountCommands;
import com.velravik.stubs.platform.AccountDevices;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.sdk.cloud.storage.constant.RecordStoreSite;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ApiType;
import com.velravik.video.sdk.platform.constant.AppType;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * VelravikCloud against the platform stand-in, used as an SDK user does: log in with Session, hand it the session.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikCloudTest {

    private static final String PASSWORD = "cloud-pass1";
    /**
     * This counter is appended to each account name together with nanoTime, so that every setUp
     * registers a new address.
     */
    private static int accounts;

    private final VelravikCloud cloud = VelravikCloud.getVelravikCloud();
    private String account;

    @Before
    public void logIn() {
        StubServers.start();
        // As an SDK user does before logging in (the app's own start passes the same ApiType, which makes this a no-op).
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.SMART_HOME);
        account = "cloud" + System.nanoTime() + "x" + (++accounts) + "@example.com";
        // Registration, the check with the code captured for this account, and login have to run
        // in this order; login leaves the session in Velravik, and the next line hands it to the
        // cloud client.
        await(h -> Session.regist(1, account, PASSWORD, UserType.EMAIL, "", h));
        await(h -> Session.checkRegist(2, account, AccountCommands.lastCode(account), h));
        await(h -> Session.login(3, account, PASSWORD, AppType.ANDROID, null, null, h));
        cloud.setSession(Velravik.getSession());
    }

    @Test
    public void objectIsAddedListedModifiedAndDeleted() {
        // "0" is the directory ID used as the root throughout; the note is added before the
        // directory.
        String noteId = add("note.txt", FileObjectType.FILE, "0");
        String docsId = add("Docs", FileObjectType.DIR, "0");

        // The server keeps the order of adding; SORT_BY_SYS puts directories first on the client.
        List<FileObject> root = list("0", FileObjectReqType.ALL);
        assertEquals(Arrays.asList("Docs", "note.txt"), Arrays.asList(root.get(0).getFileName(), root.get(1).getFileName()));
        FileObject note = root.get(1);
        assertEquals(noteId, note.getId());
        assertEquals(FileObjectType.FILE, note.getFileType());
        // The bound is 10^12, so a creation time given in seconds (about 10^9) would fail this
        // check.
        assertTrue("create time in milliseconds", note.getCreateTime() > 1_000_000_000_000L);

        // Renaming and moving happen in one modify call, because the new name and the new dirId
        // travel in the same FileObject.
        note.setFileName("plan.txt");
        note.setDirId(docsId);
        ObjectModifyResult modified = await(h -> cloud.objectModify(4, Collections.singletonList(note), 1, 10, h));
        // The result reports a modify state for each object ID it was given.
        assertEquals(ModifyState.SUCCESS, modified.getModifyStateMap().get(noteId));
        List<FileObject> inDocs = list(docsId, FileObjectReqType.FILE);
        assertEquals(1, inDocs.size());
        assertEquals("plan.txt", inDocs.get(0).getFileName());

        // After the move the root holds only Docs, so deleting Docs leaves the root empty.
        await(h -> cloud.objectDel(5, Collections.singletonList(docsId), h));
        assertEquals(0, list("0", FileObjectReqType.ALL).size());
        // answer is used instead of await here, because a non-zero code is the expected outcome.
        Answer again = answer(h -> cloud.objectDel(6, Collections.singletonList(docsId), h));
        assertTrue("deleting a deleted directory fails on the server", again.code > 0);
    }

    @Test
    public void orderIsAddedUnpaidAndStaysUnpaidAfterACheck() {
        GetDanaServicesListResult services = await(h -> cloud.getDanaServiceList(7, ServiceType.IPCAM, h));
        DanaService service = services.getDanaServiceList().get(0);
        assertEquals(ServiceType.IPCAM, service.getServiceType());

        // The cast is needed because this result goes straight into a method call, so T has no
        // assignment target and falls back to PlatformResult.
        UserOrderCloudAdd order = ((UserOrderCloudAddResult) await(h -> cloud.userOrderCloudAdd(8, null,
                service.getServiceId(), null, 0, 1, 2, Country.USA, h))).getUserOrderCloudAdd();
        assertNotNull(order.getOrderId());
        assertTrue(order.getTotalFee() > 0);

        // The check reports a successful trade, yet the order must still be unpaid afterwards.
        Answer check = answer(h -> cloud.userOrderCloudCheck(9, order.getOrderId(), TradeStatus.TRADE_SUCCESS, "seller",
                "seller@example.com", "buyer", "buyer@example.com", "2026-01-01 10:00:00", "trade_status_sync",
                String.valueOf(order.getTotalFee()), String.valueOf(order.getTotalFee()), h));
        assertTrue("billing never confirms a payment", check.code > 0);

        long now = System.currentTimeMillis();
        // The time window runs from 0 to one minute past now, so it covers the order made just
        // above.
        GetUserOrderCloudListResult orders = await(h -> cloud.getUserOrderCloudList(10, 0, now + 60_000, 1, 10, h));
        assertEquals(1, orders.getCount());
        UserOrderCloudInfo listed = orders.getUserOrderCloudInfoList().get(0);
        assertEquals(order.getOrderId(), listed.getOrderId());
        assertEquals(PayState.UNPAID, listed.getPayState());
        // 2 is the count passed as the seventh argument of userOrderCloudAdd.
        assertEquals(2, listed.getNum());
        assertTrue(Math.abs(listed.getCreateTime() - now) < 60_000);
    }

    @Test
    public void orderWithNoServiceCountIsRefusedBeforeSending() {
        Answer refused = new Answer();
        // With a service count of 0 the call returns false and reports the error to the handler at
        // once; answer cannot be used, because it asserts that the request was sent.
        assertFalse(cloud.userOrderCloudAdd(11, null, 2, null, 0, 1, 0, Country.USA, refused));
        assertTrue(refused.error instanceof HttpClientException);
    }

    @Test
    public void playInfoOfACloudRecord() {
        // The camera is added to this account, and its servers are fetched, before any record
        // call.
        AccountDevices.add(account, "A10000000001", "Living room camera");
        await(h -> cloud.getDeviceServers(12, Collections.singletonList("A10000000001"), h));

        GetCloudRecordListResult records = await(h -> cloud.getCloudRecordList(13, "A10000000001", 1, 0, 1, 10, h));
        List<CloudRecord> list = records.getCloudRecordList();
        assertEquals(2, list.size());
        assertTrue(list.get(0).getStartTime() < list.get(1).getStartTime());
        assertEquals(CloudRecordType.PLAN, list.get(0).getType());

        // Asking for a time 90 past the first record's start gives playTime 90, the offset into
        // that record.
        long at = list.get(0).getStartTime() + 90;
        GetCloudRecordPlayInfoResult play = await(h -> cloud.getCloudRecordPlayInfo(14, "A10000000001", 1, at, h));
        CloudRecordPlayInfo info = play.getCloudRecordPlayInfoList().get(0);
        assertEquals(RecordStoreSite.S3, info.getSite());
        assertEquals(90, info.getPlayTime());
        assertEquals("A10000000001_1_1767261600.h264", info.getPath());
        assertNotNull(info.getBucket());

        Answer notMine = answer(h -> cloud.getCloudRecordPlayInfo(15, "A10000000002", 1, at, h));
        assertTrue("another account's device has no records for this one", notMine.code > 0);
    }

    /**
     * Directories get size 0 and files get 1024; the other objectAdd arguments are fixed strings
     * built from the name.
     */
    private String add(String name, FileObjectType type, String dirId) {
        FileObject object = new FileObject();
        object.setFileName(name);
        object.setFileType(type);
        object.setDirId(dirId);
        object.setFileSize(type == FileObjectType.DIR ? 0 : 1024);
        ObjectAddResult added = await(h -> cloud.objectAdd(16, object, "cloud-" + name, "https://example.com", "/" + name, h));
        return added.getObjectId();
    }

    private List<FileObject> list(String dirId, FileObjectReqType type) {
        GetObjectsListResult result = await(h -> cloud.getObjectsList(17, dirId, type,
                FileObjectSortMethod.SORT_BY_SYS, null, 1, 50, h));
        return result.getFileObjectList();
    }

    /** Makes a call with a handler and waits for its answer, which must be a success. */
    @SuppressWarnings("unchecked")
    private static <T extends PlatformResult> T await(Call call) {
        Answer answer = answer(call);
        // The message names the request command, so a failure shows which call was refused.
        assertEquals("code of " + answer.result.getRequestCommand(), 0, answer.code);
        return (T) answer.result;
    }

    /** Makes a call with a handler and runs the main looper until the handler hears back. */
    private static Answer answer(Call call) {
        Answer answer = new Answer();
        // A request that send reports as not sent fails the test at once.
        assertTrue("request sent", call.send(answer));
        // Polls in 5 ms sleeps for up to 10 s; idling the main looper on each pass lets any queued
        // handler callback run.
        long end = System.currentTimeMillis() + 10_000;
        while (answer.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("answer within 10 s", answer.result);
        // Any HttpException failure stops here, so callers only ever see a success or a command
        // failure code.
        assertEquals("transport error", null, answer.error);
        return answer;
    }

    /**
     * Lets each test pass its request as a lambda that receives the handler to use.
     */
    private interface Call {
        boolean send(PlatformResultHandler handler);
    }

    /**
     * onSuccess leaves code at 0, which is how await tells success apart. onOtherFailure sets
     * error before result, so the polling loop, which stops on a non-null result, already sees the
     * error.
     */
    private static final class Answer implements PlatformResultHandler {
        PlatformResult result;
        int code;
        HttpException error;

        @Override
        public void onSuccess(PlatformResult result) {
            this.result = result;
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            this.result = result;
            this.code = errorCode;
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            this.error = exception;
            this.result = result;
        }
    }
}
