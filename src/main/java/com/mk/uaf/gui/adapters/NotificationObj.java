/*
 * Wraps a MatchData as a list entry of kind TITLE or MESSAGE and uses its match id as the
 * ContentObject id.
 */
package com.mk.uaf.gui.adapters;

import com.mk.uaf.data.model.ContentObject;
import com.mk.uaf.gui.fragments.MatchData;

public class NotificationObj implements ContentObject{
    
    enum NotificationViewType {TITLE, MESSAGE}

    private NotificationViewType type;
    private MatchData content;

    public NotificationObj(NotificationViewType type) {
        this.type = type;
    }
    
    @Override
    public String getId() {
        // setContent must be called before this, or the null content throws a
        // NullPointerException.
        return content.getMatchId();
    }
    
    public void setContent(MatchData content) {
        this.content = content;
    }
    
    public NotificationViewType getType() {
        return type;
    }
    
    public Object getContent() {
        return content;
    }
}
