package de.brilevia.modules.admin.repository.data;

import java.util.List;

/**
 * A push message for the checked ones of Targets.
 */
public class NotificationRequest
{
    public List<NotifyTarget> Targets;
    public String             Title;
    public String             Message;

    public NotificationRequest(List<NotifyTarget> targets, String title, String message)
    {
        this.Targets = targets;
        this.Title = title;
        this.Message = message;
    }
}
