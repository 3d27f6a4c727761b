package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.model;

/**
 * One commodity's price in one market on one day, as the rates JSON gives it; Gson fills the
 * fields by name.
 */
public class Rateresponse {
    public String State;
    public String District;
    public String Market;
    public String Commodity;
    public String Arrival_Date;
    public String Min_x0020_Price;
    public String Max_x0020_Price;
    public String Modal_x0020_Price;
}
