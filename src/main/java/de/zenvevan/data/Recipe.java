/*
 * Models a recipe holding HTML content, a PDF URL, a template string and a directory id, on top of
 * the shared BaseObjects fields. The constructor sets the object type to RECIPE, and the class is
 * Serializable with no Parcel support.
 */
package de.zenvevan.data;

import java.io.Serializable;

public class Recipe extends BaseObjects implements Serializable{

    private String mHtml;
    /**
     * Stays -1 until setDirectoryId is called.
     */
    private int mDirectoryId = -1;
    private String mPdfUrl;
    private String mTemplate;

    public Recipe() {
        mObjectType = BaseObjects.OBJECT_TYPE.RECIPE;
    }



    public String getTemplate() {
        return mTemplate;
    }

    public void setTemplate(String mTemplate) {
        this.mTemplate = mTemplate;
    }

    public String getPdfUrl() {
        return mPdfUrl;
    }

    public void setPdfUrl(String mPdfUrl) {
        this.mPdfUrl = mPdfUrl;
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String mHtml) {
        this.mHtml = mHtml;
    }

    public int getDirectoryId() {
        return mDirectoryId;
    }

    public void setDirectoryId(int mDirectoryId) {
        this.mDirectoryId = mDirectoryId;
    }
}
