/*
 * Describes an employer account as a Bmob record. It holds contact details, a password, a profile
 * photo URL and a business licence URL, along with location references to Provinces, Citys and
 * Area records. It also has Integer flags for verification and membership and a release count. It
 * is plain data with getters and setters; the list adapter reads enterprise_name and
 * enterprise_photo to fill each part-time row.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Enterprise extends BmobObject implements Serializable{

	/**
	 * Java serialization checks this value only against the same class, so sharing it with other
	 * domain classes has no effect; changing it stops older serialized Enterprise objects from
	 * loading.
	 */
	private static final long serialVersionUID = 3849056206873530186L;

    /**
     * Integer rather than int, so an unset value is null and distinct from 0; callers comparing
     * these flags must check for null first.
     */
    private Integer enterprise_identity;//身份认证,是否认证通过
    private String enterprise_phone;//公司电话
    private String enterprise_name;
    private String enterprise_email;//公司邮箱
    private String enterprise_psd;
    private Integer enterprise_vip;//是否会员
    /**
     * Nothing in this class changes the count, so callers must read it, adjust it and set it
     * themselves.
     */
    private Integer enterprise_release_num;//发布消息数目
    private Provinces provinces_id;
    /**
     * The part-time list adapter reads this as an image URL; when it is null, the row shows the
     * app icon instead.
     */
    private String enterprise_photo;//公司头像
    private Citys citys_id;
    private Area areaid;
    private String enterprise_business_license_url;//营业执照的url
    public Part_time getPart_time_id() {
        return part_time_id;
    }

    public void setPart_time_id(Part_time part_time_id) {
        this.part_time_id = part_time_id;
    }

    private Part_time part_time_id;

	public String getEnterprise_photo() {
        return enterprise_photo;
    }

    public void setEnterprise_photo(String enterprise_photo) {
        this.enterprise_photo = enterprise_photo;
    }

    public Integer getEnterprise_identity() {
        return enterprise_identity;
    }

    public void setEnterprise_identity(Integer enterprise_identity) {
        this.enterprise_identity = enterprise_identity;
    }

    public String getEnterprise_phone() {
        return enterprise_phone;
    }

    public void setEnterprise_phone(String enterprise_phone) {
        this.enterprise_phone = enterprise_phone;
    }

	public String getEnterprise_name() {
		return enterprise_name;
	}
	public void setEnterprise_name(String enterprise_name) {
		this.enterprise_name = enterprise_name;
	}

    public String getEnterprise_email() {
        return enterprise_email;
    }

    public void setEnterprise_email(String enterprise_email) {
        this.enterprise_email = enterprise_email;
    }

    public Provinces getProvinces_id() {
        return provinces_id;
    }

    public void setProvinces_id(Provinces provinces_id) {
        this.provinces_id = provinces_id;
    }

    public Citys getCitys_id() {
        return citys_id;
    }

    public void setCitys_id(Citys citys_id) {
        this.citys_id = citys_id;
    }

    public Area getAreaid() {
        return areaid;
    }

    public void setAreaid(Area areaid) {
        this.areaid = areaid;
    }

    public String getEnterprise_business_license_url() {
        return enterprise_business_license_url;
    }

    public void setEnterprise_business_license_url(String enterprise_business_license_url) {
        this.enterprise_business_license_url = enterprise_business_license_url;
    }

    public String getEnterprise_psd() {
        return enterprise_psd;
    }

    public void setEnterprise_psd(String enterprise_psd) {
        this.enterprise_psd = enterprise_psd;
    }

    public Integer getEnterprise_release_num() {
        return enterprise_release_num;
    }

    public void setEnterprise_release_num(Integer enterprise_release_num) {
        this.enterprise_release_num = enterprise_release_num;
    }

    public Integer getEnterprise_vip() {
        return enterprise_vip;
    }

    public void setEnterprise_vip(Integer enterprise_vip) {
        this.enterprise_vip = enterprise_vip;
    }

}
