/*
 * Describes one part-time job listing as a Bmob record. It holds the publishing Enterprise, a
 * City, contact details, pay, address, date, job content, a WorkType and counters. Applicants are
 * tracked twice, once as a list of user id strings and once as a BmobRelation to user records, and
 * comments are kept as a list of id strings. This class does not keep these collections in step
 * with each other. The search list adapter shows the title, enterprise name, treatment, time,
 * address and browse count from it.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;
import java.util.ArrayList;

public class Part_time extends BmobObject implements Serializable {

    private static final long serialVersionUID = 6385811097215705080L;

    private Enterprise enterprise_id;//发布兼职的公司
    private City part_time_citys;//兼职城市

    private String part_time_title;
    //兼职名字
    private ArrayList<String> users_id;//兼职简历集合，也就是报名这个兼职的个人
    /**
     * A BmobRelation records links to add or remove, which are sent when the object is saved; it
     * does not hold the linked objects themselves.
     */
    private BmobRelation users;
    private String part_time_phone;//兼职电话

    private String part_time_email;//兼职邮件
    /**
     * Stored as a String, while the like and browse counts are Integers, so it cannot be
     * incremented without parsing it first.
     */
    private String part_time_check_num;//查看兼职数目
    private String part_time_address;//兼职地址
    /**
     * The adapter shows this verbatim inside its wage text, so "50" becomes ￥50/天, and a value
     * that already ends in a unit would show the unit twice.
     */
    private String part_time_treatment;//兼职待遇
    private String part_time_work_num;//兼职包含的人数
    private String part_time_job_content;//兼职工作内容
    private String part_time_name;//兼职的名字
    private Integer part_time_opportunity;
    /**
     * Free text that the list row shows as-is; no date parsing happens in this class.
     */
    private String part_time_time;//兼职的时间，日期

    public Integer getPart_time_like_num() {
        return part_time_like_num;
    }

    public void setPart_time_like_num(Integer part_time_like_num) {
        this.part_time_like_num = part_time_like_num;
    }

    /**
     * An Integer, so null means no count has been stored yet, rather than zero.
     */
    private Integer part_time_like_num;//点赞数目

    public Integer getPart_time_browse_num() {
        return part_time_browse_num;
    }

    public void setPart_time_browse_num(Integer part_time_browse_num) {
        this.part_time_browse_num = part_time_browse_num;
    }

    private Integer part_time_browse_num;//浏览数目

    private String part_time_photo;
    public ArrayList<String> getUsers_id() {
        return users_id;
    }

    public void setUsers_id(ArrayList<String> users_id) {
        this.users_id = users_id;
    }

    public City getPart_time_citys() {
        return part_time_citys;
    }

    public void setPart_time_citys(City part_time_citys) {
        this.part_time_citys = part_time_citys;
    }

    private WorkType work_type_id;
    /**
     * Comment record ids as strings; each Comments record also points back through its own
     * part_time_id.
     */
    private ArrayList<String> comments_id;//评论集合

    public ArrayList<String> getComments_id() {
        return comments_id;
    }

    public void setComments_id(ArrayList<String> comments_id) {
        this.comments_id = comments_id;
    }


    public String getPart_time_time() {
        return part_time_time;
    }

    public void setPart_time_time(String part_time_time) {
        this.part_time_time = part_time_time;
    }

    public String getPart_time_photo() {
        return part_time_photo;
    }

    public void setPart_time_photo(String part_time_photo) {
        this.part_time_photo = part_time_photo;
    }

    public void setUsers(BmobRelation users) {
        this.users = users;
    }

    public BmobRelation getUsers() {
        return users;
    }

    public WorkType getWork_type_id() {
        return work_type_id;
    }

    public void setWork_type_id(WorkType work_type_id) {
        this.work_type_id = work_type_id;
    }

    public String getPart_time_work_num() {
        return part_time_work_num;
    }

    public void setPart_time_work_num(String part_time_work_num) {
        this.part_time_work_num = part_time_work_num;
    }

    public String getPart_time_treatment() {
        return part_time_treatment;
    }

    public void setPart_time_treatment(String part_time_treatment) {
        this.part_time_treatment = part_time_treatment;
    }

    public String getPart_time_address() {
        return part_time_address;
    }

    public void setPart_time_address(String part_time_address) {
        this.part_time_address = part_time_address;
    }


    public String getPart_time_job_content() {
        return part_time_job_content;
    }

    public void setPart_time_job_content(String part_time_job_content) {
        this.part_time_job_content = part_time_job_content;
    }

    public String getPart_time_name() {
        return part_time_name;
    }

    public void setPart_time_name(String part_time_name) {
        this.part_time_name = part_time_name;
    }

    public String getPart_time_phone() {
        return part_time_phone;
    }

    public void setPart_time_phone(String part_time_phone) {
        this.part_time_phone = part_time_phone;
    }

    public String getPart_time_email() {
        return part_time_email;
    }

    public void setPart_time_email(String part_time_email) {
        this.part_time_email = part_time_email;
    }

    public String getPart_time_check_num() {
        return part_time_check_num;
    }

    public void setPart_time_check_num(String part_time_check_num) {
        this.part_time_check_num = part_time_check_num;
    }

    public String getPart_time_title() {
        return part_time_title;
    }

    public void setPart_time_title(String part_time_title) {
        this.part_time_title = part_time_title;
    }

    public Enterprise getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(Enterprise enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public Integer getPart_time_opportunity() {
        return part_time_opportunity;
    }

    public void setPart_time_opportunity(Integer part_time_opportunity) {
        this.part_time_opportunity = part_time_opportunity;
    }
}
