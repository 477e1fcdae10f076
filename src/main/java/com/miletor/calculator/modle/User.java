/*
 * The user fields read from the server: name, score, invitation code and two ids, all kept as
 * strings.
 */
package com.miletor.calculator.modle;

/**
 * 服务器返回的用户信息。
 */
public class User {
    private String username;
    /**
     * The score is kept as text, so comparing or summing it needs parsing first.
     */
    private String scores;
    private String invitationCode;
    private String user_id;
    private String content_id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
}
