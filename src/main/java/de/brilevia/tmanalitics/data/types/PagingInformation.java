/*
 * Current page, last page and page size of a list; each is left out of the JSON when null.
 */
package de.brilevia.tmanalitics.data.types;

public class PagingInformation {
    public Integer PageIdCurrent;
    public Integer PageIdMax;
    public Integer PageSize;
}
