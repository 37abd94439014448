/*
 * Checks that InputValidator turns accepted card and mobile numbers into one normal form and
 * returns null for anything it rejects, null input included.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import za.co.jalnonex.thanku.validation.InputValidator;

public class InputValidatorTest extends AppTestSupport {

    private final InputValidator validator = new InputValidator();

    @Test
    public void cardNumberKeepsSixteenOrNineteenDigitsAfterLeadingZeros() {
        // Leading zeros are dropped before the length check, so "000" plus sixteen digits gives
        // the sixteen digits back. Nineteen digits also pass, while seventeen, fifteen, embedded
        // spaces or a letter give null.
        assertEquals(CREDIT_CARD, validator.normalizeCardNumber(CREDIT_CARD));
        assertEquals("6004930011112222333", validator.normalizeCardNumber("6004930011112222333"));
        assertEquals(CREDIT_CARD, validator.normalizeCardNumber("000" + CREDIT_CARD));
        assertNull(validator.normalizeCardNumber("60049300111122223"));
        assertNull(validator.normalizeCardNumber("600493001111222"));
        assertNull(validator.normalizeCardNumber("6004 9300 1111 22"));
        assertNull(validator.normalizeCardNumber("600493001111222A"));
        assertNull(validator.normalizeCardNumber(null));
    }

    @Test
    public void mobileNumberBecomesTenLocalDigits() {
        // The +27 and 0027 prefixes become a single leading 0, giving ten local digits. Nine
        // digits, spaces, the empty string and null are rejected.
        assertEquals(CREDIT_CELL, validator.normalizeMobileNumber(CREDIT_CELL));
        assertEquals(CREDIT_CELL, validator.normalizeMobileNumber("+27821234567"));
        assertEquals(CREDIT_CELL, validator.normalizeMobileNumber("0027821234567"));
        assertNull(validator.normalizeMobileNumber("+2782123456"));
        assertNull(validator.normalizeMobileNumber("082123456"));
        assertNull(validator.normalizeMobileNumber("082 123 45"));
        assertNull(validator.normalizeMobileNumber(""));
        assertNull(validator.normalizeMobileNumber(null));
    }
}
