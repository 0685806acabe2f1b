/*
 * Pairs a label with a number in public fields, null unless passed in.
 */
package de.zenvevan.data;

public class PhoneNumber {
    public PhoneNumber()
    {
    }

    public PhoneNumber(String label, String number)
    {
        this.label = label;
        this.number = number;
    }

    public String label;
    public String number;
}
