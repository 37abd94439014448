/*
 * Holds a card number and a cell number given to the constructor; without @SerializedName, Gson
 * uses the capitalised field names CardNumber and CellNumber as JSON keys.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

public class OTPRequestModel {
    public OTPRequestModel(String cardNumber, String cellNumber) {
        CardNumber = cardNumber;
        CellNumber = cellNumber;
    }

    private String CardNumber;
    private String CellNumber;

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCellNumber() {
        return CellNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setCellNumber(String cellNumber) {
        CellNumber = cellNumber;
    }
}
