/*
 * Models a post that can hold a nested list of answer posts of the same type, and carries it
 * across Android components through Parcel. The answer list is parcelled recursively:
 * writeToParcel writes each answer through its own writeToParcel, and the Parcel constructor
 * rebuilds each one through CREATOR. addAnswer appends answers, and deleteLastAnswer removes the
 * one at the position given by getIndexOfLastAnswer.
 */
package de.zenvevan.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Post implements Parcelable {

    private int id;
    private String html;
    private boolean isSubscribed;
    private String mTitle;
    /**
     * Kept separately from the answer list; addAnswer and deleteLastAnswer do not change it.
     */
    private int mAnswerCount;
    private String mSubtitle;
    private boolean mIsOpen;
    private ArrayList<Post> mPostsAnswers;
    private String mText;
    private boolean mIsReportable;
    private boolean mIsClosable;

    private Image mImage;

    /**
     * Creating the list and an Image up front keeps getImage and the Parcel constructor working on
     * non-null objects.
     */
    public Post() {
        mPostsAnswers = new ArrayList<Post>();
        mImage = new Image();
    }

    public Post(int id, String text, boolean subscribed) {
        this();
        this.id = id;
        html = text;
        isSubscribed = subscribed;
    }

    /**
     * Does not chain to the no-argument constructor, so the answer list and the image start as
     * null. getPostsAnswers and addAnswer create the list on demand, while getImage returns null.
     */
    public Post(String text) {
        html = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getAnswersCount() {
        return mAnswerCount;
    }

    public void setAnswersCount(int answerCount) {
        this.mAnswerCount = answerCount;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public Image getImage() {
        return this.mImage;
    }

    public void setImage(Image image) {
        this.mImage = image;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    /**
     * Creates the list on first use, so callers can add to the returned list directly.
     */
    public ArrayList<Post> getPostsAnswers() {
        if(mPostsAnswers == null)
            mPostsAnswers = new ArrayList<Post>();
        return mPostsAnswers;
    }

    /**
     * Returns null when the list is null or the position is outside 0..size-1, so with two
     * answers, position 2 gives null.
     */
    public Post getPostAnswerAt(int position) {
        return (mPostsAnswers != null && position < mPostsAnswers.size() && position > -1) ? mPostsAnswers.get(position): null;
    }

    public void setPostsAnswers(ArrayList<Post> mPostsAnswers) {
        this.mPostsAnswers = mPostsAnswers;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public boolean isReportable() {
        return mIsReportable;
    }

    public void setIsReportable(boolean mIsReportable) {
        this.mIsReportable = mIsReportable;
    }

    public boolean isClosable() {
        return mIsClosable;
    }

    public void setIsClosable(boolean mIsCloseable) {
        this.mIsClosable = mIsCloseable;
    }

    public void addAnswer(Post answer) {
        if(mPostsAnswers == null)
            mPostsAnswers = new ArrayList<Post>();
        mPostsAnswers.add(answer);
    }

    public void deleteLastAnswer(){
        // The empty check keeps remove from being called with -1. Because the index is an int,
        // remove treats it as a position, not as an object to find.
        if(mPostsAnswers == null || mPostsAnswers.isEmpty())
            return;
        else
            mPostsAnswers.remove(getIndexOfLastAnswer());
    }

    /**
     * Returns size minus one, so three answers give 2; a null list and an empty list both give -1.
     */
    public int getIndexOfLastAnswer(){
        if(mPostsAnswers == null)
            return -1;
        return mPostsAnswers.size()-1;
    }

    /**
     * Calls the no-argument constructor so mPostsAnswers is a non-null list for readTypedList. The
     * preset Image is then replaced by whatever was parcelled, which can be null. Reads must match
     * writeToParcel field by field.
     */
    public Post(Parcel parcel) {
        this();
        id = parcel.readInt();
        html = parcel.readString();
        isSubscribed = parcel.readByte() == 1;
        mTitle = parcel.readString();
        mAnswerCount = parcel.readInt();
        mSubtitle = parcel.readString();
        mImage = parcel.readParcelable(Image.class.getClassLoader());
        mIsOpen = parcel.readByte() == 1;
        // Passes this class's own CREATOR, so each answer is rebuilt by this constructor,
        // recursing as deep as the answers were nested.
        parcel.readTypedList(mPostsAnswers, CREATOR);
        mText = parcel.readString();
        mIsReportable = parcel.readByte() == 1;
        mIsClosable = parcel.readByte() == 1;
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(html);
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeString(mTitle);
        dest.writeInt(mAnswerCount);
        dest.writeString(mSubtitle);
        // A null image is accepted here and read back as null.
        dest.writeParcelable(mImage, flags);
        dest.writeByte((byte) (mIsOpen ? 1 : 0));
        dest.writeTypedList(mPostsAnswers);
        dest.writeString(mText);
        dest.writeByte((byte) (mIsReportable ? 1 : 0));
        dest.writeByte((byte) (mIsClosable ? 1 : 0));
    }

    @Override
    public String toString() {
        // Null fields appear as the text null in the result.
        return mTitle + " " + mText + " " + mSubtitle;
    }


}
