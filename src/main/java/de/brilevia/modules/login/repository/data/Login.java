package de.brilevia.modules.login.repository.data;

import java.util.List;

/**
 * Reply of the login: the new session and, when the account stands for several debtors, the
 * debtors to choose from.
 */
public class Login
{
    public String SessionId;
    public List<Debtor> Debtors;
}
