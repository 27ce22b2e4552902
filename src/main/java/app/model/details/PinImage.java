/*
 * Holds the metadata for a pin's picture (Wikidata id, attribution, source link, file location,
 * horizontal alignment and shape) and passes it between Android components as a Parcelable. Shape
 * values are derived from a decoded bitmap, and alignment from a banner's horizontal focus value.
 */
package app.model.details;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import imaging.AttractionTypes;

import java.io.File;

public class PinImage implements Parcelable {

    public String wikidataId;
    public String attribution;
    public String sourceUrl;
    public File file;
    public AttractionTypes.AttractionCategory alignment;
    /**
     * Width divided by height, or 0 when it was set from a zero-height bitmap.
     */
    public float aspectRatio;
    public boolean portrait;

    /**
     * Non-null defaults matter because the parcel constructor hands each string to File and to
     * valueOf, so a default instance survives a parcel round trip.
     */
    public PinImage() {
        wikidataId = "";
        attribution = "";
        sourceUrl = "";
        file = new File("");
        alignment = AttractionTypes.AttractionCategory.CENTER;
    }

    /**
     * Caps only the upper end: a 2000x1000 bitmap gives 2.0, which becomes 1.5, while tall images
     * are left unchanged.
     */
    public void clampAspectRatio() {
        if (aspectRatio > 1.5f) aspectRatio = 1.5f;
    }

    /**
     * For example, 600x900 gives 0.667 and sets portrait, and 800x600 gives 1.333; portrait is
     * only ever set to true here, never back to false.
     */
    public void updateFromBitmap(Bitmap bitmap) {
        if (bitmap.getHeight() > bitmap.getWidth()) portrait = true;
        if (bitmap.getHeight() != 0)
            aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        else aspectRatio = 0.0f;
    }

    /**
     * Both thresholds are inclusive: -0.25 gives LEFT, 0.25 gives RIGHT and 0.1 gives CENTER.
     */
    public void setAlignmentFromFocus(double focus) {
        if (focus <= -0.25)
            alignment = AttractionTypes.AttractionCategory.LEFT;
        else if (focus >= 0.25) alignment = AttractionTypes.AttractionCategory.RIGHT;
        else alignment = AttractionTypes.AttractionCategory.CENTER;
    }

    public static final Creator<PinImage> CREATOR = new Creator<PinImage>() {
        @Override
        public PinImage createFromParcel(Parcel parcel) {
            return new PinImage(parcel);
        }

        @Override
        public PinImage[] newArray(int length) {
            return new PinImage[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wikidataId);
        dest.writeString(attribution);
        dest.writeString(sourceUrl);
        dest.writeString(file.getPath());
        dest.writeString(alignment.name());
        dest.writeFloat(aspectRatio);
        dest.writeByte((byte) (portrait ? 1 : 0));
    }

    public PinImage(File file, String wikidataId, String attribution, String sourceUrl,
                    AttractionTypes.AttractionCategory alignment, float aspectRatio, boolean portrait) {
        this.file = file;
        this.wikidataId = wikidataId;
        this.attribution = attribution;
        this.sourceUrl = sourceUrl;
        this.alignment = alignment;
        this.aspectRatio = aspectRatio;
        this.portrait = portrait;
    }

    protected PinImage(Parcel in) {
        wikidataId = in.readString();
        attribution = in.readString();
        sourceUrl = in.readString();
        file = new File(in.readString());
        alignment = AttractionTypes.AttractionCategory.valueOf(in.readString());
        aspectRatio = in.readFloat();
        portrait = in.readByte() != 0;
    }
}
