package za.co.jalnonex.thanku.Models.RequestModels;

/*
 * This class is a model to input params to pass in Statements Request call
 * */
public class StatementRequestModel {

    /**
     * The period is sent under the key "Period" exactly as given; nothing checks its format.
     */
    public StatementRequestModel(String period) {
        Period = period;
    }

    public String getPeriod() {
        return Period;
    }

    private String Period;

    public void setPeriod(String period) {
        Period = period;
    }
}
