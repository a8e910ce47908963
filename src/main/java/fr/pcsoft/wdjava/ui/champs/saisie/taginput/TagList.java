package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.ArrayList;

public class TagList {
    private static final String[] messages = new String[]{
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
    };

    /**
     * List of tags
     */
    private ArrayList<Tag2> tags = new ArrayList<Tag2>();
    private TagChangeListener listener = null;
    private boolean allowDuplicates = false;

    /**
     * Set the listener of the tags
     *
     * @param listener
     */
    public final void setListener(final TagChangeListener listener) {
        this.listener = listener;
        if (!tags.isEmpty()) {
            for (final Tag2 tag : tags) {
                tag.setListener(listener);
            }
        }
    }

    /**
     * Get the number of tags
     *
     * @return The number of tags
     */
    public final int getTagCount() {
        return tags.size();
    }

    /**
     * Get the tag at a given index
     *
     * @param position
     * @return the tag, or null if the index is out of bounds
     */
    public final Tag2 getTag(final int position) {
        if (position >= 0 && position < tags.size()) {
            return tags.get(position);
        } else {
            return null;
        }
    }

    /**
     * Add a tag to the list
     *
     * @param text
     * @return the index of the last tag of the list
     */
    public final int addTag(final String text, final String tooltip) throws TagException {
        return this.add(new Tag2(text, tooltip, false));
    }

    /**
     * Insert a tag in the list
     *
     * @param text
     * @return the index of the last tag of the list
     */
    public final int insertTag(final int index, final String text, final String tooltip) throws TagException {
        return this.insert(index, new Tag2(text, tooltip, false));
    }

    /**
     * Find a tag that has the same string value
     *
     * @param text
     * @return the found tag or null
     */
    public final Tag2 findTag(final String text) {
        final int imax = this.getTagCount();
        for (int i = 0; i < imax; i++) {
            final Tag2 tag = tags.get(i);
            if (StringUtils.compare(text, tag.getValue(), 20) == 0) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Remove the tag that has the given text as value.
     *
     * @param text
     * @return true if the tag was removed
     * @throws TagException if no tag has this value
     */
    public final boolean removeTag(final String text) throws TagException {
        final Tag2 tag = findTag(text);
        if (tag != null) {
            return this.remove(tag);
        } else {
            throw new TagException(Messages.getMessage(messages[0], text));
        }
    }


    /**
     * Add a tag to the list
     *
     * @param tag
     * @return the index of the last tag of the list
     */
    public final int add(final Tag2 tag) throws TagException {
        return this.insert(this.getTagCount(), tag);
    }

    /**
     * Insert a tag at a given position
     *
     * @param tag
     * @return the index of the last tag of the list
     */
    public final int insert(int index, final Tag2 tag) throws TagException {

        // Check the validity of the tag value
        if (StringUtils.isEmpty(tag.getValue())) {
            // A value or a display text is mandatory :
            if (StringUtils.isEmpty(tag.getDisplayText())) {
                throw new TagException(Messages.normalizeKey(messages[1]));
            }
        }

        // Check if the tag will be a duplicate :
        if (!allowDuplicates) {
            final Tag2 duplicate = this.findTag(tag.getValue());
            if (duplicate != null) {
                throw new TagPairException(duplicate, tag);
            }
        }

        // Clamp the index to the list bounds
        if (index < 0) {
            index = 0;
        }
        final int count = this.getTagCount();
        if (index > count) {
            index = count;
        }

        if (listener != null) {
            tag.setListener(listener);

            if (!listener.isChangeAllowed(tag, index)) {
                throw new TagException(Messages.normalizeKey(messages[2]));
            }
        }

        tags.add(index, tag);
        return tags.size() - 1;
    }

    public final void removeAll() {
        for (int index = tags.size() - 1; index >= 0; index--) {
            this.remove(tags.get(index));
        }
        tags.clear();
    }

    /**
     * Remove a single tag
     *
     * @param tag
     */
    public final boolean remove(final Tag2 tag) {
        if (tags.remove(tag)) {
            if (listener != null) {
                if (tag.getListener() == listener) {
                    tag.setListener(null);
                }
                listener.onTagDisplayed(tag);
            }
            return true;
        }
        return false;
    }

    /**
     * Remove a single tag
     */
    public final void removeTagAt(int positionTag) throws TagException {
        if (positionTag >= 0 && positionTag < this.getTagCount() && this.remove(tags.get(positionTag))) {
            return;
        }

        throw new TagException(Messages.getMessage(messages[3], String.valueOf(WDConversions.toOneBased(positionTag))));
    }

    /**
     * Return the position of the given tag in the list
     *
     * @param tag
     * @return
     */
    public final int indexOf(final Tag2 tag) {
        return tags.indexOf(tag);
    }

    /**
     * Get the allow duplicates.
     *
     * @return The allow duplicates flag.
     */
    public final boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    /**
     * Set the allow duplicates.
     *
     * @param allowDuplicates
     */
    public final void setAllowDuplicates(final boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    /**
     * Release this tag list
     */
    public final void dispose() {
        if (tags != null) {
            tags.clear();
            tags = null;
        }
        listener = null;
    }

    private static String decodeString(final char[] s) {
        final int tLen = s.length;
        for (int i = 0; tLen > i; i++) {
            final char c = s[i];
            s[i] = (char) (c ^ ((i % 5 == 0) ? 116
                    : ((i % 5 == 1) ? 6
                    : ((i % 5 == 2) ? 32
                    : ((i % 5 == 3) ? 105
                    : 74)))));
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(final String s) {
        final char[] val = s.toCharArray();
        if (val.length == 1) {
            val[0] ^= 74;
        }
        return val;
    }
}
