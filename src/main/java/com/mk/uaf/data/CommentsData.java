/*
 * Carries one page of comment items along with the integers count, pagesCount and pageNum. Nothing
 * is checked or derived: each getter returns exactly what its setter last stored, and the fields
 * stay null or zero until set.
 */
package com.mk.uaf.data;

import java.util.List;

public class CommentsData {
    private List<CommentItem> commentItems;
    private int count;
    private int pagesCount;
    private int pageNum;

    public List<CommentItem> getCommentItems() {
        return commentItems;
    }

    public void setCommentItems(List<CommentItem> commentItems) {
        this.commentItems = commentItems;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
