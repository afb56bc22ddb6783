/*
 * Holds one advertisement as a Bmob record: an ad URL, the Enterprise or User it belongs to as
 * references to other records, and an Integer ad_identity that stays null until it is set. The
 * field names are the stored column names, so renaming a field changes what is read and written.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Advertising extends BmobObject implements Serializable{

	private static final long serialVersionUID = 3849056206873530186L;
    private String ad_url;
    private Enterprise ad_enterprise;
    private User ad_person;
    private Integer ad_identity;


	public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public Enterprise getAd_enterprise() {
        return ad_enterprise;
    }

    public void setAd_enterprise(Enterprise ad_enterprise) {
        this.ad_enterprise = ad_enterprise;
    }

    public User getAd_person() {
        return ad_person;
    }

    public void setAd_person(User ad_person) {
        this.ad_person = ad_person;
    }

    public Integer getAd_identity() {
        return ad_identity;
    }

    public void setAd_identity(Integer ad_identity) {
        this.ad_identity = ad_identity;
    }


}
