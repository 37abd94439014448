package za.co.jalnonex.thanku.Models.RequestModels;

/*
 * This class is a model to input params to pass in Login Request call
 * */
public class LoginRequestModel {

    /**
     * There are no annotations here, so the JSON keys are the field names "Username" and
     * "Password". Renaming the fields changes the request.
     */
    public LoginRequestModel(String username, String password) {
        Password = password;
        Username = username;
    }

    public String Username;

    public String Password;

    public String getPassword() {
        return Password;
    }

    public String getUsername() {
        return Username;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
