/*
 * Checks PatternMatchUtil's two validators against the inputs that the registration and password
 * screens pass to them. These are isNumber with a required length, and isEmailAddress. Each
 * assertion pins one accepted or refused shape, so a change to either pattern shows up as a single
 * failing line.
 */
package com.velravik.life.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternMatchUtilTest {

    @Test
    public void phoneAccountIsElevenDigits() {
        // PhoneRegisterFragment: isNumber(phone, 11) before asking for a code and registering.
        assertTrue(PatternMatchUtil.isNumber("13800138000", 11));
        // One digit short and one digit over are both refused, so the length must match exactly
        // and is neither a minimum nor a maximum.
        assertFalse(PatternMatchUtil.isNumber("1380013800", 11));
        assertFalse(PatternMatchUtil.isNumber("138001380000", 11));
        // This input and the next two are all eleven characters long, so each is refused only
        // because it contains a letter, a space or a plus sign.
        assertFalse(PatternMatchUtil.isNumber("1380013800a", 11));
        assertFalse(PatternMatchUtil.isNumber(" 3800138000", 11));
        assertFalse(PatternMatchUtil.isNumber("+8613800138", 11));
    }

    @Test
    public void allDigitPasswordIsRecognised() {
        // UserChangePwd refuses a password for which isNumber(s, s.length()) holds.
        String digits = "123456";
        String mixed = "abc123";
        // Passing the string's own length turns the length check into a plain "all digits" test.
        assertTrue(PatternMatchUtil.isNumber(digits, digits.length()));
        assertFalse(PatternMatchUtil.isNumber(mixed, mixed.length()));
    }

    @Test
    public void emailAccountNeedsNameDomainAndSuffix() {
        // EmailRegisterFragment: isEmailAddress(account).
        assertTrue(PatternMatchUtil.isEmailAddress("user.name+home@mail.example.com"));
        assertTrue(PatternMatchUtil.isEmailAddress("a1@b.cn"));
        // The refused inputs lack, in turn: a dot suffix after the domain, a local part, a local
        // part without a space, a single @, and any @ at all.
        assertFalse(PatternMatchUtil.isEmailAddress("user@example"));
        assertFalse(PatternMatchUtil.isEmailAddress("@example.com"));
        assertFalse(PatternMatchUtil.isEmailAddress("user example@mail.com"));
        assertFalse(PatternMatchUtil.isEmailAddress("user@@example.com"));
        assertFalse(PatternMatchUtil.isEmailAddress("13800138000"));
    }
}
