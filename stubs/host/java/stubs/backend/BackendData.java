package stubs.backend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's state, parsed by Gson from backend-data.json. Fields are public so a test
 * can change them through {@link BackendServer#data()}. Catalogue, loyalty transactions and sales
 * carry the JSON names of the app's models, so the server sends them as they are kept here.
 */
public class BackendData {

    /** Major version of the newest app; UpgradeAvailable answers true for a lower one. */
    public int latestMajorVersion;
    public Flags flags;
    /** Host names the card checkout may load (Whitelists/CreditCardHosts). */
    public List<String> creditCardHosts = new ArrayList<>();
    /** Content pages by file name, e.g. "faq.html". */
    public Map<String, Page> pages;
    public List<Provider> providers = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();

    public static class Flags {
        public boolean isCreditCardPaymentEnabled;
        public boolean isLoyaltyPointsPaymentEnabled;
        public boolean isLoyaltyStatementEnabled;
        public boolean isECardEnabled;
    }

    public static class Page {
        public String title;
        public String text;
        /** The page's one link, which leads outside the backend. */
        public String link;
        public String linkText;
    }

    public static class Account {
        public String cardNumber;
        public String cellNumber;
        public String fullName;
        public int points;
        public boolean cashCard;
        /** Credit card figures in rand; a cash card leaves them at 0. */
        public double creditLimit;
        public double balance;
        public double minimumPayment;
        public double lastPaymentAmount;
        public String dueDate;
        /** Statement periods, "yyyy-MM". */
        public List<String> statementMonths = new ArrayList<>();
        public List<Transaction> transactions = new ArrayList<>();
        /** Past purchases, newest first. */
        public List<Sale> history = new ArrayList<>();
    }

    public static class Transaction {
        /** yyyy-MM-dd'T'HH:mm:ss */
        @SerializedName("TransactionDate")
        public String date;
        @SerializedName("TransactionDescription")
        public String description;
        /** Points, negative when spent. */
        @SerializedName("TransactionAmount")
        public String amount;
    }

    public static class Provider {
        @SerializedName("Id")
        public int id;
        @SerializedName("Name")
        public String name;
        @SerializedName("USSDCode")
        public String ussdCode;
        @SerializedName("Products")
        public List<Product> products = new ArrayList<>();
    }

    public static class Product {
        @SerializedName("Id")
        public int id;
        /** Set from the provider the product is listed under when the catalogue is sent. */
        @SerializedName("NetworkServiceProviderId")
        public int networkServiceProviderId;
        @SerializedName("Name")
        public String name;
        @SerializedName("Description")
        public String description;
        @SerializedName("SKU")
        public String sku;
        @SerializedName("RandValue")
        public double randValue;
        @SerializedName("IsData")
        public boolean isData;
        @SerializedName("IsActive")
        public boolean isActive;
        @SerializedName("IsAvailableForLoyaltyPoints")
        public boolean isAvailableForLoyaltyPoints;
        @SerializedName("IsAvailableForCreditCards")
        public boolean isAvailableForCreditCards;
    }

    /** One bought voucher, in the JSON names of Buy/History. */
    public static class Sale {
        @SerializedName("SaleId")
        public String saleId;
        @SerializedName("ProductId")
        public int productId;
        @SerializedName("ServiceProviderId")
        public Integer serviceProviderId;
        @SerializedName("ServiceProviderName")
        public String serviceProviderName;
        @SerializedName("IsData")
        public boolean isData;
        /** Whether the product can still be bought; set from the catalogue when history is read. */
        @SerializedName("IsActive")
        public boolean isActive;
        @SerializedName("RandValue")
        public String randValue;
        /** yyyy-MM-dd'T'HH:mm:ss */
        @SerializedName("DateCreated")
        public String dateCreated;
        @SerializedName("TimeCreated")
        public String timeCreated;
        @SerializedName("VoucherPin")
        public String pin;
        @SerializedName("VoucherSerialNumber")
        public String serialNumber;
        @SerializedName("VoucherReferenceNumber")
        public String referenceNumber;
        @SerializedName("VoucherProductName")
        public String productName;
        @SerializedName("VoucherProductDescription")
        public String productDescription;
        @SerializedName("VoucherProductInstructions")
        public String productInstructions;
        @SerializedName("VoucherType")
        public String voucherType;
        @SerializedName("VoucherValue")
        public String voucherValue;
        @SerializedName("VoucherPurchaseDate")
        public String purchaseDate;
        @SerializedName("VoucherExpiryDate")
        public String expiryDate;
        @SerializedName("VoucherExpiryTime")
        public String expiryTime;
    }

    public Account accountByCard(String cardNumber) {
        for (Account account : accounts) {
            if (account.cardNumber.equals(cardNumber)) {
                return account;
            }
        }
        return null;
    }

    public Product product(int productId) {
        for (Provider provider : providers) {
            for (Product product : provider.products) {
                if (product.id == productId) {
                    return product;
                }
            }
        }
        return null;
    }

    public Provider providerOf(Product product) {
        for (Provider provider : providers) {
            if (provider.products.contains(product)) {
                return provider;
            }
        }
        return null;
    }
}
