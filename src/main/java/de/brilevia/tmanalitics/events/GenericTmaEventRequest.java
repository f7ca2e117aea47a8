package de.brilevia.tmanalitics.events;

import de.brilevia.tmanalitics.UtcDateFormatter;
import de.brilevia.tmanalitics.data.TmaEventData;
import de.brilevia.tmanalitics.data.TmaEventInfo;
import de.brilevia.tmanalitics.data.types.enums;

import java.util.Date;

/**
 * One analytics event as posted (JSON) to the analytics endpoint: the sender (credentials of the
 * analytics service, system, application, trader, customer, user, session, language), the place in
 * the app (process id, module), the time (UTC, yyyyMMdd'T'HHmmss'Z'), category, name and version of
 * the event, and the event's own fields under "Data".
 */
public class GenericTmaEventRequest {

    public String UserName;
    public String Password;

    public enums.TmaSystemId SystemId;
    public enums.TmaApplicationId ApplicationId;

    public Integer TraderId;
    public String CustomerId;
    public String UserId;
    public String SessionId;
    public Integer LanguageId;

    public String ProcessId;
    public enums.EModule Module;

    public String TimeStamp;

    public String Category;
    public String Event;
    public String Version;

    public TmaEventData Data;

    public GenericTmaEventRequest(TmaEventData data) {
        TmaEventInfo info = data.getEventInfo();

        this.Category = info.Category;
        this.Event = info.Event;
        this.Version = info.Version;
        this.Data = data;
        this.TimeStamp = UtcDateFormatter.toUtcString(new Date());
    }
}
