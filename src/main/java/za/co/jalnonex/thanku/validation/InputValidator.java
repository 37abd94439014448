/*
 * Normalizes a scanned card number and a mobile number into fixed digit-only forms, returning null
 * for input that does not fit. The class holds no state.
 */
package za.co.jalnonex.thanku.validation;

import java.util.Objects;
import java.util.regex.Pattern;

public class InputValidator {


    public InputValidator(){}

    /**
     * Returns the number without leading zeros when what remains is 16 or 19 digits, and null
     * otherwise. For example, "0001234567890123456" (19 characters) loses three zeros and returns
     * its 16 digits. A null input throws inside the try and also yields null.
     */
    public String normalizeCardNumber(String appBarcode){
        try {
            // strip leading zeros, keeping a lone "0"
            String modifiedAppCode = appBarcode.replaceFirst("^0+(?!$)", "");
            Pattern pattern = Pattern.compile("[0-9]+");
            if(modifiedAppCode.length() == 16 || modifiedAppCode.length() == 19){
                if(pattern.matcher(modifiedAppCode).matches()){
                    return modifiedAppCode;
                }
            }
        }
        catch (Exception e){

        }
        return null;
    }

    /**
     * Returns a 10-digit local number, or null for null, empty or non-matching input. A "+" number
     * of length 12 drops its first three characters and gains a leading 0, so "+99123456789"
     * becomes "0123456789"; any other length starting with "+" gives null. A 13-character number
     * without "+" drops four characters, so "0099123456789" becomes "0123456789".
     */
    public String normalizeMobileNumber(String mobileNumber){
        String convertedNumber = mobileNumber;
        if(convertedNumber != null && !Objects.equals(convertedNumber, "")) {

            // convert international prefixes ("+" or 13 characters) to the local 10-digit form
            try {
                if (convertedNumber.startsWith("+")) {
                    if(convertedNumber.length() == 12) {
                        convertedNumber = "0" + convertedNumber.substring(3);
                        if(convertedNumber.length() != 10){
                            convertedNumber = mobileNumber;
                        }
                    }
                    else{
                        return null;
                    }
                } else if (convertedNumber.length() == 13) {
                    convertedNumber = "0"+convertedNumber.substring(4);
                    if (convertedNumber.length() != 10) {
                        convertedNumber = mobileNumber;
                    }
                }
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
            try {
                if (convertedNumber.length() == 10 && convertedNumber.matches("[0-9]+")) {

                    if(convertedNumber.length() != 10){
                        return null;
                    }
                    return convertedNumber;
                }
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
                return null;
            }
        }

        return null;
    }
}
