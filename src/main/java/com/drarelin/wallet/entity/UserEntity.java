/*
 * Holds a user's profile values and token as a serializable bean that Gson can fill from JSON or
 * write back to JSON. Each field has a @SerializedName that fixes its JSON key, so renaming a Java
 * field leaves the wire format unchanged. Every key matches its field name except cityName, which
 * maps to "cityValue". All fields are strings except id, so unset values read as null, or as 0 for
 * id.
 */
package com.drarelin.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserEntity implements Serializable {

    @SerializedName("accFound")
    private String accFound;
    @SerializedName("car")
    private String car;
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("cityId")
    private String cityId;
    /**
     * The JSON key is cityValue, not cityName, so JSON that only has a "cityName" key leaves this
     * field null.
     */
    @SerializedName("cityValue")
    private String cityName;
    @SerializedName("credit")
    private String credit;
    @SerializedName("education")
    private String education;
    /**
     * hasSuccessDebit is a string, not a boolean, so callers must compare its text rather than
     * test it directly.
     */
    @SerializedName("hasSuccessDebit")
    private String hasSuccessDebit;
    @SerializedName("house")
    private String house;
    /**
     * id is a primitive int, so if the id key is missing the field keeps its default of 0.
     */
    @SerializedName("id")
    private int id;
    /**
     * income and quota are stored as text, so no arithmetic or range check happens on them here.
     */
    @SerializedName("income")
    private String income;
    @SerializedName("incomeType")
    private String incomeType;
    @SerializedName("insurance")
    private String insurance;
    @SerializedName("jobType")
    private String jobType;
    @SerializedName("phone")
    private String phone;
    @SerializedName("photo")
    private String photo;
    @SerializedName("quota")
    private String quota;
    @SerializedName("realName")
    private String realName;
    @SerializedName("socialSecurity")
    private String socialSecurity;
    /**
     * token is not transient, so it is included in both Gson output and Java serialization of this
     * object, like every other field.
     */
    @SerializedName("token")
    private String token;

    public String getAccFound() {
        return accFound;
    }

    public String getCar() {
        return car;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Reads the field that Gson fills from the "cityValue" key.
     */
    public String getCityName() {
        return cityName;
    }

    public String getCredit() {
        return credit;
    }

    public String getEducation() {
        return education;
    }

    public String getHasSuccessDebit() {
        return hasSuccessDebit;
    }

    public String getHouse() {
        return house;
    }

    public int getId() {
        return id;
    }

    public String getIncome() {
        return income;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getJobType() {
        return jobType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQuota() {
        return quota;
    }

    public String getRealName() {
        return realName;
    }

    public String getSocialSecurity() {
        return socialSecurity;
    }

    public String getToken() {
        return token;
    }

    public void setAccFound(String accFound) {
        this.accFound = accFound;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The setter follows the Java field name, while Gson reads and writes this value under
     * "cityValue".
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setHasSuccessDebit(String hasSuccessDebit) {
        this.hasSuccessDebit = hasSuccessDebit;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSocialSecurity(String socialSecurity) {
        this.socialSecurity = socialSecurity;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
