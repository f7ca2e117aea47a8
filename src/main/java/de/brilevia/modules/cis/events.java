/*
 * Event payload carrying a new customer id; CisScreen hands it to its setCustomerId.
 */
package de.brilevia.modules.cis;

import de.brilevia.tools.Events;

public class events
{
    public static class CustomerIdChanged extends Events.EventArgs
    {
        public String customerId;

        public CustomerIdChanged(String customerId)
        {
            this.customerId = customerId;
        }
    }
}
