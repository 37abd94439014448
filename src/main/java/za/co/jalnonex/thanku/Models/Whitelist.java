package za.co.jalnonex.thanku.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is a nested model used by the WhiteListResponse Model
 */
public class Whitelist {

    /**
     * The key "Name" is capitalised as the server sends it.
     */
    @Expose
    @SerializedName("Name")
    private String Name;



    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }





}
