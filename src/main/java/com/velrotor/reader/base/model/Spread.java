/*
 * An immutable pair of facing pages of one catalog of a customer, passed between Android
 * components as a Parcelable; equals and hashCode use all four fields, so equal spreads hash
 * alike.
 */
package com.velrotor.reader.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The pages of an issue shown side by side: a left and a right page (0 when there is none). */
public class Spread implements Parcelable {

    private final String customer;
    private final int catalog;
    private final int leftPage;
    private final int rightPage;

    public Spread(String customer, int catalog, int leftPage, int rightPage) {
        this.customer = customer;
        this.catalog = catalog;
        this.leftPage = leftPage;
        this.rightPage = rightPage;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (customer, catalog, left,
     * right); changing one order without the other mixes up the values.
     */
    protected Spread(Parcel in) {
        this(in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    public int getLeftPage() {
        return leftPage;
    }

    public int getRightPage() {
        return rightPage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customer);
        dest.writeInt(catalog);
        dest.writeInt(leftPage);
        dest.writeInt(rightPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Spread)) {
            return false;
        }
        Spread other = (Spread) o;
        // String.valueOf keeps a null customer from throwing, so two spreads with null customers
        // and the same numbers are equal.
        return catalog == other.catalog && leftPage == other.leftPage && rightPage == other.rightPage
                && String.valueOf(customer).equals(String.valueOf(other.customer));
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the factor 31; int overflow just wraps around,
        // which does not matter for a hash.
        return ((String.valueOf(customer).hashCode() * 31 + catalog) * 31 + leftPage) * 31 + rightPage;
    }

    public static final Creator<Spread> CREATOR = new Creator<Spread>() {
        @Override
        public Spread createFromParcel(Parcel in) {
            return new Spread(in);
        }

        @Override
        public Spread[] newArray(int size) {
            return new Spread[size];
        }
    };
}
