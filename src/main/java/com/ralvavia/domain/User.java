/*
 * Describes an individual user as a Bmob record. It holds phone, password, city, school, nickname,
 * signature, photo and head URLs, physical details, an identity flag and a like count. It also
 * links to a résumé and a photo album, holds a relation to saved part-time jobs, and keeps a list
 * of per-like entries. It is plain data, and the getters return the stored references themselves,
 * so changes made to a returned list show up in the object.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class User extends BmobObject implements Serializable{

	/**
	 * Java checks this value only within User, so sharing it with other classes has no effect;
	 * changing it breaks loading of older serialized User objects.
	 */
	private static final long serialVersionUID = 3849056206873530186L;
    private String user_phone;
    private City city_id;
    private String user_psd;

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	private String user_photo;
    private String user_school;//用户学校
    private String user_nick;//用户昵称
    /**
     * Stored as part_time_id but exposed through getPart_times and setPart_times; the relation
     * holds links to add or remove, which are sent when the user is saved.
     */
    private BmobRelation part_time_id;//收藏的兼职

	private PhotoAlbum photo_album_id;//相册集合
	private String user_signature;
    private String user_head_url;
    /**
     * Links to the Resume, which separately links back through its own user_id.
     */
    private Resume resume_id;
    /**
     * These numeric details are Integers, so each one is null until set rather than 0.
     */
    private Integer user_sex;
    private Integer user_age;
    private Integer user_height;
    /**
     * No method in this class changes the count; callers must read it, adjust it and set it back.
     */
    private Integer user_like_num;
	private Integer user_identity;//身份认证
    /**
     * Each entry is a map from string keys to string values; this class places no rule on which
     * keys appear.
     */
    private ArrayList<Map<String,String>> praise_constraint; //点赞充分


    public BmobRelation getPart_times() {
        return part_time_id;
    }

    public void setPart_times(BmobRelation part_times) {
        this.part_time_id = part_times;
    }

    public ArrayList<Map<String, String>> getPraise_constraint() {
        return praise_constraint;
    }

    public void setPraise_constraint(ArrayList<Map<String, String>> praise_constraint) {
        this.praise_constraint = praise_constraint;
    }

    public PhotoAlbum getPhoto_album_id() {
        return photo_album_id;
    }

    public void setPhoto_album_id(PhotoAlbum photo_album_id) {
        this.photo_album_id = photo_album_id;
    }
    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_school() {
        return user_school;
    }

    public void setUser_school(String user_school) {
        this.user_school = user_school;
    }

    public City getCity_id() {
        return city_id;
    }

    public void setCity_id(City city_id) {
        this.city_id = city_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_psd() {
        return user_psd;
    }

    public void setUser_psd(String user_psd) {
        this.user_psd = user_psd;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public Integer getUser_like_num() {
        return user_like_num;
    }

    public void setUser_like_num(Integer user_like_num) {
        this.user_like_num = user_like_num;
    }


    public void setInstallId(String installId) {
    }

    public Integer getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(Integer user_sex) {
        this.user_sex = user_sex;
    }

    public Integer getUser_age() {
        return user_age;
    }

    public void setUser_age(Integer user_age) {
        this.user_age = user_age;
    }

    public Integer getUser_height() {
        return user_height;
    }

    public void setUser_height(Integer user_height) {
        this.user_height = user_height;
    }

    public Integer getUser_identity() {
        return user_identity;
    }

    public void setUser_identity(Integer user_identity) {
        this.user_identity = user_identity;
    }

    public Resume getResume_id() {
        return resume_id;
    }

    public void setResume_id(Resume resume_id) {
        this.resume_id = resume_id;
    }

}
