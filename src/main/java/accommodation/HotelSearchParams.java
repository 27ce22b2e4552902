/*
 * Holds a hotel search request in a form that can cross an Android Parcel, such as a Bundle entry.
 * Both dates are kept as ISO local-date strings (year-month-day), so they travel as text rather
 * than LocalDate objects. A parcel is read back by position, so writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. CREATOR is what the platform calls
 * to rebuild instances.
 */
package accommodation;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class HotelSearchParams implements Parcelable {
    String destination;
    String checkIn;
    String checkOut;
    int adults;
    int children;
    List<Integer> childAges;

    public HotelSearchParams(String destination, LocalDate checkInDate, LocalDate checkOutDate, int adults, int children, List<Integer> childAges) {
        this.destination = destination;
        checkIn = checkInDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        checkOut = checkOutDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        this.adults = adults;
        this.children = children;
        this.childAges = childAges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destination);
        dest.writeString(checkIn);
        dest.writeString(checkOut);
        dest.writeInt(adults);
        dest.writeInt(children);
        // writeList tags each age with its type, which is why it is read back with the Integer
        // class loader.
        dest.writeList(childAges);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    protected HotelSearchParams(Parcel in) {
        destination = in.readString();
        checkIn = in.readString();
        checkOut = in.readString();
        adults = in.readInt();
        children = in.readInt();
        // readList appends into an existing list, so a fresh one is made first.
        childAges = new ArrayList<>();
        in.readList(childAges, Integer.class.getClassLoader());
    }

    public static final Creator<HotelSearchParams> CREATOR = new Creator<HotelSearchParams>() {
        @Override
        public HotelSearchParams createFromParcel(Parcel dest) {
            return new HotelSearchParams(dest);
        }

        @Override
        public HotelSearchParams[] newArray(int size) {
            return new HotelSearchParams[size];
        }
    };
}
