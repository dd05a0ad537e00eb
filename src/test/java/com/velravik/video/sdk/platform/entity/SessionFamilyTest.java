package com.velravik.video.sdk.platform.entity;

import static com.velravik.video.sdk.platform.entity.SessionCalls.failure;
import static com.velravik.video.sdk.platform.entity.SessionCalls.login;
import static com.velravik.video.sdk.platform.entity.SessionCalls.newAccount;
import static com.velravik.video.sdk.platform.entity.SessionCalls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velravik.stubs.StubServers;
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionFamilyTest {

    /** The platform's code for an account that belongs to no family (the app then offers to create one). */
    private static final int NO_FAMILY = 3001;

    @Before
    public void startStandIns() {
        StubServers.start();
    }

    /** The logged-in account's only family. */
    private static FamilyInfo family() {
        // The 1 passed first to every Session call here appears to be a call serial; the result
        // must hold exactly one family, or the assertion stops the test.
        GetFamilyInfoResult result = ok(h -> Session.getSession().getFamilyInfoList(1, h));
        assertEquals(1, result.getFamilyInfoList().size());
        return result.getFamilyInfoList().get(0);
    }

    private static int createFamily(String name) {
        // Precondition: the logged-in account is in no family yet, so calling this twice for the
        // same account fails here rather than creating a second family.
        assertEquals(NO_FAMILY, failure(h -> Session.getSession().getFamilyInfoList(1, h)));
        ok(h -> Session.getSession().createFamily(1, name, h));
        return family().getFamilyId();
    }

    @Test
    public void invitedMemberAcceptsAndQuitsThenCreatorDeletesFamily() {
        String member = newAccount();
        // Created second, so the creator is the logged-in account when createFamily runs, as the
        // next assertion confirms.
        String creator = newAccount();
        int familyId = createFamily("Home");
        assertEquals(creator, family().getCreateUserAccount());
        assertEquals(FamilyConfirmType.IS_CONFIRMED, family().getConfirmType());
        ok(h -> Session.getSession().editFamilyName(1, familyId, "Our home", h));
        assertEquals("Our home", family().getFamilyName());
        // Only the account name is given; the three other identifying arguments are left empty.
        ok(h -> Session.getSession().addFamilyMember(1, familyId, "", "", member, "", h));

        login(member);
        // An invitation shows to the invited account as MEMBER_CONFIRM, meaning that account has
        // to answer it before membership counts.
        assertEquals(FamilyConfirmType.MEMBER_CONFIRM, family().getConfirmType());
        ok(h -> Session.getSession().confirmFamilyMember(1, familyId, Session.getSession().getUserId(),
                ConfirmAction.ADD, h));
        assertEquals(FamilyConfirmType.IS_CONFIRMED, family().getConfirmType());
        GetFamilyMemberListResult members = ok(h -> Session.getSession().getFamilyMemberList(1, familyId, 1, 10, h));
        // The first entry of the member list is the invited account, so the creator is not listed
        // ahead of it.
        assertEquals(member, members.getFamilyMemberList().get(0).getUserAccount());
        assertTrue(members.getFamilyMemberList().get(0).isConfirmed());
        ok(h -> Session.getSession().quiteFamily(1, familyId, h));
        // Quitting leaves the member with no family, while the family itself stays until the
        // creator deletes it below.
        assertEquals(NO_FAMILY, failure(h -> Session.getSession().getFamilyInfoList(1, h)));

        login(creator);
        ok(h -> Session.getSession().deleteFamily(1, familyId, h));
        assertEquals(NO_FAMILY, failure(h -> Session.getSession().getFamilyInfoList(1, h)));
    }

    @Test
    public void accountAskingToJoinWaitsForTheCreator() {
        String creator = newAccount();
        int familyId = createFamily("Cottage");
        String asker = newAccount();
        SearchFamilyResult found = ok(h -> Session.getSession().searchFamily(1, familyId, h));
        assertEquals(creator, found.getFamilyInfoList().get(0).getCreateUserAccount());
        ok(h -> Session.getSession().addFamilyMember(1, familyId, "", "", asker, "", h));
        // The asker added itself, so the request waits on the creator (CREATER_CONFIRM), and the
        // asker sees that state too.
        assertEquals(FamilyConfirmType.CREATER_CONFIRM, family().getConfirmType());

        login(creator);
        assertEquals(FamilyConfirmType.CREATER_CONFIRM, family().getConfirmType());
        GetFamilyMemberListResult members = ok(h -> Session.getSession().getFamilyMemberList(1, familyId, 1, 10, h));
        FamilyMemberInfo pending = members.getFamilyMemberList().get(0);
        assertFalse(pending.isConfirmed());
        // The creator confirms by the pending member's user id, taken from the list because the
        // creator's own session id would be wrong here.
        ok(h -> Session.getSession().confirmFamilyMember(1, familyId, pending.getUserId(), ConfirmAction.ADD, h));
        assertEquals(FamilyConfirmType.IS_CONFIRMED, family().getConfirmType());

        login(asker);
        assertEquals(FamilyConfirmType.IS_CONFIRMED, family().getConfirmType());
    }

    @Test
    public void refusedInvitationLeavesNoFamily() {
        String member = newAccount();
        // This second account is the logged-in creator; its name is not needed.
        newAccount();
        int familyId = createFamily("Flat");
        ok(h -> Session.getSession().addFamilyMember(1, familyId, "", "", member, "", h));
        login(member);
        ok(h -> Session.getSession().confirmFamilyMember(1, familyId, Session.getSession().getUserId(),
                ConfirmAction.REFUSE, h));
        assertEquals(NO_FAMILY, failure(h -> Session.getSession().getFamilyInfoList(1, h)));
    }

    @Test
    public void gestureCodeReadsBackWhatWasSet() {
        newAccount();
        GetSecurityResult none = ok(h -> Session.getSession().getSecurity(1, h));
        assertEquals("", none.getSecurityBody());
        // The body is stored and read back as the same opaque string; this call passes 0 where the
        // other calls pass 1.
        ok(h -> Session.getSession().setSecurity(0, SecurityType.PATTERN_UNLOCK, "e10adc3949ba59abbe56e057f20f883e", h));
        GetSecurityResult set = ok(h -> Session.getSession().getSecurity(1, h));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", set.getSecurityBody());
    }
}
