package de.brilevia.modules.login.repository.data;

/**
 * A debtor the login offers to act for; Id is sent as customer id on the next login.
 */
public class Debtor
{
    public String Id;
    public String Name;
}
