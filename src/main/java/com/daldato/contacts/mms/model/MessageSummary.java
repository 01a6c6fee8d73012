package com.daldato.contacts.mms.model;

import java.util.ArrayList;

/**
 * The parts shown together as one slide of a multimedia message.
 */
public class MessageSummary {
    private final ArrayList<MediaModel> parts = new ArrayList<MediaModel>();

    void add(MediaModel part) {
        parts.add(part);
    }

    public int size() {
        return parts.size();
    }

    public MediaModel get(int i) {
        return parts.get(i);
    }

    private MediaModel find(Class kind) {
        for (MediaModel part : parts) {
            if (kind.isInstance(part)) {
                return part;
            }
        }
        return null;
    }

    public boolean hasText() {
        return getTextModel() != null;
    }

    public boolean hasVideo() {
        return isText();
    }

    public boolean hasAudio() {
        return isMedia();
    }

    public boolean hasImage() {
        return isImage();
    }

    public boolean hasVcard() {
        return isSmil();
    }

    public boolean isSmil() {
        return find(MmsSmilPart.class) != null;
    }

    public boolean isText() {
        return find(MmsTextPart.class) != null;
    }

    public boolean isMedia() {
        return find(MmsMediaPart.class) != null;
    }

    public boolean isImage() {
        return find(MmsImagePart.class) != null;
    }

    /**
     * The first text part, or null.
     */
    public MediaModel getTextModel() {
        for (MediaModel part : parts) {
            if (part.isText()) {
                return part;
            }
        }
        return null;
    }

    public MmsSmilPart getSmilPart() {
        return (MmsSmilPart) find(MmsSmilPart.class);
    }

    public MmsTextPart getTextPart() {
        return (MmsTextPart) find(MmsTextPart.class);
    }

    public MmsMediaPart getMediaPart() {
        return (MmsMediaPart) find(MmsMediaPart.class);
    }

    public MmsImagePart getImagePart() {
        return (MmsImagePart) find(MmsImagePart.class);
    }
}
