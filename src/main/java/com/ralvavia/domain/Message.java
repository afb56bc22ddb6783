/*
 * Holds a private message as a Bmob record: its text, the receiving User and an optional Part_time
 * that it concerns. No sender is recorded in this class, so the text and receiver are all that
 * identify a message.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

public class Message extends BmobObject{

	private static final long serialVersionUID = 1L;

	private User user_id;//接收的哪个用户

    private String message_content;//私信的内容

    private Part_time part_time_id;

    public Part_time getPart_time_id() {
        return part_time_id;
    }

    public void setPart_time_id(Part_time part_time_id) {
        this.part_time_id = part_time_id;
    }

    public User getUser_id() {
        return user_id;
    }

    public void setUser_id(User user_id) {
        this.user_id = user_id;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }
}
