package za.co.jalnonex.thanku.Models;

import c.a.b.x.a_2;
import c.a.b.x.c_2;

/**
 * This is a nested model used by the WhiteListResponse Model
 */
public class Whitelist {

    /**
     * The key "Name" is capitalised as the server sends it.
     */
    @a_2
    @c_2("Name")
    private String Name;



    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }





}
