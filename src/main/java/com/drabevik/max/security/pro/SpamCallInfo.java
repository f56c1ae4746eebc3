package com.drabevik.max.security.pro;

/**
 * One line of the spam number list: country_code,phone_number,people_number,tag. peopleNumber is
 * how many people reported the number.
 */
public class SpamCallInfo {
    public String countryCode;
    public String phoneNumber;
    public String peopleNumber;
    public String numTag;

    public SpamCallInfo(String countryCode, String phoneNumber, String peopleNumber, String numTag) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.peopleNumber = peopleNumber;
        this.numTag = numTag;
    }

    @Override
    public String toString() {
        return countryCode + "," + phoneNumber + "," + peopleNumber + "," + numTag;
    }
}
