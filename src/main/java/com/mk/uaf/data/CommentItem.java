/*
 * Holds one comment of a thread: its author's name and picture URL, date, like and dislike counts,
 * a parent string and the message as a list of typed parts. Identity rests on id alone, since
 * equals, hashCode and the first step of compareTo all look only at it. The ordering then reads
 * date and id, so both must be set on every item before a sorted collection compares it.
 */
package com.mk.uaf.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One comment. Comments with the same id are equal and compare as 0; others sort newest date
 * first, and the id decides between comments with the same date.
 */
public class CommentItem implements Serializable, Comparable<CommentItem> {
    private String id;
    private String name;
    private String imageUrl;
    private Date date;
    private int like;
    private int dislike;
    private String parent;
    private List<Content> contentList;

    public enum ContentType {
        QUOTE, TEXT
    }

    /**
     * One part of a comment's message: its type and its text.
     */
    public static class Content implements Serializable {
        private ContentType contentType;
        /**
         * Typed as Object, so readers must cast it; contentType is the only tag telling which kind
         * of part this is.
         */
        private Object content;

        public ContentType getContentType() {
            return contentType;
        }

        public void setContentType(ContentType contentType) {
            this.contentType = contentType;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    /**
     * Replaces the whole part list; the name matches Content's setter for one part, not the getter
     * getContentList.
     */
    public void setContent(List<Content> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int compareTo(CommentItem another) {
        // Checked before the dates, so two items with the same id compare 0 even if their dates
        // differ, as equals expects. A null id on this item throws NullPointerException.
        if (id.equals(another.id)) {
            return 0;
        }
        // The operands are swapped to sort newest first: if this is dated 10:05 and another 10:00,
        // 10:00 compared with 10:05 gives -1, so this item comes first. A null date on either side
        // throws.
        int result = another.date.compareTo(date);
        // Equal dates fall back to string order of the ids, so "a1" sorts before "b2".
        return result != 0 ? result : id.compareTo(another.id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentItem)) return false;

        CommentItem that = (CommentItem) o;

        // Two items whose ids are both null are equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
