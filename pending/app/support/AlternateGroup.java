/*
 * Represents an alternate group as a FormatSource identified only by its integer id. It supplies
 * no codec data and no format, and it ignores any sink, so it works only as a comparable key.
 */
package app.support;

public final class AlternateGroup implements FormatSource {

    public final int groupId;

    public AlternateGroup(int id) {
        groupId = id;
    }

    @Override
    public byte[] getCodecPrivate() {
        return null;
    }

    @Override
    public Format2 getFormat() {
        return null;
    }

    @Override
    public void setFormatSink(FormatSink feeder) {
    }

    @Override
    public boolean equals(final Object obj) {
        // Two groups are equal exactly when their ids match, and hashCode returns that same id, so
        // equal groups land together in hash maps and sets.
        if ( this != obj ) {
            if ( !(obj instanceof AlternateGroup) ) {
                return false;
            }
            else {
                final AlternateGroup alt = (AlternateGroup)obj;
                return (this.groupId == alt.groupId);
            }
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.groupId;
    }

    @Override
    public String toString() {
        return StringUtils.concatInt("Mp4AlternateGroup: ", SharedHelpers.newStringBuilder(), this.groupId);
    }

}
