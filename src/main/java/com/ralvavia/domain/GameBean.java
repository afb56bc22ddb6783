/*
 * Holds a game or event entry as a Bmob record. It has a picture value, title, time and address, a
 * browse count, the publishing Enterprise or User, a single Comments reference, and job content
 * and address strings. Its only constructor takes the picture, title and time, so those three are
 * set at creation and every other field stays null until a setter runs.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class GameBean extends BmobObject implements Serializable {

    private static final long serialVersionUID = 3849056206873530186L;
    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike the Integer browse count
     * below.
     */
    private int game_picture;
    private String game_title;
    private String game_time;
    private String game_address;
    /**
     * Points to a single Comments record, whereas Part_time keeps a list of comment ids.
     */
    private Comments comments_id;
    private Integer game_check_num;//浏览数目

    private Enterprise enterprise_id;//发布的公司

    private User user_id;//发布的个人

    private String job_content;//工作内容

    private String job_address;//工作地点

    public int getGame_picture() {
        return game_picture;
    }

    public void setGame_picture(int game_picture) {
        this.game_picture = game_picture;
    }

    public String getGame_title() {
        return game_title;
    }

    public void setGame_title(String game_title) {
        this.game_title = game_title;
    }

    public String getGame_time() {
        return game_time;
    }

    public void setGame_time(String game_time) {
        this.game_time = game_time;
    }

    public String getGame_address() {
        return game_address;
    }

    public void setGame_address(String game_address) {
        this.game_address = game_address;
    }


    public Integer getGame_check_num() {
        return game_check_num;
    }

    public void setGame_check_num(Integer game_check_num) {
        this.game_check_num = game_check_num;
    }

    public Enterprise getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(Enterprise enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public User getUser_id() {
        return user_id;
    }

    public void setUser_id(User user_id) {
        this.user_id = user_id;
    }

    public String getJob_content() {
        return job_content;
    }

    public void setJob_content(String job_content) {
        this.job_content = job_content;
    }

    public String getJob_address() {
        return job_address;
    }

    public void setJob_address(String job_address) {
        this.job_address = job_address;
    }

    public Comments getComments_id() {
        return comments_id;
    }

    public void setComments_id(Comments comments_id) {
        this.comments_id = comments_id;
    }

    /**
     * The three arguments are stored as given, with no null or range checks.
     */
    public GameBean(int game_picture, String game_title, String game_time) {
        this.game_picture = game_picture;
        this.game_title = game_title;
        this.game_time = game_time;
    }
}
