/*
 * One home-list entry with all-string fields, filled by Gson from the list reply in MainActivity,
 * and Serializable, so it can be put into an Intent or Bundle.
 */
package com.renveza.emas;

import java.io.Serializable;

public class HomeList implements Serializable {

    public String icon;
    public String id;
    public String interestRate;
    public String interestRateUnit;
    public String loanDay;
    public String packageName;
    public String priceMax;
    public String priceUnit;
    public String productName;
    public String review;
    public String totalScore;
    
  
}
