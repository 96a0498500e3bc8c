/*
 * One class is both the answer and each comment. The top level uses success, message and
 * commentlist, while an entry uses the commenter's name, phone, comment text and date. The date
 * stays as text and is never parsed here.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

/**
 * HP071 (business comments): the answer and each comment.
 */
public class CommentBean {
    private boolean success;
    private String message;
    /**
     * Entries are CommentBean objects whose own success, message and commentlist stay unset.
     */
    private ArrayList<CommentBean> commentlist;
    private String tname;
    private String registerPhone;
    private String commentMemo;
    private String commentDate;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CommentBean> getCommentlist() {
        return commentlist;
    }

    public String getTname() {
        return tname;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public String getCommentMemo() {
        return commentMemo;
    }

    public String getCommentDate() {
        return commentDate;
    }
}
