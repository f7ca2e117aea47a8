/*
 * Carries a customer's account figures through a Parcel. The five fields are written and read in
 * one fixed order, from the currency code first to the free-text information last. A field added
 * to only one of the two methods would shift every later value.
 */
package de.brilevia.modules.cis.repository.data.ws;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.util.Utils;

import java.math.BigDecimal;

/**
 * Account figures of a customer. The amounts are decimals that print as the service sends them
 * (1500 as "1500"); null when the service has none.
 */
public class Account_V1 implements Parcelable
{
    public String CurrencyCode;
    /**
     * BigDecimal keeps the amounts exact, without the rounding a double would bring to values such
     * as 0.1.
     */
    public BigDecimal CreditLimit;
    public BigDecimal UsedCreditLimit;
    public BigDecimal BalanceDue;
    public String Information;

    public Account_V1()
    {
    }

    protected Account_V1(Parcel in)
    {
        CurrencyCode = Utils.readFromParcel(in);
        CreditLimit = Utils.readFromParcel(in);
        UsedCreditLimit = Utils.readFromParcel(in);
        BalanceDue = Utils.readFromParcel(in);
        Information = Utils.readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        Utils.writeToParcel(dest, CurrencyCode);
        Utils.writeToParcel(dest, CreditLimit);
        Utils.writeToParcel(dest, UsedCreditLimit);
        Utils.writeToParcel(dest, BalanceDue);
        Utils.writeToParcel(dest, Information);
    }

    public static final Parcelable.Creator<Account_V1> CREATOR = new Parcelable.Creator<Account_V1>()
    {
        @Override
        public Account_V1 createFromParcel(Parcel in)
        {
            return new Account_V1(in);
        }

        @Override
        public Account_V1[] newArray(int size)
        {
            return new Account_V1[size];
        }
    };
}
